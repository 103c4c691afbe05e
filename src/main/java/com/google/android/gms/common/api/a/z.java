/*
 * Listener that y attaches to each runner through bcP. Its b() drops the given runner from that
 * client's bcL set, so it is no longer tracked.
 */
package com.google.android.gms.common.api.a;

final class z implements ae {
    private y bcR;

    z(y apiClient) {
        this.bcR = apiClient;
    }

    @Override
    public final void b(af<?> apiCallRunner) {
        this.bcR.bcL.remove(apiCallRunner);
        if (apiCallRunner.EK() != null && y.access$2300(this.bcR) != null) {
            com.google.android.gms.common.api.r listener = y.access$2300(this.bcR);
            apiCallRunner.EK().intValue();
            listener.Fn();
        }
    }
}
