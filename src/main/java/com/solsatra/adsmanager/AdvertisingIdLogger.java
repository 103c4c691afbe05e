/*
 * Looks up the device's advertising ID and writes it to the ads manager log. It runs as its own
 * thread because getAdvertisingIdInfo blocks and may not be called on the main thread.
 * AdsManager.parentActivity must already be set when the thread starts.
 */
package com.solsatra.adsmanager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.IOException;

final class AdvertisingIdLogger extends Thread {
    @Override
    public final void run() {
        String adId = null;
        AdvertisingIdClient.Info googleAdsIDClient;
        // Each of the three caught failures logs its own message and leaves the info null.
        try {
            googleAdsIDClient = AdvertisingIdClient.getAdvertisingIdInfo(AdsManager.parentActivity.getApplicationContext());
        } catch (com.google.android.gms.common.c_2 e) {
            JavaUtils.AdsManagerLog("JavaUtils.java ", "LogAdvertisingId ", "Google Play services is not available entirely.");
            googleAdsIDClient = null;
        } catch (com.google.android.gms.common.d e2) {
            JavaUtils.AdsManagerLog("JavaUtils.java ", "LogAdvertisingId ", "Google Play services error : " + e2.Ex());
            googleAdsIDClient = null;
        } catch (IOException e3) {
            JavaUtils.AdsManagerLog("JavaUtils.java ", "LogAdvertisingId ", "Unrecoverable error connecting to Google Play services.");
            googleAdsIDClient = null;
        }
        try {
            // A null info makes getId throw NullPointerException, which is caught below, so adId
            // stays null and the final line logs "advertising id : null".
            adId = googleAdsIDClient.getId();
        } catch (NullPointerException e4) {
            JavaUtils.AdsManagerLog("JavaUtils.java ", "LogAdvertisingId ", "Error on getId");
        }
        JavaUtils.AdsManagerLog("JavaUtils.java ", "LogAdvertisingId ", "advertising id : " + adId);
    }
}
