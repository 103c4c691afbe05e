package com.solsatra.android2d.billing2;

/**
 * The confirmation of a carrier purchase (SMS, WAP and HTTP billing). No carrier method is made in
 * this build (android.support.v4.app.g.l makes the Google one only), so nothing reaches it.
 */
final class PurchaseTask implements Runnable
{
    PurchaseTask(int item, String type, long l)
    {
    }

    @Override
    public final void run()
    {
    }
}
