package com.solsatra.android2d.billing4;

/**
 * Part of the Play billing stand-in (PurchaseClient): told of a consumption's end.
 */
interface VerifyListener
{
    void onVerifyFinished(Purchase purchase, BillingResult result);
}
