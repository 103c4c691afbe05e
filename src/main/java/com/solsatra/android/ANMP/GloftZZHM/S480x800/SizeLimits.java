/*
 * Holds one mutable static size limit, initialised to 70000.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

final class SizeLimits {
    public static int MAX_SIZE = 70000;
}
