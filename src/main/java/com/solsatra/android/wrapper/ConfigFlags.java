package com.solsatra.android.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import javax.microedition.gameui.GameMainActivity;

/**
 * The wrapper's shared state: the game's context and activity, key modes, GL strings and flags.
 */
public final class ConfigFlags {
	private static Context context = null;
	private static Activity activity = null;
	public static String resourcePath = "";
	/**
	 * When set, a focus gain stays queued on the canvas without resuming the game.
	 */
	public static boolean suppressFocusGain = false;
	private static boolean pointerUpPending = false;
	public static int leftSoftKeyMode;
	public static int rightSoftKeyMode;
	public static int fireKeyMode;
	public static int backKeyMode;
	public static int clearKeyMode;
	private static String glRenderer = "";
	private static String glVendor = "";
	private static String glVersion = "";
	private static String glExtensions = "";

	public static Context getContext() {
		return context;
	}

	public static Activity getActivity() {
		return activity;
	}

	/**
	 * An activity given here is also the one getActivity returns.
	 */
	public static void setContext(Context c) {
		context = c;
		if (c instanceof Activity) {
			activity = (Activity) c;
		}
	}

	public static boolean isPointerUpPending() {
		return pointerUpPending;
	}

	public static void setPointerUpPending(boolean pending) {
		pointerUpPending = pending;
	}

	public static void setGlInfo(String renderer, String vendor, String version, String extensions) {
		glRenderer = renderer;
		glVendor = vendor;
		glVersion = version;
		glExtensions = extensions;
	}

	/**
	 * True when the game activity already runs: the launcher then brings it back and closes
	 * itself.
	 */
	public static boolean isRelaunch(Activity launcher, String extra) {
		if (GameMainActivity.ccA == null || GameMainActivity.ccA.isFinishing()) {
			return false;
		}
		Intent intent = new Intent(launcher, GameMainActivity.ccA.getClass());
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		launcher.startActivity(intent);
		launcher.finish();
		return true;
	}

	/**
	 * A value of the application's meta-data, or null.
	 */
	public static String readValue(String name) {
		try {
			Bundle data = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			Object value = data == null ? null : data.get(name);
			return value == null ? null : value.toString();
		} catch (Exception e) {
			return null;
		}
	}
}
