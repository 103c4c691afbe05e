/*
 * Collects the int codes the ads manager passes around: ad kinds, ad states, screen anchors,
 * availability answers, event kinds, provider ids, and result or error codes. Each nested class
 * holds only static final ints and acts as a namespace. The values are plain ints, so nothing ties
 * a value to its group at compile time. The provider wrappers tag their NotifyEvent calls with an
 * AdType and an EventType from here.
 */
package com.solsatra.adsmanager;

public class Constants
{
	/**
	 * Ad kinds numbered 0 to 3. IncentivizedIronSource, IncentivizedUnityAds and
	 * IncentivizedVungle tag all their events INCENTIVIZED.
	 */
	public static class AdType
	{
		public final static int BANNER = 0;
		public final static int INTERSTITIAL = 1;
		public final static int NATIVE = 2;
		public final static int INCENTIVIZED = 3;
	}

	/**
	 * Ad states numbered 0 to 4, from IDLE through ON_SCREEN.
	 */
	public static class AdsState {

		public static final int IDLE = 0;
		public static final int LOADING = 1;
		public static final int LOADED = 2;
		public static final int WAITING_TO_SHOW_AD = 3;
		public static final int ON_SCREEN = 4;
	}

	/**
	 * Nine screen positions numbered 0 to 8; the hex literals have the same values as decimal, so
	 * AD_CENTER is 8.
	 */
	public static class Anchor
	{
		public static final int AD_TOP_LEFT = 0x0;
		public static final int AD_TOP_RIGHT = 0x1;
		public static final int AD_TOP_CENTER = 0x2;
		public static final int AD_BOTTOM_CENTER = 0x3;
		public static final int AD_BOTTOM_LEFT = 0x4;
		public static final int AD_BOTTOM_RIGHT = 0x5;
		public static final int AD_MIDDLE_RIGHT = 0x6;
		public static final int AD_MIDDLE_LEFT = 0x7;
		public static final int AD_CENTER = 0x8;
	}

	/**
	 * A three-valued answer, so it cannot be folded into a boolean without losing CAPPING_REACHED.
	 */
	public static class AvailabilityStatus {

		public static final int NOT_AVAILABLE = 0;
		public static final int CAPPING_REACHED = 1;
		public static final int AVAILABLE = 2;
	}

	/**
	 * These share their numbers with SdkResult.ADS_HIDE_BEFORE_LOAD (100) and
	 * ADS_NATIVE_LAYOUT_FAIL (101). The number 100 is also EventType.ADS_CHANGE_PROVIDER, so a
	 * code only has meaning together with the group it is read as.
	 */
	public static class CustomErrors {

		public static final int HIDE_BEFORE_LOADED = 100;
		public static final int NATIVE_LAYOUT_FAIL = 101;
	}

	/**
	 * Per-ad events use 0 to 14 and module-level events use 100 to 103. For ADS_REWARD the
	 * wrappers pass 0 when the reward was earned and 1 when it was not, for example when a Unity
	 * ad is skipped.
	 */
	public static class EventType
	{
		public final static int ADS_LOADED = 0;
		public final static int ADS_VIEW = 1;
		public final static int ADS_ERROR = 2;
		public final static int ADS_CLICKED = 3;
		public final static int ADS_FINISHED = 4;
		public final static int ADS_REQUEST = 5;
		public final static int ADS_REWARD = 6;
		public final static int ADS_CHECK_AD_AVAILABLE = 7;
		public final static int ADS_LOAD_FAILED = 8;
		public final static int ADS_GLADS_IN_GAME_REDIRECT = 9;
		public final static int ADS_GLADS_PAUSE_USER_MUSIC = 10;
		public final static int ADS_GLADS_RESUME_USER_MUSIC = 11;
		public final static int ADS_GLADS_MRAID_WILL_EXPAND = 12;
		public final static int ADS_GLADS_MRAID_WAS_CLOSED = 13;
		public final static int ADS_GLADS_CUSTOM_ID_SET = 14;
		public final static int ADS_SEND_TRACKING = 101;
		/**
		 * Sent by IncentivizedVungle after Vungle initialization, whether it succeeded or failed.
		 */
		public final static int ADS_DID_FINISH_CONFIGURE_MODULE = 102;
		public final static int ADS_UNSUPPORTED_FIRMWARE = 103;
		/**
		 * Declared after 103 but valued 100, so declaration order does not follow numeric order.
		 */
		public final static int ADS_CHANGE_PROVIDER = 100;
	}

	public static class Provider
	{
		public final static int ADMOB = 0;
		public final static int FAN = 1;
		public final static int GLADS = 2;
		public static final int UNITYADS = 3;
		public static final int VUNGLE = 4;
		public static final int IRONSOURCE = 5;
	}

	/**
	 * 0 is ADS_UNKNOWN_ERROR and -1 is ADS_NO_ERROR, so a zero result means an unknown error, not
	 * success. Provider codes are grouped in thousands as the section headings say; the two FAN
	 * expiry codes, 606 and 1203, sit outside the 1000 block.
	 */
	public static class SdkResult {
		public static final int ADS_UNKNOWN_ERROR = 0;
		public static final int ADS_NO_ERROR = -1;
		public static final int ADS_UNKNOWN_EVENT_TYPE = -2;
		public static final int ADS_UNSUPORTED_MODULE = -4;

		public static final int ADS_MODULE_NOT_CONFIGURED = -5;

		public static final int ADS_HIDE_BEFORE_LOAD = 100;
		public static final int ADS_NATIVE_LAYOUT_FAIL = 101;

		// --------------- FAN errors ------------------

		public static final int ADS_FAN_NETWORK_ERROR = 1000;
		public static final int ADS_FAN_NO_FILL = 1001;
		public static final int ADS_FAN_AD_LOAD_TOO_FREQ = 1002;	// Ad was reloaded too fast.
		public static final int ADS_FAN_PLACEMENT_EXPIRED = 606;
		public static final int ADS_FAN_PLACEMENT_EXPIRED2 = 1203;

		// --------------- From 2000 to 2999 FAN particular server/SDK errors ------------------

		public static final int ADS_FAN_SERVER_ERROR = 2000; // Indicates a failure to communicate with the Facebook Ad server 
		public static final int ADS_FAN_INTERNAL_ERROR = 2001; // Indicates an internal error with the Facebook Ad server 

		// --------------- From 5000 to 5999 AdMob specific errors ------------------

		public static final int ADS_ADMOB_INTERNAL_ERROR = 5001;
		public static final int ADS_ADMOB_INVALID_REQUEST = 5002;
		public static final int ADS_ADMOB_NETWORK_ERROR = 5003;
		public static final int ADS_ADMOB_NO_FILL = 5004;

		// --------------- From 6000 to 6999 GLADS specific errors ------------------

		public static final int ADS_GLADS_FAIL_TO_GET_INSTANCE = 6001;
		public static final int ADS_GLADS_REASON_NONE = 6002;
		public static final int ADS_GLADS_REASON_INVALID_FORMAT = 6003;
		public static final int ADS_GLADS_REASON_TIMEOUT = 6004;
		public static final int ADS_GLADS_REASON_NETWORK_ERROR = 6005;
		public static final int ADS_GLADS_REASON_NO_AD_AVAILABLE = 6006;
		public static final int ADS_GLADS_REASON_ALREADY_SHOWING = 6007;
		public static final int ADS_GLADS_REASON_CANCELLED = 6008;

		// --------------- From 7000 to 7999 UnityAds specific errors ------------------

		public static final int UNITY_ADS_NOT_INITIALIZED = 7001;
		public static final int UNITY_ADS_INITIALIZED_FAILED = 7002;
		public static final int UNITY_ADS_INVALID_ARG = 7003;
		public static final int UNITY_ADS_VIDEO_PLAYER_ERROR = 7004;
		public static final int UNITY_ADS_INIT_SANITY_CHECK_FAIL = 7005;
		public static final int UNITY_ADS_AD_BLOCKER_DETECTED = 7006;
		public static final int UNITY_ADS_FILE_IO_ERROR = 7007;
		public static final int UNITY_ADS_DEVICE_ID_ERROR = 7008;
		public static final int UNITY_ADS_SHOW_ERROR = 7009;
		public static final int UNITY_ADS_INTERNAL_ERROR = 7010;

		// Vungle specific errors
		public static final int VUNGLE_NOT_INITIALIZED = 8001;
		public static final int VUNGLE_SHOW_ERROR = 8002;
	}
}
