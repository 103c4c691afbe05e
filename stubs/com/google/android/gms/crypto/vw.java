package com.google.android.gms.crypto;

/**
 * Stand-in of the Play services sign-in client: the type the api client's builder makes.
 */
public interface vw {
}
