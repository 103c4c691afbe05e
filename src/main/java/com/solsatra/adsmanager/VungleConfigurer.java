/*
 * Sets up Vungle, but only when Vungle.mainActivity is set. It takes the VunglePub singleton and
 * makes a new IncentivizedVungle, which it passes both to init with the app and placement ids and
 * to clearAndSetEventListeners. It then records the custom id as IncentivizedVungle.s_userId.
 * Without an activity it only logs and leaves the IncentivizedVungle statics unchanged.
 */
package com.solsatra.adsmanager;

import com.vungle.publisher.VunglePub;

final class VungleConfigurer implements Runnable {
    private String appId;
    private String customId;
    private String[] placementIds;

    VungleConfigurer(String appId2, String customId2, String[] placementIds2) {
        this.appId = appId2;
        this.customId = customId2;
        this.placementIds = placementIds2;
    }

    @Override
    public final void run() {
        if (Vungle.mainActivity != null) {
            JavaUtils.AdsManagerLog("IncentivizedVungle.java ", " Configure ", "Configure Vungle Java, appid:" + this.appId + " customId:" + this.customId);
            IncentivizedVungle.s_vunglePub = VunglePub.getInstance();
            IncentivizedVungle.s_incentivizedVungle = new IncentivizedVungle();
            IncentivizedVungle.s_vunglePub.init(Vungle.mainActivity, this.appId, this.placementIds, IncentivizedVungle.s_incentivizedVungle);
            IncentivizedVungle.s_vunglePub.clearAndSetEventListeners(IncentivizedVungle.s_incentivizedVungle);
            IncentivizedVungle.s_userId = this.customId;
            return;
        }
        JavaUtils.AdsManagerLog("IncentivizedVungle.java ", " Configure ", "MainActivity is NULL");
    }

}
