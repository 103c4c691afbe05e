/*
 * Dialog key listener that reports every key as handled, back included, so the dialog's default
 * key handling never runs.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class ConsumeKeyListener implements DialogInterface.OnKeyListener {
    ConsumeKeyListener(ActivityMessage activityMessage) {
    }

    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return true;
    }
}
