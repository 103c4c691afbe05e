package com.vungle.publisher;

/**
 * Stand-in of Vungle 5's AdConfig (Vungle SDK): the settings an ad plays with. The user id goes
 * with the reward to the ad server, which is not had here.
 */
public final class AdConfig {
    /**
     * Ignored here; Vungle's AdConfig keeps it.
     */
    public void setIncentivizedUserId(String userId) {
    }
}
