package com.google.android.gms.common.api.a;

import android.os.IBinder;

import com.google.android.gms.common.api.r;

/**
 * Stand-in of the Play services watch on a call's service binder: when the service dies, the
 * watch lets go of the binder.
 */
final class ac implements IBinder.DeathRecipient {
    private final IBinder binder;

    ac(af<?> apiCallRunner, r resultStore, IBinder binder, byte unused) {
        this.binder = binder;
    }

    @Override
    public void binderDied() {
        binder.unlinkToDeath(this, 0);
    }
}
