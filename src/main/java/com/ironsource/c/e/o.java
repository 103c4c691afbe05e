/*
 * Runnable that passes a stored error to onRewardedVideoAdShowFailed on the bWp field of the given
 * k.
 */
package com.ironsource.c.e;

final class o implements Runnable {

    private k bWt;
    private com.ironsource.c.c.b_2 bWs;

    o(k dispatcher, com.ironsource.c.c.b_2 error) {
        this.bWt = dispatcher;
        this.bWs = error;
    }

    @Override
    public void run() {
        bWt.bWp.onRewardedVideoAdShowFailed(bWs);
    }

}
