/*
 * Routes navigation inside the freemium dialog's web view and ties its progress spinner to page
 * loads. Custom schemes launch an installed game, close the dialog, or pass the link to
 * InGameBrowserActivity.openLink. Promo redirect URLs may stay in the web view. The activity's
 * pageLoading flag is true between onPageStarted and onPageFinished, and it decides whether a
 * close request is honoured. The activity's fallbackUrl carries an install page from a redirect to
 * a later play: launch that fails. Load errors post ErrorPageRunnable to the UI thread.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsatra.android.wrapper.ConfigFlags;

final class BrowserWebViewClient2 extends WebViewClient {
	final IGPFreemiumActivity activity;

	BrowserWebViewClient2(final IGPFreemiumActivity a) {
		activity = a;
	}

	@Override
	public final void onPageStarted(WebView view, final String url,
			Bitmap favicon) {
		// The flag is set before the spinner appears, so an exit: or unavailable: link that
		// arrives during the load is ignored.
		activity.pageLoading = true;
		activity.showProgressDialog();
	}

	@Override
	public final void onPageFinished(WebView view, final String url) {
		activity.dismissProgressDialog();
		activity.pageLoading = false;
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("play:")) {
			// launch the installed game; fall back to the install page if that fails
			try {
				// Strips the scheme and any query, so play:com.example.game?src=x gives
				// com.example.game. The launch intent is null when no such package is installed,
				// so addCategory throws and control drops into the catch.
				final String token = url.replace("play:", "").split("[?]")[0];
				final Intent i = ConfigFlags.getActivity().getPackageManager()
						.getLaunchIntentForPackage(token);
				i.addCategory(Intent.CATEGORY_LAUNCHER);
				ConfigFlags.getActivity().startActivity(i);
			} catch (final Exception e) {
				// The fallback is loaded once and then cleared, so a second failed launch does
				// nothing unless a new redirect sets it again.
				if (activity.fallbackUrl != null) {
					view.loadUrl(activity.fallbackUrl);
					activity.fallbackUrl = null;
				}
			}
		} else if (url.equals("exit:") || url.equals("unavailable:")) {
			// Close requests only take effect once no page is loading.
			if (!activity.pageLoading) {
				activity.finishFreemium();
			}
		} else if (url.startsWith("market://")) {
			InGameBrowserActivity.openLink(url);
		} else if (url.startsWith("amzn://")) {
			InGameBrowserActivity.openLink(url);
		} else if (url.contains("www.amazon.com")) {
			final String token = url.replaceAll("http://", "amzn://")
					.replaceAll("https://", "amzn://");
			InGameBrowserActivity.openLink(token);
		} else if (url.startsWith("skt:")) {
			final String token = url.replaceAll("skt:", "");
			InGameBrowserActivity.openLink(token);
		} else if (url.startsWith("link:")) {
			final String token = url.replaceAll("link:", "");
			if (token.contains("www.amazon.com")) {
				InGameBrowserActivity.openLink(token.replaceAll(
						"http://", "amzn://")
						.replaceAll("https://", "amzn://"));
			} else {
				InGameBrowserActivity.openLink(token);
			}
		} else if (url.contains("promo-server.example/redir/")) {
			if (url.contains("ctg=PLAY")) {
				activity.fallbackUrl = url
						.replace("t=bundle", "t=game")
						.replace("ctg=PLAY", "ctg=FRINSTALL&old_ctg=PLAY");
			}
			// Only SKTMARKET redirects carrying &pp=1 are reloaded here, with that parameter
			// removed from both the URL and the fallback. Any other redirect returns false, so the
			// web view loads it unchanged.
			if (url.contains("type=SKTMARKET") && url.contains("&pp=1")) {
				if (url.contains("ctg=PLAY")) {
					activity.fallbackUrl = activity.fallbackUrl.replaceAll(
							"&pp=1", "");
				}
				view.loadUrl(url.replaceAll("&pp=1", ""));
			} else {
				return false;
			}
		} else {
			// Any URL not matched above leaves the web view and goes to openLink.
			InGameBrowserActivity.openLink(url);
		}
		// Returning true tells the web view not to load the URL itself.
		return true;
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// Posts the error page to the activity's UI thread; the error code, description and
		// failing URL are not used.
		final ErrorPageRunnable swEP = new ErrorPageRunnable(this, view);
		ConfigFlags.getActivity().runOnUiThread(swEP);

	}

	@Override
	public final void onReceivedSslError(WebView view,
			SslErrorHandler handler, SslError e) {
		// Defers to the default handling of certificate errors.
		super.onReceivedSslError(view, handler, e);
	}
}
