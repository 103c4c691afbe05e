package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.j;

/**
 * Stand-in of AdMob's AdLoader.Builder (Google Mobile Ads SDK): a loader of native content ads.
 */
public final class c_2 {
    private j contentListener;
    private a_2 listener;

    public c_2(Context context, String adUnitId) {
    }

    public c_2 a(j contentListener) {
        this.contentListener = contentListener;
        return this;
    }

    public c_2 a(a_2 listener) {
        this.listener = listener;
        return this;
    }

    public b_2 zd() {
        return new b_2(contentListener, listener);
    }
}
