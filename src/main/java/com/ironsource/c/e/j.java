package com.ironsource.c.e;

/**
 * Interstitial failure callbacks, each carrying the error that occurred.
 */
public interface j {
    void onInterstitialAdLoadFailed(final com.ironsource.c.c.b_2 error);
    void onInterstitialAdShowFailed(final com.ironsource.c.c.b_2 error);
}
