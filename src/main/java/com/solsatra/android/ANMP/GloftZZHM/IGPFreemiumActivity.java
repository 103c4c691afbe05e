package com.solsatra.android.ANMP.GloftZZHM;

import android.content.Context;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.solsatra.android.wrapper.ConfigFlags;

import javax.microedition.lcdui.o;

/**
 * The freemium screen: a borderless dialog over the game with a web view on its page and a close
 * button. Its views are built in code.
 */
public class IGPFreemiumActivity extends o {
	static IGPFreemiumActivity instance = null;
	/**
	 * The page the dialog shows, set by whoever opens it.
	 */
	static String url = null;
	/**
	 * Its texts are the browser's, in the browser's language order.
	 */
	static int languageIndex = 0;
	/**
	 * The browser's own arrays, not copies; they are indexed with this class's languageIndex,
	 * which is kept apart from the browser's.
	 */
	static int[] buttonLabelIds = InGameBrowserActivity.okTextIds;
	static int[] messageIds = InGameBrowserActivity.loadErrorTextIds;
	static int[] toastMessageIds = InGameBrowserActivity.backPressTextIds;

	boolean pageLoading = false;
	/**
	 * The install page to show when launching a game fails, kept from its PLAY redirect.
	 */
	String fallbackUrl = null;
	ToastProgressDialog progressDialog = null;

	public IGPFreemiumActivity(Context context, int theme) {
		super(context, theme);
		instance = this;
		FrameLayout layout = new FrameLayout(context);
		WebView view = new WebView(context);
		view.getSettings().setJavaScriptEnabled(true);
		view.setWebViewClient(new BrowserWebViewClient2(this));
		view.setWebChromeClient(new SilentChromeClient(this));
		layout.addView(view);
		ImageButton close = new ImageButton(context);
		close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		close.setOnTouchListener(new ButtonTouchListener(this));
		// -2 is WRAP_CONTENT: the button keeps its image's size in the top-right corner.
		layout.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.RIGHT));
		setContentView(layout);
		// url must be set before construction, since the page is loaded here.
		view.loadUrl(url);
	}

	void showProgressDialog() {
		// Posted to the game activity's UI thread, so it can be called from any thread.
		ConfigFlags.getActivity().runOnUiThread(new ProgressDialogShower(this, ConfigFlags.getActivity().getString(InGameBrowserActivity.loadingTextIds[languageIndex])));
	}

	void dismissProgressDialog() {
		ConfigFlags.getActivity().runOnUiThread(new ProgressDialogDismisser(this));
	}

	void finishFreemium() {
		dismissProgressDialog();
		dismiss();
		instance = null;
	}
}
