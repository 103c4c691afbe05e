/*
 * Holds one string and passes it to ab.Z when the task runs.
 */
package com.solsatra.adsmanager;

import android.support.v4.app.ab;

final class StringForwarderB implements Runnable {
    private String value;

    StringForwarderB(String v) {
        value = v;
    }

    @Override
    public final void run() {
        ab.Z(value);
    }
}
