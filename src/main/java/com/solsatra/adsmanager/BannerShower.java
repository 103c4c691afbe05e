/*
 * Makes the banner visible and attaches it to AdMob.relativeLayout, then reports event (0, 1).
 * With no banner it only logs an error.
 */
package com.solsatra.adsmanager;

import android.view.View;

final class BannerShower implements Runnable {

    BannerShower() {

    }

    @Override
    public final void run() {
        if (BannerAdMob.bannerView != null) {
            BannerAdMob.bannerView.setVisibility(View.VISIBLE);
            // addView throws IllegalStateException for a view that already has a parent, so an
            // attached banner only gets its layout params updated.
            if (BannerAdMob.bannerView.getParent() == null) {
                AdMob.relativeLayout.addView(BannerAdMob.bannerView, JavaUtils.bannerLayoutParams);
            } else {
                BannerAdMob.bannerView.setLayoutParams(JavaUtils.bannerLayoutParams);
            }
            AdMob.NotifyEvent(0, 1);
            JavaUtils.AdsManagerLog("BannerAdMob.java ", " ShowBanner ", "Event VIEW");
        } else {
            JavaUtils.AdsManagerLog("BannerAdMob.java ", " ShowBanner ", "ERROR: bannerView was null.");
        }
    }

}
