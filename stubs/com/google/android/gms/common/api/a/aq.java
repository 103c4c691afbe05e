package com.google.android.gms.common.api.a;

import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in of the Play services callbacks of an api client's connection: suspended (r),
 * connected (i), failed (d).
 */
interface aq {
    void r(int cause, boolean resetRunners);

    void i(Bundle connectionHint);

    void d(ConnectionResult result);
}
