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
}
