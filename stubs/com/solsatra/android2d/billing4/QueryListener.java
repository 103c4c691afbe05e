package com.solsatra.android2d.billing4;

/**
 * Part of the Play billing stand-in (PurchaseClient): told of an inventory query's end.
 */
interface QueryListener
{
    void onQueryFinished(BillingResult result, Inventory inventory);
}
