package com.google.android.gms.crypto;

/**
 * Stand-in of the Play services interface of one mixing step over a shared state (d).
 */
interface e {
    void b(byte[] input, byte[] output);
}
