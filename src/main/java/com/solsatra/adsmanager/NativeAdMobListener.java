/*
 * Receives the native loader's callbacks and turns them into AdMob.NotifyEvent calls tagged with
 * NativeAdMob.m_adsLocation: loaded (2, 0), failed (2, 2, code) and opened (2, 3). Close and
 * leave-application callbacks only log.
 */
package com.solsatra.adsmanager;

public class NativeAdMobListener extends com.google.android.gms.ads.a_2 implements com.google.android.gms.ads.formats.j {
    @Override
    public void onContentAdLoaded(com.google.android.gms.ads.formats.i nativeContentAd) {
        JavaUtils.AdsManagerLog("NativeAdMobListener.java ", " onContentAdLoaded ", "onContentAdLoaded(AdMob) native");
        // An ad that arrives after HideNative is not stored and no loaded event is sent, so
        // ShowContentAdView later finds no content.
        if (!NativeAdMob.m_hideWasCalled) {
            NativeAdMob.nativeContentAd = nativeContentAd;
            AdMob.NotifyEvent(2, 0, 0, NativeAdMob.m_adsLocation);
            JavaUtils.AdsManagerLog("NativeAdMobListener.java ", " onContentAdLoaded ", "Event NATIVE AdMob LOADED");
        } else {
            JavaUtils.AdsManagerLog("NativeAdMobListener.java ", " onContentAdLoaded ", "onContentAdLoaded(AdMob) native: Load success but no ad to show, hide was called before");
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        JavaUtils.AdsManagerLog("NativeAdMobListener.java ", " onAdFailedToLoad ", String.format("onAdFailedToLoad(AdMob): Native failed to load with error code %d.", new Object[] { Integer.valueOf(errorCode) }));
        // Failure tears down any shown ad and clears m_loadWasCalled. A later NativeHider
        // therefore sends no second event for this load.
        NativeAdMob.DistroyNative();
        AdMob.NotifyEvent(2, 2, errorCode, NativeAdMob.m_adsLocation);
        JavaUtils.AdsManagerLog("NativeAdMobListener.java ", " onAdFailedToLoad ", "Event NATIVE AdMob Error: " + errorCode);
    }

    @Override
    public void onAdOpened() {
        JavaUtils.AdsManagerLog("NativeAdMobListener.java ", " onAdOpened ", "onAdOpened(AdMob) native");
        AdMob.NotifyEvent(2, 3, 0, NativeAdMob.m_adsLocation);
        JavaUtils.AdsManagerLog("NativeAdMobListener.java ", " onAdOpened ", "Event NATIVE AdMob Clicked");
    }

    @Override
    public void onAdClosed() {
        JavaUtils.AdsManagerLog("NativeAdMobListener.java ", " onAdClosed ", "(AdMob) native");
    }

    @Override
    public void onAdLeftApplication() {
        JavaUtils.AdsManagerLog("NativeAdMobListener.java ", " onAdLeftApplication ", " native");
    }
}
