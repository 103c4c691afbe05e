/*
 * Shows IronSource rewarded video ads and turns the onRewardedVideo callbacks into events sent
 * through IronSourceAds.NotifyEvent. ShowIncentivized records the SDK and ads locations in static
 * fields, and every event-sending callback reads those fields to tag its event. Only one show is
 * tracked at a time: a second ShowIncentivized before the first ad closes makes the first ad's
 * later callbacks report the second show's locations.
 */
package com.solsatra.adsmanager;

import android.support.v4.app.ab;

import com.solsatra.adsmanager.Constants.AdType;
import com.solsatra.adsmanager.Constants.EventType;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.c.c.b_2;
import com.ironsource.c.e.u;

public class IncentivizedIronSource implements u {

    private static String s_customID = ""; // custom ID
    /**
     * Set by ShowIncentivized and read by every event-sending callback; both fields stay empty
     * until the first show.
     */
    private static String s_currentSDKLocation = "";
    private static String s_currentAdsLocation = "";

    /**
     * Must run before ShowIncentivized for the ID to appear in the custom data string.
     */
    public static void SetCustomID(String strCustomID) {
        s_customID = strCustomID;
    }

    /**
     * ShowIncentivized
     * This method shows a Incentivized ad.
     * if fails = notify failure
     */
    public static void ShowIncentivized(String strSDKLoc, String strAdLoc, String strUuid) {
        // For ID "p7", ad location "shop" and uuid "a1" this gives "p7|shop|a1"; with no ID set
        // the string starts with "|".
        String strCustomData = s_customID + "|" + strAdLoc + "|" + strUuid;
        ab.W(strCustomData);
        // Stored before the availability check so the error branch and the later callbacks report
        // the same locations.
        s_currentSDKLocation = strSDKLoc;
        s_currentAdsLocation = strAdLoc;

        // Show Ad only if available, if not.. notify
        if (CheckIncentivizedAdAvailable(s_currentSDKLocation)) {
            
            // Show on the UI thread
            IronSourceAds.parentViewGroup.post(new StringForwarderA(s_currentSDKLocation));

        } else {
            JavaUtils.AdsManagerLog("IncentivizedIronSource.java ", " ShowIncentivized ", "IronSource CheckAdAvailable had no available ads right before show.");
            // Error event with code 0 and an empty message, since there is no SDK error object
            // here.
            IronSourceAds.NotifyEvent(AdType.INCENTIVIZED, s_currentSDKLocation, EventType.ADS_ERROR, 0, 0, "", s_currentAdsLocation);
        }
    }

    /**
     * CheckIncentivizedAdAvailable
     * Checks if incentivized ad is loaded.
     */
    public static boolean CheckIncentivizedAdAvailable(String strSDKLocation) {
        boolean result = false;
        // True only when ab.aT() holds and ab.Y returns false for this location.
        if(ab.aT() && !ab.Y(strSDKLocation))
            result = true;

        JavaUtils.AdsManagerLog("IncentivizedIronSource.java ", " CheckIncentivizedAdAvailable ", Boolean.toString(result));
        return result;
    }

    /**
     * RewardedVideoListener implementation methods
     */

    @Override
    public void onRewardedVideoAdOpened() {
        JavaUtils.AdsManagerLog("IncentivizedIronSource.java ", " onRewardedVideoAdOpened ", "IronSource rewarded video OPENED.");
        IronSourceAds.NotifyEvent(AdType.INCENTIVIZED, s_currentSDKLocation, EventType.ADS_VIEW, s_currentAdsLocation);
    }

    @Override
    public void onRewardedVideoAdClosed() {
        JavaUtils.AdsManagerLog("IncentivizedIronSource.java ", " onRewardedVideoAdClosed ", "IronSource rewarded video CLOSED.");

        // Close sends FINISHED; the reward (REWARD with result 0) is reported only in
        // onRewardedVideoAdRewarded.
        IronSourceAds.NotifyEvent(AdType.INCENTIVIZED, s_currentSDKLocation, EventType.ADS_FINISHED, s_currentAdsLocation);
    }

    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        // Only logs; availability changes send no event.
        JavaUtils.AdsManagerLog("IncentivizedIronSource.java ", " onRewardedVideoAvailabilityChanged ", "IronSource Incentivized onRewardedVideoAvailabilityChanged " + available);
    }

    @Override
    public void onRewardedVideoAdStarted() {
        JavaUtils.AdsManagerLog("IncentivizedIronSource.java ", " onRewardedVideoAdStarted ", "IronSource rewarded video started");
    }

    @Override
    public void onRewardedVideoAdEnded() {
        JavaUtils.AdsManagerLog("IncentivizedIronSource.java ", " onRewardedVideoAdEnded ", "IronSource rewarded video ended");
    }

    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        JavaUtils.AdsManagerLog("IncentivizedIronSource.java ", " onRewardedVideoAdRewarded ", "IronSource rewarded!");        
        // Result 0 marks the reward as earned; the Placement details are not passed on.
        IronSourceAds.NotifyEvent(AdType.INCENTIVIZED, s_currentSDKLocation, EventType.ADS_REWARD, 0, 0, "", s_currentAdsLocation);
    }

    @Override
    public void onRewardedVideoAdShowFailed(b_2 ironSourceError) {
        JavaUtils.AdsManagerLog("IncentivizedIronSource.java ", " onRewardedVideoAdShowFailed ", "IronSource show failed with code " + ironSourceError.getErrorCode() + ": " + ironSourceError.getErrorMessage());
        // The error object's code becomes the event's code; its message is only logged.
        IronSourceAds.NotifyEvent(AdType.INCENTIVIZED, s_currentSDKLocation, EventType.ADS_ERROR, ironSourceError.getErrorCode(), 0,"", s_currentAdsLocation);
    }
}
