package com.solsatra.android2d.billing4;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Part of the Play billing stand-in (PurchaseClient): a purchase as the store's data describes it
 * (productId, orderId, purchaseToken, developerPayload, purchaseTime). The item's SKU is its uid;
 * the order id is the receipt sent to the CRM (label), the developer payload the encrypted data.
 */
public final class Purchase
{
    String sku;
    String uid;
    String userId;
    String label;
    String token;
    String encryptedData;
    long sortKey;
    String originalJson;

    Purchase(String json, String signature)
    {
        originalJson = json;
        try {
            JSONObject data = new JSONObject(json);
            sku = uid = data.optString("productId");
            label = data.optString("orderId");
            token = data.optString("purchaseToken");
            encryptedData = data.optString("developerPayload");
            sortKey = data.optLong("purchaseTime");
        } catch (JSONException e) {
        }
    }
}
