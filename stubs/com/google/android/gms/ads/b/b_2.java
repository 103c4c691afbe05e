package com.google.android.gms.ads.b;

/**
 * Stand-in of AdMob's MediationAdapter (Google Mobile Ads SDK): the base type of the mediation
 * adapters (d, f, h).
 */
public interface b_2 {
}
