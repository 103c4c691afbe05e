package com.google.android.gms.common;

/**
 * Stand-in of GooglePlayServicesNotAvailableException (Google Play services).
 */
public class c_2 extends Exception {
}
