package com.google.android.gms.ads.formats;

/**
 * Stand-in of AdMob's NativeAdOptions.Builder (Google Mobile Ads SDK): image URLs only (aKn),
 * image orientation (aKo), several images (aKp); zh() builds the options (c_2).
 */
public final class d {
    public boolean aKn;
    public int aKo;
    public boolean aKp;

    public c_2 zh() {
        return new c_2();
    }
}
