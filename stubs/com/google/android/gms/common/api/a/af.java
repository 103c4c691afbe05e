package com.google.android.gms.common.api.a;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.f;

/**
 * Stand-in of a Play services api call as the api client runs it: its result id (EK), the key of
 * the API it calls (ED), its done-listener, its binder watch, and its end (failed with a status,
 * cancelled, reset).
 */
interface af<A> {
    Integer EK();

    f<A> ED();

    boolean isReady();

    void a(ae listener);

    void a(ac binderWatch);

    void a(Status status);

    void b(Status status);

    void cancel();

    void EP();

    void ER();
}
