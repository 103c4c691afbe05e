package com.google.android.gms.common.api;

/**
 * Stand-in of Api.ClientKey (Google Play services): the key of an API's client.
 */
public final class f<C> {
}
