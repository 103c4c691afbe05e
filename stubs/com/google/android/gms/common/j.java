package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in of GoogleApiAvailability (Google Play services), as the api client asks it: whether
 * the services may be updating after a failed connection with the given code.
 */
public abstract class j {
    public abstract boolean zzd(Context context, int errorCode);
}
