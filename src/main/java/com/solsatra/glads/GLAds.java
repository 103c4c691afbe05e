/*
 * Static Java front end for a native ad library, where nearly every public method forwards its
 * arguments unchanged to a matching JNI method. init picks the server base URL, then pushes game
 * code, version, language, client ID, data center, filtered tracking events and billing version to
 * native code. It then measures the screen, calls nativeInitGLads and registers the delegate
 * listener. After that, banner, fullscreen and native ad calls drive display, and the state
 * getters and on screen checks read values back from native code. The only Java side state that
 * changes is gameLanguage.
 */
package com.solsatra.glads;

import com.solsatra.android.wrapper.ConfigFlags;
import com.solsatra.android2d.engine.EngineBridge;

import javax.microedition.gameui.GameMainActivity;

public class GLAds
{

    /*************************************************************************
     *                           CONSTANTS
     *************************************************************************/

    /* Banner / native ad positions */
    public static final int AD_TOP_LEFT            = 0;
    /**
     * These position codes, starting from AD_TOP_LEFT = 0, are what showBanner passes on as its
     * position argument.
     */
    public static final int AD_TOP_RIGHT           = 1;
    public static final int AD_TOP_CENTER          = 2;
    public static final int AD_BOTTOM_CENTER       = 3;
    public static final int AD_BOTTOM_LEFT         = 4;
    public static final int AD_BOTTOM_RIGHT        = 5;

    /* Return values for AdAvailable check*/
    public static final int AD_NOT_AVAILABLE          = 0;
    public static final int AD_AVAILABLE_CAPPING_REACHED = 1;
    public static final int AD_AVAILABLE              = 2;

    /*Return values for BannerState*/
    public static final int BANNER_STATE_QUERY           = 0;
    public static final int BANNER_STATE_ON_SCREEN       = 1;
    public static final int BANNER_STATE_NOT_DISPLAYED   = 2;

    /*Return values for FullscreenState*/
    public static final int FULLSCREEN_AD_STATE_QUERY           = 0;
    public static final int FULLSCREEN_AD_STATE_ON_SCREEN       = 1;
    public static final int FULLSCREEN_AD_STATE_FINISHED        = 2;

    /**
     * Candidate event IDs for the native side; getServerTrackingEvents keeps only those that
     * EngineBridge.isSupported reports as not supported.
     */
    public static final int[] GLADS_EVENT_ID_LIST = {219666, 219672, 165062, 209296, 209318, 219670, 219671, 229216, 222356, 222353};

    /**
     * Codes accepted by setGender and forwarded unchanged.
     */
    public static final int GENDER_UNKNOWN         = 0;
    public static final int GENDER_MALE            = 1;
    public static final int GENDER_FEMALE          = 2;

    /* Ad Types */
    public static final int AD_TYPE_BANNER =0;
    public static final int AD_TYPE_FULLSCREEN = 1;
    public static final int AD_TYPE_NATIVEAD = 2;
    /**
     * Equals the count of the three type codes above, which run from 0 to 2.
     */
    public static final int AD_TYPE_NR_AD_TYPES = 3;

    /*  Reasons for not displayin banners and fullscreen ads */

    public static final int AD_NOT_DISPLAY_REASON_TIMEOUT = 207942;
    public static final int AD_NOT_DISPLAY_REASON_NETWORK_ERROR = 207943;
    public static final int AD_NOT_DISPLAY_REASON_NO_AD_AVAILABLE = 207944;
    public static final int AD_NOT_DISPLAY_REASON_INVALID_FORMAT = 209321;
    public static final int AD_NOT_DISPLAY_REASON_CANCELLED = 212346;

    public static final int AD_NOT_DISPLAY_REASON_NONE = 207956;

    /**
     * Used by setBaseURLFromFederation when the agency lookup returns null or an empty string.
     */
    private static String K_LINK_DEFAULT_ADS_BASE_URL = "https://adserver.example/ads/adserver/index.php";

    /**
     * Starts as "en" and is changed only by setGameLanguage; init forwards whatever value it holds
     * at that moment.
     */
    public static String gameLanguage = "en";


    /*************************************************************************
     *                           FUNCTIONS
     *************************************************************************/

    /* Init and close */
    static public void init()
    {
        // The base URL is set before any other value and before nativeInitGLads.
        setBaseURLFromFederation();
        // The game code is read through GameMainActivity.c under the key "GAME-IGP-CODE".
        nativeSetGameCode(GameMainActivity.c(ConfigFlags.getContext(), "GAME-IGP-CODE"));

        nativeSetGameVersion(GameMainActivity.gameVersion);
        nativeSetGameLanguage(GLAds.gameLanguage);
        nativeSetClientID(GLAds_CallBack.getClientId());
        // In builds whose flags lack "480x800", getClientId and getDataCenter return null, and
        // that null is what native code receives.
        nativeSetDataCenter(GLAds_CallBack.getDataCenter());
        nativeSetServerTrackingEvents(getServerTrackingEvents());
        // Concatenating with "" turns the billing version into its decimal string form.
        nativeSetGGI(EngineBridge.getBillingVersion() + "");

        // Every value above is pushed before nativeInitGLads runs, and the delegate listener is
        // set only after it.
        AndroidDevice.CalculateScreenSize();
        nativeInitGLads();
        nativeSetGLAdsDelegateListener();
    }

    static public void close()
    {
        nativeClose();
    }

    /* FullScreen */

    static public void showFullScreenAd(String level)
    {
        nativeShowFullScreenAd(level);
    }

    static public void cancelFullScreenAd()
    {
        nativeCancelFullScreenAd();
    }

    static public void checkAdAvailable(String placementID)
    {
        nativeCheckAdAvailable(placementID);
    }

    /* Banner */

    static public void showBanner(String placementID, int position)
    {
        // Uses the preset position code with px and py both 0, and sets it before asking for the
        // banner; the native argument order here is px, py, position.
        nativeSetBannerPosition(0, 0, position);
        nativeShowBanner(placementID);
    }

    static public void showBanner(String placementID, int position, int px,  int py)
    {
        // Unlike the two-argument overload, the position and offsets travel in one native call, in
        // the order position, px, py.
        nativeShowBannerWithPosition(placementID, position, px, py);
    }

    static public void hideBanner()
    {
        nativeHideBanner();
    }

    /* NativeAd */

    static public void showNativeAd(String level, int x, int y, int width, int height, int zIndex, int backgroundAlpha)
    {
        nativeShowNativeAd(level,x,y,width,height, zIndex,backgroundAlpha);
    }

    static public void hideNativeAd()
    {
        nativeHideNativeAd();
    }

    /**
     * Takes the same bounds, z index and alpha as showNativeAd, but no placement name.
     */
    static public void setNativeAdBounds(int x, int y, int width, int height, int zIndex, int backgroundAlpha)
    {
        nativeSetNativeAdBounds(x,y,width,height,zIndex,backgroundAlpha);
    }

    /* Set data */

    static public void setGameLanguage(String language)
    {
        // Worked example: "ES_LATAM" lowercases to "es_latam" and is stored as "es", while "fr" is
        // stored unchanged. Null skips the check and is stored and forwarded as null.
        if (language != null && language.toLowerCase().equals("es_latam"))
            GLAds.gameLanguage = "es";
        else
            GLAds.gameLanguage = language;
        // Native code is updated on every call, so a language change made after init also reaches
        // it.
        nativeSetGameLanguage(GLAds.gameLanguage);
    }

    static public void setAnonymousAccount(String anonymousAccount)
    {
        nativeSetAnonymousID(anonymousAccount);
    }

    static public void setFacebookID(String facebookID)
    {
        nativeSetFacebookID(facebookID);
    }

    static public void setFacebookAccessToken(String facebookAccessToken)
    {
        nativeSetFacebookAccessToken(facebookAccessToken);
    }

    static public void setGameCenterUID(String gamecenterUID)
    {
        nativeSetGameCenterUID(gamecenterUID);
    }

    static public void setClientID(String clientID)
    {
        nativeSetClientID(clientID);
    }

    static public void setGliveAccount(String gliveAccount)
    {
        nativeSetGliveAccount(gliveAccount);
    }

    static public void setGoogleID(String googleID)
    {
        nativeSetGoogleID(googleID);
    }

    static public void setUserAge(int userAge)
    {
        nativeSetUserAge(userAge);
    }

    static public void setGender(int gender)
    {
        nativeSetGender(gender);
    }

    static public void EnableTracking(boolean bEnable)
    {
        nativeEnableTracking(bEnable);
    }

    /* Get data */
    public static int getBannerState()
    {
        return nativeGetBannerState();
    }


    public static int getFullScreenAdState()
    {
        return nativeGetFullscreenState();
    }

    public static void SetUserTags(String json) {
        nativeSetUserTags(json);
    }

    public static void EnableBannerCaching(boolean bEnable) {
        nativeEnableBannerCaching(bEnable);
    }

    public static void EnableFullscreenCaching(boolean bEnable) {
        nativeEnableFullscreenCaching(bEnable);
    }

    public static boolean isBannerOnScreen() {
        return nativeIsBannerOnScreen();
    }

    public static boolean isInterstitialOnScreen() {
        return nativeIsInterstitialOnScreen();
    }

    public static boolean isNativeAdOnScreen() {
        return nativeIsNativeAdOnScreen();
    }

    public static boolean handleBackKey() {
        return nativeHandleBackKey();
    }

    public static void pause() {
        nativePause();
    }

    public static void resume() {
        nativeResume();
    }

    public static void EnableDebugging(boolean bEnable) {
        nativeEnableDebugging(bEnable);
    }

    public static void setBaseURLFromFederation()
    {
        // getAdsAgency returns null in builds whose flags lack "480x800", so those builds always
        // fall back to the default URL.
        String agency = GLAds_CallBack.getAdsAgency();
        if(agency != null && !agency.equals(""))
        {
            nativeSetGLAdsBaseURL(agency);
        }
        else
        {
            nativeSetGLAdsBaseURL(K_LINK_DEFAULT_ADS_BASE_URL);
        }
    }

    public static String getServerTrackingEvents()
    {
        // Builds a JSON-style integer array by string concatenation.
        String ret = "[";
        for(int i = 0; i < GLADS_EVENT_ID_LIST.length; i++)
        {
            // An ID is listed only when EngineBridge.isSupported returns false for it.
            if(!EngineBridge.isSupported(GLAds.GLADS_EVENT_ID_LIST[i]))
            {
                ret += GLADS_EVENT_ID_LIST[i] + ",";
            }
        }

        // Drops the trailing comma. If 219666 and 165062 are the unsupported IDs, ret is
        // "[219666,165062," and becomes "[219666,165062]". If every ID is supported, ret is still
        // "[" and the result is "[]".
        if(!ret.equals("["))
            ret = ret.substring(0, ret.length() - 1);

        ret += "]";
        return ret;
    }

    /**
     * Returns the stored gameLanguage, which is the last value given to setGameLanguage or the
     * default "en".
     */
    public static String getGameLanguage(String language)
    {
        return gameLanguage;
    }

    /*************************************************************************
     *                           GLAds JNI METHODS
     *************************************************************************/

    /* Init and close */
    public static native void nativeInitGLads();
    public static native void nativeClose();

    /* FullScreen */

    public static native void nativeShowFullScreenAd(String level);
    public static native void nativeCancelFullScreenAd();
    public static native void nativeCheckAdAvailable(String level);

    /* Banner */
    public static native void nativeSetBannerPosition(int px, int py, int position);
    public static native void nativeShowBanner(String level);
    public static native void nativeShowBannerWithPosition(String level, int position, int px, int py);
    public static native void nativeHideBanner();

    /* NativeAd */
    public static native void nativeShowNativeAd(String level, int x, int y, int width, int height, int zIndex, int backgroundAlpha);
    public static native void nativeHideNativeAd();
    public static native void nativeSetNativeAdBounds(int x, int y, int width, int height, int zIndex, int backgroundAlpha);

    /* Set data */

    public static native void nativeSetGameCode(String gameCode);
    public static native void nativeSetGameVersion(String gameVersion);
    public static native void nativeSetGameLanguage(String gameLanguage);
    public static native void nativeSetAnonymousID(String anonymousID);
    public static native void nativeSetFacebookID(String facebookID);
    public static native void nativeSetFacebookAccessToken(String facebookAccessToken);
    public static native void nativeSetGameCenterUID(String gameCenterUID);
    public static native void nativeSetGoogleID(String googleID);
    public static native void nativeSetGliveAccount(String gliveAccount);
    public static native void nativeSetUserAge(int age);
    public static native void nativeSetGender(int gender);
    public static native void nativeSetClientID(String clientID);
    public static native void nativeSetDataCenter(String dataCenter);
    public static native void nativeSetGDID(String gdid);
    public static native void nativeSetGLAdsDelegateListener();
    public static native void nativeEnableTracking(boolean bEnable);

    /* Get data */
    public static native int nativeGetBannerState();
    public static native int nativeGetFullscreenState();
    public static native void nativeSetUserTags(String json);
    public static native void nativeEnableBannerCaching(boolean bEnable);
    public static native void nativeEnableFullscreenCaching(boolean bEnable);

    public static native boolean nativeIsBannerOnScreen();
    public static native boolean nativeIsInterstitialOnScreen();
    public static native boolean nativeIsNativeAdOnScreen();

    public static native boolean nativeHandleBackKey();
    public static native void nativePause();
    public static native void nativeResume();

    public static native void nativeSetGLAdsBaseURL(String server);
    public static native void nativeSetGGI(String ggi);
    public static native void nativeSetInstalledETSApps(Integer[] ETSApps);
    public static native void nativeEnableDebugging(boolean bEnable);
    /**
     * init passes it the bracketed list built by getServerTrackingEvents.
     */
    public static native void nativeSetServerTrackingEvents(String eventList);

    public static void PushDisplayAdsEvent(Object[] data, int type) {}

}
