/*
 * Turns the AdMob interstitial callbacks into a log line plus an AdMob.NotifyEvent call with ad
 * type 1 and an event index; the log text labels 0 as Loaded, 1 as VIEW, 2 as ERROR, 3 as Clicked
 * and 4 as Finished. On load it reads the shared InterstitialAdMob.interstitialAvailableForShow
 * flag, and a false flag turns the load into an error event. Both load failure and close call
 * InterstitialAdMob.HideInterstitial before notifying.
 */
package com.solsatra.adsmanager;

public class InterstitialAdMobListener extends com.google.android.gms.ads.a_2 {

	@Override
	public void onAdLoaded() {
		JavaUtils.AdsManagerLog("InterstitialAdMobListener.java ", " onAdLoaded ", " interstitial");
		if(InterstitialAdMob.interstitialAvailableForShow){
			AdMob.NotifyEvent(1, 0);
			JavaUtils.AdsManagerLog("InterstitialAdMobListener.java ", " onAdLoaded ", "Event Loaded");
		}
		else{
			// A cleared flag means the ad was hidden before loading ended, so an error with code
			// 100 is sent and the stored InterstitialAdMob.interstitialAd is dropped instead of
			// being kept for showing.
			AdMob.NotifyEvent(1, 2, 100);
			JavaUtils.AdsManagerLog("InterstitialAdMobListener.java ", " onAdLoaded ", "Event Error Hide before Loaded");
			
			InterstitialAdMob.interstitialAd = null;
		}
	}

	@Override
	public void onAdFailedToLoad(int errorCode) {
		JavaUtils.AdsManagerLog("InterstitialAdMobListener.java ", " onAdFailedToLoad ", String.format(" InterstitialAd failed to load with error code %d.", errorCode));
		InterstitialAdMob.HideInterstitial();
		AdMob.NotifyEvent(1, 2, errorCode);
		JavaUtils.AdsManagerLog("InterstitialAdMobListener.java ", " onAdFailedToLoad ", "Event ERROR");
	}

	@Override
	public void onAdOpened() {
		JavaUtils.AdsManagerLog("InterstitialAdMobListener.java ", " onAdOpened ", " interstitial");
		AdMob.NotifyEvent(1, 1);
		JavaUtils.AdsManagerLog("InterstitialAdMobListener.java ", " onAdOpened ", "Event VIEW");
	}

	@Override
	public void onAdClosed() {
		JavaUtils.AdsManagerLog("InterstitialAdMobListener.java ", " onAdClosed ", " interstitial");

		InterstitialAdMob.HideInterstitial();
		AdMob.NotifyEvent(1, 4);
		JavaUtils.AdsManagerLog("InterstitialAdMobListener.java ", " onAdClosed ", "Event Finished");
	}

	@Override
	public void onAdLeftApplication() {
		JavaUtils.AdsManagerLog("InterstitialAdMobListener.java ", " onAdLeftApplication ", " interstitial");
		AdMob.NotifyEvent(1, 3);
		JavaUtils.AdsManagerLog("InterstitialAdMobListener.java ", " onAdLeftApplication ", "Event Clicked");
	}
}
