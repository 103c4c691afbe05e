package com.solsatra.android.wrapper;

/**
 * Stand-in for the wrapper's native utility library, which is not had here. The platform licence
 * service behind checkPlatformService is not had either, so the check always refuses.
 */
public final class NativeUtils {

	/**
	 * Seconds since the epoch.
	 */
	public static long currentTime() {
		return System.currentTimeMillis() / 1000L;
	}

	/**
	 * Sleeps; an interrupt ends the sleep early.
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * The licence service is not had here: no application is licensed.
	 */
	public static boolean checkPlatformService(long appId) {
		return false;
	}

	/**
	 * The device's monotonic clock (time since boot), in ms.
	 */
	public static long getClockMillis() {
		return android.os.SystemClock.elapsedRealtime();
	}

	/**
	 * The device counts as rooted when an su binary is installed.
	 */
	public static boolean CheckRoot() {
		return new java.io.File("/system/bin/su").exists() || new java.io.File("/system/xbin/su").exists();
	}
}
