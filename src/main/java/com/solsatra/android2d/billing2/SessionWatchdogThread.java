/*
 * Background loop that marks BillingHelper as refreshed and then polls every two seconds. Once 30
 * minutes have passed since lastRequestTime while the device is online, it starts a
 * ConnectionWorker on a new thread, but only if the helper's state is 10 or 11 and no reconnect is
 * already flagged.
 */
package com.solsatra.android2d.billing2;

import com.solsatra.android2d.billing.DeviceIds;

import java.util.Objects;

/**
 * An auxiliary thread which every two seconds checks whether a reconnection is due
 * and starts one, if so.
 */
final class SessionWatchdogThread extends Thread {
    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        BillingHelper.refreshed = true;

        // Any exception, including an InterruptedException from sleep, ends the loop and with it
        // the thread.
        try {
            while(true) {
                // 1800000 ms is 30 minutes; e.g. with lastRequestTime at 0, the check passes once
                // the clock reads 1800001.
                if(System.currentTimeMillis() - BillingHelper.lastRequestTime > 1800000L &&
                        DeviceIds.isOnline()) {
                    if((BillingHelper.instance.state == 10 ||
                            BillingHelper.instance.state == 11) &&
                            !BillingHelper.reconnecting) {
                        // The flag is set before the worker starts, so later polls skip starting a
                        // second reconnect.
                        BillingHelper.reconnecting = true;
                        (new Thread(new ConnectionWorker(Objects.requireNonNull(BillingHelper.instance), (byte) 0))).start();
                        // Resetting the timestamp makes the next attempt wait another full 30
                        // minutes.
                        BillingHelper.lastRequestTime = System.currentTimeMillis();
                    }
                }
                Thread.sleep(2000);
            }
        } catch(Exception ignored) {
        }
    }
}
