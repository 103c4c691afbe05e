/*
 * Mutable holder of two ints, x and y, accessible only within this package.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

public final class PointPair {
    int x;
    int y;

    public PointPair() {
    }
}
