/*
 * WebView that copies presses and releases of D-pad and gamepad keys to the activity's onKeyDown
 * and onKeyUp before the IME sees them. It then still passes every event to the normal WebView
 * handling.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;

final class KeyForwardingWebView extends WebView {
    private InGameBrowserActivity activity;

    public KeyForwardingWebView(InGameBrowserActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    public final boolean dispatchKeyEventPreIme(KeyEvent event) {
        switch (event.getKeyCode()) {
            // 19 to 22 are the D-pad directions. 96, 97, 99 and 100 are buttons A, B, X and Y, 102
            // and 103 are L1 and R1, and 108 and 109 are Start and Select.
            case 19:
            case 20:
            case 21:
            case 22:
            case 96:
            case 97:
            case 99:
            case 100:
            case 102:
            case 103:
            case 108:
            case 109:
                // 0 is ACTION_DOWN and 1 is ACTION_UP. Other actions are not forwarded.
                if (event.getAction() == 0) {
                    this.activity.onKeyDown(event.getKeyCode(), event);
                    break;
                } else if (event.getAction() == 1) {
                    this.activity.onKeyUp(event.getKeyCode(), event);
                    break;
                }
                break;
        }
        // Runs for every key, so forwarding never consumes the event.
        return super.dispatchKeyEventPreIme(event);
    }
}
