/*
 * Shows Unity Ads rewarded placements and turns the SDK's listener callbacks into events sent
 * through UnityAds.NotifyEvent. Configure must run first: it creates the listener instance passed
 * to initialize, stores the user id and creates s_locationsMap. ShowIncentivized records which ads
 * location each placement id was shown for. Callbacks that receive only a placement id look it up
 * there and report "" when nothing is recorded.
 */
package com.solsatra.adsmanager;

import com.solsatra.adsmanager.Constants.AdType;
import com.solsatra.adsmanager.Constants.EventType;
import com.unity3d.ads.UnityAds.FinishState;
import com.unity3d.ads.UnityAds.PlacementState;
import com.unity3d.ads.UnityAds.UnityAdsError;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;
import com.unity3d.ads.metadata.PlayerMetaData;

import java.util.HashMap;

public class IncentivizedUnityAds implements IUnityAdsExtendedListener{

    public static IncentivizedUnityAds incentivizedUnityAds;

    private static String s_userId;
    /**
     * Null until Configure. It maps placement id to ads location, and a later show for the same
     * placement replaces the entry.
     */
    private static HashMap<String, String> s_locationsMap;

    public static void ShowIncentivized(String strSdkLoc, String strAdLoc, String strMetaData) {
        if (CheckIncentivizedAdAvailable(strSdkLoc)) {
            // For user "u7", location "shop" and metadata "m1" this is "u7|shop|m1"; before
            // Configure, s_userId is null and the string begins with "null".
            String strUserData = s_userId + "|" + strAdLoc + "|" + strMetaData;
            
            // ADS_LOADED is sent here at show time, not from onUnityAdsReady, which only logs.
            UnityAds.NotifyEvent(AdType.INCENTIVIZED, EventType.ADS_LOADED, strAdLoc);

            JavaUtils.AdsManagerLog("IncentivizedUnityAds.java ", " ShowIncentivized ", "UnityAds : ShowIncentivized - playerMetadata = " + strUserData);
            // The server id is committed before show so it accompanies this show.
            PlayerMetaData playerMetaData = new PlayerMetaData(UnityAds.mainActivity);
            playerMetaData.setServerId(strUserData);
            playerMetaData.commit();

            // Skipped before Configure, in which case no mapping is recorded for this show.
            if(s_locationsMap != null)
            {
            	// A reused placement id overwrites the earlier ads location, so callbacks from an
            	// earlier show report the newer one; this is only logged.
            	if (s_locationsMap.containsKey(strSdkLoc))
		            JavaUtils.AdsManagerLog("IncentivizedUnityAds.java ", " ShowIncentivized ", "Warning: placement id " + strSdkLoc + " is used for multiple locations. This will generate inconsistencies in callbacks");
		
		        s_locationsMap.put(strSdkLoc, strAdLoc);
            }

            com.unity3d.ads.UnityAds.show(UnityAds.mainActivity, strSdkLoc);
            JavaUtils.AdsManagerLog("IncentivizedUnityAds.java ", " ShowIncentivized ", "Loaded ad Unity");
        } else {
            UnityAds.NotifyEvent(AdType.INCENTIVIZED, EventType.ADS_ERROR, strAdLoc);
            JavaUtils.AdsManagerLog("IncentivizedUnityAds.java ", "", "AD_NOT_READY");
        }
    }

    public static boolean CheckIncentivizedAdAvailable(String strSdkLoc) {
        return com.unity3d.ads.UnityAds.isReady(strSdkLoc);
    }

    /**
     * Each call replaces the map, dropping earlier mappings, and creates a new listener instance.
     * Debug mode is set before initialize runs.
     */
    public static void Configure(String strAppId, String strDefaultPlacement, String strUserId, boolean zoneIDsDebug, int placementId, boolean testMode) {
        s_locationsMap = new HashMap<String, String>();
        s_userId = strUserId;
        incentivizedUnityAds = new IncentivizedUnityAds();
        com.unity3d.ads.UnityAds.setDebugMode(zoneIDsDebug);
        com.unity3d.ads.UnityAds.initialize(UnityAds.mainActivity, strAppId, incentivizedUnityAds, testMode);
        JavaUtils.AdsManagerLog("IncentivizedUnityAds.java ", " Configure ", "UnityAds : Initialize- customId = " + s_userId);
        JavaUtils.AdsManagerLog("IncentivizedUnityAds.java ", " UnityAds SDK Version : ", com.unity3d.ads.UnityAds.getVersion());
    }

    /***
     * IUnityAdsExtendedListener implementation methods
     */

    @Override
    public void onUnityAdsPlacementStateChanged(String placementId, PlacementState oldState, PlacementState newState) {

    }
    
    @Override
    public void onUnityAdsReady(String strSdkLoc) {
        JavaUtils.AdsManagerLog("IncentivizedUnityAds.java ", " onUnityAdsReady ", "ad is ready : " + strSdkLoc);
    }

    @Override
    public void onUnityAdsStart(String strSdkLoc) {
        JavaUtils.AdsManagerLog("IncentivizedUnityAds.java ", " onUnityAdsStart ", "Unity: Ads_Started : " + strSdkLoc);
        
        // Placement ids never shown through ShowIncentivized have no entry and report an empty ads
        // location.
        String string = s_locationsMap.get(strSdkLoc);
        if(string == null)
            string = "";
        
        UnityAds.NotifyEvent(AdType.INCENTIVIZED, EventType.ADS_VIEW, string);
    }

    @Override
    public void onUnityAdsFinish(String strSdkLoc, FinishState finishState) {
        String string = s_locationsMap.get(strSdkLoc);
        if(string == null)
            string = "";
        
        // COMPLETED sends REWARD with result 0 then FINISHED. SKIPPED sends REWARD with result 1
        // then FINISHED. ERROR sends only ADS_ERROR with UnityAds.ADS_UNITYADS_REWARD_FAIL and no
        // FINISHED.
        if (finishState == FinishState.COMPLETED) {
            JavaUtils.AdsManagerLog("IncentivizedUnityAds.java ", " onUnityAdsFinish ", "Unity: Ads_Finished- Reward OK");
            UnityAds.NotifyEvent(AdType.INCENTIVIZED, EventType.ADS_REWARD, 0, 0, "", string);
            UnityAds.NotifyEvent(AdType.INCENTIVIZED, EventType.ADS_FINISHED, string);
        }
        else if(finishState == FinishState.ERROR)
        {
            JavaUtils.AdsManagerLog("IncentivizedUnityAds.java ", " onUnityAdsFinish ", "Unity: Ads_Error");
            UnityAds.NotifyEvent(AdType.INCENTIVIZED, EventType.ADS_ERROR, UnityAds.ADS_UNITYADS_REWARD_FAIL, 0, "", string);
        }
        else if (finishState == FinishState.SKIPPED) {
            JavaUtils.AdsManagerLog("IncentivizedUnityAds.java ", " onUnityAdsFinish ", "Unity: Ads_Finished- Reward FAILED");
            UnityAds.NotifyEvent(AdType.INCENTIVIZED, EventType.ADS_REWARD, 1, 0, "", string);
            UnityAds.NotifyEvent(AdType.INCENTIVIZED, EventType.ADS_FINISHED, string);
        }
    }

    @Override
    public void onUnityAdsError(UnityAdsError unityAdsError, String strSdkLoc) {
        JavaUtils.AdsManagerLog("IncentivizedUnityAds.java ", " onUnityAdsError ", "Unity: Ads_Error " + strSdkLoc);
        // The code is the error enum's ordinal, which depends on the enum's declaration order; the
        // ads location is sent as "" without a map lookup.
        UnityAds.NotifyEvent(AdType.INCENTIVIZED, EventType.ADS_ERROR, unityAdsError.ordinal(), "");
    }

    @Override
    public void onUnityAdsClick(String strSdkLoc) {
    	
    	 String string = s_locationsMap.get(strSdkLoc);
         if(string == null)
             string = "";
         
         UnityAds.NotifyEvent(AdType.INCENTIVIZED, EventType.ADS_CLICKED, string);
        JavaUtils.AdsManagerLog("IncentivizedUnityAds.java ", " onClicked ", "Unity Incentivized - User clicked on ad");
    }
}
