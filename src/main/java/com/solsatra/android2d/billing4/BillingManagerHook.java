package com.solsatra.android2d.billing4;

/**
 * Made with each Google billing method (GoogleBillingManager's constructor); the method keeps no
 * use of it.
 */
final class BillingManagerHook
{
    /**
     * The manager is not kept; this constructor does nothing.
     */
    BillingManagerHook(GoogleBillingManager manager)
    {
    }
}
