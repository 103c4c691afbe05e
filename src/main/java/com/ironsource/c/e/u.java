package com.ironsource.c.e;

/**
 * Rewarded-video callbacks for availability changes and show failures.
 */
public interface u {

    void onRewardedVideoAvailabilityChanged(boolean available);

    void onRewardedVideoAdShowFailed(final com.ironsource.c.c.b_2 error);

}
