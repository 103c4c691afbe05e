package com.google.android.gms.common.api;

import android.os.Bundle;

/**
 * Stand-in of GoogleApiClient.ConnectionCallbacks (Google Play services).
 */
public interface j {
    void onConnected(Bundle connectionHint);

    void onConnectionSuspended(int cause);
}
