/*
 * Receives the outcome of a purchase verification: success applies the purchase through the
 * manager, and any other result reports result 3 with the response code to BillingHelper.
 */
package com.solsatra.android2d.billing4;

import com.solsatra.android2d.billing2.BillingHelper;

final class VerifyResultHandler
    implements VerifyListener
{

    VerifyResultHandler(GoogleBillingManager googlebillingmanager)
    {
        manager = googlebillingmanager;
    }

    @Override
    public final void onVerifyFinished(Purchase purchase, BillingResult billingresult)
    {
        if(billingresult.isSuccess())
        {
            manager.applyPurchase(purchase);
            return;
        } else
        {
            BillingHelper.setResult(3);
            BillingHelper.setErrorCode(billingresult.response);
            return;
        }
    }

    private GoogleBillingManager manager;
}
