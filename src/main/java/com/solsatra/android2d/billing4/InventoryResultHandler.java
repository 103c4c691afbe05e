/*
 * Processes an inventory query. A failure either restarts the manager or reports an error; on
 * success each owned item accepted by isConsumableItem is added as a JSON event, stored as
 * purchase details and saved in a persisted JSON map, and then the query is reported done.
 */
package com.solsatra.android2d.billing4;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import com.solsatra.android2d.billing2.BillingHelper;
import com.solsatra.android2d.billing.AppUtils;
import com.solsatra.android2d.billing.SecurePrefs;

final class InventoryResultHandler
    implements QueryListener
{

    InventoryResultHandler(GoogleBillingManager googlebillingmanager)
    {
        manager = googlebillingmanager;
    }

    @Override
    public final void onQueryFinished(BillingResult billingresult, Inventory inventory)
    {
        if(billingresult.isFailure())
        {
            // Response 9 sends the manager back through onStart instead of reporting an error.
            if(billingresult.response == 9)
            {
                manager.onStart();
                return;
            } else
            {
                BillingHelper.setResult(3);
                BillingHelper.setErrorCode(billingresult.response);
                return;
            }
        }
        List<String> list = inventory.getAllOwnedSkus();
        for(int i = 0; i < list.size(); i++)
        {
            String sku = list.get(i);
            // Null or empty SKUs are skipped; an empty owned list skips the loop entirely, and
            // result 10 is still set afterwards.
            if(sku != null && !sku.equals("") && GoogleBillingManager.isConsumableItem(sku))
            {
                Purchase purchase = manager.pickPurchase(inventory, sku, 0);
                if(purchase != null)
                    BillingHelper.addJsonEvent(purchase.originalJson);
                BillingHelper.updatePurchaseDetails(sku, inventory.getPurchase(sku).label, inventory.getPurchase(sku).token, inventory.getPurchase(sku).encryptedData);
                try
                {
                    // Slot 61 is read again on every pass, so entries from earlier SKUs and
                    // earlier runs survive; invalid stored JSON is replaced by a fresh object, and
                    // a SKU already present is overwritten, e.g. {"a":"x"} plus SKU b gives
                    // {"a":"x","b":...}; a JSONException drops only this SKU's write.
                    String stored = SecurePrefs.getAt(61);
                    JSONObject jsonobject;
                    if(AppUtils.isValidJson(stored))
                        jsonobject = new JSONObject(stored);
                    else
                        jsonobject = new JSONObject();
                    jsonobject.put(sku, inventory.getPurchase(sku).originalJson);
                    SecurePrefs.setAt(jsonobject.toString(), 61);
                }
                catch(JSONException e) { }
            }
        }

        BillingHelper.reportItemTypes();
        BillingHelper.setResult(10);
    }

    private GoogleBillingManager manager;
}
