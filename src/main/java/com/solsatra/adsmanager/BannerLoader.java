/*
 * Holds the ad unit id given at construction and uses it for every run. All banner state lives in
 * BannerAdMob's static fields. The new view is built from AdMob.mainActivity, gets one of two
 * sizes picked by JavaUtils.isPhone, and has a fresh BannerAdMobListener attached before the
 * request is sent.
 */
package com.solsatra.adsmanager;

/**
 * Builds a new banner each run, destroying any previous one, and starts its request.
 */
final class BannerLoader implements Runnable {
    private String adUnitId;

    BannerLoader(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public final void run() {
        // Destroying first keeps an earlier banner from staying alive next to the new one.
        BannerAdMob.DistroyBanner();
        BannerAdMob.bannerFirstLoad = false;
        BannerAdMob.bannerView = new com.google.android.gms.ads.g(AdMob.mainActivity);
        BannerAdMob.bannerView.fK(this.adUnitId);
        if (JavaUtils.isPhone) {
            BannerAdMob.bannerView.a(com.google.android.gms.ads.f.aJZ);
        } else {
            BannerAdMob.bannerView.a(com.google.android.gms.ads.f.aKc);
        }
        BannerAdMobListener bannerAdMobListener = new BannerAdMobListener();
        BannerAdMob.bannerView.b(bannerAdMobListener);
        // Targeting is added only when set: location when non-null, gender when non-zero, birthday
        // when non-null. The isCoopa flag is always passed.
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
        BannerAdMob.bannerView.a(requestBuilder.ze());

    }

}
