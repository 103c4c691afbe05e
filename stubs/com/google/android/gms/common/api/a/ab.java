package com.google.android.gms.common.api.a;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Stand-in of the Play services api client's handler: the delayed messages of a resuming client,
 * 1 (its time is up: stop resuming and reconnect) and 2 (reconnect if still resuming).
 */
final class ab extends Handler {
    private final y apiClient;

    ab(y apiClient, Looper looper) {
        super(looper);
        this.apiClient = apiClient;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            y.access$2000(apiClient);
        } else if (msg.what == 2) {
            y.access$1800(apiClient);
        }
    }
}
