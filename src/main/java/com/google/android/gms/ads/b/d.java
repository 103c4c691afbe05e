/*
 * Banner adapter: requestBannerAd takes a listener, two bundles, a size and targeting, and
 * getBannerView returns a view.
 */
package com.google.android.gms.ads.b;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

public interface d extends b_2 {

    View getBannerView();

    void requestBannerAd(Context context, e listener, Bundle colonSeperatedServerParamString, com.google.android.gms.ads.f adSize, a_2 targetingParams, Bundle additionalParams);
}
