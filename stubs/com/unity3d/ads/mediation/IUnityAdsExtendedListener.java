package com.unity3d.ads.mediation;

import com.unity3d.ads.UnityAds;

/**
 * Stand-in of Unity Ads 2's IUnityAdsExtendedListener (Unity Ads SDK): what the SDK tells about
 * its placements and ads.
 */
public interface IUnityAdsExtendedListener {
    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState result);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);

    void onUnityAdsClick(String placementId);

    void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState);
}
