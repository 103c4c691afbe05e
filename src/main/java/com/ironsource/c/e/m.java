package com.ironsource.c.e;

/**
 * Runnable that carries an availability flag for delivery on a handler thread.
 */
final class m implements Runnable {

    private k bWt;
    private boolean bWu;

    m(k dispatcher, boolean available) {
        this.bWt = dispatcher;
        this.bWu = available;
    }

    @Override
    public void run() {
        // the availability listener reference is always null here
        ((s) null).aY(bWu);
    }

}
