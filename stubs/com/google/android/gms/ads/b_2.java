package com.google.android.gms.ads;

import com.google.android.gms.ads.formats.i;

/**
 * Stand-in of AdMob's AdLoader (Google Mobile Ads SDK): a request gives a placeholder native
 * content ad, or "no fill".
 */
public final class b_2 {
    private final com.google.android.gms.ads.formats.j contentListener;
    private final a_2 listener;

    b_2(com.google.android.gms.ads.formats.j contentListener, a_2 listener) {
        this.contentListener = contentListener;
        this.listener = listener;
    }

    public void a(e request) {
        request.answer(new a_2() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                listener.onAdFailedToLoad(errorCode);
            }
        }, new Runnable() {
            @Override
            public void run() {
                contentListener.onContentAdLoaded(new i(listener));
            }
        });
    }
}
