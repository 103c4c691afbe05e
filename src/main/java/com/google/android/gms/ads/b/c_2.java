/*
 * Mutable holder for one public int, with no other members.
 */
package com.google.android.gms.ads.b;

public final class c_2 {

    public int aTU;
}
