package com.solsatra.android.ANMP.GloftZZHM;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * The splash's links: a "link:" link is resolved and opened on a thread of its own (LinkOpener);
 * other addresses load in the splash.
 */
final class LinkHandler extends WebViewClient {
	final SplashScreenActivity activity;

	LinkHandler(SplashScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true tells the WebView the app has taken the link, so the splash does not load
		// it. Other addresses return false and load as usual.
		if (url.startsWith("link:")) {
			new Thread(new LinkOpener(this, url)).start();
			return true;
		}
		return false;
	}
}
