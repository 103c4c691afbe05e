package com.google.android.gms.common;

/**
 * Stand-in of GooglePlayServicesRepairableException (Google Play services); Ex() is the
 * connection status code.
 */
public class d extends Exception {
    private final int status;

    public d(int status) {
        this.status = status;
    }

    public int Ex() {
        return status;
    }
}
