/*
 * Holds the max and interval values read from one entry of a group's limit array.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

public final class ImpressionLimit {
    public int maxCount;
    public int interval;
}
