package com.google.android.gms.ads;

/**
 * Stand-in of AdMob's AdListener (Google Mobile Ads SDK): what an ad tells its owner. Empty
 * bodies; listeners override what they need.
 */
public abstract class a_2 {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
