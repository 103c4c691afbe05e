package com.ixdenor.analytics.mobile.config;

import android.app.Activity;

/**
 * Stand-in of Moat's WebAdTracker (Moat SDK): the measurement is not had here, so the tracker
 * measures nothing.
 */
public final class WebAdTracker {
    public void setActivity(Activity activity) {
    }

    public void startTracking() {
    }

    public void stopTracking() {
    }
}
