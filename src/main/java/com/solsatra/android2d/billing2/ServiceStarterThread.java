package com.solsatra.android2d.billing2;

/**
 * Thread that looks up the entry registered for "google" and runs it.
 */
final class ServiceStarterThread extends Thread {
    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        // Runs on a separate thread so that starting it does not block the caller.
        android.support.v4.app.g.l("google").onStart();
    }
}
