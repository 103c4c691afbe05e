package com.solsatra.adsmanager;

/**
 * Makes the banner visible, attaches it and sends the view event.
 */
final class BannerShower implements Runnable {

    BannerShower() {

    }

    @Override
    public final void run() {
        if (BannerAdMob.bannerView != null) {
            // 0 is View.VISIBLE.
            BannerAdMob.bannerView.setVisibility(0);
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
