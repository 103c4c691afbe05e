/*
 * Interstitial adapter: the request takes no size, and showInterstitial is a separate call.
 */
package com.google.android.gms.ads.b;

import android.content.Context;
import android.os.Bundle;

public interface f extends b_2 {

    void requestInterstitialAd(Context context, g listener, Bundle colonSeperatedServerParamString, a_2 targetingParams, Bundle additionalParams);

    void showInterstitial();
}
