/*
 * Mutable holder of two package-private ints, first and second, with no logic.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

public final class MetricPair {
    int first;
    int second;

    public MetricPair() {
    }
}
