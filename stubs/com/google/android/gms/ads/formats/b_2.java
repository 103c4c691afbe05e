package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/**
 * Stand-in of AdMob's NativeAd.Image (Google Mobile Ads SDK): an image of a native ad.
 */
public final class b_2 {
    private final Drawable drawable;

    b_2(Drawable drawable) {
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }
}
