package com.google.android.gms.c;

/**
 * Stand-in of the Play services interface of one mixing step over a shared state (d).
 */
interface e {
    void b(byte[] input, byte[] output);
}
