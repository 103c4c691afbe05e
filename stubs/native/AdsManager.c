/*
 * Stand-in of the native ad core, the library "AdsManager" that AdsHelper loads: the real core
 * (its ad decisions, ad server and web ads) is not had here. This one is plain. It keeps the
 * settings it is given, says "not initialised" until NativeInitializeAdsManager, reports no ad on
 * screen and shows no web ad, and logs through the platform log (android.util.Log, tags
 * "AdsManager" and "GLAds", while debug logging is on). A Show call goes to the Java class of the
 * first provider in the location's priority order that is enabled, serves that kind of ad and has
 * a placement for the location; what the providers report (their NotifyEvent calls) goes on to
 * AdsManager_CallBack with the event codes of Constants.EventType.
 *
 * The settings (JSON, as the CRM config gives them):
 *   placements  {"<location>":{"<provider id>":"<placement or ad unit id>",...},...}
 *   priorities  {"<location>":[<provider id>,...],...}
 * Provider ids are those of Constants.Provider: 0 AdMob, 3 Unity Ads, 4 Vungle, 5 IronSource.
 * A native ad's last Show argument names its layout.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

enum { BANNER, INTERSTITIAL, NATIVE, INCENTIVIZED };
enum { ADS_LOADED, ADS_VIEW, ADS_ERROR, ADS_CLICKED, ADS_FINISHED, ADS_REQUEST, ADS_REWARD, ADS_CHECK_AD_AVAILABLE,
       ADS_LOAD_FAILED, ADS_CHANGE_PROVIDER = 100 };
enum { ADMOB, FAN, GLADS, UNITYADS, VUNGLE, IRONSOURCE };
#define ADS_MODULE_NOT_CONFIGURED (-5)

/* The kinds of ad each provider's Java class serves (bit = ad type). */
static const int serves[6] = {7, 0, 0, 8, 8, 11};

static struct {
    int initialised, testAds, debugLog, gladsDebug, orientation;
    int disabled[6];
    char *placements, *priorities;
    /* Per ad type: the location shown, the provider chosen, its id there, and whether the ad is
       to be shown once it has loaded. */
    char location[4][128], id[4][256];
    int provider[4], pending[4];
    int bannerX, bannerY, bannerAnchor;
    int nativeX, nativeY, nativeW, nativeH;
    char layout[128];
    char *gdid;
} ads = {.provider = {-1, -1, -1, -1}, .bannerAnchor = 3};

/* ---- Java ---- */

static char *text(JNIEnv *env, jstring s) {
    if (s == NULL) return strdup("");
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    return copy;
}

static void keep(char **slot, char *value) {
    free(*slot);
    *slot = value;
}

/* Calls a static Java method; type is the first letter of its result (V, Z, I or L). */
static jvalue call(JNIEnv *env, char type, const char *cls, const char *name, const char *sig, ...) {
    jvalue result = {0};
    if ((*env)->ExceptionCheck(env)) return result;
    jclass c = (*env)->FindClass(env, cls);
    jmethodID m = c == NULL ? NULL : (*env)->GetStaticMethodID(env, c, name, sig);
    if (m == NULL) return result;
    va_list args;
    va_start(args, sig);
    switch (type) {
    case 'Z': result.z = (*env)->CallStaticBooleanMethodV(env, c, m, args); break;
    case 'I': result.i = (*env)->CallStaticIntMethodV(env, c, m, args); break;
    case 'L': result.l = (*env)->CallStaticObjectMethodV(env, c, m, args); break;
    default: (*env)->CallStaticVoidMethodV(env, c, m, args);
    }
    va_end(args);
    (*env)->DeleteLocalRef(env, c);
    return result;
}

static jstring str(JNIEnv *env, const char *s) {
    return (*env)->NewStringUTF(env, s);
}

static void say(JNIEnv *env, const char *tag, const char *format, ...) {
    if (!(strcmp(tag, "GLAds") ? ads.debugLog : ads.gladsDebug)) return;
    char line[1024];
    va_list args;
    va_start(args, format);
    vsnprintf(line, sizeof line, format, args);
    va_end(args);
    call(env, 'I', "android/util/Log", "i", "(Ljava/lang/String;Ljava/lang/String;)I", str(env, tag), str(env, line));
}

/* ---- Settings ---- */

/* The id a provider has for a location, into out; 0 when it has none. */
static int placement(const char *location, int provider, char *out, size_t size) {
    char key[160];
    snprintf(key, sizeof key, "\"%s\":{", location);
    const char *at = ads.placements == NULL ? NULL : strstr(ads.placements, key);
    if (at == NULL) return 0;
    const char *end = strchr(at, '}');
    snprintf(key, sizeof key, "\"%d\":\"", provider);
    const char *value = strstr(at, key);
    if (value == NULL || value > end) return 0;
    value += strlen(key);
    size_t n = strcspn(value, "\"");
    snprintf(out, size, "%.*s", (int) (n < size ? n : size - 1), value);
    return 1;
}

/* Every id a provider has, space-separated, into out. */
static void placementsOf(int provider, char *out, size_t size) {
    char key[16];
    snprintf(key, sizeof key, "\"%d\":\"", provider);
    out[0] = 0;
    for (const char *at = ads.placements; at != NULL && (at = strstr(at, key)) != NULL;) {
        at += strlen(key);
        size_t used = strlen(out);
        snprintf(out + used, size - used, "%s%.*s", used ? " " : "", (int) strcspn(at, "\""), at);
    }
}

/* The provider that shows this kind of ad at the location, its id in ads.id; -1 for none. */
static int pick(int type, const char *location) {
    char key[160];
    snprintf(key, sizeof key, "\"%s\":[", location);
    const char *at = ads.priorities == NULL ? NULL : strstr(ads.priorities, key);
    if (!ads.initialised || at == NULL) return -1;
    for (char *next = (char *) at + strlen(key); *next && *next != ']';) {
        long provider = strtol(next, &next, 10);
        if (provider >= 0 && provider < 6 && !ads.disabled[provider] && (serves[provider] >> type & 1)
            && placement(location, provider, ads.id[type], sizeof ads.id[type]))
            return provider;
        while (*next == ',' || *next == ' ') next++;
    }
    return -1;
}

static jstring uuid(JNIEnv *env) {
    return call(env, 'L', "com/solsatra/glads/AndroidDevice", "GenerateUUID", "()Ljava/lang/String;").l;
}

static jstring appId(JNIEnv *env, int provider) {
    return call(env, 'L', "com/solsatra/adsmanager/AdsManager_CallBack", "GetAppID", "(I)Ljava/lang/String;", provider).l;
}

/* The providers that are on get their app id, their placements and the user (the device id). */
static void configure(JNIEnv *env) {
    char ids[1024];
    jstring user = str(env, ads.gdid ? ads.gdid : "");
    if (!ads.disabled[IRONSOURCE]) {
        placementsOf(IRONSOURCE, ids, sizeof ids);
        call(env, 'V', "com/solsatra/adsmanager/IronSourceAds", "Configure", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",
             appId(env, IRONSOURCE), str(env, ids), user);
    }
    if (!ads.disabled[VUNGLE]) {
        placementsOf(VUNGLE, ids, sizeof ids);
        call(env, 'V', "com/solsatra/adsmanager/IncentivizedVungle", "Configure", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",
             appId(env, VUNGLE), str(env, ids), user);
    }
    if (!ads.disabled[UNITYADS]) {
        placementsOf(UNITYADS, ids, sizeof ids);
        ids[strcspn(ids, " ")] = 0;
        call(env, 'V', "com/solsatra/adsmanager/IncentivizedUnityAds", "Configure", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;ZIZ)V",
             appId(env, UNITYADS), str(env, ids), user, (jboolean) ads.debugLog, 0, (jboolean) ads.testAds);
    }
}

/* ---- Events: what the providers report goes to the game ---- */

#define CALLBACK "com/solsatra/adsmanager/AdsManager_CallBack"
#define LSIG "(IILjava/lang/String;)V"

/* The ad of this type loaded and is to be shown: the provider shows it. */
static void showLoaded(JNIEnv *env, int type) {
    jstring id = str(env, ads.id[type]), location = str(env, ads.location[type]);
    ads.pending[type] = 0;
    if (ads.provider[type] == IRONSOURCE) {
        call(env, 'V', "com/solsatra/adsmanager/IronSourceAds", "ShowInterstitial", "(Ljava/lang/String;Ljava/lang/String;)V", id, location);
    } else if (type == BANNER) {
        call(env, 'V', "com/solsatra/adsmanager/AdMob", "ShowBanner", "(III)V", ads.bannerX, ads.bannerY, ads.bannerAnchor);
    } else if (type == INTERSTITIAL) {
        call(env, 'V', "com/solsatra/adsmanager/AdMob", "ShowInterstitial", "()V");
    } else {
        /* AdMob.ShowNative hands its values on in the order size, size, position, position. */
        call(env, 'V', "com/solsatra/adsmanager/AdMob", "ShowNative", "(IIIILjava/lang/String;)V", ads.nativeW, ads.nativeH, ads.nativeX,
             ads.nativeY, str(env, ads.layout));
    }
}

static void notify(JNIEnv *env, int provider, int type, int event, int error, int reward, jstring rewardName, jstring where) {
    char *given = text(env, where);
    const char *location = *given || type < 0 || type > 3 ? given : ads.location[type];
    jstring loc = str(env, location);
    say(env, "AdsManager", "provider %d, ad type %d: event %d (error %d) at %s", provider, type, event, error, location);
    if (event == ADS_LOADED && type >= 0 && type < 4 && ads.pending[type] && ads.provider[type] == provider) showLoaded(env, type);
    switch (event) {
    case ADS_LOADED: call(env, 'V', CALLBACK, "OnAdLoaded", LSIG, provider, type, loc); break;
    case ADS_VIEW: call(env, 'V', CALLBACK, "OnAdView", LSIG, provider, type, loc); break;
    case ADS_ERROR:
    case ADS_LOAD_FAILED: call(env, 'V', CALLBACK, "OnAdError", "(IIILjava/lang/String;)V", provider, type, error, loc); break;
    case ADS_CLICKED: call(env, 'V', CALLBACK, "OnAdClicked", LSIG, provider, type, loc); break;
    case ADS_FINISHED: call(env, 'V', CALLBACK, "OnAdFinished", LSIG, provider, type, loc); break;
    case ADS_REQUEST: call(env, 'V', CALLBACK, "OnAdRequest", LSIG, provider, type, loc); break;
    case ADS_REWARD:
        /* Error 0 is a completed ad; any other result gives nothing. */
        call(env, 'V', CALLBACK, "OnIncentivizedAdReward", "(IIZILjava/lang/String;Ljava/lang/String;)V", provider, type,
             (jboolean) (error == 0), reward, rewardName, loc);
        break;
    case ADS_CHECK_AD_AVAILABLE: call(env, 'V', CALLBACK, "OnAdCheckAdAvailable", LSIG, provider, type, loc); break;
    case ADS_CHANGE_PROVIDER: call(env, 'V', CALLBACK, "OnAdChangeProvider", LSIG, provider, type, loc); break;
    }
    free(given);
}

/* No provider can show the ad: the game hears so at once. */
static void none(JNIEnv *env, int type, const char *location) {
    say(env, "AdsManager", "no provider for ad type %d at %s", type, location);
    call(env, 'V', CALLBACK, "OnAdError", "(IIILjava/lang/String;)V", -1, type, ADS_MODULE_NOT_CONFIGURED, str(env, location));
}

/* Picks the provider for a Show call; 0 when there is none (the game is told). */
static int choose(JNIEnv *env, int type, jstring where) {
    char *location = text(env, where);
    snprintf(ads.location[type], sizeof ads.location[type], "%s", location);
    free(location);
    ads.provider[type] = pick(type, ads.location[type]);
    if (ads.provider[type] < 0) {
        none(env, type, ads.location[type]);
        return 0;
    }
    say(env, "AdsManager", "ad type %d at %s: provider %d, id %s", type, ads.location[type], ads.provider[type], ads.id[type]);
    return 1;
}

#define ADSMANAGER(ret, name) JNIEXPORT ret JNICALL Java_com_solsatra_adsmanager_AdsManager_##name

ADSMANAGER(void, EnableTestAds)(JNIEnv *env, jclass c, jboolean on) { ads.testAds = on; }

ADSMANAGER(void, EnableDebugLog)(JNIEnv *env, jclass c, jboolean on) { ads.debugLog = on; }

ADSMANAGER(void, DisableProviders)(JNIEnv *env, jclass c, jboolean vungle, jboolean ironsource, jboolean unity, jboolean facebook,
                                   jboolean vdopia) {
    ads.disabled[VUNGLE] = vungle;
    ads.disabled[IRONSOURCE] = ironsource;
    ads.disabled[UNITYADS] = unity;
    ads.disabled[FAN] = facebook;
    say(env, "AdsManager", "disabled: vungle %d, ironsource %d, unity %d, facebook %d, vdopia %d", vungle, ironsource, unity, facebook, vdopia);
}

ADSMANAGER(void, UpdateSettings)(JNIEnv *env, jclass c, jstring placements, jstring priorities, jint orientation) {
    keep(&ads.placements, text(env, placements));
    keep(&ads.priorities, text(env, priorities));
    ads.orientation = orientation;
    say(env, "AdsManager", "settings: placements %s, priorities %s, orientation %d", ads.placements, ads.priorities, orientation);
}

ADSMANAGER(void, NativeInitializeAdsManager)(JNIEnv *env, jclass c, jstring placements, jstring priorities, jint orientation) {
    Java_com_solsatra_adsmanager_AdsManager_UpdateSettings(env, c, placements, priorities, orientation);
    ads.initialised = 1;
    configure(env);
}

ADSMANAGER(void, CreateSingleAdsManagerInstance)(JNIEnv *env, jclass c) { say(env, "AdsManager", "one instance"); }

ADSMANAGER(jboolean, IsAdsManagerInitialized)(JNIEnv *env, jclass c) { return (jboolean) ads.initialised; }

ADSMANAGER(jboolean, IsAdOnScreen)(JNIEnv *env, jclass c, jint type) { return JNI_FALSE; }

ADSMANAGER(void, ShowBanner)(JNIEnv *env, jclass c, jstring location, jint x, jint y, jint anchor) {
    ads.bannerX = x, ads.bannerY = y, ads.bannerAnchor = anchor;
    if (!choose(env, BANNER, location)) return;
    jstring id = str(env, ads.id[BANNER]);
    if (ads.provider[BANNER] == IRONSOURCE) {
        call(env, 'V', "com/solsatra/adsmanager/IronSourceAds", "LoadBanner", "(Ljava/lang/String;Ljava/lang/String;)V", id, location);
        call(env, 'V', "com/solsatra/adsmanager/IronSourceAds", "ShowBanner", "(Ljava/lang/String;Ljava/lang/String;III)V", id, location, x, y,
             anchor);
    } else {
        ads.pending[BANNER] = 1;
        call(env, 'V', "com/solsatra/adsmanager/AdMob", "LoadBanner", "(Ljava/lang/String;)V", id);
    }
}

ADSMANAGER(void, ChangeBannerPosition)(JNIEnv *env, jclass c, jint x, jint y, jint anchor) {
    ads.bannerX = x, ads.bannerY = y, ads.bannerAnchor = anchor;
    if (ads.provider[BANNER] == ADMOB) call(env, 'V', "com/solsatra/adsmanager/AdMob", "ChangeBanner", "(III)V", x, y, anchor);
}

ADSMANAGER(jint, GetBannerSizeX)(JNIEnv *env, jclass c) { return call(env, 'I', "com/solsatra/adsmanager/JavaUtils", "GetBannerWidth", "()I").i; }

ADSMANAGER(jint, GetBannerSizeY)(JNIEnv *env, jclass c) { return call(env, 'I', "com/solsatra/adsmanager/JavaUtils", "GetBannerHeight", "()I").i; }

ADSMANAGER(jint, DipToPx)(JNIEnv *env, jclass c, jint dip) { return call(env, 'I', "com/solsatra/adsmanager/JavaUtils", "DipToPx", "(I)I", dip).i; }

ADSMANAGER(void, ShowInterstitial)(JNIEnv *env, jclass c, jstring location) {
    if (!choose(env, INTERSTITIAL, location)) return;
    ads.pending[INTERSTITIAL] = 1;
    if (ads.provider[INTERSTITIAL] == IRONSOURCE)
        call(env, 'V', "com/solsatra/adsmanager/IronSourceAds", "LoadInterstitial", "(Ljava/lang/String;Ljava/lang/String;)V",
             str(env, ads.id[INTERSTITIAL]), location);
    else
        call(env, 'V', "com/solsatra/adsmanager/AdMob", "LoadInterstitial", "(Ljava/lang/String;)V", str(env, ads.id[INTERSTITIAL]));
}

ADSMANAGER(void, ShowNativeAds)(JNIEnv *env, jclass c, jstring location, jint x, jint y, jint w, jint h, jint type, jint alignment,
                                jstring layout) {
    ads.nativeX = x, ads.nativeY = y, ads.nativeW = w, ads.nativeH = h;
    char *name = text(env, layout);
    snprintf(ads.layout, sizeof ads.layout, "%s", name);
    free(name);
    if (!choose(env, NATIVE, location)) return;
    ads.pending[NATIVE] = 1;
    call(env, 'V', "com/solsatra/adsmanager/AdMob", "LoadNative", "(Ljava/lang/String;Ljava/lang/String;)V", str(env, ads.id[NATIVE]), location);
}

ADSMANAGER(void, ChangeNativePosition)(JNIEnv *env, jclass c, jint type, jint x, jint y, jint w, jint h, jint alignment) {
    ads.nativeX = x, ads.nativeY = y;
    if (ads.provider[NATIVE] == ADMOB) call(env, 'V', "com/solsatra/adsmanager/AdMob", "ChangeNative", "(II)V", x, y);
}

static const char *incentivized[6] = {[UNITYADS] = "com/solsatra/adsmanager/IncentivizedUnityAds",
                                      [VUNGLE] = "com/solsatra/adsmanager/IncentivizedVungle",
                                      [IRONSOURCE] = "com/solsatra/adsmanager/IronSourceAds"};

ADSMANAGER(void, ShowIncentivized)(JNIEnv *env, jclass c, jstring location) {
    if (!choose(env, INCENTIVIZED, location)) return;
    call(env, 'V', incentivized[ads.provider[INCENTIVIZED]], "ShowIncentivized", "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V",
         str(env, ads.id[INCENTIVIZED]), location, uuid(env));
}

/* Whether the provider has a rewarded video for the location: the game hears only of one it has. */
ADSMANAGER(void, CheckAdAvailable)(JNIEnv *env, jclass c, jint provider, jstring where) {
    char id[256], *location = text(env, where);
    if (provider >= 0 && provider < 6 && incentivized[provider] && !ads.disabled[provider] && placement(location, provider, id, sizeof id)
        && call(env, 'Z', incentivized[provider], "CheckIncentivizedAdAvailable", "(Ljava/lang/String;)Z", str(env, id)).z)
        notify(env, provider, INCENTIVIZED, ADS_CHECK_AD_AVAILABLE, 0, 0, NULL, where);
    free(location);
}

ADSMANAGER(void, HideAd)(JNIEnv *env, jclass c, jint type) {
    if (type < 0 || type > 3) return;
    ads.pending[type] = 0;
    static const char *admob[3] = {"HideBanner", "HideInterstitial", "HideNative"};
    if (ads.provider[type] == ADMOB) call(env, 'V', "com/solsatra/adsmanager/AdMob", admob[type], "()V");
    else if (ads.provider[type] == IRONSOURCE && type == BANNER) call(env, 'V', "com/solsatra/adsmanager/IronSourceAds", "HideBanner", "()V");
    else if (ads.provider[type] == VUNGLE) call(env, 'V', "com/solsatra/adsmanager/IncentivizedVungle", "HideIncentivized", "()V");
}

ADSMANAGER(void, OnPause)(JNIEnv *env, jclass c) { call(env, 'V', "com/solsatra/adsmanager/IncentivizedVungle", "Pause", "()V"); }

ADSMANAGER(void, OnResume)(JNIEnv *env, jclass c) { call(env, 'V', "com/solsatra/adsmanager/IncentivizedVungle", "Resume", "()V"); }

ADSMANAGER(void, SetBirthday)(JNIEnv *env, jclass c, jint year, jint month, jint day) {
    call(env, 'V', "com/solsatra/adsmanager/AdMob", "SendUserBirthday", "(III)V", year, month, day);
}

ADSMANAGER(void, SetGender)(JNIEnv *env, jclass c, jint gender) { call(env, 'V', "com/solsatra/adsmanager/AdMob", "SendUserGender", "(I)V", gender); }

ADSMANAGER(void, SetCoopa)(JNIEnv *env, jclass c, jboolean coopa) { call(env, 'V', "com/solsatra/adsmanager/AdMob", "SendUserCoopa", "(Z)V", coopa); }

/* ---- The providers' reports ---- */

JNIEXPORT void JNICALL Java_com_solsatra_adsmanager_AdMob_AdMobNotifyEvent(JNIEnv *env, jclass c, jint type, jint event, jint error,
                                                                           jstring location) {
    notify(env, ADMOB, type, event, error, 0, str(env, ""), location);
}

JNIEXPORT void JNICALL Java_com_solsatra_adsmanager_IronSourceAds_IronSourceNotifyEvent(JNIEnv *env, jclass c, jint type, jstring id,
                                                                                        jint event, jint error, jint reward,
                                                                                        jstring rewardName, jstring location) {
    notify(env, IRONSOURCE, type, event, error, reward, rewardName, location);
}

JNIEXPORT void JNICALL Java_com_solsatra_adsmanager_Vungle_VungleNotifyEvent(JNIEnv *env, jclass c, jint type, jstring id, jint event,
                                                                             jint error, jint reward, jstring rewardName, jstring location) {
    notify(env, VUNGLE, type, event, error, reward, rewardName, location);
}

JNIEXPORT void JNICALL Java_com_solsatra_adsmanager_UnityAds_UnityAdsNotifyEvent(JNIEnv *env, jclass c, jint type, jint event, jint error,
                                                                                 jint reward, jstring rewardName, jstring location) {
    notify(env, UNITYADS, type, event, error, reward, rewardName, location);
}

JNIEXPORT void JNICALL Java_com_solsatra_adsmanager_JavaUtils_AdsManagerLog(JNIEnv *env, jclass c, jstring file, jstring function,
                                                                           jstring message) {
    char *f = text(env, file), *fn = text(env, function), *m = text(env, message);
    say(env, "AdsManager", "%s%s%s", f, fn, m);
    free(f), free(fn), free(m);
}

/* ---- GLAds: the web ads. Their settings are kept; the stand-in has no ad server, so no web ad
   shows: a Show call hears "not displayed, no ad available" through the delegate. ---- */

#define GLADS(ret, name) JNIEXPORT ret JNICALL Java_com_solsatra_glads_GLAds_##name
#define DELEGATE "com/solsatra/glads/GLAdsDelegateListener"
#define NO_AD_AVAILABLE 207944
#define SETTING(name)                                                                      \
    GLADS(void, name)(JNIEnv * env, jclass c, jstring value) {                             \
        char *v = text(env, value);                                                        \
        say(env, "GLAds", "%s %s", #name, v);                                              \
        free(v);                                                                           \
    }
#define NUMBER(name, type)                                                                 \
    GLADS(void, name)(JNIEnv * env, jclass c, type value) { say(env, "GLAds", "%s %d", #name, (int) value); }

static int delegate = 0;

SETTING(nativeSetGameCode)
SETTING(nativeSetGameVersion)
SETTING(nativeSetGameLanguage)
SETTING(nativeSetAnonymousID)
SETTING(nativeSetFacebookID)
SETTING(nativeSetFacebookAccessToken)
SETTING(nativeSetGameCenterUID)
SETTING(nativeSetGoogleID)
SETTING(nativeSetGliveAccount)
SETTING(nativeSetClientID)
SETTING(nativeSetDataCenter)
SETTING(nativeSetUserTags)
SETTING(nativeSetGLAdsBaseURL)
SETTING(nativeSetGGI)
SETTING(nativeSetServerTrackingEvents)
NUMBER(nativeSetUserAge, jint)
NUMBER(nativeSetGender, jint)
NUMBER(nativeEnableTracking, jboolean)
NUMBER(nativeEnableBannerCaching, jboolean)
NUMBER(nativeEnableFullscreenCaching, jboolean)

GLADS(void, nativeSetBannerPosition)(JNIEnv *env, jclass c, jint x, jint y, jint position) {
    say(env, "GLAds", "banner position %d, %d, %d", x, y, position);
}

/* The global device id also identifies the player to the ad providers. */
GLADS(void, nativeSetGDID)(JNIEnv *env, jclass c, jstring gdid) {
    keep(&ads.gdid, text(env, gdid));
    say(env, "AdsManager", "global device id %s", ads.gdid);
}

GLADS(void, nativeEnableDebugging)(JNIEnv *env, jclass c, jboolean on) { ads.gladsDebug = on; }

GLADS(void, nativeInitGLads)(JNIEnv *env, jclass c) { say(env, "GLAds", "initialised"); }

GLADS(void, nativeClose)(JNIEnv *env, jclass c) { say(env, "GLAds", "closed"); }

GLADS(void, nativePause)(JNIEnv *env, jclass c) { say(env, "GLAds", "paused"); }

GLADS(void, nativeResume)(JNIEnv *env, jclass c) { say(env, "GLAds", "resumed"); }

GLADS(void, nativeSetGLAdsDelegateListener)(JNIEnv *env, jclass c) { delegate = 1; }

GLADS(void, nativeSetInstalledETSApps)(JNIEnv *env, jclass c, jobjectArray apps) {
    say(env, "GLAds", "installed apps: %d", apps == NULL ? 0 : (*env)->GetArrayLength(env, apps));
}

static void noAd(JNIEnv *env, const char *name) {
    if (delegate) call(env, 'V', DELEGATE, name, "(I)V", NO_AD_AVAILABLE);
}

GLADS(void, nativeShowFullScreenAd)(JNIEnv *env, jclass c, jstring level) { noAd(env, "OnAdWillNotDisplayFullscreenDelegate"); }

GLADS(void, nativeShowBanner)(JNIEnv *env, jclass c, jstring level) { noAd(env, "OnBannerWillNotDisplayDelegate"); }

GLADS(void, nativeShowBannerWithPosition)(JNIEnv *env, jclass c, jstring level, jint position, jint x, jint y) {
    noAd(env, "OnBannerWillNotDisplayDelegate");
}

GLADS(void, nativeShowNativeAd)(JNIEnv *env, jclass c, jstring level, jint x, jint y, jint w, jint h, jint z, jint alpha) {
    noAd(env, "OnNativeAdWillNotDisplayDelegate");
}

GLADS(void, nativeCheckAdAvailable)(JNIEnv *env, jclass c, jstring placement) {
    if (delegate)
        call(env, 'V', DELEGATE, "OnCheckAdAvailableDelegate", "(Ljava/lang/String;I)V", placement, 0);
}

GLADS(void, nativeCancelFullScreenAd)(JNIEnv *env, jclass c) {}

GLADS(void, nativeHideBanner)(JNIEnv *env, jclass c) {}

GLADS(void, nativeHideNativeAd)(JNIEnv *env, jclass c) {}

GLADS(void, nativeSetNativeAdBounds)(JNIEnv *env, jclass c, jint x, jint y, jint w, jint h, jint z, jint alpha) {}

GLADS(jint, nativeGetBannerState)(JNIEnv *env, jclass c) { return 2; /* not displayed */ }

GLADS(jint, nativeGetFullscreenState)(JNIEnv *env, jclass c) { return 2; /* finished */ }

GLADS(jboolean, nativeIsBannerOnScreen)(JNIEnv *env, jclass c) { return JNI_FALSE; }

GLADS(jboolean, nativeIsInterstitialOnScreen)(JNIEnv *env, jclass c) { return JNI_FALSE; }

GLADS(jboolean, nativeIsNativeAdOnScreen)(JNIEnv *env, jclass c) { return JNI_FALSE; }

GLADS(jboolean, nativeHandleBackKey)(JNIEnv *env, jclass c) { return JNI_FALSE; }

/* ---- What the web ad's views report (AndroidWebView, AndroidAds, AndroidDevice) ---- */

#define WEBVIEW(ret, name) JNIEXPORT ret JNICALL Java_com_solsatra_glads_AndroidWebView_##name

WEBVIEW(void, NativeOnFinishLoad)(JNIEnv *env, jclass c, jlong view) { say(env, "GLAds", "web view %lld: page loaded", (long long) view); }

WEBVIEW(void, NativeOnFailedLoad)(JNIEnv *env, jclass c, jlong view, jstring error) {
    char *e = text(env, error);
    say(env, "GLAds", "web view %lld: load failed: %s", (long long) view, e);
    free(e);
}

WEBVIEW(void, NativeOnJavaScriptEvaluated)(JNIEnv *env, jclass c, jlong view, jstring result, jint id) {
    char *r = text(env, result);
    say(env, "GLAds", "web view %lld: script %d = %s", (long long) view, id, r);
    free(r);
}

/* The web view opens every page itself. */
WEBVIEW(jboolean, NativeShouldOpenURL)(JNIEnv *env, jclass c, jlong view, jstring url) {
    char *u = text(env, url);
    say(env, "GLAds", "web view %lld: opens %s", (long long) view, u);
    free(u);
    return JNI_TRUE;
}

WEBVIEW(jlong, NativeGetTime)(JNIEnv *env, jclass c) {
    struct timespec now;
    clock_gettime(CLOCK_REALTIME, &now);
    return (jlong) now.tv_sec * 1000 + now.tv_nsec / 1000000;
}

WEBVIEW(void, NativeOnTouch)(JNIEnv *env, jclass c, jlong view) { say(env, "GLAds", "web view %lld: touched", (long long) view); }

WEBVIEW(void, NativeButtonClicked)(JNIEnv *env, jclass c, jlong view, jint id) {
    say(env, "GLAds", "web view %lld: button %d clicked", (long long) view, id);
}

WEBVIEW(void, NativeOnCreateWindow)(JNIEnv *env, jclass c, jlong view, jlong time, jstring url) {
    char *u = text(env, url);
    say(env, "GLAds", "web view %lld: new window %s", (long long) view, u);
    free(u);
}

JNIEXPORT void JNICALL Java_com_solsatra_glads_AndroidAds_NativeOnVolumeChanged(JNIEnv *env, jclass c, jlong parent) {
    say(env, "GLAds", "volume changed");
}

JNIEXPORT void JNICALL Java_com_solsatra_glads_AndroidDevice_nativeModalWebViewResponse(JNIEnv *env, jclass c, jstring url, jstring response) {
    char *u = text(env, url), *r = text(env, response);
    say(env, "GLAds", "modal web view %s answered %s", u, r);
    free(u), free(r);
}
