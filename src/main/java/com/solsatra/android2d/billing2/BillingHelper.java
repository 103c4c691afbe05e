/*
 * Keeps one private instance of this class as the billing session behind a set of static calls. At
 * startup it decrypts named key values and IAP object definitions. It fetches the catalog and runs
 * purchases on worker threads, and it answers item lookups from the game. Shared state sits in
 * static fields and in the fields of `instance`. `state` is the result code the game polls through
 * getState and consumeState, and setResult clears the in-progress and pending flags that belong to
 * particular codes. initialize must run first: it creates catalogHolder and the key map, and
 * beginBilling refuses with error -8 without it. Flags and the last selection are kept in
 * SecurePrefs, so an interrupted purchase can be picked up through beginRestore or the restore
 * branch of beginBilling.
 */
package com.solsatra.android2d.billing2;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.aa;
import android.text.TextUtils;
import android.view.Display;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.solsatra.android.ANMP.GloftZZHM.R;
import com.solsatra.android2d.billing.AppUtils;
import com.solsatra.android2d.billing.BundleTask;
import com.solsatra.android2d.billing.BundleTaskRunner;
import com.solsatra.android2d.billing.CacheItem;
import com.solsatra.android2d.billing.core.ConnectionManager;
import com.solsatra.android2d.billing.core.ConnectionRequest;
import com.solsatra.android2d.billing.CryptoUtil;
import com.solsatra.android2d.billing.DeviceIds;
import com.solsatra.android2d.billing.GzipReader;
import com.solsatra.android2d.billing.ItemCatalog;
import com.solsatra.android2d.billing.SecurePrefs;
import com.solsatra.android2d.billing.StoreCatalogParser;
import com.solsatra.android2d.billing3.BillingMethod;
import com.solsatra.android2d.billing4.ErrorDialogHelper;
import com.solsatra.android2d.billing4.GoogleBillingManager;
import com.solsatra.android2d.billing4.RetryReceiver;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;

import javax.microedition.gameui.GameMainActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements KeyTable so its keyTable name array can be indexed unqualified below. The constructor
 * is private, so `instance` is the only object.
 */
public final class BillingHelper implements KeyTable {
    /**
     * Maps key names to plaintext, filled by initialize. getKeyValue reads it and gives null for
     * absent names. If decryption throws part way, the entries added so far stay.
     */
    private static JSONObject keyValues;
    /**
     * IAP definitions keyed by lowercased id, filled by loadIapObjects. beginBilling fails with
     * error -22 while it holds nothing.
     */
    private static JSONObject iapObjects;
    /**
     * Names of owned items whose IAP definition is not marked consumable. startSyncItems recreates
     * it empty, registerOwnedItems fills it and reportItemTypes hands it out.
     */
    private static Set<String> nonConsumableItems;
    private static GameMainActivity callback = null;
    private static String storedText = null;
    /**
     * The only instance. Per-session fields such as state, selection, device id and catalog live
     * on it.
     */
    static final BillingHelper instance = new BillingHelper();
    private static String versionTag = "IAP.Version: 1.2.0";

    public static String gameId = null;
    public static String userId = null;
    public static boolean sandboxMode = false;
    /**
     * When set, beginBilling takes the restore path instead of fetching. initialize, a language
     * change in setLanguage, and clearRestoreFlag all reset it.
     */
    private static boolean restorePending = false;
    /**
     * Stops purchaseItem from starting a second PurchaseThread. It is cleared when state becomes 2
     * or 10, by consumeState on 3 or 7, and by clearStoredState.
     */
    private static boolean purchaseInProgress = false;
    private static String storedName = null;

    /**
     * Length of the promotion window, measured from startTime (elapsedRealtime when
     * checkPurchaseWindow ran). With the initial -2000 and 0, getRemainingCooldown returns minus
     * the device uptime, so the window reads as already over.
     */
    static long cooldownEnd = -2000L;
    static long startTime = 0L;
    /**
     * Previous result of getRemainingCooldown, kept to notice the call where the window goes from
     * positive to zero or below.
     */
    private static long lastRemaining = 0L;

    /**
     * Mode passed to initialize. It is forced to 2 on API levels above 22.
     */
    private static int sdkMode = 0;
    /**
     * When set and refreshed is still false, beginBilling also starts a SessionWatchdogThread.
     */
    private static boolean autoRefresh = false;
    /**
     * initialize resets it to false. This class only reads it after that.
     */
    public static boolean refreshed = false;
    public static boolean extraFlag = false;

    /**
     * Set by initialize when legacy is true, and never cleared here. While it is set, activity
     * results and onDestroy are not forwarded to GoogleBillingManager.
     */
    static boolean legacyMode = false;
    /**
     * Wall-clock time of the last catalog fetch started by beginBilling.
     */
    public static long lastRequestTime = 0L;
    /**
     * A refresh of the catalog started by the watchdog is running (ConnectionWorker clears it).
     */
    public static boolean reconnecting = false;
    /**
     * When set, beginRestore runs its hook once and clears it. setResult(11) also clears it.
     */
    public static boolean waitingForRestore = false;
    /**
     * Cleared when a fetch starts, when state becomes 11, and by clearRestoreFlag.
     */
    public static String pendingPurchase = "";
    private static String customData = "";

    /**
     * Default only. initialize replaces it with the crm JSON type.
     */
    public static String jsonContentType = "application/com.solsatra.ecomm.android.iap-v1.3+plain";

    /**
     * Default only. initialize replaces it with the form-encoded type.
     */
    public static String htmlContentType = "text/html";

    public static boolean priceFlag = false;
    public static boolean defaultFlag = true;
    /**
     * Comes from the legacy beta platform property, where "1" means true. It chooses the beta
     * check-limit URL in sendCheckLimitRequest.
     */
    private static boolean betaEnabled = false;
    /**
     * Created and registered by registerBillingReceiver and removed by unregisterBillingReceiver,
     * so the two calls come in pairs.
     */
    static RetryReceiver purchaseReceiver = null;

    /**
     * SHA-256 hex digests of salted service class names and process names, compared by
     * checkBlockedApps. This class only reads it; loadBlacklist requests it while it is empty.
     */
    public static ArrayList<String> blacklist = new ArrayList<>();
    /**
     * Appended to each name before hashing. loadBlacklist loads it from the key map.
     */
    private static String saltKey = null;

    /**
     * Outcome of checkBlockedApps. It is 1 when the list was still empty, a digest matched, the
     * system listed no services or processes, or an exception occurred. It is 0 when the scans
     * finished without a match.
     */
    public static int checkResult = 0;
    public static String checkMessage = null;

    /**
     * showAlert clears it when it is given no text.
     */
    public static boolean dialogShowing = false;
    /**
     * Events appended by addJsonEvent. Strings that do not parse as a JSON object are dropped.
     */
    private static JSONArray jsonLog = new JSONArray();

    javax.microedition.lcdui.o screen;
    /**
     * Created by initialize. Every item lookup reaches the catalog through it.
     */
    StoreCatalogParser catalogHolder;
    Activity mainActivity;
    private boolean enabled = true;
    /**
     * App version name read in initialize and returned by getShopKey.
     */
    private String shopKey = "";
    /**
     * Result code polled by the game. Codes set here: 1 when a purchase starts, 2 when a saved
     * purchase or pending billing flag exists, 3 when a purchase call throws, 7 from
     * verifyPurchase, 9 while the catalog loads, 10 or 11 as the end of a load, and 0 after a
     * reset or consume.
     */
    int state = 0;
    /**
     * -1 means not yet known. getSelectedIndex then loads it from SecurePrefs.
     */
    int selectedIndex = -1;
    /**
     * Empty means getSelectedType falls back to the stored type.
     */
    String selectedType = "";
    /**
     * Random string from AppUtils.randomFourDigitString, persisted under keyTable[1].
     * verifyPurchase checks keys against it, and clearStoredState replaces it.
     */
    private String deviceId = "";
    /**
     * Detail for the current result, read through getError. Codes set here: -8 not initialized,
     * -15 no game code, -22 no IAP objects, -7 empty catalog, -1 from checkPendingPurchase, -19
     * after reset.
     */
    private int errorCode = 0;
    /**
     * Set at the end of initialize. beginBilling fails with -8 and consumeState only returns the
     * code until it is set.
     */
    private boolean initialized = false;
    String dynamicFeedUrl = "";
    /**
     * Lowercased language code of the default locale, replaceable by setLanguage. getDialogText
     * reads it to choose the title text for "ar".
     */
    String language = "";
    /**
     * In-memory copies of persisted flags: this one of keyTable[0] being "1", the next one of
     * SecurePrefs.isEnabled(). refreshSavedFlags reloads both.
     */
    private boolean savedPurchaseFlag = false;
    private boolean billingPendingFlag = false;

    static {
        String[] operatorCodes = new String[1];
        operatorCodes[0] = "40412|40407|40404|40424|40482|40419|40478|40422|405799|40487|40489|40456|405852|405850|40444|40414|405848|405853|405845|405849|405846";
    }

    // Picks the confirmation dialog layout for the given item
    static int getConfirmationLayout(CacheItem item) {
        // Starts from the default layout and then overrides it in order. The direct-IAP layout
        // applies when the item's direct flag is anything but null or "0", or its type is the
        // bundle type. Then status 2 or 5 replaces any earlier choice with the
        // iap_osconfirmation_germany layout. Status 17 with a non-empty
        // purchase_confirm_below_buttons text picks the _sp layout instead. For example, a bundle
        // with status 5 gets the germany layout, not the direct one. A null item keeps the
        // default.
        int layout = R.layout.iap_layout_osconfirmation;
        if (item != null) {
            BillingMethod method = item.getMethod();
            int status = method.status;
            String directIap = item.getDirectIapFlag();
            // && binds tighter than ||, so a bundle type alone is enough to choose the direct
            // layout.
            if (directIap != null && !directIap.equals("0")
                    || item.type.equalsIgnoreCase(AppUtils.getResourceString(R.string.k_ItemBundle))) {
                layout = R.layout.iap_layout_osconfirmation_directiap;
            }
            if (status != 2 && status != 5) {
                if (status == 17 && AppUtils.isNotEmpty(method.getText("purchase_confirm_below_buttons"))) {
                    layout = R.layout.iap_layout_osconfirmation_sp;
                }
            } else {
                layout = R.layout.iap_osconfirmation_germany;
            }
        }
        return layout;
    }

    /**
     * Private, so the static `instance` is the only object.
     */
    private BillingHelper() {
    }

    /**
     * Marks a restore so the next beginBilling skips the fetch. It reports 10, or 2 when a saved
     * purchase or pending billing flag is stored. It then lets checkPendingPurchase inspect a
     * stored billing method, which may turn the result into 11 with error -1.
     */
    public static void beginRestore() {
        restorePending = true;
        setResult(10);
        instance.errorCode = 0;
        if (waitingForRestore) {
            // Runs at most once for each time waitingForRestore is set, because the flag is
            // cleared right after.
            android.support.v4.app.t.aF();
            waitingForRestore = false;
        }
        if (refreshSavedFlags())
            setResult(2);
        checkPendingPurchase();
    }

    /**
     * Needs catalogHolder to exist. An empty catalog gives state 11 with -7. Otherwise it records
     * startTime now and gets the window length from getTimeDifference of the promotion end date
     * and the timestamp text. getRemainingCooldown and getServerTime both measure from this
     * moment.
     */
    public static void checkPurchaseWindow() {
        boolean noItems = instance.catalogHolder.catalog.itemsByType.isEmpty();
        if (noItems) {
            setResult(11);
            instance.errorCode = -7;
        } else {
            startTime = SystemClock.elapsedRealtime();
            cooldownEnd = AppUtils.getTimeDifference(getPartnerKey(), getTimestampText());
        }
    }

    /**
     * Side effects depend on both the new and the previous code. Entering 2 or 10 frees
     * purchaseInProgress. Entering 11 drops pendingPurchase and waitingForRestore. Any call made
     * while the previous code was 7 empties SecurePrefs slot 39, which getStoredPin reads. For
     * example, 7 followed by setResult(0) empties slot 39, and so does a second setResult(7).
     */
    public static void setResult(int result) {
        int priorResult = instance.state;
        instance.state = result;
        if (instance.state == 2 || instance.state == 10)
            purchaseInProgress = false;
        if (instance.state == 11) {
            pendingPurchase = "";
            waitingForRestore = false;
        }
        if (priorResult == 7)
            SecurePrefs.setAt("", 39);
    }

    public static Activity getActivity() {
        return instance.mainActivity;
    }

    public static GameMainActivity getCallback() {
        return callback;
    }

    public static int getState() {
        return instance.state;
    }

    public static void setErrorCode(int code) {
        instance.errorCode = code;
    }

    public static ItemCatalog getCatalog() {
        return instance.catalogHolder.catalog;
    }

    /**
     * Reads the persisted id into instance.deviceId and returns it. A missing value becomes "" so
     * callers can test it with equals and length.
     */
    private static String loadDeviceId() {
        instance.deviceId = SecurePrefs.getEncrypted(SecurePrefs.keyTable[1]);
        if (instance.deviceId == null)
            instance.deviceId = "";
        return instance.deviceId;
    }

    public static String getGameCode() {

        // beginBilling fails with -15 when this is null or empty.
        return AppUtils.getPlatformProperty(AppUtils.getResourceString(R.string.k_getJADGameCodeIGP));

    }

    public static String getShopKey() {
        return instance.shopKey;
    }

    public static String getGoogleKey() {
        // Null until initialize has decrypted the key map, or when the name is absent from it.
        return getKeyValue(AppUtils.getResourceString(R.string.k_GoogleDeveloperKey));
    }

    public static void checkAnonymousSource(String s) {
        if (s != null)
            s.indexOf("anonymous");
    }

    public static String getPlaceholder() {
        return null;
    }

    /**
     * Starts a fresh purchase identity: a new random deviceId, and the saved-purchase
     * (keyTable[0]), billing-pending (keyTable[4]) and keyTable[5] flags reset to "0" in memory
     * and in SecurePrefs. verifyPurchase checks keys against the new id from then on.
     */
    private static void clearStoredState() {
        instance.deviceId = AppUtils.randomFourDigitString();
        SecurePrefs.putEncrypted(keyTable[1], instance.deviceId);
        instance.savedPurchaseFlag = false;
        SecurePrefs.putEncrypted(keyTable[0], "0");
        instance.billingPendingFlag = false;
        SecurePrefs.putEncrypted(keyTable[4], "0");
        SecurePrefs.putEncrypted(keyTable[5], "0");
        purchaseInProgress = false;

    }

    /**
     * Must run before any other call. It sets the context, decrypts the key map, loads IAP
     * objects, reloads saved flags and the device id, and creates catalogHolder. Exceptions while
     * decrypting keys are swallowed, and getKeyValue then returns null for every name not decoded.
     */
    public static void initialize(Activity act, boolean hasGameCode, String gameId, boolean interstitial, boolean video, int displayMode, boolean useSms, String userId, boolean sandboxMode, boolean useWap, boolean useHttp, boolean useCreditCard, int sdkMode, boolean legacy, boolean hasPartnerCode, boolean showTnc, boolean debugMode, boolean autoRefresh, GameMainActivity callback, boolean useTestServer) {
        BillingHelper.sdkMode = sdkMode;

        // API 23 and above always use mode 2, whatever value was passed.
        if (Build.VERSION.SDK_INT > 22)
            BillingHelper.sdkMode = 2;


        AppUtils.setContext(act);
        // Read back from AppUtils so mainActivity is the same object AppUtils uses as its context.
        instance.mainActivity = (Activity) AppUtils.getContext();

        BillingHelper.callback = callback;
        try {
            keyValues = new JSONObject();
            // The keys file holds hex text. The outer JSON object is decrypted with
            // transformWithKeys of the product id and 2. Each of its values is then decrypted
            // separately with variant 1, giving name-to-plaintext pairs.
            byte[] binproducer = AppUtils.readResourceBytes(AppUtils.getResourceString(R.string.k_IAPKeysFile), true);
            String encCik = new String(binproducer);
            JSONObject json = new JSONObject(CryptoUtil.decryptFromHex(encCik, AppUtils.transformWithKeys(AppUtils.getPlatformProperty(AppUtils.getResourceString(R.string.k_getJADGameProductId)), 2)));
            Iterator itr = json.keys();
            while (itr.hasNext()) {
                String key = itr.next().toString();
                String plaintext = CryptoUtil.decryptFromHex(json.getString(key), AppUtils.transformWithKeys(AppUtils.getPlatformProperty(AppUtils.getResourceString(R.string.k_getJADGameProductId)), 1));
                keyValues.put(key, plaintext);
            }
        } catch (Exception e) {
        }

        // Runs after the key loop because it decodes with the default key taken from keyValues.
        loadIapObjects();
        // Reloads persisted flags so a later restore can report state 2.
        refreshSavedFlags();

        Locale locale = Locale.getDefault();
        instance.language = locale.getLanguage().toLowerCase(Locale.US);
        String country = locale.toString().toLowerCase(Locale.US);
        instance.dynamicFeedUrl = AppUtils.getPlatformProperty(AppUtils.getResourceString(R.string.k_getJADDynamicFeedURL));
        AppUtils.readSerialKey();
        instance.shopKey = AppUtils.getVersionName();
        // A missing id is generated once and persisted, so later sessions reuse it.
        instance.deviceId = loadDeviceId();
        if (instance.deviceId.equals("")) {
            instance.deviceId = AppUtils.randomFourDigitString();
            SecurePrefs.putEncrypted(keyTable[1], instance.deviceId);
        }

        BillingHelper.gameId = gameId;
        BillingHelper.autoRefresh = autoRefresh;
        refreshed = false;
        BillingHelper.userId = userId;
        BillingHelper.sandboxMode = sandboxMode;

        String useCC = AppUtils.getPlatformProperty(AppUtils.getResourceString(R.string.k_getJADEnableCreditCard));
        boolean allowCC = false;
        if (useCC != null && useCC.equals("1"))
            allowCC = true;

        String fallbackFlag = AppUtils.getPlatformProperty(AppUtils.getResourceString(R.string.k_Legacy_Beta_Flag));
        // Only the exact text "1" turns the beta URL on.
        betaEnabled = (fallbackFlag != null && fallbackFlag.equals("1"));

        if (legacy)
            legacyMode = true;

        instance.initialized = true;

        // A fresh initialize cancels any restore requested before it.
        restorePending = false;

        if (versionTag != null)
            versionTag = "" + versionTag;

        // A new parser on every initialize, so calling it again drops the earlier catalog.
        instance.catalogHolder = new StoreCatalogParser();

        // Requests made after initialize use these types instead of the field defaults.
        jsonContentType = "application/com.solsatra.ecomm.crm-v1.3+json";
        htmlContentType = "application/x-www-form-urlencoded";

        DeviceIds.init();
    }

    /**
     * SMS, HTTP and WAP billing go through the carrier.
     */
    public static boolean isCarrierBilling(String method) {
        return method.equals(AppUtils.getResourceString(R.string.k_SMSBilling)) || method.equals(AppUtils.getResourceString(R.string.k_HTTPBilling)) || isWapBilling(method);
    }

    /**
     * The catalog comes as JSON: the XML reader is not built.
     */
    public static boolean isXmlParsingDisabled() {
        return true;
    }

    /**
     * The handler of the looper thread LooperThread runs; nothing posts to it.
     */
    static void initLooperHandler() {
        new Handler();
    }

    public static boolean isLegacyMode() {
        return legacyMode;
    }

    public static int getSdkMode() {
        return sdkMode;
    }

    public static void beginBilling() {
        // Checks run in order: initialized (-8), game code (-15), IAP objects (-22). Each failure
        // sets 11. The restore branch does no fetch: it reports 10 or 2 and runs LooperThread.
        // Otherwise the catalog is fetched on a ConnectionWorker thread, and the watchdog starts
        // when autoRefresh is on and refreshed is false.
        if (!instance.initialized) {
            setResult(11);
            instance.errorCode = -8;
        } else if (getGameCode() == null || getGameCode().equals("")) {
            setResult(11);
            instance.errorCode = -15;
        } else if (iapObjects.length() == 0) {
            setResult(11);
            instance.errorCode = -22;
        } else if (restorePending) {
            setResult(10);
            instance.errorCode = 0;
            if (refreshSavedFlags())
                setResult(2);
            Thread t = new Thread(new LooperThread());
            t.start();
        } else {
            // Drops any purchase queued before this fetch.
            pendingPurchase = "";

            lastRequestTime = System.currentTimeMillis();

            // Loading is reported before the fetch starts, so its end (10 or 11) is not overwritten.
            setResult(9);
            Thread thread = new Thread(new ConnectionWorker(instance, (byte) 0));
            thread.start();

            if (autoRefresh && !refreshed) {
                SessionWatchdogThread refreshThread = new SessionWatchdogThread();
                refreshThread.start();
            }

        }
    }

    public static String getPriceText(int type, String cmd) {
        String source = null;
        try {
            // type is the key inside the type's table, not a visible position. An unknown type or
            // index ends in null, either through the exception or through the null item.
            CacheItem data = (CacheItem) instance.catalogHolder.catalog.getItemsByType(cmd.toLowerCase()).get(type);
            source = (data == null) ? null : data.getMethod().getFormattedPrice();
        } catch (Exception e) {
        }
        return source;
    }

    public static String getItemField(int type, String cmd) {
        String source = null;
        try {
            CacheItem data = (CacheItem) instance.catalogHolder.catalog.getItemsByType(cmd.toLowerCase()).get(type);
            // The billing type name that purchaseWithBilling compares with the carrier billing
            // names.
            source = (data == null) ? null : data.getMethod().billingType;
        } catch (Exception e) {
        }
        return source;
    }

    public static int getSelectedIndex() {
        // The stored value is loaded once and then cached. A stored -1 leaves the cache empty, so
        // it is read again on every call.
        if (instance.selectedIndex == -1)
            instance.selectedIndex = SecurePrefs.getIntSetting();
        return instance.selectedIndex;
    }

    public static int getSelectedPosition() {
        // Turns the selected catalog index into a visible position through findItemIndex.
        return findItemIndex(getSelectedIndex(), getSelectedType());
    }

    public static long getTimestamp() {
        return SecurePrefs.getTimestamp();
    }

    private static int findItemIndex(int result, String key) {
        // For cash and coin types it searches positions 0 to count-1 for the one whose catalog
        // index equals result. For example, with three visible cash items mapped to 4, 7 and 9,
        // result 7 gives 1. Other types return result unchanged when the type exists, else -1. An
        // input of -1, no match, or an exception gives -1.
        int result2 = -1;
        if (result != -1) {
            int items = countVisibleItems(key);
            try {
                if (key.equalsIgnoreCase(AppUtils.getResourceString(R.string.k_ItemCash))) {
                    for (int i = 0; i < items; i++) {
                        if (instance.catalogHolder.catalog.getCashIndex(i) == result) {
                            result2 = i;
                            break;
                        }
                    }
                } else if (key.equalsIgnoreCase(AppUtils.getResourceString(R.string.k_ItemCoin))) {
                    for (int i = 0; i < items; i++) {
                        if (instance.catalogHolder.catalog.getCoinIndex(i) == result) {
                            result2 = i;
                            break;
                        }
                    }
                } else {
                    if (instance.catalogHolder.catalog.hasType(key) == false)
                        result = -1;
                    result2 = result;
                }
            } catch (Exception ex) {
            }
        }
        return result2;
    }

    public static String getZeroPrice(int i, String s) {
        return "0";
    }

    public static String getSelectedType() {
        String res;
        // Falls back to the stored type while the in-memory one is empty. It never returns null.
        if (instance.selectedType.equals("")) {
            res = SecurePrefs.getEncrypted(SecurePrefs.keyTable[6]);
            if (res == null)
                res = "";
        } else
            res = instance.selectedType;
        return res;
    }

    public static boolean isWapBilling(String method) {
        // method must be non-null. Exactly three WAP names are recognised: credit card, PayPal and
        // Amazon.
        return method.equals(AppUtils.getResourceString(R.string.k_WAPCCBilling)) || method.equals(AppUtils.getResourceString(R.string.k_WAPPayPalBilling)) || method.equals(AppUtils.getResourceString(R.string.k_WAPAmazonBilling));
    }

    public static void purchaseProduct(String strKey, long l) {
        // Resolves a code to its item, then buys using the item's productName parsed as the index
        // together with the item's type. An unknown code ends in state 3.
        try {
            CacheItem data = instance.catalogHolder.catalog.findItemByCode(strKey);
            purchaseWithBilling(AppUtils.parseIntSafe(data.getMethod().productName), data.type, l);
        } catch (Exception e) {
            setResult(3);
        }
    }

    public static void confirmPurchasePlaceholder() {
    }

    public static void purchaseWithBilling(int item, String type, long l) {
        // Goes straight to purchaseItem in four cases: the billing type is not carrier billing;
        // status is 255 and not WAP; billing is already pending in SecurePrefs; or a WAP item has
        // exactly one billing method. Otherwise it posts PurchaseTask and then ShowPurchaseTask to
        // the UI thread, in that order.
        try {
            // Set before the lookup, so a failed lookup moves the state from 1 to 3.
            setResult(1);
            instance.selectedIndex = item;
            instance.selectedType = type;
            // The selection is stored before the lookup, so getSelectedIndex and getSelectedType
            // report it even if the lookup fails.
            CacheItem data = (CacheItem) instance.catalogHolder.catalog.getItemsByType(instance.selectedType.toLowerCase()).get(instance.selectedIndex);

            int status = data.getMethod().status;
            String uiName = getItemField(item, type);
            if (!AppUtils.getResourceString(R.string.k_HTTPBilling).equals(uiName) && !AppUtils.getResourceString(R.string.k_SMSBilling).equals(uiName) && !isWapBilling(uiName)
                    || status == 255 && !isWapBilling(uiName) || SecurePrefs.isEnabled()
                    || isWapBilling(uiName) && ((data.billingMethods.isEmpty() == false) ? data.billingMethods.size() : 0) == 1) {
                purchaseItem(instance.selectedIndex, instance.selectedType, l);
            } else {
                instance.mainActivity.runOnUiThread(new PurchaseTask(item, type, l));
                instance.mainActivity.runOnUiThread(new ShowPurchaseTask());
            }
        } catch (Exception e) {
            setResult(3);
        }
    }

    public static void purchaseItem(int i, String s, long l) {
        try {
            // While a purchase is running, further calls do nothing and leave the state as it is.
            // The hook below runs only when no billing is pending.
            if (!purchaseInProgress) {
                if (!SecurePrefs.isEnabled()) {
                    android.support.v4.app.t.aD();
                }
                purchaseInProgress = true;
                setResult(1);
                Thread t = new Thread(new PurchaseThread(s, i, l));
                t.start();
            }
        } catch (Exception e) {
            setResult(3);
        }

    }

    public static boolean verifyPurchase(String paramKey) {
        // Reloads the persisted deviceId and checks paramKey against it with checkXorValue. An
        // empty id never passes. On success with state 2 and SMS as the method in slot 20, the SMS
        // code found in the key goes to slot 39. Then, if DeviceIds.isOnline() and slot 20 holds a
        // method, the state becomes 1 and SmsConfirmThread runs. Otherwise the state becomes 7 and
        // clearStoredState starts a new identity.
        boolean valid = false;
        instance.deviceId = loadDeviceId();
        if (instance.deviceId != null && instance.deviceId.length() > 0)
            valid = AppUtils.checkXorValue(paramKey, instance.deviceId);
        if (valid && instance.state == 2 && AppUtils.getResourceString(R.string.k_SMSBilling).equals(SecurePrefs.getAt(20)))
            SecurePrefs.setAt(AppUtils.findSmsCode("" + paramKey), 39);
        if (valid) {
            if (DeviceIds.isOnline()) {
                String confirmEnc = SecurePrefs.getAt(20);
                if (AppUtils.isNotEmpty(confirmEnc)) {
                    setResult(1);
                    new Thread(new SmsConfirmThread(confirmEnc)).start();
                }
            } else {
                setResult(7);
                clearStoredState();
            }
        }
        return valid;
    }


    public static void confirmSmsPurchase() {
        // Pending billing is persisted first, so refreshSavedFlags finds it after a restart. The
        // type in slot 40 decides the path: 7 shows the confirmation UI on the UI thread, and any
        // other value loads the method's profile.
        instance.billingPendingFlag = true;
        SecurePrefs.putEncrypted(keyTable[4], "1");
        BillingMethod method = android.support.v4.app.g.l(SecurePrefs.getAt(20));
        String method2 = SecurePrefs.getAt(40);
        int type = (method2 != "") ? Integer.parseInt(method2) : 0;
        if (type != 7) {
            method.loadProfile();
        } else {
            setResult(1);
            instance.mainActivity.runOnUiThread(new ShowConfirmTask(method));
            instance.mainActivity.runOnUiThread(new ConfirmStatusTask());
        }
    }

    public static int consumeState() {
        // Returns the current code. For 3, 7 and 11 it also resets the state to 0, so each of
        // these outcomes is returned once. Before initialize it only returns the code.
        int tmp = instance.state;
        if (instance.initialized) {
            refreshSavedFlags();
            if (tmp == 3 || tmp == 7) {
                instance.state = 0;
                SecurePrefs.putEncrypted(keyTable[5], "0");
                purchaseInProgress = false;
                if (tmp == 7) {
                    // Adds the price to the total for any billing method except credit card. The
                    // sum is stored with the currency as "total_currency": a total of "2.0", a
                    // price of "1.5" and currency "EUR" store "3.5_EUR". Errors while doing this
                    // are ignored.
                    try {
                        String price = SecurePrefs.getPrimaryValue();
                        if (price != null && !price.equals("") && !SecurePrefs.getAt(20).equals(AppUtils.getResourceString(R.string.k_CCBilling))) {
                            float floatPrice = AppUtils.parseFloatSafe(price);
                            String storedTot = SecurePrefs.getSettingPrefix();
                            float tot = storedTot != null ? AppUtils.parseFloatSafe(storedTot) : 0.0F;
                            tot += floatPrice;
                            String currency = SecurePrefs.getEncrypted(SecurePrefs.keyTable[9]);
                            if (currency == null)
                                currency = "";
                            SecurePrefs.putEncrypted(SecurePrefs.keyTable[7], String.valueOf(tot) + "_" + currency);
                        }
                    } catch (Exception e) {
                    }
                }
                // Session data survives only state 3 with errorCode -1, the pair set by
                // checkPendingPurchase. Every other path through here clears it.
                if (tmp != 3 || instance.errorCode != -1) {
                    SecurePrefs.setToken("");
                    SecurePrefs.setUpdateTime("");
                    SecurePrefs.setSessionKey("");
                    SecurePrefs.putEncrypted(SecurePrefs.keyTable[15], "");
                    SecurePrefs.setLabel("");
                    SecurePrefs.setNote("");
                    SecurePrefs.putEncrypted(SecurePrefs.keyTable[34], "");
                }
            } else if (tmp == 11)
                instance.state = 0;
            else if (tmp == 0)
                SecurePrefs.putEncrypted(keyTable[5], "0");
        }
        return tmp;
    }

    public static void reset() {
        // Clears the stored selection slots and the identity. The result goes back to 10 during a
        // restore and to 0 otherwise, and errorCode -19 marks the reset.
        SecurePrefs.putEncrypted(keyTable[2], "");
        SecurePrefs.putEncrypted(keyTable[6], "");
        SecurePrefs.putEncrypted(keyTable[3], "");
        if (restorePending) {
            setResult(10);
        } else {
            setResult(0);
        }
        clearStoredState();
        instance.errorCode = -19;
    }

    public static void clearRestoreFlag() {
        // getRemainingCooldown also calls this when the promotion window runs out.
        restorePending = false;
        pendingPurchase = "";
    }

    public static int countVisibleItems(String type) {
        // Counts entries whose "hidden" extra does not read as true. Boolean.valueOf gives false
        // for null or any other text, so those count as visible. An unknown type gives 0.
        int count = 0;
        try {
            Hashtable<Integer, CacheItem> items = instance.catalogHolder.catalog.getItemsByType(type.toLowerCase());
            Enumeration<Integer> keys = items.keys();
            while (keys.hasMoreElements()) {
                boolean hidden = Boolean.valueOf(items.get(keys.nextElement()).getExtra("hidden")).booleanValue();
                if (hidden == false)
                    ++count;
            }
        } catch (Exception ex) {
            count = 0;
        }
        return count;
    }

    public static int getItemIndexByType(int index, String type) {
        // Turns a visible position into a catalog index. Cash and coin use the catalog's index
        // tables. The bundle type uses the positions key "<type>_<index>". Any other existing type
        // uses its "_0" entry and ignores index. It returns -1 for a missing type or key.
        int result = -1;
        try {
            if (type.equalsIgnoreCase(AppUtils.getResourceString(R.string.k_ItemCash))) {
                result = instance.catalogHolder.catalog.getCashIndex(index);
            } else if (type.equalsIgnoreCase(AppUtils.getResourceString(R.string.k_ItemCoin))) {
                result = instance.catalogHolder.catalog.getCoinIndex(index);
            } else if (type.equalsIgnoreCase(AppUtils.getResourceString(R.string.k_ItemBundle))) {
                ItemCatalog catalog = instance.catalogHolder.catalog;
                if (catalog.hasType(AppUtils.getResourceString(R.string.k_ItemBundle)))
                    result = ((Integer) catalog.positions.get(AppUtils.getResourceString(R.string.k_ItemBundle).toLowerCase() + "_" + index)).intValue();
            } else if (instance.catalogHolder.catalog.hasType(type)) {
                ItemCatalog catalog = instance.catalogHolder.catalog;
                if (catalog.hasType(type))
                    result = ((Integer) catalog.positions.get(type.toLowerCase() + "_0")).intValue();
            }
        } catch (Exception e) {
        }
        return result;
    }

    private static boolean refreshSavedFlags() {
        // True when either a saved purchase (keyTable[0] is "1") or pending billing is recorded.
        // Callers use it to raise 10 to 2.
        String enc = SecurePrefs.getEncrypted(SecurePrefs.keyTable[0]);
        instance.savedPurchaseFlag = (enc != null && enc.equals("1"));
        instance.billingPendingFlag = SecurePrefs.isEnabled();
        return (instance.savedPurchaseFlag || instance.billingPendingFlag);
    }

    public static int getError() {
        return instance.errorCode;
    }

    public static String getTncText() {
        // Returns the tnc text from the billing method of the first item found under the first
        // non-empty type with items. Hashtable enumeration does not follow insertion order, so
        // with several types the choice among them is not fixed.
        String text = null;
        try {
            Hashtable<String, Hashtable<Integer, CacheItem>> itemHashtable = instance.catalogHolder.catalog.itemsByType;
            Enumeration<String> keys = itemHashtable.keys();
            if (keys != null) {
                while (keys.hasMoreElements()) {
                    String type = keys.nextElement();
                    if (type == null || type.equals(""))
                        continue;
                    Enumeration<CacheItem> itemEnumeration = itemHashtable.get(type).elements();
                    if (itemEnumeration.hasMoreElements()) {
                        CacheItem item = itemEnumeration.nextElement();
                        if (item != null)
                            return item.getMethod().getText("tnc");
                    }
                }
            }
        } catch (Exception e) {
        }
        return text;
    }

    public static boolean isDisabled() {
        return false;
    }

    public static void setLanguage(String lang) {
        // A different language, ignoring case, cancels any restore and resets the state to 0. The
        // same language leaves both alone.
        if (instance.language != null && instance.language.equalsIgnoreCase(lang) == false) {
            restorePending = false;
            setResult(0);
        }
        instance.language = lang;
    }

    public static String getLanguage() {
        return instance.language;
    }

    public static int getPaymentType() {
        // Only profile versions 16 and 17 pass through. Anything else, or an exception, gives 0.
        int profileVer = 0;
        try {
            profileVer = instance.catalogHolder.catalog.profileVersion;
            if (profileVer != 17 && profileVer != 16)
                profileVer = 0;
        } catch (Exception e) {
        }
        return profileVer;
    }

    public static String getStoredTotal() {
        return SecurePrefs.getSettingPrefix();
    }

    public static String appendCrmParams(String url) {
        // Appends the total, encrypted with the kcc key and hex-encoded. It then appends either
        // the profile id, taken as the text after the first '_' of keyTable[7], or, when that is
        // empty, the encrypted tertiary value as currency. With keyTable[7] = "3.5_EUR" the
        // profile parameter gets "EUR". A null or empty url gives null, and no stored total leaves
        // the url unchanged. An exception part way returns what was appended so far.
        if (url != null && !url.equals("")) {
            try {
                String origin = SecurePrefs.getSettingPrefix();
                String encryptedOrigin;
                if (origin != null) {
                    byte[] raw = CryptoUtil.encrypt(origin.getBytes(), getKeyValue(AppUtils.getResourceString(R.string.k_kcc)));
                    encryptedOrigin = CryptoUtil.toHex(raw);
                    url = url + "&" + AppUtils.getResourceString(R.string.k_kCCTotalMoneyParamName) + encryptedOrigin;
                    String profileId = null;
                    String temp = SecurePrefs.getEncrypted(SecurePrefs.keyTable[7]);
                    if (temp != null) {
                        int index = temp.indexOf('_');
                        if (index > 0)
                            profileId = temp.substring(index + 1);
                    }
                    if (profileId == null || profileId.equals("")) {
                        byte[] cipher = CryptoUtil.encrypt(SecurePrefs.getTertiaryValue().getBytes(), getKeyValue(AppUtils.getResourceString(R.string.k_kcc)));
                        String currency = CryptoUtil.toHex(cipher);
                        url = url + "&" + AppUtils.getResourceString(R.string.k_kCCCurrencyParamName) + currency;
                    } else
                        url = url + "&" + AppUtils.getResourceString(R.string.k_kCCProfileIdParamName) + profileId;
                }
            } catch (Exception e) {
            }

        } else
            url = null;
        return url;
    }

    public static long getItemAmount(int i, String s) {
        // -1 when the lookup throws, such as for an unknown type. 0 for an index that is absent
        // from a known type.
        long amount = -1;

        try {
            CacheItem data = (CacheItem) instance.catalogHolder.catalog.getItemsByType(s.toLowerCase()).get(i);
            amount = (data == null) ? 0 : data.getAmount();
        } catch (Exception e) {
        }

        return amount;
    }

    public static long getItemBaseAmount(int i, String s) {
        // Same results as getItemAmount: -1 on error, 0 for an absent index.
        long amount = -1;
        try {
            CacheItem data = (CacheItem) instance.catalogHolder.catalog.getItemsByType(s.toLowerCase()).get(i);
            amount = (data == null) ? 0 : data.getBaseAmount();
        } catch (Exception e) {
        }
        return amount;
    }

    public static String getPartnerId() {
        return instance.catalogHolder.catalog.promotionDescription;
    }

    public static String getPartnerKey() {
        return instance.catalogHolder.catalog.promotionEndDate;
    }

    public static String getTimestampText() {
        // Falls back to the device's wall-clock time when the catalog has no promotion date, so
        // getServerTime then follows local time.
        String hostKey = instance.catalogHolder.catalog.promotionDate;
        if (TextUtils.isEmpty(hostKey))
            return String.valueOf(System.currentTimeMillis());
        return hostKey;
    }

    public static String getOldFormattedPrice(int type, String cmd) {
        // Null both for an absent item and for an absent extra.
        String price = null;
        try {
            CacheItem item = (CacheItem) instance.catalogHolder.catalog.getItemsByType(cmd.toLowerCase()).get(type);
            if (item == null)
                price = null;
            else
                price = item.getExtra("old_formatted_price");
        } catch (Exception e) {
        }
        return price;
    }

    public static float getItemPriceValue(int type, String cmd) {
        // -1 marks an absent item or an error. parseFloatSafe decides what unparsable price text
        // gives.
        float price = -1;
        try {
            CacheItem item = (CacheItem) instance.catalogHolder.catalog.getItemsByType(cmd.toLowerCase()).get(type);
            price = (item == null) ? -1 : AppUtils.parseFloatSafe(item.getMethod().getPrice());
        } catch (Exception e) {
        }
        return price;
    }

    public static float getItemOldPriceValue(int type, String cmd) {
        // -1 also when the item has no old price text.
        float price = -1;
        try {
            CacheItem item = (CacheItem) instance.catalogHolder.catalog.getItemsByType(cmd.toLowerCase()).get(type);
            if (item == null) {
                price = -1f;
            } else {
                String oldPrice = item.getOldPrice();
                price = (oldPrice != null && !oldPrice.equals("")) ? AppUtils.parseFloatSafe(oldPrice) : -1;
            }
        } catch (Exception ex) {
        }
        return price;
    }

    public static long getServerTime() {
        // Timestamp text plus the realtime passed since checkPurchaseWindow, minus 2000 ms. For
        // example, timestamp 1,000,000 and 5,000 ms passed give 1,003,000. Before
        // checkPurchaseWindow, startTime is 0, so the whole uptime is added.
        return AppUtils.parseLongSafe(getTimestampText()) + (SystemClock.elapsedRealtime() - startTime) - 2000;
    }

    public static long getRemainingCooldown() {
        // Window length minus the time passed since checkPurchaseWindow, plus 2000 ms. For
        // example, cooldownEnd 60,000 and 10,000 ms passed give 52,000. The first call that sees
        // zero or less after a positive result clears the restore flag and the pending purchase.
        // That happens once, because lastRemaining then holds the non-positive value.
        long current = SystemClock.elapsedRealtime();
        long res = cooldownEnd - (current - startTime) + 2000;
        if (lastRemaining > 0 && res <= 0)
            clearRestoreFlag();
        lastRemaining = res;
        return res;
    }

    public static int getDiscountPercent(int type, String cmd) {
        // Percentage change from the old price to the current one, rounded, so negative means
        // cheaper. For example, old 10 and current 7.5 give -25. An absent item or an error gives
        // 0.
        int perc = 0;
        try {
            CacheItem item = (CacheItem) instance.catalogHolder.catalog.getItemsByType(cmd.toLowerCase()).get(type);
            if (item == null) {
                perc = 0;
            } else {
                float oldPrice;

                float price = AppUtils.parseFloatSafe(item.getMethod().getPrice());
                String oldPriceText = item.getOldPrice();
                oldPrice = AppUtils.parseFloatSafe(oldPriceText);

                perc = Math.round((price - oldPrice) * 100.0F / oldPrice);
            }
        } catch (Exception e) {
        }

        return perc;
    }

    public static int getBonusPercent(int type, String cmd) {
        // Extra amount over the base, in percent. The arithmetic is long, so it truncates before
        // Math.round: amount 120 with base 100 gives 20, and amount 115 with base 30 gives 8500/30
        // = 283. A base of 0 throws, which gives 0.
        int perc = 0;
        try {
            CacheItem item = (CacheItem) instance.catalogHolder.catalog.getItemsByType(cmd.toLowerCase()).get(type);
            perc = (item == null) ? 0 : Math.round((item.getAmount() - item.getBaseAmount()) * 100L / item.getBaseAmount());
        } catch (Exception e) {
        }
        return perc;
    }

    public static String getItemName(int index, String type) {
        String text = null;
        try {
            CacheItem item = (CacheItem) instance.catalogHolder.catalog.getItemsByType(type.toLowerCase()).get(index);
            text = (item == null) ? null : item.getName();
        } catch (Exception e) {
        }
        return text;
    }

    public static void checkPendingPurchase() {
        try {
            // Acts only with a stored selection and a billing method in slot 20 that reports
            // itself available. When DeviceIds.isOnline() is false, it sets 11 with errorCode -1,
            // the value consumeState checks before clearing session data after 3. Otherwise it
            // disables that method.
            int type = getSelectedIndex();
            String base = getSelectedType();
            if (type >= 0 && base != null) {

                String cred = SecurePrefs.getAt(20);
                if (AppUtils.isNotEmpty(cred)) {
                    BillingMethod sms = android.support.v4.app.g.l(cred);
                    if (sms.isAvailable()) {
                        boolean res = DeviceIds.isOnline();
                        if (!res) {
                            setResult(11);
                            instance.errorCode = -1;
                        } else
                            sms.setEnabled(false);
                    }
                }
            }

        } catch (Exception e) {
        }
    }

    public static boolean handleActivityResult(int requestCode, int resultCode, Intent intent) {
        // Forwards only when not in legacy mode and the store's billing method is a
        // GoogleBillingManager. It returns false in every other case, including errors.
        try {
            if (!legacyMode) {
                Object mgr = instance.catalogHolder.storeData.billingMethod;
                if (mgr instanceof GoogleBillingManager) {
                    return GoogleBillingManager.handleActivityResult(requestCode, resultCode, intent);
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public static void onDestroy() {
        // Same condition as handleActivityResult. Exceptions are ignored so teardown always
        // continues.
        try {
            if (!legacyMode) {
                Object mgr = instance.catalogHolder.storeData.billingMethod;
                if (mgr instanceof GoogleBillingManager) {
                    GoogleBillingManager.onDestroy();
                }
            }
        } catch (Exception e) {
        }
    }

    public static void checkBlockedApps() {
        // A call with an empty list only requests the list and reports 1. Later calls hash each
        // running service class name (API 25 and below only) and then each running process name,
        // with saltKey appended, and look the SHA-256 hex up in the list.
        if (blacklist.isEmpty()) {
            loadBlacklist();
            checkResult = 1;
        } else {
            try {
                ActivityManager mgr = (ActivityManager) AppUtils.getContext().getSystemService(Activity.ACTIVITY_SERVICE);
                checkResult = 0;
                if (Build.VERSION.SDK_INT <= 25) {
                    // On API 25 and below, an empty service list counts as a hit, and the process
                    // scan is skipped.
                    if (mgr.getRunningServices(Integer.MAX_VALUE).isEmpty()) {
                        checkResult = 1;
                        return;
                    }
                    for (ActivityManager.RunningServiceInfo ri : mgr.getRunningServices(Integer.MAX_VALUE)) {
                        String hex = AppUtils.sha256Hex(ri.service.getClassName() + saltKey);
                        if (blacklist.contains(hex)) {
                            checkResult = 1;
                            return;
                        }
                    }
                }
                // No match among services (or newer API): check running processes
                if (!mgr.getRunningAppProcesses().isEmpty()) {
                    for (ActivityManager.RunningAppProcessInfo ri : mgr.getRunningAppProcesses()) {
                        String hex = AppUtils.sha256Hex(ri.processName + saltKey);
                        if (blacklist.contains(hex)) {
                            checkResult = 1;
                            return;
                        }
                    }
                    // At least one process was listed and none matched, so checkResult stays 0.
                    return;
                }
                // Reached only when the system listed no processes.
                checkResult = 1;
            } catch (Exception e) {
                checkResult = 1;
            }
        }
    }

    static void loadBlacklist() {
        // The salt is loaded on every call, even when the list is already filled. The request then
        // blocks the calling thread, polling every 20 ms for as long as processResponse returns
        // false, so it belongs on a worker thread.
        try {
            saltKey = getKeyValue(AppUtils.getResourceString(R.string.k_SaltKey));
            if (blacklist.isEmpty()) {
                GzipReader reader = new GzipReader(new DeviceIds(), true);
                reader.send(AppUtils.getResourceString(R.string.k_HKURL));
                while (!reader.processResponse()) {
                    try {
                        Thread.sleep(20);
                    } catch (Exception e) {
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static String getDeviceIdValue() {
        return SecurePrefs.getTertiaryValue();
    }

    public static void showMessage(String msg) {
        // Posts to the UI thread, so worker threads can call it.
        instance.mainActivity.runOnUiThread(new ErrorDialogThread(msg));
    }

    public static String getItemDescription(int index, String type) {
        String text = null;
        try {
            CacheItem item = (CacheItem) instance.catalogHolder.catalog.getItemsByType(type.toLowerCase()).get(index);
            text = (item == null) ? null : item.getDescription();
        } catch (Exception e) {
        }
        return text;
    }

    public static String getItemId(int index, String type) {
        String text = null;
        try {
            CacheItem item = (CacheItem) instance.catalogHolder.catalog.getItemsByType(type.toLowerCase()).get(index);
            text = (item == null) ? null : item.id;
        } catch (Exception e) {
        }
        return text;
    }

    public static float getCurrentPrice() {
        return AppUtils.parseFloatSafe(SecurePrefs.getPrimaryValue());
    }

    public static void noopHook() {
    }

    public static String getDialogText(int index, String type, int textId) {
        String value;
        // textId picks the text. 0 is the title; for "ar" the shop title is used, or the plain
        // title when that is empty. 5 is the legal text, 4 the price postfix, and 1 to 3 the
        // confirm, ok and later texts of the item's billing method. Other ids, absent items or
        // errors give null.
        try {
            ItemCatalog catalog = instance.catalogHolder.catalog;
            if (catalog == null)
                value = null;
            else if (textId == 0) {
                if (!instance.language.equalsIgnoreCase("ar")) {
                    value = catalog.getText("tnc_title");
                } else {
                    value = catalog.getText("tnc_title_shop");
                    if (value == null || value.equals(""))
                        value = catalog.getText("tnc_title");
                }
            } else if (textId == 5) {
                value = catalog.getText("legal");
            } else if (textId == 4) {
                CacheItem item = (CacheItem) catalog.getItemsByType(type.toLowerCase()).get(index);
                value = item.getMethod().getPricePostfix();
            } else {
                CacheItem item = (CacheItem) catalog.getItemsByType(type.toLowerCase()).get(index);
                BillingMethod sms = item.getMethod();
                if (sms == null)
                    value = null;
                else if (textId == 1)
                    value = sms.getText("purchase_confirm");
                else if (textId == 2)
                    value = sms.getText("ok");
                else if (textId == 3)
                    value = sms.getText("later");
                else
                    value = null;
            }
        } catch (Exception e) {
            value = null;
        }
        return value;
    }

    public static void showAlert(String title, String text, String ok) {
        // A null text shows nothing and clears dialogShowing. Otherwise title and ok must be
        // non-null, and the dialog has to be built on the UI thread.
        if (text == null)
            dialogShowing = false;
        else {
            title = title.replace("|", "");
            ok = ok.replace("|", "");
            // The second replace targets the two characters backslash and n, not a real newline.
            text = text.replace("|", "").replace("\\n", System.getProperty("line.separator"));
            AlertDialog.Builder alertBox = new AlertDialog.Builder(AppUtils.getContext());
            AlertDialog msg;

            alertBox.setTitle(title);
            alertBox.setMessage(text);
            alertBox.setPositiveButton(ok, new DialogDismissListener());
            alertBox.setOnKeyListener(new DialogBackKeyDismissListener());
            msg = alertBox.create();
            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
            // The window attributes are widened to match the parent before show. After show, the
            // layout is set again to the display's pixel size.
            wmlp.copyFrom(msg.getWindow().getAttributes());
            wmlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wmlp.height = ViewGroup.LayoutParams.MATCH_PARENT;

            msg.getWindow().setAttributes(wmlp);

            msg.show();
            GameMainActivity.cdA = 1;

            Display display = ((WindowManager) AppUtils.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int height = display.getHeight();
            int width = display.getWidth();
            msg.getWindow().setLayout(width, height);

        }
    }

    public static String getCrmKey() {
        // Null when the CRM key name is absent from the key map.
        return getKeyValue(AppUtils.getResourceString(R.string.k_CRMKey));
    }

    public static boolean isItemHidden(int index, String type) {
        boolean hidden = true;
        try {
            CacheItem item = (CacheItem) instance.catalogHolder.catalog.getItemsByType(type.toLowerCase()).get(index);
            // An absent item or an error reports true. An item without a hidden extra reports
            // false, as in countVisibleItems.
            hidden = (item == null) ? true : (Boolean.valueOf(item.getExtra("hidden")).booleanValue());
        } catch (Exception e) {
        }
        return hidden;
    }

    public static void setCustomData(String data) {
        // data must be non-null. Each '|' is removed.
        customData = data.replace("|", "");
    }

    public static String getCustomData() {
        return customData;
    }

    public static void onShopOpened(String data) {
    }

    public static void onShopClosed(String data) {
    }

    public static String getCrmUrl() {
        String crm = "";
        try {
            // Picks the beta or the production URL from the environment property. Any other value,
            // or a null property (which throws), gives "".
            if (AppUtils.getPlatformProperty(AppUtils.getResourceString(R.string.k_getJADCRMEnvironmnent)).equalsIgnoreCase(AppUtils.getResourceString(R.string.k_BetaCRM)))
                crm = AppUtils.getResourceString(R.string.k_BetaCRMURL);
            else if (AppUtils.getPlatformProperty(AppUtils.getResourceString(R.string.k_getJADCRMEnvironmnent)).equalsIgnoreCase(AppUtils.getResourceString(R.string.k_GoldCRM)))
                crm = AppUtils.getResourceString(R.string.k_CRMURL);
        } catch (Exception e) {
        }
        return crm;
    }

    public static String getKeyValue(String key) {
        try {
            // Null for names not present, and for any name before initialize has built the map.
            if (keyValues.has(key))
                return keyValues.getString(key);
        } catch (Exception e) {
        }
        return null;
    }

    public static void sendCheckLimitRequest() {
        // Sends the check-limit action and shop parameters with a JSON header holding the game
        // code. The request runs on a new thread through ConnectionRequest with a 10-second
        // timeout, and JsonResponseHandler receives the reply.
        String checklimitUrl = null;
        if (!betaEnabled) {
            checklimitUrl = AppUtils.getResourceString(R.string.k_checklimit_url);
        } else {
            checklimitUrl = AppUtils.getResourceString(R.string.k_checklimit_betaurl);
        }
        new StringBuilder().append(checklimitUrl).append(AppUtils.getShopGgpText());
        ConnectionManager.getInstance();
        StringBuffer qsb = new StringBuffer();
        String pin = aa.aO();
        qsb.append("&" + AppUtils.getResourceString(R.string.k_getParamActionCheckLimit));
        String shop = AppUtils.getShopGgpText();
        String url = qsb.append("&" + AppUtils.getResourceString(R.string.k_getParamShop) + "=" + shop).toString();
        JSONObject obj = new JSONObject();
        try {
            obj.put(AppUtils.getResourceString(R.string.k_headerXApp), BillingHelper.getGameCode());
        } catch (JSONException je) {
        }
        ConnectionManager mgr = ConnectionManager.getInstance();
        String headers = obj.toString();
        JsonResponseHandler handler = new JsonResponseHandler();
        mgr.timeout = 10000;
        Bundle args = new Bundle();
        args.putString("a1", pin);
        args.putString("a2", url);
        args.putString("a7", headers);
        args.putInt("a3", 0);
        BundleTask task = new ConnectionRequest(mgr, handler);
        task.mContext = null;
        new Thread(new BundleTaskRunner(task, args)).start();
    }

    public static void startSyncItems() {
        // With no catalog items it calls the t.e hook with null and sets 10 at once. Otherwise it
        // starts a fresh non-consumable set, clears slots 60 and 61, and posts
        // ServiceStarterThread to the UI thread. registerOwnedItems then fills the set and
        // reportItemTypes passes it on.
        boolean noItems = instance.catalogHolder.catalog == null || instance.catalogHolder.catalog.itemsByType.isEmpty();
        if (noItems) {
            android.support.v4.app.t.e(null);
            setResult(10);
        } else {
            nonConsumableItems = new HashSet<>();
            SecurePrefs.setAt("", 60);
            SecurePrefs.setAt("", 61);
            instance.mainActivity.runOnUiThread(new ServiceStarterThread());
        }
    }

    public static void reportItemTypes() {
        // Passes null instead of an empty array when nothing is owned. It does nothing before
        // startSyncItems has created the set.
        if (nonConsumableItems != null)
            android.support.v4.app.t.e(nonConsumableItems.isEmpty() ? null : nonConsumableItems.toArray(new String[nonConsumableItems.size()]));
    }

    public static void updatePurchaseDetails(String sku, String token, String signature, String strIndex) {
        // Finds the item by sku and passes the token, signature and index to its billing method
        // with the last flag true. An unknown sku throws and is ignored.
        try {
            boolean hasItems = instance.catalogHolder.catalog != null && !instance.catalogHolder.catalog.itemsByType.isEmpty();
            if (hasItems) {
                ItemCatalog catalog = instance.catalogHolder.catalog;
                CacheItem item = catalog.findItem(sku);
                BillingMethod method = item.getMethod();
                if (method != null) {
                    method.configure(sku, token, signature, strIndex, true);
                }
            }
        } catch (Exception e) {
        }
    }

    public static void unregisterBillingReceiver() {
        Context ctx = AppUtils.getContext();

        // Must follow registerBillingReceiver. Unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        ctx.unregisterReceiver(purchaseReceiver);
    }

    public static void registerBillingReceiver() {

        // Every call makes a new receiver and overwrites the field, so the previous one can no
        // longer be unregistered through it.
        purchaseReceiver = new RetryReceiver(new ErrorDialogHelper());

        IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        AppUtils.getContext().registerReceiver(purchaseReceiver, filter);


    }

    public static void onPauseHook() {
    }

    public static void onResumeHook() {
    }

    public static void onStopHook() {
    }

    public static void saveUserId(String str) {
        SecurePrefs.setAt(str, 47);
    }

    public static String getSavedUserId() {
        return SecurePrefs.getAt(47);
    }

    public static String getSavedLevel() {
        // Slot 44 as text, or "0" when it is null or empty.
        String level = SecurePrefs.getAt(44);
        if (level == null || level.equals("")) {
            level = "0";
        }
        return level;
    }

    private static void loadIapObjects() {
        // Decodes the objects file with the default key from the key map, parses a JSON array and
        // indexes each element by its lowercased id. A later element with the same id replaces the
        // earlier one. A failure keeps the entries added so far, possibly none, which beginBilling
        // reports as -22.
        try {
            iapObjects = new JSONObject();
            byte[] fileBytes = AppUtils.readResourceBytes(AppUtils.getResourceString(R.string.k_IAPObjectsFile), true);
            byte[] bytes = CryptoUtil.decodeVerified(fileBytes, getKeyValue(AppUtils.getResourceString(R.string.k_kdefaultKey)));
            String jsonString = new String(bytes);
            JSONArray json = new JSONArray(jsonString);
            for (int i = 0; i < json.length(); i++) {
                JSONObject iap = json.getJSONObject(i);
                String iapId = iap.getString("id");
                iapObjects.putOpt(iapId.toLowerCase(), iap);
            }
        } catch (Exception e) {
        }
    }

    public static String getIapField(String key, String field) {
        // key must already be lowercase to match, since ids are stored lowercased. An absent entry
        // or field gives "".
        String result = "";
        try {
            JSONObject iap = iapObjects.getJSONObject(key);
            result = iap.getString(field);
        } catch (Exception e) {
        }
        return result;
    }

    public static String replacePlaceholders(String value, CacheItem item) {
        // Fills in the price, shortcode, item name (for both name tags) and amount. For example,
        // "Buy <content_name> for <formatted_price>" with name "Gems" and price "1.99" gives "Buy
        // Gems for 1.99". If a replacement throws, for instance on a null value, the text replaced
        // up to that point is returned. Empty or null input gives "".
        String text = null;
        if (TextUtils.isEmpty(value)) {
            text = "";
        } else {
            try {
                BillingMethod sms = item.getMethod();
                value = value.replace("<formatted_price>", sms.formattedPrice);
                value = value.replace("<shortcode>", item.getMethod().serverNumber);
                value = value.replace("<virtual_currency_name>", item.getName());
                value = value.replace("<content_name>", item.getName());
                value = value.replace("<iap_pack_amount>", "" + item.getAmount());
                text = value;
            } catch (Exception e) {
                text = value;
            }
        }
        return text;
    }

    public static String getCatalogName() {
        ItemCatalog catalog = instance.catalogHolder.catalog;
        return (catalog != null) ? catalog.name : "";
    }

    public static String getItemDetail(int index, String type) {
        String text = null;
        try {
            CacheItem item = (CacheItem) instance.catalogHolder.catalog.getItemsByType(type.toLowerCase()).get(index);
            text = (item == null) ? null : item.getDetail();
        } catch (Exception e) {
        }
        return text;
    }

    public static void registerOwnedItems(String json) {
        // info may be either an array or a single object. Each entry's name comes from item_type,
        // else from item, else "". A name is added unless its IAP definition has consumable
        // "true", ignoring case. Names with no definition are added too, because getIapField then
        // returns "". Needs startSyncItems to have created the set; an exception stops processing
        // of the remaining entries.
        try {
            JSONObject obj = new JSONObject(json);
            JSONArray items = new JSONArray();
            try {
                items = obj.getJSONArray("info");
            } catch (Exception je) {
                JSONObject single = obj.getJSONObject("info");
                items.put(single);
            }
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                String name = "";
                if (item.has("item_type")) {
                    name = item.getString("item_type");
                } else if (item.has("item")) {
                    name = item.getString("item");
                }

                String consumable = getIapField(name, "consumable");
                if (!consumable.equalsIgnoreCase("true") && !nonConsumableItems.contains(name)) {
                    nonConsumableItems.add(name);
                }
            }

        } catch (Exception e) {
        }
    }

    public static String buildPaymentJson(String strKey) {
        // Parses the item's payload and sets display_price on every billing method to the item's
        // formatted price. Without a billing_methods array the payload is returned unchanged. An
        // unknown code gives null.
        String payload = null;
        try {
            CacheItem item = instance.catalogHolder.catalog.findItemByCode(strKey);
            String price = item.getMethod().getFormattedPrice();
            JSONObject obj = new JSONObject(item.getPayload());
            try {
                JSONArray methods = obj.getJSONArray("billing_methods");
                for (int i = 0; i < methods.length(); i++) {
                    JSONObject method = methods.getJSONObject(i);
                    method.put("display_price", price);
                }
                obj.put("billing_methods", methods);
            } catch (Exception e) {
            }
            payload = obj.toString();
        } catch (Exception e) {
        }
        return payload;
    }

    public static String getItemCode(int index, String type) {
        String text = null;
        try {
            CacheItem item = (CacheItem) instance.catalogHolder.catalog.getItemsByType(type.toLowerCase()).get(index);
            // The item's raw JSON, or null when the lookup throws.
            text = item.rawJson;
        } catch (Exception je) {
        }
        return text;
    }

    public static int getItemSku(int index, String type) {
        // -1 when the lookup throws. Otherwise parseIntSafe decides the value for absent or
        // non-numeric text.
        int sku = -1;
        try {
            CacheItem item = (CacheItem) instance.catalogHolder.catalog.getItemsByType(type.toLowerCase()).get(index);
            String ssku = item.getExtra("sku");
            sku = AppUtils.parseIntSafe(ssku);
        } catch (Exception e) {
        }
        return sku;
    }

    public static int getItemCid(int index, String type) {
        // -1 when the lookup throws. Otherwise parseIntSafe decides the value for absent or
        // non-numeric text.
        int cid = -1;
        try {
            CacheItem item = (CacheItem) instance.catalogHolder.catalog.getItemsByType(type.toLowerCase()).get(index);
            String scid = item.getExtra("cid");
            cid = AppUtils.parseIntSafe(scid);
        } catch (Exception e) {
        }
        return cid;
    }

    public static void addJsonEvent(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            jsonLog.put(obj);
        } catch (Exception e) {
        }
    }

    public static String getNullValue() {
        return null;
    }

    public static String getItemGroup(int index, String type) {
        String group = "";
        try {
            CacheItem item = (CacheItem) instance.catalogHolder.catalog.getItemsByType(type.toLowerCase()).get(index);
            // "" only when the lookup throws. An absent group extra returns whatever getExtra
            // gives.
            group = item.getExtra("group");
        } catch (Exception e) {
        }
        return group;
    }

    public static String getStoredPin() {
        // Slot 39 is written by verifyPurchase and emptied by setResult whenever the previous
        // state was 7.
        String pin = SecurePrefs.getAt(39);
        if (pin == "") {
            if (DeviceIds.isOnline()) {
                pin = "";

            } else
                pin = "11111";
        }
        return pin;
    }

}
