package com.ironsource.c.e;

/**
 * Posts an availability change to the listener held in bWr.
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
        bWt.bWr.aY(bWu);
    }

}
