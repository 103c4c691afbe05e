/*
 * Mutable holder of three package-private ints (start, end, type) with no behavior.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

final class LineToken {
    int start;
    int end;
    int type;

    LineToken() {
    }
}
