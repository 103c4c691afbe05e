/*
 * Creates AdMob.relativeLayout from parentViewGroup's context and adds it to parentViewGroup with
 * -1 for width and height. It must run before BannerShower, which adds banners to that layout.
 */
package com.solsatra.adsmanager;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

final class NativeLayoutCreator implements Runnable {
    @Override
    public final void run() {
        AdMob.relativeLayout = new RelativeLayout(AdMob.parentViewGroup.getContext());
        AdMob.parentViewGroup.addView(AdMob.relativeLayout, new ViewGroup.LayoutParams(-1, -1));
    }

}
