package com.ironsource.c.e;

/**
 * Banner callbacks: loaded or failed, clicked, its screen shown and dismissed, the app left.
 */
public interface a_2 {
    void onBannerAdLoaded();
    void onBannerAdLoadFailed(com.ironsource.c.c.b_2 error);
    void onBannerAdClicked();
    void onBannerAdScreenPresented();
    void onBannerAdScreenDismissed();
    void onBannerAdLeftApplication();
}
