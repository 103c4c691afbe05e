package com.solsatra.android.ANMP.GloftZZHM;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.service.notification.StatusBarNotification;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.solsatra.android.wrapper.ConfigFlags;

import java.net.URL;
import java.util.Scanner;

/**
 * The in-game browser: a web view over the game on the current URL, with a pointer the D-pad
 * moves, a badge while the game's notification shows, and progress and error dialogs. Its views
 * are built in code.
 */
public class InGameBrowserActivity extends Activity {
	static String currentUrl = null;
	/**
	 * The language the browser's own texts use, in capitals, and its place in languageCodes (0,
	 * English, when it has none).
	 */
	static String language = null;
	public static int languageIndex = 0;
	/**
	 * Answers to the page a modal web view opened, and the window request it answers.
	 */
	static ModalResponseListener modalListener = null;
	static Message modalWindow = null;
	static InGameBrowserActivity activeBrowser = null;
	/**
	 * The browser is open: its pointer and badge threads run while it is set.
	 */
	static boolean isRunning = false;
	/**
	 * The browser's languages; the text id arrays below follow this order.
	 */
	static String[] languageCodes = {"EN", "DE", "FR", "IT", "SP", "BR", "PT", "JP", "CN", "KR", "RU", "TR", "PL", "TH", "VI", "AR", "ID", "ZT", "SC", "TC", "ES_LATAM"};
	/**
	 * Every text id array needs one entry per language code, 21 in this order; a shorter one
	 * breaks the lookup by languageIndex.
	 */
	static int[] loadingTextIds = {R.string.IGB_LOADING_EN, R.string.IGB_LOADING_DE, R.string.IGB_LOADING_FR,
			R.string.IGB_LOADING_IT, R.string.IGB_LOADING_SP, R.string.IGB_LOADING_BR, R.string.IGB_LOADING_PT,
			R.string.IGB_LOADING_JP, R.string.IGB_LOADING_CN, R.string.IGB_LOADING_KR, R.string.IGB_LOADING_RU,
			R.string.IGB_LOADING_TR, R.string.IGB_LOADING_PL, R.string.IGB_LOADING_TH, R.string.IGB_LOADING_VI,
			R.string.IGB_LOADING_AR, R.string.IGB_LOADING_ID, R.string.IGB_LOADING_ZT, R.string.IGB_LOADING_SC,
			R.string.IGB_LOADING_TC, R.string.IGB_LOADING_ES_LATAM};
	static int[] backPressTextIds = {R.string.IGB_BACK_EN, R.string.IGB_BACK_DE, R.string.IGB_BACK_FR,
			R.string.IGB_BACK_IT, R.string.IGB_BACK_SP, R.string.IGB_BACK_BR, R.string.IGB_BACK_PT, R.string.IGB_BACK_JP,
			R.string.IGB_BACK_CN, R.string.IGB_BACK_KR, R.string.IGB_BACK_RU, R.string.IGB_BACK_TR, R.string.IGB_BACK_PL,
			R.string.IGB_BACK_TH, R.string.IGB_BACK_VI, R.string.IGB_BACK_AR, R.string.IGB_BACK_ID, R.string.IGB_BACK_ZT,
			R.string.IGB_BACK_SC, R.string.IGB_BACK_TC, R.string.IGB_BACK_ES_LATAM};
	static int[] okTextIds = {R.string.IGB_OK_EN, R.string.IGB_OK_DE, R.string.IGB_OK_FR, R.string.IGB_OK_IT,
			R.string.IGB_OK_SP, R.string.IGB_OK_BR, R.string.IGB_OK_PT, R.string.IGB_OK_JP, R.string.IGB_OK_CN,
			R.string.IGB_OK_KR, R.string.IGB_OK_RU, R.string.IGB_OK_TR, R.string.IGB_OK_PL, R.string.IGB_OK_TH,
			R.string.IGB_OK_VI, R.string.IGB_OK_AR, R.string.IGB_OK_ID, R.string.IGB_OK_ZT, R.string.IGB_OK_SC,
			R.string.IGB_OK_TC, R.string.IGB_OK_ES_LATAM};
	static int[] loadErrorTextIds = {R.string.IGB_ERROR_EN, R.string.IGB_ERROR_DE, R.string.IGB_ERROR_FR,
			R.string.IGB_ERROR_IT, R.string.IGB_ERROR_SP, R.string.IGB_ERROR_BR, R.string.IGB_ERROR_PT, R.string.IGB_ERROR_JP,
			R.string.IGB_ERROR_CN, R.string.IGB_ERROR_KR, R.string.IGB_ERROR_RU, R.string.IGB_ERROR_TR, R.string.IGB_ERROR_PL,
			R.string.IGB_ERROR_TH, R.string.IGB_ERROR_VI, R.string.IGB_ERROR_AR, R.string.IGB_ERROR_ID, R.string.IGB_ERROR_ZT,
			R.string.IGB_ERROR_SC, R.string.IGB_ERROR_TC, R.string.IGB_ERROR_ES_LATAM};
	/**
	 * An address that hands data back to the game (only while callbackEnabled), and a script run
	 * on each page that finished; the game sets them.
	 */
	static boolean callbackEnabled = false;
	static String callbackUrl = null;
	static String pageScript = null;
	/**
	 * What the pages handed back: the data of the callback address (the modal browser's answer),
	 * a reward to check, and why the browser closed.
	 */
	static String callbackData = "";
	public static String checkRewardData = null;
	static String exitReason = null;

	/**
	 * Set while the page the client itself loaded instead starts, so it shows no progress.
	 */
	boolean skipPageEvents = false;
	boolean keyboardVisible = false;
	ProgressDialog progressDialog = null;
	/**
	 * The pointer: where the D-pad moves it (-1, 0 or 1 on each axis) and where it drifts; it keeps
	 * half of itself inside the screen.
	 */
	View floatingButton = null;
	float moveX = 0, moveY = 0, driftX = 0, driftY = 0;
	int screenWidth, screenHeight;
	View notificationView = null;
	Notification notification = null;

	public static void setCurrentUrl(String url) {
		currentUrl = url;
	}

	public static void setLanguage(String lang) {
		language = lang;
		languageIndex = 0;
		// Exact, case-sensitive match: "EN" gives 0, and "en" or an unknown code also gives 0,
		// English.
		for (int i = 0; i < languageCodes.length; i++) {
			if (languageCodes[i].equals(lang)) {
				languageIndex = i;
			}
		}
	}

	public static void openBrowser(String url) {
		currentUrl = url;
		// An earlier modal's listener and window are cleared so a plain browser does not answer or
		// adopt them.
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
		// They must be set after openBrowser, which clears them.
		modalListener = listener;
		modalWindow = window;
	}

	/**
	 * Closes the browser from any thread.
	 */
	public static void QuitIGB() {
		// Posted to the game activity's UI thread, so callers may be on any thread.
		ConfigFlags.getActivity().runOnUiThread(new BrowserExitRunnable());
	}

	void exit() {
		finish();
	}

	static void showProgress(InGameBrowserActivity activity) {
		// Posted with runOnUiThread, so it may be called off the UI thread.
		activity.runOnUiThread(new ShowProgressRunnable(activity, activity.getString(loadingTextIds[languageIndex])));
	}

	static void dismissProgress(InGameBrowserActivity activity) {
		activity.runOnUiThread(new DismissProgressRunnable(activity));
	}

	static void handleCallback(String data) {
		callbackData = data;
	}

	/**
	 * Opens a link outside the game (a store, a web page) in the app that shows it, if any.
	 */
	static void openLink(String url) {
		try {
			// A link no app handles throws ActivityNotFoundException, which is dropped, so nothing
			// opens.
			ConfigFlags.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
		}
	}

	/**
	 * The body of the answer to a GET of the address, or null when the request fails.
	 */
	static String httpGet(String url) {
		try (Scanner body = new Scanner(new URL(url).openStream(), "UTF-8")) {
			// "\\A" matches only at the start, so the whole body is one token; an empty body gives
			// "" rather than null.
			return body.useDelimiter("\\A").hasNext() ? body.next() : "";
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * The game's notification with the id while it shows in the status bar, else null (the badge
	 * follows 16777232).
	 */
	static Notification fetchNotification(Activity activity, int id) {
		// getActiveNotifications lists only this app's notifications and needs API 23; the first
		// with the id wins, whatever its tag.
		for (StatusBarNotification shown : ((NotificationManager) activity.getSystemService(NOTIFICATION_SERVICE)).getActiveNotifications()) {
			if (shown.getId() == id) {
				return shown.getNotification();
			}
		}
		return null;
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		activeBrowser = this;
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Pixel sizes, read once; a later rotation does not update them.
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		FrameLayout layout = new FrameLayout(this);
		WebView view = new KeyForwardingWebView(this, this);
		view.getSettings().setJavaScriptEnabled(true);
		view.setWebViewClient(new BrowserWebViewClient(this));
		layout.addView(view);
		floatingButton = new View(this);
		floatingButton.setBackgroundColor(Color.WHITE);
		// The pointer's top-left corner starts at the screen's centre; sizes here are pixels, not
		// dp.
		floatingButton.setX(screenWidth / 2);
		floatingButton.setY(screenHeight / 2);
		layout.addView(floatingButton, new FrameLayout.LayoutParams(48, 48));
		notificationView = new View(this);
		notificationView.setBackgroundColor(Color.RED);
		notificationView.setVisibility(View.GONE);
		layout.addView(notificationView, new FrameLayout.LayoutParams(24, 24, Gravity.TOP | Gravity.RIGHT));
		layout.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, layout));
		setContentView(layout);
		// Set before the threads start, as they run only while it is set.
		isRunning = true;
		new ViewMoveThread(this).start();
		new RefreshThread(this).start();
		if (modalWindow != null) {
			((WebView.WebViewTransport) modalWindow.obj).setWebView(view);
			modalWindow.sendToTarget();
			modalWindow = null;
		} else {
			// A modal browser loads no URL itself: the opener's page fills the new window.
			view.loadUrl(currentUrl);
		}
	}

	/**
	 * The D-pad moves the pointer while it is held.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			// The last key pressed on an axis wins; holding up then pressing down moves down.
			moveY = keyCode == KeyEvent.KEYCODE_DPAD_UP ? -1 : 1;
			return true;
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			moveX = keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? -1 : 1;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			// Releasing either key stops the axis, even while the other is still held.
			moveY = 0;
			return true;
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			moveX = 0;
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	/**
	 * The modal browser answers its opener when it closes, with what the page handed back.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A newer browser's onCreate may run before this one is destroyed; only the active one
		// clears the shared state, so the newer browser's threads keep running.
		if (activeBrowser == this) {
			activeBrowser = null;
			isRunning = false;
		}
		if (modalListener != null) {
			// The listener is told once and cleared, and callbackData is reset so the next modal
			// starts from empty.
			modalListener.ModalResponse(currentUrl, callbackData);
			modalListener = null;
			callbackData = "";
		}
	}
}
