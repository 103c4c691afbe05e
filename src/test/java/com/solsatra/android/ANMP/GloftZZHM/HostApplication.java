package com.solsatra.android.ANMP.GloftZZHM;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

/**
 * The host's part for the application: Android gives each installed package its signing
 * certificate, which Robolectric leaves out; the game's package gets one (the social part reads
 * it at start).
 */
public class HostApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate(), on the package info Robolectric keeps for this package, so
        // the game's own package reports one signature.
        shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).signatures = new Signature[] {new Signature(new byte[] {1})};
    }
}
