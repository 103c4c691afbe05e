/*
 * Gives static entry points that route banner, interstitial and incentivized requests to the
 * IronSource helper classes, and sends their events to native code through IronSourceNotifyEvent.
 * Init must come first so mainActivity and parentViewGroup are set. Configure then creates the
 * three helper objects, hands the interstitial and incentivized ones plus a new
 * IronSourceLogListener to ab.a, sets the custom ID through ab.V and IncentivizedIronSource, and
 * calls ab.init last. Pause and Resume are instance methods, so unlike the rest they need an
 * IronSourceAds object.
 */
package com.solsatra.adsmanager;

import android.app.Activity;
import android.support.v4.app.ab;
import android.view.ViewGroup;

public class IronSourceAds {
    public static Activity mainActivity = null;
	public static ViewGroup parentViewGroup = null;

	/**
	 * Null until Configure creates them; each Configure call replaces all three.
	 */
	public static BannerIronSource bannerIS = null;
	public static InterstitialIronSource interstitialIS = null;
	public static IncentivizedIronSource incentivizedIS = null;

    public static void Init(Activity mainActivity_, ViewGroup parentView_) {
    	JavaUtils.AdsManagerLog("IronSourceAds.java ", " Init ", "Init IronSource");
    	
		parentViewGroup = parentView_;
		mainActivity = mainActivity_;
    }

	public static void Configure(String appID, String zoneIDs, String customID) {
		JavaUtils.AdsManagerLog("IronSourceAds.java ", " Configure ", "Configure IronSource. appID: " + appID + " zoneIDs: " + zoneIDs + " customId: " + customID);

		interstitialIS = new InterstitialIronSource();
		incentivizedIS = new IncentivizedIronSource();
		// Only interstitialIS and incentivizedIS are passed to ab.a below; bannerIS is not.
		bannerIS = new BannerIronSource();

		// Register callbacks before initializing IronSource.
		ab.a(interstitialIS);
		ab.a(incentivizedIS);
		ab.a(new IronSourceLogListener());

		ab.V(customID);
		IncentivizedIronSource.SetCustomID(customID);

		// Uses mainActivity, so Init must have run first or a null activity is passed.
		ab.init(mainActivity, appID);
    }

	public static void ShowIncentivized(String adsLocation, String sdkLocation, String customID) {
        JavaUtils.AdsManagerLog("IronSourceAds.java ", " ShowIncentivized ", "");

		IncentivizedIronSource.ShowIncentivized(adsLocation, sdkLocation, customID);
	}

	public static boolean CheckIncentivizedAdAvailable(String sdkLocation) {
		return IncentivizedIronSource.CheckIncentivizedAdAvailable(sdkLocation);
	}


	public static void LoadBanner(String sdkLocation, String adsLocation) {
		JavaUtils.AdsManagerLog("IronSourceAds.java ", " LoadBanner ", sdkLocation);

		BannerIronSource.LoadBanner(sdkLocation);
	}

	public static void ShowBanner(String sdkLocation,String adsLocation, int positionX, int positionY, int anchor) {
		JavaUtils.AdsManagerLog("IronSourceAds.java ", " ShowBanner ", sdkLocation);

		BannerIronSource.ShowBanner(sdkLocation);
	}

	public static void HideBanner() {
		JavaUtils.AdsManagerLog("IronSourceAds.java ", " HideBanner ", "HideBanner");

	}

	public static void LoadInterstitial(String sdkLocation, String adsLocation) {
		JavaUtils.AdsManagerLog("IronSourceAds.java ", " LoadInterstitial ", "");

		InterstitialIronSource.LoadInterstitial(sdkLocation, adsLocation);
	}

	public static void ShowInterstitial(String sdkLocation, String adsLocation) {
		JavaUtils.AdsManagerLog("IronSourceAds.java ", " ShowInterstitial ", "");

		InterstitialIronSource.ShowInterstitial(sdkLocation, adsLocation);
	}

	public void Pause() {
		ab.g(mainActivity);	
	}

	public void Resume() {
		ab.f(mainActivity);
	}	

	/**
	 * Short form for events with no error or reward: it passes error code 0, reward 0 and a
	 * single-space reward name.
	 */
	public static void NotifyEvent(int adType, String adsLocation, int eventIndex, String adID) {
		IronSourceNotifyEvent(adType, adsLocation, eventIndex, 0, 0, " ", adID);
	}

	public static void NotifyEvent(int adType, String adsLocation, int eventIndex, int errorCode, int rewardValue,
			String rewardName, String adID) {
		IronSourceNotifyEvent(adType, adsLocation, eventIndex, errorCode, rewardValue, rewardName, adID);
	}

	/**
	 * Native method; the JVM throws UnsatisfiedLinkError if no native implementation is bound when
	 * it is called.
	 */
	private static native void IronSourceNotifyEvent(int adType, String adsLocation, int eventIndex, int errorCode,
			int rewardValue, String rewardName, String adID);
}
