package com.a.a.a.a.f;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Stand-in of IAS Avid's ad session (Avid SDK), made by the android.support.v4.app.g overloads:
 * the measurement is not had here, so registering the ad view and ending the session do nothing.
 */
public final class a_2 {
    public void a(WebView adView, Activity activity) {
    }

    public void OC() {
    }
}
