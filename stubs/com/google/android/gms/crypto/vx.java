package com.google.android.gms.crypto;

/**
 * Stand-in of the Play services sign-in options: the options type of the api client's builder.
 */
public final class vx {
}
