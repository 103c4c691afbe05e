package com.google.android.gms.common.api.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.api.d;
import com.google.android.gms.common.api.e;
import com.google.android.gms.common.api.f;
import com.google.android.gms.common.api.p;
import com.google.android.gms.common.internal.s;
import com.google.android.gms.crypto.vw;
import com.google.android.gms.crypto.vx;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.locks.Lock;

/**
 * Stand-in of the Play services api client's connection. The services are not had here: a
 * connect fails with "service missing" (1), told to the callbacks on the client's looper; nothing
 * connects, so a call is not run but waits in the client's queue (bcC), which the client's
 * disconnect() empties.
 */
class ah implements ap {
    static final int SERVICE_MISSING = 1;
    private final y apiClient;
    private final Handler handler;
    private final aq callbacks;

    ah(Context context, y apiClient, Lock lock, Looper looper, com.google.android.gms.common.j availability,
            Map<f<?>, e> clients, s settings, Map<a_2<?>, Integer> apis, d<? extends vw, vx> clientBuilder,
            ArrayList<g> components, aq callbacks) {
        this.apiClient = apiClient;
        this.handler = new Handler(looper);
        this.callbacks = callbacks;
    }

    @Override
    public <A extends e, T extends c_2<? extends p, A>> T b(T t) {
        throw new IllegalStateException("GoogleApiClient is not connected yet.");
    }

    @Override
    public <A extends e, R extends p, T extends c_2<R, A>> T a(T t) {
        apiClient.bcC.add(t);
        return t;
    }

    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public void connect() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callbacks.d(new ConnectionResult(SERVICE_MISSING));
            }
        });
    }

    @Override
    public boolean disconnect() {
        return true;
    }

    @Override
    public void dump(String prefix, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] args) {
        printWriter.append(prefix).println("connected=false");
    }
}
