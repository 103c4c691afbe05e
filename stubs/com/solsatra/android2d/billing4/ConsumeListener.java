package com.solsatra.android2d.billing4;

/**
 * Part of the Play billing stand-in (PurchaseClient): told of the setup's end.
 */
interface ConsumeListener
{
    void onConsumeFinished(BillingResult result);
}
