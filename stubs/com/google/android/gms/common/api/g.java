package com.google.android.gms.common.api;

import android.os.Looper;

import com.google.android.gms.common.api.a.c_2;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Stand-in of GoogleApiClient (Google Play services): the client the game's sign-in connects;
 * common.api.a.y is the one that does the work.
 */
public abstract class g {
    public abstract <A extends e, T extends c_2<? extends p, A>> T b(T t);

    public abstract <A extends e, R extends p, T extends c_2<R, A>> T a(T t);

    public abstract Looper getLooper();

    public abstract <C extends e> C a(f<C> key);

    public abstract boolean isConnected();

    public abstract void connect();

    public abstract void disconnect();

    public abstract boolean a(a_2<?> api);

    public abstract void a(k listener);

    public abstract void b(k listener);

    public abstract boolean b(a_2<?> api);

    public abstract void dump(String prefix, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] args);
}
