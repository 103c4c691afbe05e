package com.solsatra.adsmanager;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Static holder for the Vungle state, as IronSourceAds is for IronSource: Init keeps the activity
 * and parent view, and the events of IncentivizedVungle go to the native side.
 */
public class Vungle {
	/**
	 * Init overwrites both on each call; they stay null until it runs.
	 */
	public static Activity mainActivity = null;
	public static ViewGroup parentViewGroup = null;

	public static void Init(Activity mainActivity_, ViewGroup parentView_) {
		JavaUtils.AdsManagerLog("Vungle.java ", " Init ", "Init Vungle");

		parentViewGroup = parentView_;
		mainActivity = mainActivity_;
	}

	/**
	 * Events without an error are sent with error 0, reward 0 and a single-space reward name.
	 */
	public static void NotifyEvent(int adType, String sdkLocation, int eventIndex, String adsLocation) {
		VungleNotifyEvent(adType, sdkLocation, eventIndex, 0, 0, " ", adsLocation);
	}

	public static void NotifyEvent(int adType, String sdkLocation, int eventIndex, int errorCode, int rewardValue,
			String rewardName, String adsLocation) {
		VungleNotifyEvent(adType, sdkLocation, eventIndex, errorCode, rewardValue, rewardName, adsLocation);
	}

	/**
	 * Implemented in native code: its library must be loaded before the first event, or the call
	 * throws UnsatisfiedLinkError.
	 */
	private static native void VungleNotifyEvent(int adType, String sdkLocation, int eventIndex, int errorCode,
			int rewardValue, String rewardName, String adsLocation);
}
