/*
 * Long-click listener that consumes every long press, so the view's default long-click action
 * never runs.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import android.view.View;

final class ConsumeLongClickListener implements View.OnLongClickListener {
    ConsumeLongClickListener(SplashScreenActivity splashScreenActivity) {
    }

    public final boolean onLongClick(View v) {
        return true;
    }
}
