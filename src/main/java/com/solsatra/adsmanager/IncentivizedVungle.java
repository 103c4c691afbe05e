/*
 * Loads and shows Vungle rewarded placements through the static s_vunglePub and turns Vungle's
 * init and ad callbacks into events sent through Vungle.NotifyEvent. Configure posts a
 * VungleConfigurer to Vungle.parentViewGroup with the app id, user id and placement list.
 * LoadIncentivized records the ads location for each placement id in SDKLocationToAdsLocationMap.
 * Every ad callback looks the placement up there to tag its event, using "" when none is recorded.
 * While s_vunglePub is null, loading does nothing and availability checks answer false.
 */
package com.solsatra.adsmanager;

import com.solsatra.adsmanager.Constants.AdType;
import com.solsatra.adsmanager.Constants.EventType;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import java.util.HashMap;

public class IncentivizedVungle implements VungleAdEventListener, VungleInitListener
{
	public static VunglePub s_vunglePub;
	public static String s_userId;
	public static IncentivizedVungle s_incentivizedVungle;
	/**
	 * Created by the constructor, so each new instance empties it; LoadIncentivized puts into it
	 * and needs an instance to exist first.
	 */
	public static HashMap<String,String> SDKLocationToAdsLocationMap;
	
	public IncentivizedVungle(){
		SDKLocationToAdsLocationMap = new HashMap<String,String>();
	}
	
	static public void Configure(String strAppID, String SDKLocIDListStr, String userId)
	{
		// Split on single spaces: "P1 P2" gives two ids, while "P1  P2" gives three with an empty
		// one in the middle.
		final String[] VungleIDsList = SDKLocIDListStr.split(" ");

		// Without a parent view group nothing is configured and nothing is reported.
		if (Vungle.parentViewGroup != null) {
				Vungle.parentViewGroup.post(new VungleConfigurer(strAppID,userId,VungleIDsList));
				JavaUtils.AdsManagerLog("IncentivizedVungle.java ", " Vungle SDK Version : " , "VungleDroid/5.1.0");
		}
	}
	
	@Override
	public void onSuccess()
	{
		JavaUtils.AdsManagerLog("IncentivizedVungle.java ", " Configure ", "Vungle correctly initialized.");
		// Sent with empty locations, since initialization is not tied to a placement.
		Vungle.NotifyEvent(AdType.INCENTIVIZED, "", EventType.ADS_DID_FINISH_CONFIGURE_MODULE, "");
	}

	@Override
	public void onFailure(Throwable t) {
		// Failure is logged and ADS_DID_FINISH_CONFIGURE_MODULE is still sent, so callers waiting
		// for it get an answer.
		JavaUtils.AdsManagerLog("IncentivizedVungle.java ", " Configure ", "Vungle failed initialization.");
		Vungle.NotifyEvent(AdType.INCENTIVIZED, "", EventType.ADS_DID_FINISH_CONFIGURE_MODULE, "");
	}

	static public void LoadIncentivized(String SDKLocationForVunglePlacementId,String adsLocation)
	{
		JavaUtils.AdsManagerLog("IncentivizedVungle.java ", " LoadIncentivized ", "sdkLocation=" + SDKLocationForVunglePlacementId + " adsLocation=" + adsLocation);

		if(s_vunglePub == null)
		{
			JavaUtils.AdsManagerLog("IncentivizedVungle.java ", " LoadIncentivized ", "Vungle instance is NULL!!!");
			return;
		}

		// Recorded before the availability check so both the immediate ADS_LOADED and a later
		// onAdAvailabilityUpdate find the ads location.
		SDKLocationToAdsLocationMap.put(SDKLocationForVunglePlacementId, adsLocation);

		if(CheckIncentivizedAdAvailable(SDKLocationForVunglePlacementId))
		{
			JavaUtils.AdsManagerLog("IncentivizedVungle.java ", " LoadIncentivized ", "Ad is already loaded." );
			Vungle.NotifyEvent(AdType.INCENTIVIZED, SDKLocationForVunglePlacementId, EventType.ADS_LOADED, 0, 0, "", adsLocation);
		}
		else
		{
			JavaUtils.AdsManagerLog("IncentivizedVungle.java ", " LoadIncentivized ", "Ad will load on " + SDKLocationForVunglePlacementId);
			// The result arrives later through onAdAvailabilityUpdate as ADS_LOADED or
			// ADS_LOAD_FAILED.
			s_vunglePub.loadAd(SDKLocationForVunglePlacementId);
		}
	}

	static public void ShowIncentivized(String SDKLocationForVunglePlacementId, String adsLocation, String uuid)
	{
		JavaUtils.AdsManagerLog("IncentivizedVungle.java ", " ShowIncentivized ", "on sdkLocation= " + SDKLocationForVunglePlacementId + " and adsLocation= " + adsLocation + " with uuid " + uuid);
		// ADS_REQUEST is sent before the check, so it comes before either the play or the error
		// event.
		Vungle.NotifyEvent(AdType.INCENTIVIZED, SDKLocationForVunglePlacementId, EventType.ADS_REQUEST, adsLocation);
		
		// A true result implies s_vunglePub is non-null, which the playAd branch relies on.
		// ShowIncentivized records no mapping, so callbacks find the ads location only if
		// LoadIncentivized ran for this placement.
		if(CheckIncentivizedAdAvailable(SDKLocationForVunglePlacementId))
		{
			// For user "u7", location "shop" and uuid "a1" this is "u7|shop|a1"; the log line
			// prints only the user id.
			String CustomID = s_userId + "|" + adsLocation + "|" + uuid;
			AdConfig globalAdConfig = s_vunglePub.getGlobalAdConfig();
			globalAdConfig.setIncentivizedUserId(CustomID);
			JavaUtils.AdsManagerLog("IncentivizedVungle.java ", " ShowIncentivized ", "CustomID : " + s_userId);
			s_vunglePub.playAd(SDKLocationForVunglePlacementId, globalAdConfig);
		}
		else
		{
			JavaUtils.AdsManagerLog("IncentivizedVungle.java ", " ShowIncentivized ", "CheckIncentivizedAdAvailable returned false on " + SDKLocationForVunglePlacementId);
			Vungle.NotifyEvent(AdType.INCENTIVIZED, SDKLocationForVunglePlacementId, EventType.ADS_ERROR, adsLocation);
		}
	}

	static public boolean CheckIncentivizedAdAvailable(String SDKLocationForVunglePlacementId)
	{
		boolean isPlayable = false;
		if(s_vunglePub != null)
		{
			JavaUtils.AdsManagerLog("IncentivizedVungle.java ", "CheckIncentivizedAdAvailable ", Boolean.toString(s_vunglePub.isAdPlayable(SDKLocationForVunglePlacementId)) + " " + SDKLocationForVunglePlacementId);
			isPlayable = s_vunglePub.isAdPlayable(SDKLocationForVunglePlacementId);
		}

		return isPlayable;
	}

	/**
	 * Only logs; no Vungle call or event follows.
	 */
	static public void HideIncentivized()
	{
		JavaUtils.AdsManagerLog("IncentivizedVungle.java ", " HideIncentivized ", "HideIncentivized(Vungle)");
	}

	/**
	 * Pause and Resume forward the activity lifecycle to the SDK when an instance exists.
	 */
	static public void Pause()
	{
		if(s_vunglePub != null)
			s_vunglePub.onPause();
	}

	static public void Resume()
	{
		if(s_vunglePub != null)
			s_vunglePub.onResume();
	}

	@Override
	public void onAdEnd(String SDKLocationForVunglePlacementId, boolean wasSuccessfulView, boolean wasCallToActionClicked)
	{
		// A null placement becomes "", which is then both the map key and the id sent with events.
		if(SDKLocationForVunglePlacementId == null)
			SDKLocationForVunglePlacementId = "";

		JavaUtils.AdsManagerLog("IncentivizedVungle.java ", " onAdEnd ", "sdkLocation = " + SDKLocationForVunglePlacementId + " wasSuccessfulView = " + Boolean.toString(wasSuccessfulView) + " wasCallToActionClicked = " + Boolean.toString(wasCallToActionClicked));

		String adsLocation = SDKLocationToAdsLocationMap.get(SDKLocationForVunglePlacementId);
		
		if(adsLocation == null){
			adsLocation = "";
		}
		
		// REWARD always comes first, with 0 for a successful view and 1 otherwise. CLICKED follows
		// only when the call to action was clicked, and FINISHED is always sent last.
		if(wasSuccessfulView)
		{
			JavaUtils.AdsManagerLog("IncentivizedVungle.java ", " onAdEnd ", "Vungle Incentivized - reward OK on adsLocation = " + adsLocation);
			Vungle.NotifyEvent(AdType.INCENTIVIZED, SDKLocationForVunglePlacementId, EventType.ADS_REWARD, 0, 0, "", adsLocation);
		}
		else
		{
			JavaUtils.AdsManagerLog("IncentivizedVungle.java ", " onAdEnd ", "Vungle Incentivized - reward fail on adsLocation = " + adsLocation);
			Vungle.NotifyEvent(AdType.INCENTIVIZED, SDKLocationForVunglePlacementId, EventType.ADS_REWARD, 1, 0, "", adsLocation);
		}

		if(wasCallToActionClicked)
		{
			JavaUtils.AdsManagerLog("IncentivizedVungle.java ", " onAdEnd ", "Vungle Incentivized - User clicked on ad on adsLocation = " + adsLocation);
			Vungle.NotifyEvent(AdType.INCENTIVIZED, SDKLocationForVunglePlacementId, EventType.ADS_CLICKED, adsLocation);
		}

		Vungle.NotifyEvent(AdType.INCENTIVIZED, SDKLocationForVunglePlacementId, EventType.ADS_FINISHED, adsLocation);
	}

	@Override
	public void onUnableToPlayAd(String SDKLocation, final String reason)
	{
		if(SDKLocation == null)
			SDKLocation = "";

		// The reason is only logged; the ADS_ERROR event carries no code.
		JavaUtils.AdsManagerLog("IncentivizedVungle.java ", " onUnableToPlayAd ", "Vungle Incentivized onUnableToPlayAd on " + SDKLocation + "for reason: "+reason);

		String adsLocation = SDKLocationToAdsLocationMap.get(SDKLocation);

		if(adsLocation == null){
			adsLocation = "";
		}
		Vungle.NotifyEvent(AdType.INCENTIVIZED, SDKLocation, EventType.ADS_ERROR, adsLocation);
	}

	@Override
	public void onAdAvailabilityUpdate(String SDKLocation, boolean bAdAvailable)
	{
		if(SDKLocation == null)
			SDKLocation = "";

		JavaUtils.AdsManagerLog("IncentivizedVungle.java ", " onAdAvailabilityUpdate ", "Vungle Incentivized onAdAvailabilityUpdate " + SDKLocation + " " + bAdAvailable);

		String adsLocation = SDKLocationToAdsLocationMap.get(SDKLocation);
		
		if(adsLocation == null){
			adsLocation = "";
		}
		// Both outcomes send code 0; only the event type tells load success from failure.
		if(bAdAvailable)
		{
			Vungle.NotifyEvent(AdType.INCENTIVIZED, SDKLocation, EventType.ADS_LOADED, 0, 0, "", adsLocation);
		}
		else
		{
			Vungle.NotifyEvent(AdType.INCENTIVIZED, SDKLocation, EventType.ADS_LOAD_FAILED, 0, 0, "", adsLocation);
		}
	}

	@Override
    public void onAdStart(String placementId) {

		if(placementId == null)
			placementId = "";

		JavaUtils.AdsManagerLog("IncentivizedVungle.java ", " onAdStart ", "sdkLocation=" + placementId);

		String adsLocation = SDKLocationToAdsLocationMap.get(placementId);

		if(adsLocation == null){
			adsLocation = "";
		}
		
		// Sent as ADS_VIEW when playback starts.
		Vungle.NotifyEvent(AdType.INCENTIVIZED, placementId, EventType.ADS_VIEW, adsLocation);
    }
	
}
