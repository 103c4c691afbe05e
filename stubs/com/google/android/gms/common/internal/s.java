package com.google.android.gms.common.internal;

/**
 * Stand-in of ClientSettings (Google Play services): the settings the api client hands on to its
 * connection.
 */
public final class s {
}
