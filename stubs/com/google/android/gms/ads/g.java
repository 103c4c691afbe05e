package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in of AdMob's AdView (Google Mobile Ads SDK): a banner. Once loaded it shows a plain
 * placeholder; a tap on it opens the ad (the listener hears opened, then closed).
 */
public final class g extends FrameLayout {
    private a_2 listener;

    public g(Context context) {
        super(context);
    }

    /**
     * The ad unit id is ignored here; the real AdView throws on load if it is unset.
     */
    public void fK(String adUnitId) {
    }

    public void a(f size) {
    }

    public void b(a_2 listener) {
        this.listener = listener;
    }

    public void a(e request) {
        request.answer(listener, new Runnable() {
            @Override
            public void run() {
                View ad = new View(getContext());
                ad.setBackgroundColor(0xFF808080);
                ad.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdOpened();
                        listener.onAdClosed();
                    }
                });
                removeAllViews();
                addView(ad, new LayoutParams(-1, -1));
            }
        });
    }

    public void destroy() {
        removeAllViews();
    }
}
