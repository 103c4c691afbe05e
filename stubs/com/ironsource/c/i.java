package com.ironsource.c;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * Stand-in of IronSource's IronSourceBannerLayout (IronSource SDK): the view a banner shows in.
 */
public final class i extends FrameLayout {
    public i(Activity activity) {
        super(activity);
    }
}
