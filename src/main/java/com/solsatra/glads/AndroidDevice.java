/*
 * Exposes static device, display, storage, network and system-action queries as thin wrappers over
 * ConfigFlags and Android services. Context comes from AndroidUtils.GetContext, so
 * AndroidUtils.SetParentView must run before most calls. CalculateScreenSize measures the screen
 * once and caches it in screenWidth and screenHeight for GetWidth and GetHeight. Many methods
 * catch every exception and return a default such as an empty string or false. GetUserAgent blocks
 * on the main thread, and modal web view responses return to native code through
 * nativeModalWebViewResponse.
 */
package com.solsatra.glads;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.CalendarContract;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;
import android.webkit.WebView;

import com.solsatra.android.ANMP.GloftZZHM.InGameBrowserActivity;
import com.solsatra.android.ANMP.GloftZZHM.ModalResponseListener;
import com.solsatra.android.wrapper.ConfigFlags;
import com.solsatra.android.wrapper.ScreenOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class AndroidDevice {
	private static String TAG = "GLADS";
	/**
	 * Cached by CalculateScreenSize; both stay 0 until it runs.
	 */
	static int screenWidth;
	static int screenHeight;
	/**
	 * Written by the main-thread task in GetUserAgent and returned after that task finishes.
	 */
	static String userAgent = "";

	public static String GetLanguage() {
		return ConfigFlags.getDeviceLanguage();
	}

	public static String GetSystemVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * Joins manufacturer and model with an underscore and drops every space, e.g. "Acme" and
	 * "Phone X" give "Acme_PhoneX".
	 */
	public static String GetModel() {
		return (android.os.Build.MANUFACTURER + "_" + android.os.Build.MODEL)
				.replaceAll(" ", "");
	}

	public static String GetHDIDFV() {
		return ConfigFlags.getHdidfv();
	}

	public static String GetAndroidID() {
		return ConfigFlags.getAndroidId();
	}

	public static String GetUniqueDeviceID() {
		return ConfigFlags.getImei();
	}

	/**
	 * Returns the advertising ID only when the opt-out flag is 0; any other value yields an empty
	 * string.
	 */
	public static String GetGoogleAdID() {
		if (ConfigFlags.getAdTrackingOptOut() == 0)
			return ConfigFlags.getGoogleAdId();
		return "";
	}

	public static String GetGoogleOptOut() {
		return ConfigFlags.getAdTrackingOptOut() + "";
	}

	/**
	 * Returns an empty string when telephony is unavailable or the lookup throws.
	 */
	public static String GetNetworkCountryIso() {
		String networkCountryIso = "";

		if (!ConfigFlags.isTelephonyAvailable()) return networkCountryIso;

		try {
			networkCountryIso = ConfigFlags.getNetworkCountryIso();
		} catch (Exception e) {

		}

		return networkCountryIso;
	}

	/**
	 * The MCC is the first three characters of the SIM operator string, e.g. "12345" gives "123";
	 * a shorter or null string throws and the result stays empty.
	 */
	public static String GetOperatorMCC() {
		String mcc = "";

		if (!ConfigFlags.isTelephonyAvailable())
			return mcc;

		try {
			mcc = ConfigFlags.getSimOperator().substring(0, 3);
		} catch (Exception e) {

		}

		return mcc;
	}

	/**
	 * The MNC is everything after the first three characters, e.g. "12345" gives "45"; exactly
	 * three characters give "", and fewer throw, leaving the result empty.
	 */
	public static String GetOperatorMNC() {
		String mnc = "";

		if (!ConfigFlags.isTelephonyAvailable())
			return mnc;

		try {
			mnc = ConfigFlags.getSimOperator().substring(3);
		} catch (Exception e) {

		}

		return mnc;
	}

	/**
	 * Gives "none" with no active connection, "wifi" when ConfigFlags reports network type 1, and
	 * "cellular" for any other type.
	 */
	public static String GetConnectionType() {
		String connectionType = "none";

		if (HasInternetConnection()) {
			connectionType = "cellular";

			if (ConfigFlags.getNetworkType() == 1) connectionType = "wifi";
		}

		return connectionType;
	}

	/**
	 * Returns the absolute path of the app's internal files directory.
	 */
	public static String GetCachePath() {
		return AndroidUtils.GetContext().getFilesDir().getAbsolutePath();
	}

	/**
	 * True only when an active network exists and reports itself connected; a missing service or
	 * any exception gives false.
	 */
	public static boolean HasInternetConnection() {
        boolean hasInternet = false;

        try {
            ConnectivityManager cm = (ConnectivityManager) AndroidUtils.GetContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

            if (activeNetwork != null && activeNetwork.isConnected()) {
                hasInternet = true;
            }
        } catch (Exception e) {

        }

        return hasInternet;
	}

	/**
	 * Reports true if the build tags contain "test-keys" or if the Superuser.apk file exists in
	 * the system app directory; either check alone is enough.
	 */
	public static boolean IsDeviceRooted() {
		boolean isDeviceRooted = false;

		String tags = android.os.Build.TAGS;
		if (tags != null && tags.contains("test-keys")) {
			isDeviceRooted = true;
		}

		try {
			File file = new File("/system/app/Superuser.apk");
			if (file.exists()) {
				isDeviceRooted = true;
			}
		} catch (Exception e) {

		}

		return isDeviceRooted;
	}

	/**
	 * Opens the URL with an ACTION_VIEW intent; any failure to start the activity is swallowed.
	 */
	public static void LaunchBrowser(final String url) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			AndroidUtils.GetContext().startActivity(i);
		} catch (Exception e) {

		}
	}

	public static float GetScreenXDPI() {
		return GetDisplayMetrics().xdpi;
	}

	public static float GetScreenYDPI() {
		return GetDisplayMetrics().ydpi;
	}

	/**
	 * Ratio of the 160 dpi baseline to the device density, e.g. 160 / 480 gives about 0.333.
	 */
	public static float GetDIPScaleFactor() {
		return ((float) DisplayMetrics.DENSITY_DEFAULT)
				/ GetDisplayMetrics().densityDpi;
	}

	/**
	 * On API 24 and later, density is derived from the measured horizontal dpi, e.g. xdpi 320
	 * gives 2.0; earlier versions return the system density value.
	 */
	public static float GetLogicalDensity() {
		DisplayMetrics dm = GetDisplayMetrics();
		if (android.os.Build.VERSION.SDK_INT >= 24)
			return dm.xdpi / 160f;

		return dm.density;
	}

	/**
	 * Classifies the orientation from the rotation plus the width/height relation, then collapses
	 * the result to GL_ORIENTATION_PORTRAIT or GL_ORIENTATION_LANDSCAPE.
	 */
	public static int GetOrientation() {
		Display getOrient = ((WindowManager) AndroidUtils.GetContext()
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		int orientation = Configuration.ORIENTATION_UNDEFINED;
		int rot = getOrient.getRotation();
		DisplayMetrics dm = new DisplayMetrics();
		getOrient.getMetrics(dm);
		int h = dm.heightPixels;
		int w = dm.widthPixels;
		// True when the display is taller than wide at 0 or 180 degrees, or wider than tall at 90
		// or 270, so its natural orientation is portrait; e.g. ROTATION_90 at 1920x1080 maps to
		// landscape.
		if (((rot == Surface.ROTATION_0 || rot == Surface.ROTATION_180) && h > w)
				|| ((rot == Surface.ROTATION_90 || rot == Surface.ROTATION_270) && w > h)) {
			switch (rot) {
			case Surface.ROTATION_0:
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			case Surface.ROTATION_90:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			case Surface.ROTATION_180:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				break;
			case Surface.ROTATION_270:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			default:
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			}
		} else {
			// Otherwise the natural orientation is taken as landscape, so rotation 0 means
			// landscape and 90 means portrait; e.g. 1280x800 at ROTATION_0 lands here, and so does
			// a square display.
			switch (rot) {
			case Surface.ROTATION_0:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			case Surface.ROTATION_90:
				orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
				break;
			case Surface.ROTATION_180:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
				break;
			case Surface.ROTATION_270:
				orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
				break;
			default:
				orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
				break;
			}
		}

		// Both landscape variants give 2, and every other value gives 1.
		return !(orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) ? GL_ORIENTATION_PORTRAIT
				: GL_ORIENTATION_LANDSCAPE;
	}

	/**
	 * Music stream volume as a truncated integer percentage, e.g. 7 of 15 gives 46; a maximum of 0
	 * returns 0 instead of dividing by zero.
	 */
	public static int GetSoundVolume() {
		AudioManager am = (AudioManager) AndroidUtils.GetContext()
				.getSystemService(Context.AUDIO_SERVICE);
		int volumeMax = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		return volumeMax != 0 ? am.getStreamVolume(AudioManager.STREAM_MUSIC)
				* 100 / volumeMax : 0;
	}

	/**
	 * Broadcasts a pause command on the music service command action; only receivers of that
	 * action react.
	 */
	public static void PauseUserMusic() {
		Intent intent = new Intent("com.android.music.musicservicecommand");
		intent.putExtra("command", "pause");
		AndroidUtils.GetContext().sendBroadcast(intent);
	}

	/**
	 * Returns the names, not the paths, of the immediate subdirectories; a missing or unreadable
	 * root gives an empty array.
	 */
	public static String[] GetChildDirectories(String root) {
		File rootFile = new File(root);
		String list[] = rootFile.list();
		if (list == null)
			list = new String[0];

		List<String> dirs = new ArrayList<String>();
		for (int i = 0; i < list.length; i++) {
			File file = new File(root + "/" + list[i]);
			if (file.isDirectory())
				dirs.add(list[i]);
		}

		String v[] = new String[dirs.size()];
		v = dirs.toArray(v);

		return v;
	}

	/**
	 * Creates any missing parent directories too; the result of mkdirs is ignored.
	 */
	public static void CreateDirectory(String directory) {
		File newDir = new File(directory);
		if (!newDir.exists())
			newDir.mkdirs();
	}

	public static void DeleteDirectory(String directory) {
		RemoveDirectoryRecursive(new File(directory));
	}

	/**
	 * Deletes children depth-first because File.delete removes only empty directories. It then
	 * renames each entry to its path plus the current milliseconds and deletes the renamed file.
	 * If the rename fails, the original stays and nothing is reported.
	 */
	private static void RemoveDirectoryRecursive(File file) {
		try {
			if (file.isDirectory()) {
				String list[] = file.list();
				if (list != null) {
					for (int i = 0; i < list.length; i++)
						RemoveDirectoryRecursive(new File(file, list[i]));
				}
			}

			File f2 = new File(file.getAbsolutePath()
					+ System.currentTimeMillis());
			file.renameTo(f2);
			f2.delete();
		} catch (Exception e) {

		}
	}

	/**
	 * Same walk as GetChildDirectories but keeps the entries that are not directories.
	 */
	public static String[] GetFiles(String root) {
		File rootFile = new File(root);
		String list[] = rootFile.list();
		if (list == null)
			list = new String[0];

		List<String> files = new ArrayList<String>();
		for (int i = 0; i < list.length; i++) {
			File file = new File(root + "/" + list[i]);
			if (!file.isDirectory())
				files.add(list[i]);
		}

		String v[] = new String[files.size()];
		v = files.toArray(v);

		return v;
	}

	/**
	 * Deletes one non-directory path by renaming it with a millisecond suffix first; directories
	 * and failures are silently skipped.
	 */
	public static void RemoveFile(String file) {
		try {
			File localFile = new File(file);
			if (!localFile.isDirectory()) {
				File localFile2 = new File(localFile.getAbsolutePath() + System.currentTimeMillis());
				localFile.renameTo(localFile2);
				localFile2.delete();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Issues the request, then returns the grant flag as it stands right after; any exception
	 * gives false.
	 */
	public static boolean RequestStoragePermission() {
		boolean hasStoragePermission = false;

		try {
			ConfigFlags
					.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE");
			hasStoragePermission = ConfigFlags.storagePermissionGranted;
		} catch (Exception e) {

		}

		return hasStoragePermission;
	}

	public static boolean HasStoragePermission() {
		return ConfigFlags.storagePermissionGranted;
	}

	/**
	 * Same pattern as RequestStoragePermission, using the camera grant flag.
	 */
	public static boolean RequestCameraPermission() {
		boolean hasCameraPermission = false;

		try {
			ConfigFlags.requestPermission("android.permission.CAMERA");
			hasCameraPermission = ConfigFlags.cameraPermissionGranted;
		} catch (Exception e) {

		}

		return hasCameraPermission;
	}

	/**
	 * Expects Base64 PNG data and writes it to the public DCIM directory as GLCode_ plus the
	 * current milliseconds with a .png suffix. It then asks the media scanner to index the file;
	 * any decode or write failure is swallowed.
	 */
	public static void SaveScreenshot(String screenshot) {
		try {
			byte[] imageRaw = Base64.decode(screenshot, 0);
			long time = System.currentTimeMillis();

			File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "GLCode_" + time + ".png");
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(imageRaw);
			fos.close();

			// Inform the Android system of a new file
			Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri contentUri = Uri.fromFile(file);
			mediaScanIntent.setData(contentUri);
			AndroidUtils.GetContext().sendBroadcast(mediaScanIntent);
		} catch (Exception e) {

		}
	}

	/**
	 * Expects JSON with begintime, endtime, title, description and location keys, and a missing
	 * key or unparsable time returns false. True means the calendar insert screen was launched,
	 * not that an event was saved.
	 */
	public static boolean AddCalendarEvent(String eventData) {
		boolean success = false;

		try {
			// strip a trailing ":" from the event data
			if (eventData.endsWith(":")) eventData = eventData.substring(0, eventData.length() - 1);
			JSONObject jsonObject = new JSONObject(eventData);

			// Times are parsed in the device's default time zone, because the formatter is given
			// no zone.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH:mm");
			Date startDate = formatter.parse(jsonObject.getString("begintime"));
			Date endDate = formatter.parse(jsonObject.getString("endtime"));

		    String title = jsonObject.getString("title");
		    String description = jsonObject.getString("description");
		    String location = jsonObject.getString("location");

		    Intent intent = new Intent(Intent.ACTION_INSERT)
		            .setData(CalendarContract.Events.CONTENT_URI)
		            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startDate.getTime())
		            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDate.getTime())
		            .putExtra(CalendarContract.Events.TITLE, title)
		            .putExtra(CalendarContract.Events.DESCRIPTION, description)
		            .putExtra(CalendarContract.Events.EVENT_LOCATION, location)
		            .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
		    AndroidUtils.GetContext().startActivity(intent);

		    success = true;
		} catch (Exception e) {

		}

		return success;
	}

	public static void LaunchModalWebView(String url) {
		LaunchModalWebView(url, null);
	}

	/**
	 * Records the URL as current before opening the view, and forwards each modal response to
	 * native code; exceptions from that call are swallowed.
	 */
	public static void LaunchModalWebView(String url, Message msg) {
		InGameBrowserActivity.setCurrentUrl(url);
		InGameBrowserActivity.openModalWebView(url, new ModalResponseListener() {
			@Override
			public void ModalResponse(String url, String response) {
				try {
					nativeModalWebViewResponse(url, response);
				} catch (Exception e) {

				}
			}
		}, msg);
	}

	/**
	 * Reads the default display's metrics afresh on each call; the dpi and density getters use it.
	 */
	private static DisplayMetrics GetDisplayMetrics() {
		Display display = ((WindowManager) AndroidUtils.GetContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		display.getMetrics(metrics);
		return metrics;
	}

	/**
	 * Bytes in use system-wide, computed as total minus available memory; below API 16, where
	 * totalMem is absent, it returns 0.
	 */
	public static float GetUsedMemory() {
		float usedMemory = 0;

		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) AndroidUtils.GetContext().getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(memInfo);

		if (Build.VERSION.SDK_INT >= 16) {
			usedMemory = memInfo.totalMem - memInfo.availMem;
		}

		return usedMemory;
	}

	public static float GetTotalMemory() {
		float totalMemory = 0;

		ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		ActivityManager activityManager = (ActivityManager) AndroidUtils.GetContext().getSystemService(Context.ACTIVITY_SERVICE);
		activityManager.getMemoryInfo(memInfo);

		if (Build.VERSION.SDK_INT >= 16) {
			totalMemory = memInfo.totalMem;
		}

		return totalMemory;
	}

	/**
	 * Creates a WebView on the main thread only to read its default user agent. Because
	 * RunOnMainThread blocks a background caller until this finishes, the returned value is
	 * current.
	 */
	public static String GetUserAgent() {
		AndroidUtils.RunOnMainThread(new Runnable() {
			@Override
			public void run() {
				userAgent = new WebView(AndroidUtils.GetContext()).getSettings().getUserAgentString();
			}
		});
		return userAgent;
	}

	/**
	 * Passes the uppercased game language to the browser before opening the URL.
	 */
	public static void LaunchInGameBrowser(String url) {
		InGameBrowserActivity.setLanguage(GLAds.gameLanguage.toUpperCase());
		InGameBrowserActivity.setCurrentUrl(url);
		InGameBrowserActivity.openBrowser(url);
	}

	public static void QuitIGB() {
		InGameBrowserActivity.QuitIGB();
	}

	public static String GetCountry() {
		return Locale.getDefault().getCountry();
	}

	/**
	 * With ScreenOptions.useRealSize it calls Display.getRealSize through reflection; otherwise it
	 * uses the system resources' display metrics. Both paths apply the same swap rule before
	 * caching.
	 */
	public static void CalculateScreenSize() {
		Display display = ((WindowManager) ConfigFlags.getContext()
				.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		int w = 0, h = 0;

		if (ScreenOptions.useRealSize) {
			Point size = new Point();
			try {
				Class c = Class.forName("android.view.Display");
				Method method = c.getDeclaredMethod("getRealSize", Point.class);
				if (!method.isAccessible()) {
					method.setAccessible(true);
				}
				// If the reflective lookup or call throws, width and height stay 0.
				method.invoke(display, size);
				w = size.x;
				h = size.y;
				// Swaps so width is the longer side for sensorLandscape and the shorter side for
				// portrait, e.g. 1080x1920 under sensorLandscape becomes 1920x1080; other
				// orientation values keep the measured order.
				if ((ScreenOptions.orientation.compareTo("sensorLandscape") == 0 && w < h)
						|| (ScreenOptions.orientation.compareTo("portrait") == 0 && w > h)) {
					int aux = w;
					w = h;
					h = aux;
				}
			} catch (Exception e) {
			}
		} else {
			DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
			w = metrics.widthPixels;
			h = metrics.heightPixels;
			if ((ScreenOptions.orientation.compareTo("sensorLandscape") == 0 && w < h)
					|| (ScreenOptions.orientation.compareTo("portrait") == 0 && w > h)) {
				int aux = w;
				w = h;
				h = aux;
			}
		}

		screenWidth = w;
		screenHeight = h;
	}

	public static int GetWidth() {
		return screenWidth;
	}

	public static int GetHeight() {
		return screenHeight;
	}

	/**
	 * Both spacing getters report a fixed 0.
	 */
	public static int GetLeftSpacing() {
		return 0;
	}

	public static int GetTopSpacing() {
		return 0;
	}

	public static String GenerateUUID() {
		return ConfigFlags.GenerateUUID();
	}

	// user's location
	public static int GetUserLocationStatus() {
		return ConfigFlags.getLocationStatus();
	}

	public static float GetUserLocationLatitude() {
		return (float) ConfigFlags.getLocationLatitude();
	}

	public static float GetUserLocationLongitude() {
		return (float) ConfigFlags.getLocationLongitude();
	}

	public static float GetUserLocationAccuracy() {
		return ConfigFlags.getLocationAccuracy();
	}

	// native
	public static native void nativeModalWebViewResponse(String modalId, String responseData);

	// statics
	static final int GL_ORIENTATION_LANDSCAPE = 0x2;
	/**
	 * Values GetOrientation returns: 1 for portrait, and 2, declared above, for landscape.
	 */
	static final int GL_ORIENTATION_PORTRAIT = 0x1;
}
