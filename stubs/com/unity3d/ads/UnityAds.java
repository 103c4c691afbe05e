package com.unity3d.ads;

import android.app.Activity;

import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import standin.ads.Placeholder;

/**
 * Stand-in of Unity Ads 2's UnityAds (Unity Ads SDK). Once initialised, a placement is ready
 * unless there is no fill; an ad plays as the placeholder over the game and finishes when its
 * button is pressed: completed once the video time is over, else skipped.
 */
public final class UnityAds {
    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }

    /**
     * The states a placement goes through; the stand-in reports none.
     */
    public enum PlacementState {
    }

    /**
     * The errors the SDK reports; the stand-in meets none.
     */
    public enum UnityAdsError {
    }

    private static IUnityAdsExtendedListener listener;

    /**
     * Unlike Unity Ads, no onUnityAdsReady call ever follows, so callers must poll isReady.
     */
    public static void initialize(Activity activity, String gameId, IUnityAdsExtendedListener listener, boolean testMode) {
        UnityAds.listener = listener;
    }

    /**
     * The stand-in logs nothing more in debug mode.
     */
    public static void setDebugMode(boolean debugMode) {
    }

    public static String getVersion() {
        return "stand-in";
    }

    public static boolean isReady(String placementId) {
        return listener != null && !Placeholder.noFill;
    }

    public static void show(Activity activity, final String placementId) {
        final boolean[] watched = {false};
        Placeholder.show(activity, new Runnable() {
            @Override
            public void run() {
                watched[0] = true;
            }
        }, new Runnable() {
            @Override
            public void run() {
                listener.onUnityAdsFinish(placementId, watched[0] ? FinishState.COMPLETED : FinishState.SKIPPED);
            }
        });
        listener.onUnityAdsStart(placementId);
    }
}
