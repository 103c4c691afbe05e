/*
 * Holds a start and end time as longs; code in this package creates it through the constructor
 * that takes an extra byte.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

final class TimeRange {
    long startTime;
    long endTime;

    private TimeRange(EventTracker eventTracker) {
    }

    TimeRange(EventTracker eventTracker, byte b) {
        this(eventTracker);
    }
}
