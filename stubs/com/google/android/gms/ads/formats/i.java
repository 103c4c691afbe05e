package com.google.android.gms.ads.formats;

import android.graphics.drawable.ColorDrawable;

import com.google.android.gms.ads.a_2;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in of AdMob's NativeContentAd (Google Mobile Ads SDK): a placeholder ad whose assets are
 * plain texts and solid-colour images. A tap on its registered views opens it.
 */
public final class i {
    final a_2 listener;

    public i(a_2 listener) {
        this.listener = listener;
    }

    public CharSequence zj() {
        return "Placeholder ad";
    }

    public CharSequence zl() {
        return "An ad would be here.";
    }

    public CharSequence zn() {
        return "Open";
    }

    public b_2 zr() {
        return new b_2(new ColorDrawable(0xFF808080));
    }

    public List<b_2> zk() {
        return Collections.singletonList(new b_2(new ColorDrawable(0xFFC0C0C0)));
    }

    public CharSequence zs() {
        return "Stand-in";
    }

    public void destroy() {
    }
}
