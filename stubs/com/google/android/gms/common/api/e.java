package com.google.android.gms.common.api;

import android.os.IBinder;

/**
 * Stand-in of Api.Client (Google Play services): the client of one API; EE() tells whether it
 * needs the player signed in, EG() is the binder of its service.
 */
public interface e {
    boolean EE();

    boolean isConnected();

    IBinder EG();
}
