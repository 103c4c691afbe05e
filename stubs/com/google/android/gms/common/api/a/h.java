package com.google.android.gms.common.api.a;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.a_2;
import com.google.android.gms.common.api.d;
import com.google.android.gms.common.api.e;
import com.google.android.gms.common.api.f;
import com.google.android.gms.common.internal.s;
import com.google.android.gms.crypto.vw;
import com.google.android.gms.crypto.vx;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.locks.Lock;

/**
 * Stand-in of the Play services connection of an api client whose sign-in is optional: the same
 * as ah (the services are not had), told through the client itself.
 */
final class h extends ah {
    h(Context context, y apiClient, Lock lock, Looper looper, com.google.android.gms.common.j availability,
            Map<f<?>, e> clients, s settings, Map<a_2<?>, Integer> apis, d<? extends vw, vx> clientBuilder,
            ArrayList<g> components) {
        super(context, apiClient, lock, looper, availability, clients, settings, apis, clientBuilder, components, apiClient);
    }
}
