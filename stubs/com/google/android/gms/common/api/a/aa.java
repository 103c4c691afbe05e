package com.google.android.gms.common.api.a;

/**
 * Stand-in of the Play services api client's state as its event manager asks it: connected when
 * the client is.
 */
final class aa implements com.google.android.gms.common.internal.af {
    private final y apiClient;

    aa(y apiClient) {
        this.apiClient = apiClient;
    }

    @Override
    public boolean isConnected() {
        return apiClient.isConnected();
    }
}
