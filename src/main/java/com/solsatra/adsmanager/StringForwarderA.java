/*
 * Holds one string and passes it to ab.X when the task runs.
 */
package com.solsatra.adsmanager;

import android.support.v4.app.ab;

final class StringForwarderA implements Runnable {
    private String value;

    StringForwarderA(String v) {
        value = v;
    }

    @Override
    public final void run() {
        ab.X(value);
    }
}
