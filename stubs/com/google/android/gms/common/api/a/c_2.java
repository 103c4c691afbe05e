package com.google.android.gms.common.api.a;

import com.google.android.gms.common.api.e;
import com.google.android.gms.common.api.f;
import com.google.android.gms.common.api.p;

/**
 * Stand-in of the Play services api call (BaseImplementation.ApiMethodImpl): a call with result R
 * on a client A; baY is the key of its API.
 */
public abstract class c_2<R extends p, A extends e> implements af<A> {
    f<A> baY;
}
