package com.solsatra.android.wrapper;

/**
 * The wrapper's settings, set by the launcher before the game starts.
 */
public final class ScreenOptions {
	/**
	 * "portrait", "landscape" or "sensorLandscape".
	 */
	public static String orientation = "";
	public static boolean singleAxisScaling = false;
	public static boolean autoAlignScaling = false;
	/**
	 * Measure the full display, system bars included.
	 */
	public static boolean useRealSize = false;
	/**
	 * The canvas asks GLLibInstances, not a GLLib class beside it, for its pointers.
	 */
	public static boolean useGLLibInstances = true;
	/**
	 * Fields without an initializer start as false, 0 or null until the launcher sets them.
	 */
	public static boolean debugLogging;
	public static boolean verboseLogging;
	public static boolean hideNavigationBar;
	public static boolean keepScreenOn;
	public static boolean handleBackKey;
	public static boolean forceLandscape;
	public static boolean sensorLandscape;
	public static boolean useVirtualKeyboard;
	public static boolean useTouchInput;
	public static String platformName;
	public static boolean usePlatformSuffix;
	public static int scaleMode;
	public static boolean useCustomFont;
	public static boolean useCustomIcon;
	public static boolean useSplashScreen;
	public static boolean soundEnabled;
	public static int startDelay;
	public static int offsetX;
	public static int offsetY;
	public static boolean immersiveModeAvailable;
	public static boolean showLoadingScreen;
	/**
	 * SplashScreenActivity loads this when it starts, so it must be set first.
	 */
	public static String launchUrl;
	public static String launchParams;
	/**
	 * None of these are synchronized, and they are meant to be written before the game reads them.
	 */
	public static boolean restartPending;
}
