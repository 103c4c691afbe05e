package com.google.android.gms.common.api.a;

import android.content.Context;

import com.google.android.gms.common.j;

/**
 * Stand-in of the Play services registration of the "services updated" receiver (ad). The
 * services are not had here, so no update of them can come: nothing is registered.
 */
final class al {
    static ad a(Context context, ad receiver, j availability) {
        return null;
    }
}
