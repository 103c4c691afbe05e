/*
 * Creates a new interstitial from AdMob.mainActivity and the captured ad unit id. It attaches an
 * InterstitialAdMobListener and sends a request built from the shared AdMob targeting fields. Any
 * earlier interstitialAd reference is replaced.
 */
package com.solsatra.adsmanager;

final class InterstitialLoader implements Runnable {
    private String adUnitId;

    InterstitialLoader(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    @Override
    public final void run() {
        JavaUtils.AdsManagerLog("InterstitialAdMob.java ", " LoadInterstitial ", " " + this.adUnitId);
        // The flag is set before the request is even sent, so from this point on
        // InterstitialShower's flag check passes for this ad.
        InterstitialAdMob.interstitialAvailableForShow = true;
        InterstitialAdMob.interstitialAd = new com.google.android.gms.ads.InterstitialAd(AdMob.mainActivity);
        InterstitialAdMob.interstitialAd.fK(this.adUnitId);
        InterstitialAdMobListener interstitialAdMobListener = new InterstitialAdMobListener();
        InterstitialAdMob.interstitialAd.b(interstitialAdMobListener);
        // Uses the same targeting rules as the banner: location and birthday only when non-null,
        // gender only when non-zero, and isCoopa always.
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
        InterstitialAdMob.interstitialAd.a(requestBuilder.ze());
    }

}
