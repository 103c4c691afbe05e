package com.solsatra.android.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.TimeZone;
import java.util.UUID;

import javax.microedition.gameui.GameMainActivity;

/**
 * The wrapper's shared state: the game's context and activity, key modes, GL strings and flags.
 */
public final class ConfigFlags {
	/**
	 * These are null until setContext runs, and every reader of the context below needs it set.
	 */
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
	/**
	 * All four stay "" until setGlInfo, which replaces them together.
	 */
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
	/**
	 * The build's name and flags: the screen size it is made for.
	 */
	public static String buildName = "480x800";
	public static String buildFlags = "480x800";

	public static Context getContext() {
		return context;
	}

	public static Activity getActivity() {
		return activity;
	}

	/**
	 * The layer is kept across calls and replaced only when the activity changes.
	 */
	private static ViewGroup parentView = null;

	/**
	 * A layer over the game's view that fills the window: views added to it (ads, the keyboard's
	 * field) lie over the game. It is a relative layout, as the ads lay out their views.
	 */
	public static ViewGroup getParentView() {
		// A layer belongs to one activity's window, so a new game activity gets a new layer on its
		// decor view. -1 is MATCH_PARENT on both axes.
		if (parentView == null || parentView.getContext() != activity) {
			parentView = new RelativeLayout(activity);
			((ViewGroup) activity.getWindow().getDecorView()).addView(parentView, new ViewGroup.LayoutParams(-1, -1));
		}
		return parentView;
	}

	/**
	 * The activity's content frame, which holds the game's view; the popups' web view lies over it.
	 */
	public static ViewGroup getContentLayout() {
		return (ViewGroup) activity.findViewById(android.R.id.content);
	}

	/**
	 * An activity given here is also the one getActivity returns.
	 */
	public static void setContext(Context c) {
		context = c;
		// A plain context leaves the activity as it was, so the context and the activity can
		// differ.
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
		// With no game activity, or only a finishing one, the launcher goes on to start the game
		// itself.
		if (GameMainActivity.currentMidlet == null || GameMainActivity.currentMidlet.isFinishing()) {
			return false;
		}
		Intent intent = new Intent(launcher, GameMainActivity.currentMidlet.getClass());
		// This brings the running instance to the front rather than starting a second one.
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
			// Meta-data may hold numbers or booleans, and toString gives their text: 5 becomes
			// "5".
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
		// The extra is an array even for one permission.
		intent.putExtra("permission", new String[] {permission});
		// The result comes back to this activity under request code 0.
		activity.startActivityForResult(intent, 0);
	}

	public static String getDeviceLanguage() {
		return Locale.getDefault().getLanguage();
	}

	public static String getDeviceCountry() {
		return Locale.getDefault().getCountry();
	}

	/**
	 * The device's locale names no country.
	 */
	public static boolean isPrimaryCountryUnavailable() {
		return getDeviceCountry().length() == 0;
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
		// This is a name-based UUID, so the same package and Android id always give the same text.
		// The bytes use the platform's default charset.
		return UUID.nameUUIDFromBytes((context.getPackageName() + getAndroidId()).getBytes()).toString();
	}

	public static String GenerateUUID() {
		return UUID.randomUUID().toString();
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

	public static int loadInt(String key, int defaultValue, String prefsName) {
		return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt(key, defaultValue);
	}

	public static String getGLRenderer() {
		return glRenderer;
	}

	public static String getGLVendor() {
		return glVendor;
	}

	public static String getGLVersion() {
		return glVersion;
	}

	public static String getGLExtensions() {
		return glExtensions;
	}

	public static void savePreference(String key, Object value, String prefsName) {
		SharedPreferences.Editor editor = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else {
			// Any other value, null included, is kept as text: null becomes "null", and 2.5f
			// becomes "2.5".
			editor.putString(key, String.valueOf(value));
		}
		// apply writes to disk in the background, but the new value can be read at once.
		editor.apply();
	}

	/**
	 * The Wi-Fi interface's hardware address, or null when there is none.
	 */
	public static String getMacAddress() {
		try {
			NetworkInterface wifi = NetworkInterface.getByName("wlan0");
			byte[] mac = wifi == null ? null : wifi.getHardwareAddress();
			if (mac == null) {
				return null;
			}
			StringBuilder text = new StringBuilder();
			for (byte b : mac) {
				// %02X gives two digits even for a negative byte (-1 gives FF), and the bytes are
				// joined by colons, as in 00:1A:2B.
				text.append(text.length() == 0 ? "" : ":").append(String.format("%02X", b));
			}
			return text.toString();
		} catch (IOException e) {
			return null;
		}
	}

	private static TelephonyManager telephony() {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * The phone's IMEI; null without the phone permission.
	 */
	public static String getImei() {
		try {
			return telephony().getDeviceId();
		} catch (SecurityException e) {
			return null;
		}
	}

	/**
	 * The operator codes (MCC and MNC) of the network the phone is on and of its SIM.
	 */
	public static String getNetworkCode() {
		return telephony().getNetworkOperator();
	}

	public static String getSimOperator() {
		return telephony().getSimOperator();
	}

	public static boolean isTelephonyAvailable() {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
	}

	public static String getNetworkCountryIso() {
		return telephony().getNetworkCountryIso();
	}

	private static NetworkInfo activeNetwork() {
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable() {
		NetworkInfo network = activeNetwork();
		// A network can be active and still not connected, for example while it is connecting.
		return network != null && network.isConnected();
	}

	/**
	 * The active network's type (ConnectivityManager.TYPE_*: 0 mobile, 1 Wi-Fi, ...), -1 with none.
	 */
	public static int getNetworkType() {
		NetworkInfo network = activeNetwork();
		// -1 covers both no network and no active one.
		return network == null ? -1 : network.getType();
	}

	/**
	 * Nothing is kept between requests: the network state is read afresh each time it is asked.
	 */
	public static void resetNetworkState() {
	}

	/**
	 * The wall clock in the device's time zone, in ms.
	 */
	public static long getLocalTimeMillis() {
		long now = System.currentTimeMillis();
		// getOffset at this instant includes daylight saving. For example, UTC+2 adds 7,200,000
		// ms.
		return now + TimeZone.getDefault().getOffset(now);
	}

	/**
	 * The kind of device, as Android's UI mode type (Configuration.UI_MODE_TYPE_*: 1 normal, 4
	 * television, ...).
	 */
	public static int getDeviceCategory() {
		// The mask keeps only the type bits and drops the night-mode bits.
		return context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
	}

	public static int getTargetSdk() {
		return context.getApplicationInfo().targetSdkVersion;
	}

	/**
	 * False when the player limits ad tracking.
	 */
	public static boolean getTrackingFlag() {
		// An absent setting reads as 0, so tracking counts as allowed.
		return Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking", 0) == 0;
	}

	/**
	 * 1 when the player limits ad tracking, else 0.
	 */
	public static int getAdTrackingOptOut() {
		return getTrackingFlag() ? 0 : 1;
	}

	/**
	 * The advertising id from Google Play services, "" when they cannot give one.
	 */
	public static String getGoogleAdId() {
		try {
			// Play services throw when this is called on the main thread, and the result is then
			// "".
			return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The QA debug settings (JSON) given to this run, or null.
	 */
	public static String getQaDebugInfo() {
		return System.getProperty("QADebugInfo");
	}

	/**
	 * When the game was first installed, in seconds.
	 */
	public static long getInstallTime() {
		try {
			// firstInstallTime is in ms: 1,500,000,000,000 ms gives 1,500,000,000 s.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime / 1000L;
		} catch (PackageManager.NameNotFoundException e) {
			return 0L;
		}
	}

	private static Location lastLocation() {
		try {
			// Only the network provider is read. Without the location permission, the location
			// counts as missing.
			return ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (SecurityException e) {
			return null;
		}
	}

	/**
	 * 0 when a last known location is had, 1 when not; the getters below need one.
	 */
	public static int getLocationStatus() {
		return lastLocation() == null ? 1 : 0;
	}

	/**
	 * These getters throw NullPointerException when there is no last location. Each one reads the
	 * location afresh, so latitude and longitude may come from different fixes.
	 */
	public static double getLocationLatitude() {
		return lastLocation().getLatitude();
	}

	public static double getLocationLongitude() {
		return lastLocation().getLongitude();
	}

	public static float getLocationAccuracy() {
		return lastLocation().getAccuracy();
	}

	/**
	 * The SHA-1 of the data in lowercase hex.
	 */
	public static String sha1(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			// SHA-1 gives 20 bytes, so the text is always 40 characters long.
			for (byte b : MessageDigest.getInstance("SHA-1").digest(data)) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			return null;
		}
	}

	private static Writer logFile = null;

	/**
	 * Opens the debug log file (external storage, GlotDebug/gv3) and writes the header first.
	 */
	public static void initLogFile(String name, boolean append, String header) {
		try {
			// FileWriter does not create the GlotDebug/gv3 folders. When they are missing the open
			// fails, and logging goes to the system log only.
			logFile = new FileWriter(new File(Environment.getExternalStorageDirectory(), "GlotDebug/gv3/" + name), append);
			// The header is written even when appending.
			logFile.write(header);
		} catch (IOException e) {
			logFile = null;
		}
	}

	/**
	 * A debug line to the system log, and to the log file when one is open.
	 */
	public static void debugPrint(String message) {
		Log.d("GloftZZHM", message);
		if (logFile != null) {
			try {
				// Lines are not flushed here and reach the file on flushLog or when the buffer
				// fills. Write errors are dropped.
				logFile.write(message + "\n");
			} catch (IOException e) {
			}
		}
	}

	public static void flushLog() {
		if (logFile != null) {
			try {
				logFile.flush();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * A dialog or request of the game's web screens ended: the system bars it brought back hide
	 * again.
	 */
	public static void onDialogDismissed() {
		if (activity != null) {
			SystemUiHelper.applyLowProfile(activity);
		}
	}

	/**
	 * The text at the address (an http GET), null when it cannot be had.
	 */
	public static String getUrlContent(String url) {
		try (java.util.Scanner text = new java.util.Scanner(new java.net.URL(url).openStream(), "UTF-8")) {
			// \A matches only at the start of the input, so the one token is the whole body. An
			// empty body gives "".
			return text.useDelimiter("\\A").hasNext() ? text.next() : "";
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * The context the analytics of the game's shares are made in.
	 */
	public static Context getTrackingContext() {
		return context;
	}

	/**
	 * The address made fit to request: spaces (a device's serial or a version may hold them) are
	 * escaped.
	 */
	public static String wrapUrl(String url) {
		// Only spaces are escaped: "a b" becomes "a%20b", and other characters pass as they are.
		return url.replace(" ", "%20");
	}

	/**
	 * The game's language codes in its language order (GameCore.language: 11 Turkish, 17 Arabic);
	 * slots 13 and 14 have no code of their own.
	 */
	private static final String[] languageCodes = {"en", "de", "fr", "it", "sp", "br", "pt", "jp", "cn", "kr", "ru", "tr", "pl", null, null,
			"th", "vi", "ar", "id", "zt", "sc", "tc", "es_latam"};

	/**
	 * The position of a language code (any case) in the game's language order, -1 when it has none.
	 */
	public static int getLanguageIndex(String code) {
		for (int i = 0; i < languageCodes.length; i++) {
			// Slots 13 and 14 are null and never match, because equalsIgnoreCase(null) is false. A
			// null code throws.
			if (code.equalsIgnoreCase(languageCodes[i])) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The device's token for the online services: its push registration id, not sent while the
	 * player has push notifications off; the device id stands in when there is none.
	 */
	public static boolean isDeviceTokenDisabled() {
		return !android.support.v4.app.g.E(context);
	}

	public static String getDeviceToken() {
		return android.support.v4.app.g.v(context);
	}

	public static String getFallbackDeviceToken() {
		return getHdidfv();
	}

	public static String getDeviceName() {
		return Build.MODEL;
	}

	/**
	 * The game's version code, "0" when it cannot be read.
	 */
	public static String getClientVersion() {
		try {
			// The version code is given as text: 42 becomes "42".
			return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			return "0";
		}
	}
}
