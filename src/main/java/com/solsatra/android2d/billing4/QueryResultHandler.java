/*
 * After an inventory query, looks for the pending purchase id among the owned SKUs and reports the
 * first match as a subscription with its token. When nothing matches, nothing is reported, and a
 * failed query is passed to a support-library call with null.
 */
package com.solsatra.android2d.billing4;

import java.util.List;

final class QueryResultHandler
    implements QueryListener
{

    QueryResultHandler(GoogleBillingManager googlebillingmanager)
    {
        manager = googlebillingmanager;
    }

    @Override
    public final void onQueryFinished(BillingResult billingresult, Inventory inventory)
    {
        if(billingresult.isFailure())
        {
            android.support.v4.app.t.S(null);
            return;
        }
        List<String> list = inventory.getAllOwnedSkus();
        for(int i = 0; i < list.size(); i++)
        {
            String s = list.get(i);
            if(s != null && s.equals(manager.pendingPurchaseId))
            {
                GoogleBillingManager.reportSubscription(s, inventory.getPurchase(s).token);
                return;
            }
        }
    }

    private GoogleBillingManager manager;
}
