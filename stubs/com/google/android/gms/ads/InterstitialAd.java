package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;

import standin.ads.Placeholder;

/**
 * Stand-in of AdMob's InterstitialAd (Google Mobile Ads SDK; the code also names it i). A loaded
 * ad shows as the placeholder over the game: opened when shown, closed by its button.
 */
public class InterstitialAd {
    private final Context context;
    private a_2 listener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void fK(String adUnitId) {
    }

    public void b(a_2 listener) {
        this.listener = listener;
    }

    public void a(e request) {
        request.answer(listener, new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        });
    }

    public void show() {
        if (loaded) {
            loaded = false;
            Placeholder.show((Activity) context, null, new Runnable() {
                @Override
                public void run() {
                    listener.onAdClosed();
                }
            });
            listener.onAdOpened();
        }
    }
}
