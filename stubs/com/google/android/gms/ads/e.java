package com.google.android.gms.ads;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import java.util.Date;

import standin.ads.Placeholder;

/**
 * Stand-in of AdMob's AdRequest builder (Google Mobile Ads SDK); ze() builds the request. The
 * stand-in serves one placeholder to everyone, so the targeting is taken and not used. A request
 * is answered on the main thread: the ad, or "no fill" (error 3).
 */
public final class e {
    static final int ERROR_CODE_NO_FILL = 3;

    public void c(Location location) {
    }

    public void gQ(int gender) {
    }

    public void a(Date birthday) {
    }

    public void an(boolean childDirected) {
    }

    public e ze() {
        return this;
    }

    /**
     * The answer to a request: filled runs, then the listener hears that the ad loaded; or the
     * listener hears "no fill".
     */
    void answer(final a_2 listener, final Runnable filled) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (Placeholder.noFill) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                } else {
                    filled.run();
                    listener.onAdLoaded();
                }
            }
        });
    }
}
