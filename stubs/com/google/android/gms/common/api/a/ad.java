package com.google.android.gms.common.api.a;

/**
 * Stand-in of the Play services receiver that tells a resuming api client the services were
 * updated. The services are not had here, so none is registered (al) and none is unregistered.
 */
final class ad {
    ad(y apiClient) {
    }

    void unregister() {
    }
}
