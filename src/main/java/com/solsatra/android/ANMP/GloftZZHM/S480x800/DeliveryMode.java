/*
 * Holds the delivery-mode constants 1 and 2; the class itself carries no state.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

public final class DeliveryMode {
    public static final int MODE_SINGLE = 1;
    public static final int MODE_MULTI = 2;

    static {
        int[] values = {MODE_SINGLE, MODE_MULTI};
    }

    protected DeliveryMode() {
    }
}
