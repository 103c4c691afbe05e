package com.google.android.gms.common.internal;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.j;
import com.google.android.gms.common.api.k;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in of the Play services client event manager: the api client's connection callbacks
 * (beW; beX those already told) and failure listeners (beY) under the lock aMI, the handler of
 * the client's looper, and the switch of the callbacks (beZ) with its generation count (bfa);
 * bfb is set while they are being told.
 */
public final class ae {
    public final Object aMI = new Object();
    public final af beV;
    public final ArrayList<j> beW = new ArrayList<j>();
    public final ArrayList<j> beX = new ArrayList<j>();
    public final ArrayList<k> beY = new ArrayList<k>();
    public final Handler mHandler;
    public volatile boolean beZ = false;
    public final AtomicInteger bfa = new AtomicInteger();
    public boolean bfb = false;

    public ae(Looper looper, af state) {
        this.beV = state;
        this.mHandler = new Handler(looper);
    }

    /**
     * Registers a failure listener once.
     */
    public void a(k listener) {
        synchronized (aMI) {
            if (!beY.contains(listener)) {
                beY.add(listener);
            }
        }
    }

    /**
     * Turns the callbacks off; a loop telling them stops at the new generation.
     */
    public void FB() {
        beZ = false;
        bfa.incrementAndGet();
    }
}
