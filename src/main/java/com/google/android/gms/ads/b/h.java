/*
 * Native adapter whose only request method takes a listener, two bundles and m parameters.
 */
package com.google.android.gms.ads.b;

import android.content.Context;
import android.os.Bundle;

public interface h extends b_2 {
    void requestNativeAd(Context context, i nativeAdListener, Bundle colonSeperatedServerParamString, m nativeRequestParams, Bundle additionalParams);
}
