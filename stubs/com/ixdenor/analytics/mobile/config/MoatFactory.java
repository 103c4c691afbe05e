package com.ixdenor.analytics.mobile.config;

import android.webkit.WebView;

/**
 * Stand-in of Moat's MoatFactory (Moat SDK): makes the tracker of a web ad.
 */
public final class MoatFactory {
    public static MoatFactory create() {
        return new MoatFactory();
    }

    public WebAdTracker createWebAdTracker(WebView webView) {
        return new WebAdTracker();
    }
}
