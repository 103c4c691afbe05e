package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/**
 * Stand-in of ConnectionResult (Google Play services): how a connection to the services ended;
 * baR is its error code. The stand-in's connections give no resolution (EA() = hasResolution), so
 * b() (startResolutionForResult) has nothing to start.
 */
public final class ConnectionResult {
    public static final int SUCCESS = 0;
    public final int baR;

    public ConnectionResult(int errorCode) {
        this.baR = errorCode;
    }

    public int getErrorCode() {
        return baR;
    }

    public boolean EA() {
        return false;
    }

    public void b(Activity activity, int requestCode) throws IntentSender.SendIntentException {
    }
}
