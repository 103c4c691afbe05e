package com.google.android.gms.ads.internal.formats;

/**
 * Stand-in of AdMob's NativeAdOptionsParcel (Google Mobile Ads SDK): the native-ad options a
 * mediation request carries: image URLs only (aMi), image orientation (aMj), several images (aMk).
 */
public final class NativeAdOptionsParcel {
    public boolean aMi;
    public int aMj;
    public boolean aMk;
}
