package com.solsatra.android2d.billing2;

/**
 * The confirmation screen of a carrier method (SMS, WAP and HTTP billing). No carrier method is
 * made in this build (android.support.v4.app.g.l makes the Google one only), so nothing reaches
 * it.
 */
final class ShowConfirmTask implements Runnable
{
    ShowConfirmTask(com.solsatra.android2d.billing3.BillingMethod method)
    {
    }

    @Override
    public final void run()
    {
    }
}
