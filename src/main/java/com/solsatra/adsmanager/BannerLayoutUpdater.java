/*
 * Reapplies JavaUtils.bannerLayoutParams to the banner view, and does nothing when no banner
 * exists.
 */
package com.solsatra.adsmanager;

final class BannerLayoutUpdater implements Runnable {
    @Override
    public final void run() {
        if (BannerAdMob.bannerView != null)
            BannerAdMob.bannerView.setLayoutParams(JavaUtils.bannerLayoutParams);
    }

}
