package com.google.android.gms.plus;

/**
 * Stand-in of the Google+ client type.
 */
public final class f {
}
