/*
 * Runnable that reports a stored availability flag through onRewardedVideoAvailabilityChanged on
 * the bWp field of the given k.
 */
package com.ironsource.c.e;

final class n implements Runnable {

    private k bWt;
    private boolean bWv;

    n(k dispatcher, boolean available) {
        this.bWt = dispatcher;
        this.bWv = available;
    }

    @Override
    public void run() {
        bWt.bWp.onRewardedVideoAvailabilityChanged(bWv);
    }

}
