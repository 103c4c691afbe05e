package com.google.android.gms.ads.internal.client;

import com.google.android.gms.ads.f;

/**
 * Stand-in of the AdMob ad view's delegate (Google Mobile Ads SDK), as its container (ads.a.a_2)
 * asks it: the ad size set (zf).
 */
public abstract class d {
    public abstract f zf();
}
