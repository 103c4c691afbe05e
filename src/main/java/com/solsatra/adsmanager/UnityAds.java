package com.solsatra.adsmanager;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Static holder for the Unity Ads state, as IronSourceAds is for IronSource: Init keeps the
 * activity and parent view, and the events of IncentivizedUnityAds go to the native side.
 */
public class UnityAds {
	/**
	 * Error code of a rewarded video that ended in an error.
	 */
	public static final int ADS_UNITYADS_REWARD_FAIL = Constants.SdkResult.UNITY_ADS_SHOW_ERROR;

	/**
	 * Init overwrites both on each call; they stay null until it runs.
	 */
	public static Activity mainActivity = null;
	public static ViewGroup parentViewGroup = null;

	public static void Init(Activity mainActivity_, ViewGroup parentView_) {
		JavaUtils.AdsManagerLog("UnityAds.java ", " Init ", "Init UnityAds");

		parentViewGroup = parentView_;
		mainActivity = mainActivity_;
	}

	/**
	 * Events without an error are sent with error 0, reward 0 and a single-space reward name.
	 */
	public static void NotifyEvent(int adType, int eventIndex, String adsLocation) {
		UnityAdsNotifyEvent(adType, eventIndex, 0, 0, " ", adsLocation);
	}

	/**
	 * An error event carries no reward, so it sends 0 with the same one-space name.
	 */
	public static void NotifyEvent(int adType, int eventIndex, int errorCode, String adsLocation) {
		UnityAdsNotifyEvent(adType, eventIndex, errorCode, 0, " ", adsLocation);
	}

	public static void NotifyEvent(int adType, int eventIndex, int errorCode, int rewardValue, String rewardName, String adsLocation) {
		UnityAdsNotifyEvent(adType, eventIndex, errorCode, rewardValue, rewardName, adsLocation);
	}

	/**
	 * Implemented in native code: its library must be loaded before the first event, or the call
	 * throws UnsatisfiedLinkError.
	 */
	private static native void UnityAdsNotifyEvent(int adType, int eventIndex, int errorCode, int rewardValue, String rewardName,
			String adsLocation);
}
