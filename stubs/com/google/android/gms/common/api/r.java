package com.google.android.gms.common.api;

/**
 * Stand-in of the Play services store of pending results; Fn() drops a finished call's result.
 */
public interface r {
    void Fn();
}
