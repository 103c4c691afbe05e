/*
 * Fans ad lifecycle notifications out to the game: load, view, error, click, finish, request,
 * provider change, reward, availability check, in-game redirect, music pause and resume, and MRAID
 * expand and close. Each is forwarded to the matching static GameCore method, but only when
 * ConfigFlags.buildName contains "480x800"; for any other build the call is dropped. Tracking data
 * instead goes to EngineBridge and needs only an engine instance. GetAppID simply delegates to
 * AdsManager.
 */
package com.solsatra.adsmanager;

import com.solsatra.android.ANMP.GloftZZHM.S480x800.GameCore;
import com.solsatra.android.wrapper.ConfigFlags;
import com.solsatra.android2d.engine.EngineBridge;

public class AdsManager_CallBack  
{
	static GameCore cGame480x800 = null;

	public static void OnAdLoaded( int providerID, int adType, String sdkLocationName)
	{
		//480x800
		if(ConfigFlags.buildName.indexOf( "480x800" ) >= 0)
		{
			GameCore.onAdLoaded(providerID, adType, sdkLocationName);
		}
	}
	
	public static void OnAdView( int providerID, int adType, String sdkLocationName)
	{
		//480x800
		if(ConfigFlags.buildName.indexOf( "480x800" ) >= 0)
		{
			GameCore.onAdView(providerID, adType, sdkLocationName);
		}	
	}
	
	public static void OnAdError( int providerID, int adType, int errorCode, String sdkLocationName)
	{
		//480x800
		if(ConfigFlags.buildName.indexOf( "480x800" ) >= 0)
		{
			GameCore.onAdError(providerID, adType, errorCode, sdkLocationName);
		}
	}
	
	public static void OnAdClicked( int providerID, int adType, String sdkLocationName)
	{
		//480x800
		if(ConfigFlags.buildName.indexOf( "480x800" ) >= 0)
		{
			GameCore.onAdClicked(providerID, adType, sdkLocationName);
		}
	}
	
	public static void OnAdFinished( int providerID, int adType, String sdkLocationName)
	{
		//480x800
		if(ConfigFlags.buildName.indexOf( "480x800" ) >= 0)
		{
			GameCore.onAdFinished(providerID, adType, sdkLocationName);
		}	
	}
	
	public static void OnAdRequest( int providerID, int adType, String sdkLocationName)
	{
		//480x800
		if(ConfigFlags.buildName.indexOf( "480x800" ) >= 0)
		{
			GameCore.onAdRequest(providerID, adType, sdkLocationName);
		}
	}
	
	public static void OnAdChangeProvider( int providerID, int adType, String sdkLocationName)
	{
		//480x800
		if(ConfigFlags.buildName.indexOf( "480x800" ) >= 0)
		{
			GameCore.onAdChangeProvider(providerID, adType, sdkLocationName);
		}
	}
	
	public static void OnIncentivizedAdReward(int providerID, int adType, boolean completed, int rewardAmount, String rewardName, String sdkLocationName)
	{
		//480x800
		if(ConfigFlags.buildName.indexOf( "480x800" ) >= 0)
		{
			// The completed flag, amount and reward name are passed through unchanged.
			GameCore.onIncentivizedAdReward(providerID, adType, completed, rewardAmount, rewardName, sdkLocationName);
		}
	}
	
	public static void OnAdCheckAdAvailable( int providerID, int adType, String sdkLocationName)
	{
		//480x800
		if(ConfigFlags.buildName.indexOf( "480x800" ) >= 0)
		{
			GameCore.onAdCheckAdAvailable(providerID, adType, sdkLocationName);
		}
	}

	public static void OnAdInGameRedirectTo(int providerID, String URLInfo)
	{
		if(ConfigFlags.buildName.indexOf( "480x800" ) >= 0)
		{
			// The URL info is forwarded as given, with only the build-name test applied.
			GameCore.onAdInGameRedirectTo(providerID, URLInfo);
		}
	}
	
	public static void OnAdWillPauseUserMusic()
	{
		if(ConfigFlags.buildName.indexOf( "480x800" ) >= 0)
		{
			GameCore.onAdWillPauseUserMusic();
		}
	}
	
	public static void OnAdHasResumedUserMusic()
	{
		if(ConfigFlags.buildName.indexOf( "480x800" ) >= 0)
		{
			GameCore.onAdHasResumedUserMusic();
		}
	}
	
	public static void OnMRAIDBannerWillExpand(String trackingExpand)
	{
		if(ConfigFlags.buildName.indexOf( "480x800" ) >= 0)
		{
			// trackingExpand is not passed on, because the GameCore method takes no arguments.
			GameCore.onMRAIDBannerWillExpand();
		}
	}
	
	public static void OnMRAIDBannerWasClosed(String trackingClose)
	{
		if(ConfigFlags.buildName.indexOf( "480x800" ) >= 0)
		{
			// trackingClose is likewise not passed on.
			GameCore.onMRAIDBannerWasClosed();
		}
	}
	
	public static void OnAdSendTraking(int trackingType , String url)
	{
		// Unlike the other handlers there is no build-name test here: any build with an
		// EngineBridge instance sends the tracking type and URL.
		if (EngineBridge.getInstance() != null)
		{
			EngineBridge.sendString(trackingType, url);
		}
	}
	
	/**
	 * Get providers's App ID (Application ID).
	 * @param	providerID	ID of provider.
	 * 
	 * @return	the providers's App ID (Application ID).
	 */
	public static String GetAppID(int providerID)
	{
		// Returns whatever AdsManager.GetAppID returns, including "" for unknown providers.
		return AdsManager.GetAppID(providerID);
	}	
}
