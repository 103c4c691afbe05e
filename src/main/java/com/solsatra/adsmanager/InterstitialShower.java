/*
 * Shows the current interstitial only when the availability flag is set and an ad exists.
 * Otherwise it clears interstitialAd, so later shows find nothing until a new ad is assigned.
 */
package com.solsatra.adsmanager;

final class InterstitialShower implements Runnable {
    InterstitialShower() {
    }

    @Override
    public final void run() {
        JavaUtils.AdsManagerLog("InterstitialAdMob.java ", " ShowInterstitial ", "");
        if (!InterstitialAdMob.interstitialAvailableForShow || InterstitialAdMob.interstitialAd == null) {
            InterstitialAdMob.interstitialAd = null;
        } else {
            InterstitialAdMob.interstitialAd.show();
        }
    }
}
