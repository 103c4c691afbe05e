package com.google.android.gms.common.api;

/**
 * Stand-in of Result (Google Play services): what an API call gives back.
 */
public interface p {
}
