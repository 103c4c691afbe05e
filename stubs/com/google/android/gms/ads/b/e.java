package com.google.android.gms.ads.b;

/**
 * Stand-in of AdMob's MediationBannerListener (Google Mobile Ads SDK): what a banner adapter (d)
 * tells.
 */
public interface e {
}
