/*
 * Runnable that passes a stored error to onInterstitialAdShowFailed on the bWq field of the given
 * k.
 */
package com.ironsource.c.e;

final class l implements Runnable {

    private k bWt;
    private com.ironsource.c.c.b_2 bWs;

    l(k dispatcher, com.ironsource.c.c.b_2 error) {
        this.bWt = dispatcher;
        this.bWs = error;
    }

    @Override
    public void run() {
        bWt.bWq.onInterstitialAdShowFailed(bWs);
    }

}
