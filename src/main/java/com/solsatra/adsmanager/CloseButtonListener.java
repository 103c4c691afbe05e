/*
 * Click handler that NativeAdMob.ShowContentAdView installs on the native ad's close button. A
 * click logs and then calls NativeAdMob.HideNative.
 */
package com.solsatra.adsmanager;

import android.view.View;

final class CloseButtonListener implements View.OnClickListener {
    CloseButtonListener() {
    }

    @Override
    public final void onClick(View v) {
        JavaUtils.AdsManagerLog("NativeAdMob.java ", " ShowContentAdView ", "Click closeAdButton(AdMob) native");
        NativeAdMob.HideNative();
    }
}
