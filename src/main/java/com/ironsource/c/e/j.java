package com.ironsource.c.e;

/**
 * Interstitial callbacks: ready, opened, shown, clicked, closed; the failures carry the error that
 * occurred.
 */
public interface j {
    void onInterstitialAdReady();
    void onInterstitialAdLoadFailed(final com.ironsource.c.c.b_2 error);
    void onInterstitialAdOpened();
    void onInterstitialAdShowSucceeded();
    void onInterstitialAdShowFailed(final com.ironsource.c.c.b_2 error);
    void onInterstitialAdClicked();
    void onInterstitialAdClosed();
}
