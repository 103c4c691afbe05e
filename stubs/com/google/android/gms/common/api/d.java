package com.google.android.gms.common.api;

/**
 * Stand-in of Api.AbstractClientBuilder (Google Play services): the builder of an API's client,
 * which the api client hands on to its connection.
 */
public abstract class d<T, O> {
}
