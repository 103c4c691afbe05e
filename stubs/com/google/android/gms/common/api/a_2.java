package com.google.android.gms.common.api;

/**
 * Stand-in of Api (Google Play services): an API of the services; ED() is the key of its client.
 */
public abstract class a_2<O> {
    public abstract f<?> ED();
}
