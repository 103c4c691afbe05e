package com.ixdenor.analytics.mobile.config;

import android.app.Application;

/**
 * Stand-in of Moat's MoatAnalytics (Moat SDK): the viewability measurement, which is not had
 * here; starting it does nothing.
 */
public final class MoatAnalytics {
    private static final MoatAnalytics instance = new MoatAnalytics();

    public static MoatAnalytics getInstance() {
        return instance;
    }

    public void start(Application application) {
    }
}
