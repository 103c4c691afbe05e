package com.solsatra.android2d.billing2;

/**
 * The status of a carrier confirmation (SMS, WAP and HTTP billing). No carrier method is made in
 * this build (android.support.v4.app.g.l makes the Google one only), so nothing reaches it.
 */
final class ConfirmStatusTask implements Runnable
{
    ConfirmStatusTask()
    {
    }

    @Override
    public final void run()
    {
    }
}
