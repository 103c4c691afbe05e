/*
 * Keeps the app's auto-update state. It builds the download directory, deletes an old installer
 * file, and starts a background VersionCheckTask at most once per 20 seconds. The check reports
 * back through the static downloadUrl and updateStatus fields. Those values are stored in
 * ConfigFlags preferences in the "AUTOUPDATE" group, keyed by MIDlet-Version. collectSimInfo
 * caches telephony values in static fields that VersionCheckTask puts into the request URL, and
 * readStream turns an HTTP reply into one string.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import com.solsatra.android.wrapper.ConfigFlags;

public class AutoUpdater {

	/**
	 * Set by VersionCheckTask to the text after "http" in the reply, or to "" when there is no
	 * update.
	 */
	static String downloadUrl = "";
	/**
	 * Replaced by VersionCheckTask with 0, -1 or the stored status once a check finishes without
	 * an exception.
	 */
	static int updateStatus = -6;

	private static boolean initialized = false;
	/**
	 * Time in milliseconds when the last check started; it starts at 0, so the first call always
	 * passes the 20-second gate.
	 */
	private static long lastCheckTime = 0;

	/**
	 * Cached telephony values; null means not yet read, and collectSimInfo reads each field only
	 * while it is null.
	 */
	static String networkOperator = null;
	static String networkOperatorName = null;
	static String simOperator = null;
	static String simOperatorName = null;
	static String networkCountryIso = null;
	static String simCountryIso = null;
	static boolean isNetworkRoaming;

	// Stores the update status, negative values are stored as 0
	static void saveUpdateStatus(int status) {
		String jadMidletVersion = ConfigFlags.readValue("MIDlet-Version");
		int value = status < 0 ? 0 : status;
		// The key ends with the MIDlet-Version value, so each app version reads and writes its own
		// status.
		ConfigFlags.savePreference("PREFERENCE_UPATE_STATUS_" + jadMidletVersion,
				Integer.valueOf(value), "AUTOUPDATE");
	}

	public static boolean isUpdateSupported() {
		return false;
	}

	public static void startVersionCheck(String versionCheckUrl)
	{
		Context context = ConfigFlags.getContext();

		String jadName = ConfigFlags.readValue("MIDlet-Name");

		// Example: "My Game!" becomes "MyGame!", then "MyGame!.apk", then "MyGame_.apk" (the '!'
		// is replaced), and finally "MyGame_.bin".
		jadName = jadName.replaceAll(" ", "");
		jadName += ".apk";
		jadName = jadName.replaceAll("[^a-zA-Z0-9.-]", "_");
		jadName = jadName.replaceAll(".apk", ".bin");

		// The storage root comes from the lookup's "sdCard" entry when it is present, otherwise
		// from a fixed fallback path.
		File storageDir = (File) android.support.v4.app.g.P().get("sdCard");
		if (storageDir != null) {
			DownloadPaths.downloadDir = storageDir.getPath();
		} else {
			DownloadPaths.downloadDir = "/storage/sdcard0";
		}
		DownloadPaths.downloadDir += "/Android/data/" + ConfigFlags.getActivity().getApplicationContext().getPackageName() + "/files/download/";

		// On API levels above 22 the app's external files directory replaces the path built above.
		if (Build.VERSION.SDK_INT > 22) {
			String path = context.getExternalFilesDir(null) + "";
			DownloadPaths.downloadDir = path + "download/";
		}

		// Remove any existing APK.BIN file
		File gameInstaller = new File(DownloadPaths.downloadDir + jadName);
		if (gameInstaller.exists())
		{
			gameInstaller.delete();
		}
		
		ConfigFlags.loadInt("PREFERENCE_KEY_GAME_LAUNCHES", 0, "AUTOUPDATE");
		
		long now = System.currentTimeMillis();
		
		// Example: calls at t and t+15s start only one thread, and a call at t+20s starts another;
		// the timestamp is updated before the thread starts.
		if (now - lastCheckTime >= 20000)
		{
			lastCheckTime = now;
			Thread checkVersionThread = new Thread(new VersionCheckTask(versionCheckUrl));
			checkVersionThread.start();
		}
	}
	
	/**
	 * Decodes the stream as UTF-8 and joins its lines with no separators, so "a\nb" becomes "ab";
	 * a null stream gives "". A read error is printed and the text read so far is returned, and
	 * the stream is closed in every case.
	 */
	static String readStream(InputStream is) throws IOException
	{
		String data = "";
		if (is != null)
		{
			StringBuilder sb = new StringBuilder();
			String line;
			try
			{
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				while ((line = reader.readLine()) != null)
				{
					sb.append(line);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				is.close();
			}
			data = sb.toString();
		}
		return data;
	}

	public static void saveDownloadLink(String link) {
		// The key is "PREFERENCE_DOWNLOAD_LINK" followed directly by the version, with no
		// underscore.
		ConfigFlags.savePreference(
				"PREFERENCE_DOWNLOAD_LINK" + ConfigFlags.readValue("MIDlet-Version"),
				link, "AUTOUPDATE");
	}
	
	public static void setStatus(int status) {
		ConfigFlags.savePreference(
				"PREFERENCE_UPATE_STATUS_"
						+ ConfigFlags.readValue("MIDlet-Version"), 0,
				"AUTOUPDATE");
	}

	/**
	 * Returns 3 when this version's force-to-update value is 3, whatever status is saved;
	 * otherwise it returns the saved update status, which defaults to 0.
	 */
	public static int getStatus() {
		int status = 0;
		int apkVersion;
		String jadMidletVersion = ConfigFlags.readValue("MIDlet-Version");
		apkVersion = ConfigFlags.loadInt(
						"PREFERENCE_VERSION_BLOCKING_FORCE_TO_UPDATE_"
								+ jadMidletVersion, 0, "AUTOUPDATE");
		if (apkVersion == 3) {
			status = 3;
		} else {
			status = ConfigFlags.loadInt("PREFERENCE_UPATE_STATUS_"
					+ jadMidletVersion, 0, "AUTOUPDATE");
			ConfigFlags.loadInt("PREFERENCE_KEY_GAME_LAUNCHES", 0,
					"AUTOUPDATE");

		}
		return status;
	}
	
	
	/**
	 * Maps the SIM state to an error code. That code replaces any operator value that is empty or
	 * only whitespace; the country ISO fields are never replaced. Only null fields are re-read, so
	 * values stay cached across calls, but isNetworkRoaming is refreshed on every call.
	 */
	public static void collectSimInfo() {
		Context context = ConfigFlags.getContext();
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String errCode = "SIM_ERROR_UNKNOWN";
		switch (telManager.getSimState()) {
		case TelephonyManager.SIM_STATE_ABSENT: // if there is no SIM card
			errCode = "SIM_ABSENT";
			break;
		case TelephonyManager.SIM_STATE_PIN_REQUIRED: // if SIM card is locked by
														// SIM PIN
			errCode = "SIM_PIN_REQUIRED";
			break;
		case TelephonyManager.SIM_STATE_PUK_REQUIRED: // if SIM card is locked by
														// PUK
			errCode = "SIM_PUK_REQUIRED";
			break;
		default:
			errCode = "SIM_ERROR_UNKNOWN";
			break;
		}

		if (networkOperator == null)
			networkOperator = telManager.getNetworkOperator();
		if (networkOperator.trim().length() == 0)
			networkOperator = errCode;
		if (networkOperatorName == null)
			networkOperatorName = telManager.getNetworkOperatorName();
		if (networkOperatorName.trim().length() == 0)
			networkOperatorName = errCode;
		if (simOperator == null)
			simOperator = telManager.getSimOperator();
		if (simOperator.trim().length() == 0)
			simOperator = errCode;
		if (simOperatorName == null)
			simOperatorName = telManager.getSimOperatorName();
		if (simOperatorName.trim().length() == 0)
			simOperatorName = errCode;
		if (networkCountryIso == null)
			networkCountryIso = telManager.getNetworkCountryIso();
		if (simCountryIso == null)
			simCountryIso = telManager.getSimCountryIso();
		isNetworkRoaming = telManager.isNetworkRoaming();
	}
}
