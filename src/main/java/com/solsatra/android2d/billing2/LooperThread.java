package com.solsatra.android2d.billing2;

import android.os.Looper;

/**
 * Prepares a Looper on the running thread, lets the billing helper set itself up on it
 * and then runs the message loop.
 */
final class LooperThread implements Runnable {
    /**
     * The order matters: prepare must come before the helper creates its handler, and loop blocks
     * after that, so this thread never returns normally.
     */
    @Override
    public final void run() {
        Looper.prepare();
        BillingHelper.initLooperHandler();
        Looper.loop();
    }
}
