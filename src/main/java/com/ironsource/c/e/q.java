/*
 * Thread that prepares a Looper, binds Handler bWw to it and loops; bWw stays null until run
 * starts.
 */
package com.ironsource.c.e;

import android.os.Handler;
import android.os.Looper;

final class q extends Thread {

    Handler bWw;

    private q(k dispatcher) {}

    q(k dispatcher, byte unused) {
        this(dispatcher);
    }

    @Override
    public void run() {
        Looper.prepare();
        bWw = new Handler();
        Looper.loop();
    }

}
