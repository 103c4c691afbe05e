package com.google.android.gms.common.internal;

/**
 * Stand-in of the Play services client state that the event manager (ae) asks: connected or not.
 */
public interface af {
    boolean isConnected();
}
