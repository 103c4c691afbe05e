/*
 * Ends the current banner. It clears the first-load flag and reports error event (0, 2, 100) when
 * no banner is visible yet. In every case it then destroys the banner through
 * BannerAdMob.DistroyBanner.
 */
package com.solsatra.adsmanager;

final class BannerHider implements Runnable {
    @Override
    public final void run() {
        JavaUtils.AdsManagerLog("BannerAdMob.java ", " HideBanner ", " ");
        BannerAdMob.bannerFirstLoad = false;
        if (BannerAdMob.bannerView != null && BannerAdMob.bannerView.isShown())
            JavaUtils.AdsManagerLog("BannerAdMob.java ", " HideBanner ", "Event FINISHED");
        else {
            AdMob.NotifyEvent(0, 2, 100);
            JavaUtils.AdsManagerLog("BannerAdMob.java ", " HideBanner ", "Event Error Hide before Loaded");
        }
        BannerAdMob.DistroyBanner();
    }

}
