package com.google.android.gms.common.api.a;

import com.google.android.gms.common.api.e;
import com.google.android.gms.common.api.p;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * Stand-in of the Play services api client's connection (h, ah): it runs (b) or queues (a) the
 * client's calls.
 */
interface ap {
    <A extends e, T extends c_2<? extends p, A>> T b(T t);

    <A extends e, R extends p, T extends c_2<R, A>> T a(T t);

    boolean isConnected();

    void connect();

    boolean disconnect();

    void dump(String prefix, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] args);
}
