/*
 * Finishes a restore. Unless the status code is 7, it first consumes the pending id's offline
 * record and stores a new one in a JSON array in slot 35; it then reports a failed billing result,
 * or consumes or applies the purchase.
 */
package com.solsatra.android2d.billing4;

import org.json.JSONArray;
import org.json.JSONException;

import com.solsatra.android2d.billing2.BillingHelper;
import com.solsatra.android2d.billing.SecurePrefs;

final class RestoreResultHandler
    implements RestoreListener
{

    RestoreResultHandler(GoogleBillingManager googlebillingmanager)
    {
        manager = googlebillingmanager;
    }

    @Override
    public final void onRestoreFinished(BillingResult billingresult, Purchase purchase, int i)
    {
        // This bookkeeping runs before the billing result is checked, so it also happens when the
        // restore failed.
        if(i != 7)
        {
            GoogleBillingManager.consumeOfflineRecord(manager.pendingPurchaseId, false);
            String purchaseId = manager.pendingPurchaseId;
            // The timestamp and extras are read once and are used by both the append path and the
            // new-array path.
            String timestamp = String.valueOf(SecurePrefs.getTimestamp());
            String extras[] = SecurePrefs.getStringList();
            String stored = SecurePrefs.getAt(35);
            if(stored != null && !stored.equals(""))
            {
                try
                {
                    // A malformed stored array, or an entry without uid, ends the update and
                    // leaves slot 35 unchanged.
                    JSONArray jsonarray = new JSONArray(stored);
                    int j;
                    // Scans for an entry whose uid equals the pending id; e.g. with
                    // [{"uid":"a"},{"uid":"b"}], an id of b stops at j=1, while c leaves j=2,
                    // equal to the length.
                    for(j = 0; j < jsonarray.length(); j++)
                        if(jsonarray.getJSONObject(j).getString("uid").equals(purchaseId))
                            break;

                    // Append a record only when none exists yet for this purchase.
                    if(j >= jsonarray.length())
                    {
                        jsonarray.put(GoogleBillingManager.buildOfflineRecord(purchaseId, timestamp, extras));
                        SecurePrefs.setAt(jsonarray.toString(), 35);
                    }
                }
                catch(JSONException e) { }
            } else
            {
                // Nothing is stored yet, so the array starts with just this record.
                JSONArray jsonarray = new JSONArray();
                jsonarray.put(GoogleBillingManager.buildOfflineRecord(purchaseId, timestamp, extras));
                SecurePrefs.setAt(jsonarray.toString(), 35);
            }
        }
        if(billingresult.isFailure())
        {
            BillingHelper.setResult(3);
            BillingHelper.setErrorCode(billingresult.response);
            return;
        }
        // Purchases that isConsumableItem rejects are consumed first, with queryListener handling
        // the result; the others are applied directly.
        if(!GoogleBillingManager.isConsumableItem(manager.pendingPurchaseId))
        {
            GoogleBillingManager.billingHelper.consumeAsync(purchase, manager.queryListener);
            return;
        }
        manager.applyPurchase(purchase);
    }

    private GoogleBillingManager manager;
}
