package com.solsatra.android.ANMP.GloftZZHM;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.webkit.WebView;

import com.solsatra.android.wrapper.ConfigFlags;

/**
 * The in-game browser: a web view over the game on the current URL. These are the members the ads
 * library (AndroidDevice) calls; the browser's other files are not in the build yet (README).
 */
public class InGameBrowserActivity extends Activity {
	static String currentUrl = null;
	/**
	 * The language the browser's own texts use, in capitals.
	 */
	static String language = null;
	/**
	 * Answers to the page a modal web view opened, and the window request it answers.
	 */
	static ModalResponseListener modalListener = null;
	static Message modalWindow = null;
	static InGameBrowserActivity activeBrowser = null;

	public static void setCurrentUrl(String url) {
		currentUrl = url;
	}

	public static void setLanguage(String lang) {
		language = lang;
	}

	public static void openBrowser(String url) {
		modalListener = null;
		modalWindow = null;
		ConfigFlags.getActivity().startActivity(new Intent(ConfigFlags.getActivity(), InGameBrowserActivity.class));
	}

	/**
	 * A modal browser: with a window request, its web view becomes the new window the page asked
	 * for.
	 */
	public static void openModalWebView(String url, ModalResponseListener listener, Message window) {
		openBrowser(url);
		modalListener = listener;
		modalWindow = window;
	}

	public static void QuitIGB() {
		if (activeBrowser != null) {
			activeBrowser.finish();
		}
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		activeBrowser = this;
		WebView view = new WebView(this);
		view.getSettings().setJavaScriptEnabled(true);
		setContentView(view);
		if (modalWindow != null) {
			((WebView.WebViewTransport) modalWindow.obj).setWebView(view);
			modalWindow.sendToTarget();
			modalWindow = null;
		} else {
			view.loadUrl(currentUrl);
		}
	}

	/**
	 * The modal browser answers its opener when it closes.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (activeBrowser == this) {
			activeBrowser = null;
		}
		if (modalListener != null) {
			modalListener.ModalResponse(currentUrl, "");
			modalListener = null;
		}
	}
}
