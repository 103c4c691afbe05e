package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in of AdMob's AdSize (Google Mobile Ads SDK): the phone banner (320x50 dp) and the tablet
 * leaderboard (728x90 dp); ae/ad give the width/height in pixels on the device. The stand-in's
 * banner fills the place its owner lays it out in.
 */
public final class f {
    public static final f aJZ = new f(320, 50);
    public static final f aKc = new f(728, 90);
    private final int width;
    private final int height;

    private f(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int ae(Context context) {
        return Math.round(width * context.getResources().getDisplayMetrics().density);
    }

    public int ad(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
