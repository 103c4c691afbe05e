package com.google.android.gms.ads.formats;

/**
 * Stand-in of AdMob's NativeContentAd.OnContentAdLoadedListener (Google Mobile Ads SDK).
 */
public interface j {
    void onContentAdLoaded(i nativeContentAd);
}
