package com.google.android.gms.crypto;

/**
 * Stand-in of a Play services marker annotation (on the mediation request parameters, ads.b.m).
 */
public @interface nm {
}
