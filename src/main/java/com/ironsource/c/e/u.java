package com.ironsource.c.e;

/**
 * Rewarded-video callbacks: availability changes, the video opened, started, ended, rewarded and
 * closed, and show failures.
 */
public interface u {

    void onRewardedVideoAvailabilityChanged(boolean available);

    void onRewardedVideoAdOpened();

    void onRewardedVideoAdStarted();

    void onRewardedVideoAdEnded();

    void onRewardedVideoAdRewarded(com.ironsource.mediationsdk.model.Placement placement);

    void onRewardedVideoAdClosed();

    void onRewardedVideoAdShowFailed(final com.ironsource.c.c.b_2 error);

}
