/*
 * A mutable int box, starting at zero, that only this package can create or change.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

public final class CounterHolder {
    int count = 0;

    CounterHolder() {
    }
}
