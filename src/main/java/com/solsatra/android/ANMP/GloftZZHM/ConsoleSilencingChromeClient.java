/*
 * Chrome client that returns true for every console message, marking it as handled. The
 * constructor argument is ignored.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

final class ConsoleSilencingChromeClient extends WebChromeClient {
    ConsoleSilencingChromeClient(SplashScreenActivity splashScreenActivity) {
    }

    public final boolean onConsoleMessage(ConsoleMessage cmsg) {
        return true;
    }
}
