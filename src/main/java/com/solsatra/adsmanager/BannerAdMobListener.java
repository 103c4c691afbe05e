package com.solsatra.adsmanager;

public class BannerAdMobListener extends com.google.android.gms.ads.a_2 {
	@Override
	public void onAdLoaded()
	{		
		// The first load reports event 0 (loaded); each later load is treated as a refresh and
		// reports finished (4) then view (1), in that order.
		if(BannerAdMob.bannerFirstLoad == false) {
			JavaUtils.AdsManagerLog("BannerAdMobListener ", " onAdLoaded "," First time called");
			BannerAdMob.bannerFirstLoad = true;
			
			AdMob.NotifyEvent(0, 0);
			JavaUtils.AdsManagerLog("BannerAdMobListener ", " onAdLoaded ", "Event Loaded");
		}
		else {
			JavaUtils.AdsManagerLog("BannerAdMobListener ", " onAdLoaded "," Second or more times called");
			AdMob.NotifyEvent(0, 4);
			JavaUtils.AdsManagerLog("BannerAdMobListener ", " onAdLoaded ", "Event FINISHED");
			AdMob.NotifyEvent(0, 1);
			JavaUtils.AdsManagerLog("BannerAdMobListener ", " onAdLoaded ", "Event VIEW");
		}		
	}
	
	/**
     * Called when an ad request failed. The error code is passed to this
     * method.
     */
	@Override
    public void onAdFailedToLoad(int errorCode) {
		JavaUtils.AdsManagerLog("BannerAdMobListener ", " onAdFailedToLoad ",  String.format(" Ad failed to load with error code %d.", errorCode));
		// The view is destroyed before the error is reported, so bannerView is already null when
		// the native side handles it.
		BannerAdMob.DistroyBanner();
		BannerAdMob.bannerFirstLoad = false;
		AdMob.NotifyEvent(0, 2, errorCode);
		JavaUtils.AdsManagerLog("BannerAdMobListener ", " onAdFailedToLoad ", "Event Error");
    }

	/**
     * Called when an ad is opened; reported as a click.
     */
	@Override
    public void onAdOpened()
	{
		JavaUtils.AdsManagerLog("BannerAdMobListener ", " onAdOpened ","");
		AdMob.NotifyEvent(0, 3);
		JavaUtils.AdsManagerLog("BannerAdMobListener ", " onAdOpened ", "Event Clicked");
	}

	/**
     * Called when the user is about to return to the application after
     * clicking on an ad.
     */
	@Override
    public void onAdClosed()
	{
		JavaUtils.AdsManagerLog("BannerAdMobListener ", "onAdClosed ","");
    }

	/**
     * Called when an ad leaves the application (e.g., to go to the browser).
     */
	@Override
    public void onAdLeftApplication()
	{
		JavaUtils.AdsManagerLog("BannerAdMobListener ", " onAdLeftApplication ","");
	}
}
