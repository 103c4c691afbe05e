/*
 * Runnable that passes a stored error to onInterstitialAdLoadFailed on the bWq field of the given
 * k.
 */
package com.ironsource.c.e;

final class p implements Runnable {

    private k bWt;
    private com.ironsource.c.c.b_2 bWs;

    p(k dispatcher, com.ironsource.c.c.b_2 error) {
        this.bWt = dispatcher;
        this.bWs = error;
    }

    @Override
    public void run() {
        bWt.bWq.onInterstitialAdLoadFailed(bWs);
    }

}
