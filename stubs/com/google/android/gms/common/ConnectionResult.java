package com.google.android.gms.common;

/**
 * Stand-in of ConnectionResult (Google Play services): how a connection to the services ended;
 * baR is its error code.
 */
public final class ConnectionResult {
    public final int baR;

    public ConnectionResult(int errorCode) {
        this.baR = errorCode;
    }
}
