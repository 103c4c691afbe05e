/*
 * Java side of an ads manager whose core runs in native code: most members are native declarations
 * for configuring, showing, hiding and positioning ads. Init stores the activity and the view and
 * initializes AdMob, UnityAds, Vungle, IronSourceAds and then JavaUtils, in that order.
 * InitializeAdsManager sends the test-ads and provider-disable settings before calling the native
 * initializer. GetAppID maps provider numbers to app id strings and is also reached through
 * AdsManager_CallBack.GetAppID.
 */
package com.solsatra.adsmanager;

import android.app.Activity;
import android.view.ViewGroup;

public class AdsManager
{
	public static String TAG = "AdsManagerLib";

    /**
     * Set by Init and passed on unchanged to each provider's Init.
     */
    public static ViewGroup parentView = null;
    public static Activity parentActivity = null;

    public static native void EnableTestAds(boolean is_test);
    public static native void DisableProviders(boolean vungle, boolean ironsource, boolean unity, boolean facebook, boolean vdopia);
    public static native void NativeInitializeAdsManager(String sdk_location_id, String ad_unit_id, int orientation);

    public static native void CreateSingleAdsManagerInstance();

    public static native void ChangeBannerPosition(int pos_x, int pos_y, int banner_anchor);
    /**
     * Check if the Ads manager has been initialized .
     * @return	(boolean) True if the Ads manager has been initialized, false otherwise.
     */
    public static native boolean IsAdsManagerInitialized();

    public static native void ShowBanner(String ad_unit_id, int pos_x, int pos_y, int banner_anchor);

    public static native void ChangeNativePosition(int type, int pos_x, int pos_y, int size_x, int size_y, int alignment);

    public static native void HideAd(int type);

    public static native int GetBannerSizeY();

    public static native int GetBannerSizeX();

    public static native void OnPause();

    public static native void OnResume();

    public static native int DipToPx(int dip);
    
    public static native void EnableDebugLog(boolean enable);
    
    public static native void SetBirthday(int year, int month, int day);
    
    public static native void SetGender(int gender);
    
    public static native void SetCoopa(boolean isCoopa);
	
    public static native void ShowNativeAds(String sdk_location_id, int pos_x, int pos_y, int size_x, int size_y, int type, int alignment, String ad_unit_id);

    public static native void ShowIncentivized(String sdk_location_id);

    public static native void ShowInterstitial(String sdk_location_id);
    
    public static native void CheckAdAvailable(int ad_provider, String sdk_location_id);	

	public static native boolean IsAdOnScreen(int type);

	public static native void UpdateSettings(String sdk_location_id, String ad_unit_id, int ad_orientation);

	public static void Init(Activity activity, ViewGroup view_Group)
	{
		
		// Debug logging is switched on every time Init runs, before any other step.
		EnableDebugLog(true);

		JavaUtils.AdsManagerLog("AdsManager.java", "Init", "Init AdsManager Java");

		AdsManager.parentView = view_Group;
		AdsManager.parentActivity = activity;
		
		// initialize built-in providers
		AdMob.Init(AdsManager.parentActivity, AdsManager.parentView);
		// Each provider receives the same activity and view that AdMob received one line earlier.
		UnityAds.Init(AdsManager.parentActivity, AdsManager.parentView);
		Vungle.Init(AdsManager.parentActivity, AdsManager.parentView);
		IronSourceAds.Init(AdsManager.parentActivity, AdsManager.parentView);
		// JavaUtils is initialized only after all four providers.
		JavaUtils.Init();
	}
	
	/**
	 * Pause and Resume have empty bodies; the native OnPause and OnResume are separate
	 * declarations.
	 */
	public static void Pause() {}
	
	public static void Resume() {}
	
	public static String GetAppID(int providerID)
	{
		String appID = "";
	  // Providers 1 and 2 fall through to a shared break and return "". Providers 0 and 5 return
	  // the same string. Any other value, such as 9, is logged and returns "", so the result is
	  // never null.
	  switch(providerID)
	  {
	  case 0:
		appID = "YOUR_APP_ID_1";
		break;
	  case 1:
	  case 2:
		break;
	  case 3:
		appID = "YOUR_APP_ID_2";
		break;
	  case 4:
		appID = "YOUR_APP_ID_3";
		break;
	  case 5:
		appID = "YOUR_APP_ID_1";
		break;

	  default:
		JavaUtils.AdsManagerLog("AdsManager.java", "GetAppID", "Wrong ad provider "+providerID);
	  }
	  
	  return appID;
	}

	public static void InitializeAdsManager(String sdkLocationId, String adUnitId, int orientation)
	{
		// Every call through this method turns on test ads.
		AdsManager.EnableTestAds(true);
		// By parameter order this disables vungle and ironsource and leaves unity, facebook and
		// vdopia enabled.
		AdsManager.DisableProviders(true, true, false, false, false);
		// Runs last, so the two settings above are in place before the native initializer sees
		// them.
		AdsManager.NativeInitializeAdsManager(sdkLocationId, adUnitId, orientation);
	}
}
