package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of AdMob's NativeContentAdView (Google Mobile Ads SDK): the root of a native ad's
 * layout. Its asset views (call to action, headline, body, advertiser, image, logo) are
 * registered; once the ad is set, a tap on one of them opens the ad.
 */
public class NativeContentAdView extends FrameLayout {
    private final List<View> assets = new ArrayList<View>();

    public NativeContentAdView(Context context) {
        super(context);
    }

    public NativeContentAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void s(View callToAction) {
        assets.add(callToAction);
    }

    public void t(View headline) {
        assets.add(headline);
    }

    public void u(View body) {
        assets.add(body);
    }

    public void v(View advertiser) {
        assets.add(advertiser);
    }

    public void w(View image) {
        assets.add(image);
    }

    public void x(View logo) {
        assets.add(logo);
    }

    public void a(final i ad) {
        for (View asset : assets) {
            asset.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ad.listener.onAdOpened();
                }
            });
        }
    }
}
