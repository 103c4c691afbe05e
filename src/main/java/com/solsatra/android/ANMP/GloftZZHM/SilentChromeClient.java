/*
 * Silences the web view's JavaScript console: returning true marks every console message as
 * handled, so none reach the default logging. The constructor ignores its argument.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;

final class SilentChromeClient extends WebChromeClient {
	SilentChromeClient(final IGPFreemiumActivity act) {
	}

	@Override
	public final boolean onConsoleMessage(ConsoleMessage cMsg) {
		return true;
	}
}
