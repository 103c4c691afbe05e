package com.solsatra.android.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import java.util.Locale;
import java.util.UUID;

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
	/**
	 * Set once the game activity exists; GamePermission restarts the game when it is not.
	 */
	public static boolean gameStarted = false;
	/**
	 * One text for all permissions in the permission dialogs instead of one text each.
	 */
	public static boolean genericMessages = false;
	public static boolean phonePermissionGranted, storagePermissionGranted, locationPermissionGranted, smsPermissionGranted,
			accountsPermissionGranted, cameraPermissionGranted;
	/**
	 * How much the game needs each permission: 0 not asked, 1 asked, 2 and above needed to go on.
	 */
	public static int phonePermissionLevel = 1, storagePermissionLevel = 1, locationPermissionLevel = 1, smsPermissionLevel = 1,
			accountsPermissionLevel = 1, cameraPermissionLevel = 1;
	public static boolean readStoragePermissionRequested, readSmsPermissionRequested, receiveSmsPermissionRequested;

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

	/**
	 * Opens the permission screen for one permission; the screen answers with a result code.
	 */
	public static void requestPermission(String permission) {
		Intent intent = new Intent(activity, GamePermission.class);
		intent.putExtra("permission", new String[] {permission});
		activity.startActivityForResult(intent, 0);
	}

	public static String getDeviceLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getDeviceCountry() {
		return Locale.getDefault().getCountry();
	}

	public static String getSerial() {
		return Build.SERIAL;
	}

	public static String getAndroidId() {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The device's id for this game's maker: a hash of the package and the Android id.
	 */
	public static String getHdidfv() {
		return UUID.nameUUIDFromBytes((context.getPackageName() + getAndroidId()).getBytes()).toString();
	}

	/**
	 * The preferences are kept in the file named by prefsName.
	 */
	public static String getPreferenceString(String key, String defaultValue, String prefsName) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, defaultValue);
	}

	public static boolean getPreferenceBoolean(String key, boolean defaultValue, String prefsName) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
	}

	public static void savePreference(String key, Object value, String prefsName) {
		SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else {
			editor.putString(key, String.valueOf(value));
		}
		editor.apply();
	}
}
