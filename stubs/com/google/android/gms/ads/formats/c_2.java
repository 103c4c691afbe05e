package com.google.android.gms.ads.formats;

/**
 * Stand-in of AdMob's NativeAdOptions (Google Mobile Ads SDK), built by d. The stand-in's loader
 * serves one placeholder whatever the options, so it keeps none.
 */
public final class c_2 {
}
