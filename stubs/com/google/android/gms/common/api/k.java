package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in of GoogleApiClient.OnConnectionFailedListener (Google Play services).
 */
public interface k {
    void onConnectionFailed(ConnectionResult result);
}
