/*
 * Handles the end of a consume call: a failure reports result 3 and the response code to
 * BillingHelper, while success marks billing ready and starts an inventory query whose result goes
 * to the manager's restoreListener.
 */
package com.solsatra.android2d.billing4;

import com.solsatra.android2d.billing2.BillingHelper;

final class ConsumeResultHandler
    implements ConsumeListener
{

    ConsumeResultHandler(GoogleBillingManager googlebillingmanager)
    {
        manager = googlebillingmanager;
    }

    @Override
    public final void onConsumeFinished(BillingResult billingresult)
    {
        if(!billingresult.isSuccess())
        {
            BillingHelper.setResult(3);
            BillingHelper.setErrorCode(billingresult.response);
            return;
        } else
        {
            GoogleBillingManager.isReady = true;
            GoogleBillingManager.billingHelper.queryInventoryAsync(manager.restoreListener);
            return;
        }
    }

    private GoogleBillingManager manager;
}
