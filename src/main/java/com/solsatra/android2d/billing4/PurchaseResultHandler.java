/*
 * Continues a purchase after an inventory query: a purchase owned for the pending id is consumed
 * or applied, and when none is found a new purchase flow is launched with an encrypted payload,
 * unless BillingHelper.extraFlag is set.
 */
package com.solsatra.android2d.billing4;

import android.app.Activity;

import com.solsatra.android.ANMP.GloftZZHM.R;
import com.solsatra.android2d.billing2.BillingHelper;
import com.solsatra.android2d.billing.AppUtils;
import com.solsatra.android2d.billing.CryptoUtil;

final class PurchaseResultHandler
    implements QueryListener
{

    PurchaseResultHandler(GoogleBillingManager googlebillingmanager)
    {
        manager = googlebillingmanager;
    }

    @Override
    public final void onQueryFinished(BillingResult billingresult, Inventory inventory)
    {
        if(billingresult.isFailure())
        {
            // Response 9 clears the shared isReady flag and reconnects billing instead of
            // reporting an error.
            if(billingresult.response == 9)
            {
                GoogleBillingManager.isReady = false;
                manager.connectBilling();
            } else
            {
                BillingHelper.setResult(3);
                BillingHelper.setErrorCode(billingresult.response);
            }
            return;
        }
        // The pending id is looked up with mode 0 first; only when that finds nothing is a
        // purchase taken with an empty id and mode 1.
        Purchase purchase = manager.pickPurchase(inventory, manager.pendingPurchaseId, 0);
        if(purchase == null)
            purchase = manager.pickPurchase(inventory, "", 1);
        if(purchase != null)
        {
            // Purchases that isConsumableItem rejects are consumed, with queryListener handling
            // the result; the others are applied directly.
            if(!GoogleBillingManager.isConsumableItem(purchase.sku))
            {
                GoogleBillingManager.billingHelper.consumeAsync(purchase, manager.queryListener);
                return;
            } else
            {
                manager.applyPurchase(purchase);
                return;
            }
        }
        // With extraFlag set, no new purchase is launched, and the step is reported as result 10
        // with error code 0.
        if(BillingHelper.extraFlag)
        {
            BillingHelper.setResult(10);
            BillingHelper.setErrorCode(0);
            return;
        }
        // The payload is the pending id with the k_ExtraKey3 string appended, encrypted with that
        // same string as the key and hex-encoded.
        String s = CryptoUtil.encryptToHex((new StringBuilder()).append(manager.pendingPurchaseId).append(AppUtils.getResourceString(R.string.k_ExtraKey3)).toString(), AppUtils.getResourceString(R.string.k_ExtraKey3));
        if(GoogleBillingManager.billingHelper != null)
            GoogleBillingManager.billingHelper.flagEndAsync();
        GoogleBillingManager.billingHelper.launchPurchaseFlow((Activity)AppUtils.getContext(), manager.pendingPurchaseId, "inapp", 10001, manager.purchaseListener, s);
    }

    private GoogleBillingManager manager;
}
