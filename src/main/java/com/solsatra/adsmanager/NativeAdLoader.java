/*
 * Starts a native ad load. It marks a load as begun with no show yet, then builds a loader for the
 * captured ad unit id. NativeAdMob.nativeAdMobListener is registered under both listener types,
 * and the request uses the shared targeting fields.
 */
package com.solsatra.adsmanager;

final class NativeAdLoader implements Runnable {
    private String adUnitId;

    NativeAdLoader(String adUnitId2) {
        this.adUnitId = adUnitId2;
    }

    @Override
    public final void run() {
        NativeAdMob.m_loadWasCalled = true;
        NativeAdMob.m_showWasCalled = false;
        // nativeAdMobListener must be non-null when this runs; LoadNative assigns it just before
        // posting this task.
        com.google.android.gms.ads.b_2 adLoader = new com.google.android.gms.ads.c_2(AdMob.mainActivity, this.adUnitId).a((com.google.android.gms.ads.formats.j) NativeAdMob.nativeAdMobListener).a((com.google.android.gms.ads.a_2) NativeAdMob.nativeAdMobListener).zd();
        com.google.android.gms.ads.e requestBuilder = new com.google.android.gms.ads.e();
        if (AdMob.location != null) {
            requestBuilder.c(AdMob.location);
        }
        if (AdMob.gender != 0) {
            requestBuilder.gQ(AdMob.gender);
        }
        if (AdMob.birthday != null) {
            requestBuilder.a(AdMob.birthday);
        }
        requestBuilder.an(AdMob.isCoopa);
        adLoader.a(requestBuilder.ze());
    }

}
