/*
 * Holds a product's raw JSON description and its productId.
 */
package com.solsatra.android2d.billing4;

import org.json.JSONException;
import org.json.JSONObject;

public final class SkuDetails
{

    public SkuDetails(String s1, String s2)
        throws JSONException
    {
        mJson = s2;
        // Throws JSONException when s2 is not a JSON object; a missing productId leaves mSku as
        // the empty string.
        JSONObject jsonobject = new JSONObject(mJson);
        mSku = jsonobject.optString("productId");
        jsonobject.optString("type");
        jsonobject.optString("price");
        jsonobject.optString("title");
        jsonobject.optString("description");
    }

    @Override
    public final String toString()
    {
        // Prints the raw JSON after a SkuDetails: prefix.
        return (new StringBuilder("SkuDetails:")).append(mJson).toString();
    }

    private String mJson;
    String mSku;
}
