package com.google.android.gms.common.api;

import android.content.Context;

import com.google.android.gms.common.api.a.y;
import com.google.android.gms.common.internal.s;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in of GoogleApiClient.Builder (Google Play services): builds the first commit's api client
 * (common.api.a.y) on the main looper with its connection callbacks and failure listener. The
 * services are not had, so they are never taken to be updating after a failure.
 */
public final class h {
    private final Context context;
    private final j callbacks;
    private final k listener;

    public h(Context context, j callbacks, k listener) {
        this.context = context;
        this.callbacks = callbacks;
        this.listener = listener;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public g build() {
        com.google.android.gms.common.j availability = new com.google.android.gms.common.j() {
            @Override
            public boolean zzd(Context c, int errorCode) {
                return false;
            }
        };
        // Builds with no APIs added; the real builder throws unless one was added.
        return new y(context, new ReentrantLock(), context.getMainLooper(), new s(), availability, null, new HashMap(),
            Collections.singletonList(callbacks), Collections.singletonList(listener), new HashMap(), -1, 0, new ArrayList());
    }
}
