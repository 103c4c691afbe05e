package com.google.android.gms.common.api;

/**
 * Stand-in of Scope (Google Play services): an OAuth scope the player signs in for.
 */
public final class Scope {
}
