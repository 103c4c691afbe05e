package com.solsatra.android2d.billing4;

/**
 * Part of the Play billing stand-in (PurchaseClient): told of a purchase flow's end.
 */
interface RestoreListener
{
    void onRestoreFinished(BillingResult result, Purchase purchase, int response);
}
