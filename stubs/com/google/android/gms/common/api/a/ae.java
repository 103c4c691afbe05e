package com.google.android.gms.common.api.a;

/**
 * Stand-in of the Play services listener told when an api call (af) is done.
 */
interface ae {
    void b(af<?> apiCallRunner);
}
