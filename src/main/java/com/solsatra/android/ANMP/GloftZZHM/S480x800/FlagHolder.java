package com.solsatra.android.ANMP.GloftZZHM.S480x800;

/**
 * A mutable boolean box, false until code in this package sets it.
 */
public final class FlagHolder {
    boolean enabled = false;

    FlagHolder() {
    }
}
