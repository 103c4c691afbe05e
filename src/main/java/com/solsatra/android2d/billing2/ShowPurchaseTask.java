package com.solsatra.android2d.billing2;

/**
 * Shows the confirmation of a carrier purchase (SMS, WAP and HTTP billing). No carrier method is
 * made in this build (android.support.v4.app.g.l makes the Google one only), so nothing reaches
 * it.
 */
final class ShowPurchaseTask implements Runnable
{
    ShowPurchaseTask()
    {
    }

    @Override
    public final void run()
    {
    }
}
