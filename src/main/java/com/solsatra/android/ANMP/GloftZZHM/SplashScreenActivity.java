package com.solsatra.android.ANMP.GloftZZHM;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.solsatra.android.wrapper.ScreenOptions;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The web splash, shown over the game when ScreenOptions.useSplashScreen is on: a web view on
 * ScreenOptions.launchUrl whose "link:" links open outside the game. Its view is built in code.
 */
public class SplashScreenActivity extends Activity {

	/**
	 * Where a link leads: the address its server redirects to, or null when it does not redirect
	 * or cannot be reached.
	 */
	static String resolveLink(SplashScreenActivity activity, String link) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(link.replace("link:", "")).openConnection();
			// The "link:" mark is removed wherever it occurs in the text, not only at the start.
			connection.setInstanceFollowRedirects(false);
			// Reading a header is what connects and sends the request.
			String location = connection.getHeaderField("Location");
			connection.disconnect();
			return location;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		WebView view = new WebView(this);
		view.getSettings().setJavaScriptEnabled(true);
		view.setWebChromeClient(new ConsoleSilencingChromeClient(this));
		// The clients are set before loadUrl, so the first page already goes through them.
		view.setWebViewClient(new LinkHandler(this));
		view.setOnLongClickListener(new ConsumeLongClickListener(this));
		setContentView(view);
		view.loadUrl(ScreenOptions.launchUrl);
	}
}
