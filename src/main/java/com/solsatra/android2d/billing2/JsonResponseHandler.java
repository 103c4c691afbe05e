/*
 * Turns a result bundle into a boolean passed to t.k. The value is true only when the int under
 * "a5" is 1 and the JSON under "a4" holds an "enabled" value equal to "true". An empty JSON object
 * or any other status gives false.
 */
package com.solsatra.android2d.billing2;

import android.os.Bundle;

import com.solsatra.android2d.billing.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class JsonResponseHandler extends ResultCallback {

    @Override
    public final void onResult(Bundle bundle) {
        if (bundle.getInt("a5") == 1) {
            try {
                String json = bundle.getString("a4");
                JSONObject jsonObject = new JSONObject(json);

                if (jsonObject.length() <= 0) {
                    android.support.v4.app.t.k(false);
                } else {
                    // getString throws JSONException when "enabled" is missing, and the catch then
                    // returns without calling t.k at all, as it does for malformed JSON; a JSON
                    // boolean true is coerced to "true".
                    String enabled = jsonObject.getString("enabled");

                    // The match is exact and case-sensitive, e.g. "TRUE" or "1" leads to false.
                    if (enabled != null && !enabled.equals("") && enabled.equals("true")) {
                        android.support.v4.app.t.k(true);
                    } else {
                        android.support.v4.app.t.k(false);
                    }
                }
            } catch (JSONException jsonException) { }
        } else {
            android.support.v4.app.t.k(false);
        }
    }
}
