/*
 * Runnable that stores 4 in the manager's shared isEnabled field and then calls setEnabled(false),
 * so that call already sees the new value.
 */
package com.solsatra.android2d.billing4;

final class DelayedRetryTask
    implements Runnable
{

    DelayedRetryTask(GoogleBillingManager googlebillingmanager)
    {
        manager = googlebillingmanager;
    }

    @Override
    public final void run()
    {
        GoogleBillingManager.isEnabled = 4;
        manager.setEnabled(false);
    }

    private GoogleBillingManager manager;
}
