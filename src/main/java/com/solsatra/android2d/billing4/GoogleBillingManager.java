/*
 * Runs Google Play in-app purchases for the billing layer and reports each step to a remote CRM
 * server through BillingHelper result and error codes. A shared static PurchaseClient is set up by
 * connectBilling or onStart; its handler classes then call back into applyPurchase and
 * pickPurchase. Purchase details are kept in SecurePrefs between steps. findIndex sends a
 * pre-transaction request, configure sends the transaction and, when it succeeds on a new
 * purchase, an end-transaction request. Each server call blocks its thread, polling every 50 ms
 * until the response arrives, so these methods must not run on the UI thread.
 */
package com.solsatra.android2d.billing4;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.aa;
import android.support.v4.app.g;
import android.support.v4.app.t;
import android.text.TextUtils;

import com.solsatra.android.ANMP.GloftZZHM.R;
import com.solsatra.android.wrapper.Base64Codec;
import com.solsatra.android2d.billing2.BillingHelper;
import com.solsatra.android2d.billing3.BillingMethod;
import com.solsatra.android2d.billing.CacheItem;
import com.solsatra.android2d.billing.CryptoUtil;
import com.solsatra.android2d.billing.DeviceIds;
import com.solsatra.android2d.billing.GzipReader;
import com.solsatra.android2d.billing.AppUtils;
import com.solsatra.android2d.billing.SecurePrefs;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GoogleBillingManager extends BillingMethod {
    /**
     * One client shared by all instances; it is created lazily and set to null by onDestroy, so
     * static callers check it for null first.
     */
    static PurchaseClient billingHelper = null;
    /**
     * Decides whether connectBilling and onStart reuse the existing client or build a new one; no
     * code here sets it.
     */
    static boolean isReady = false;
    static int isEnabled = 0;
    String pendingPurchaseId = null;
    /**
     * Handler instances built with this manager so they can call back into it; the field names do
     * not match their types, so go by the type when tracing which handler runs after setup.
     */
    QueryListener restoreListener = new PurchaseResultHandler(this);
    RestoreListener purchaseListener = new RestoreResultHandler(this);
    VerifyListener queryListener = new VerifyResultHandler(this);
    QueryListener subscriptionListener = new InventoryResultHandler(this);

    public GoogleBillingManager() {
        // The hook object is not kept here; it is only given this instance.
        new BillingManagerHook(this);
        billingType = AppUtils.getResourceString(R.string.k_GoogleBilling);
    }

    public static boolean isReady() {
        return isReady;
    }

    /**
     * When isReady is set, the existing client is restarted with the PurchaseResultHandler.
     * Otherwise a new client is built from the Google key with the ConsumeResultHandler, and a
     * missing key sets result 3, error -5 and throws, so callers must be ready for a
     * RuntimeException.
     */
    public final void connectBilling() {
        if (isReady) {
            billingHelper.startSetup(this.restoreListener);
            return;
        }
        String googlePublicKey = BillingHelper.getGoogleKey();
        if (googlePublicKey == null || googlePublicKey == "") {
            BillingHelper.setResult(3);
            BillingHelper.setErrorCode(-5);
            throw new RuntimeException("The public key is invalid.");
        }
        billingHelper = new PurchaseClient((Activity) AppUtils.getContext(), googlePublicKey);
        billingHelper.autoConnect = true;
        billingHelper.startSetup(new ConsumeResultHandler(this));
    }

    @Override
    public final void loadProfile() {
        // Exceptions from the blocked-app check are ignored; only the checkResult it leaves behind
        // decides the branch.
        try {
            BillingHelper.checkBlockedApps();
        } catch (Exception e) {
        }
        // A checkResult of 1 stops the flow with result 3 and error -21 and never connects.
        if (BillingHelper.checkResult == 1) {
            BillingHelper.setResult(3);
            BillingHelper.setErrorCode(-21);
        } else {
            pendingPurchaseId = helpText;
            BillingHelper.setResult(1);
            // With extraFlag false, fillPurchaseData returns false, so this path cannot fill
            // purchase data from pickPurchase.
            BillingHelper.extraFlag = false;
            connectBilling();
        }
    }

    /**
     * Returns false when no client exists, so the caller can hand the result to other handlers.
     */
    public static boolean handleActivityResult(int requestCode, int responseCode, Intent data) {
        if (billingHelper == null || !billingHelper.handleResult(requestCode, responseCode, data)) {
            return false;
        }
        return true;
    }

    /**
     * Unbinds the billing service before dropping the client, and clears the service and listener
     * only when a connection existed. isReady is left unchanged.
     */
    public static void onDestroy() {
        if (billingHelper != null) {
            PurchaseClient helper = billingHelper;
            helper.setupDone = false;
            if (helper.serviceConnection != null) {
                if (helper.mContext != null) {
                    helper.mContext.unbindService(helper.serviceConnection);
                }
                helper.serviceConnection = null;
                helper.service = null;
                helper.purchaseListener = null;
            }
        }
        billingHelper = null;
    }

    /**
     * Accepts a purchase, then stores its fields and starts a background retry task. A purchase
     * with encrypted data passes only when that data, decrypted with the k_ExtraKey3 string,
     * equals the uid followed by that same string, e.g. uid "42" must decrypt to "42" plus the key
     * text. Any other mismatch sets result 3, error 5.
     */
    final void applyPurchase(Purchase purchase) {
        // a purchase that carries only a token is accepted without checking the encrypted data
        boolean isMalformed;
        if (!TextUtils.isEmpty(purchase.encryptedData)) {
            isMalformed = false;
        } else if (TextUtils.isEmpty(purchase.label) && !TextUtils.isEmpty(purchase.token)) {
            isMalformed = true;
        } else {
            isMalformed = false;
        }
        if (isMalformed || CryptoUtil.decryptFromHex(purchase.encryptedData, AppUtils.getResourceString(R.string.k_ExtraKey3)).equals(new StringBuilder(String.valueOf(purchase.uid)).append(AppUtils.getResourceString(R.string.k_ExtraKey3)).toString())) {
            BillingHelper.saveUserId(purchase.userId);
            // Takes the matching offline record out of slot 35 and copies its amount and item list
            // into SecurePrefs before the purchase fields are stored.
            consumeOfflineRecord(purchase.uid, true);
            SecurePrefs.setNote(purchase.uid);
            SecurePrefs.setLabel(purchase.label);
            SecurePrefs.setToken(purchase.token);
            SecurePrefs.setUpdateTime(purchase.encryptedData);
            new Thread(new DelayedRetryTask(this)).start();
            return;
        }
        BillingHelper.setResult(3);
        BillingHelper.setErrorCode(5);
    }

    @Override
    public final boolean isAvailable() {
        String label = SecurePrefs.getLabel();
        String token = SecurePrefs.getToken();
        // Since && binds tighter than ||, this is true when either the stored label or the stored
        // token is non-empty.
        return label != null && !label.equals("") || token != null && !token.equals("");
    }

    /**
     * Copies the catalog item for the sku and its billing method into SecurePrefs, including
     * tracking_uid in slot 50 and the payment JSON in slot 58. Returns false without writing
     * anything when extraFlag is off or the sku is not in the catalog.
     */
    private static boolean fillPurchaseData(String sku) {
        if (!BillingHelper.extraFlag) {
            return false;
        }
        CacheItem cacheItem = BillingHelper.getCatalog().findItem(sku);
        if (cacheItem == null) {
            return false;
        }
        BillingMethod method = cacheItem.getMethod();
        SecurePrefs.putEncrypted(SecurePrefs.keyTable[6], cacheItem.type);
        SecurePrefs.setExtraValue(BillingHelper.getZeroPrice(AppUtils.parseIntSafe(method.productName), cacheItem.type));
        SecurePrefs.setTimestamp(String.valueOf(cacheItem.getAmount()));
        SecurePrefs.setPrimaryValue(method.getPrice());
        SecurePrefs.setSecondaryValue(method.profileId);
        SecurePrefs.setTertiaryValue(method.currency);
        SecurePrefs.saveConfig(method);
        SecurePrefs.setAt(cacheItem.getExtra("tracking_uid"), 50);
        SecurePrefs.setAt(BillingHelper.buildPaymentJson(cacheItem.entryId), 58);
        return true;
    }

    /**
     * Reads the JSON array in slot 35 and removes the first entry whose uid matches, rewriting the
     * slot from the text of the remaining entries. With applyData it first copies that entry's
     * amount and ';'-split item list into SecurePrefs. Returns false when the slot is empty, no
     * entry matches or the JSON cannot be parsed; later duplicates of the same uid stay.
     */
    public static boolean consumeOfflineRecord(String userId, boolean applyData) {
        boolean ret = false;
        String jsonArrayStr = SecurePrefs.getAt(35);
        if (jsonArrayStr != null && !jsonArrayStr.equals("")) {
            try {
                JSONArray jsonArray = new JSONArray(jsonArrayStr);
                int i = 0;
                while (i < jsonArray.length()) {
                    JSONObject item = jsonArray.getJSONObject(i);
                    if (item.getString("uid").equals(userId)) {
                        if (applyData) {
                            SecurePrefs.setTimestamp(item.getString("amount"));
                            SecurePrefs.setStringList(item.getString("offline-items").split(";"));
                        }
                        List<String> items = new ArrayList();
                        for (int j = 0; j < jsonArray.length(); j++) {
                            items.add(jsonArray.getJSONObject(j).toString());
                        }
                        // i is still the index of the matched entry because items was built in
                        // array order.
                        items.remove(i);
                        SecurePrefs.setAt(new JSONArray(items).toString(), 35);
                        return true;
                    }
                    i++;
                }
                return ret;
            } catch (JSONException e) {
            }
        }
        return ret;
    }

    /**
     * Builds the record that consumeOfflineRecord reads. Each item is followed by ';', so
     * ["a","b"] gives "a;b;", which split(";") turns back into ["a","b"]. A null list gives "",
     * which splits to one empty string.
     */
    public static JSONObject buildOfflineRecord(String userId, String amount, String[] itemList) {
        Map<String, String> record = new HashMap();
        String items = "";
        if (itemList != null) {
            for (String str : itemList) {
                items = new StringBuilder(String.valueOf(items)).append(str).append(";").toString();
            }
        }
        record.put("uid", userId);
        record.put("amount", amount);
        record.put("offline-items", items);
        return new JSONObject(record);
    }

    /**
     * Sends the pre-transaction request for the item and returns 0 when the response passes the
     * g.a check, or the status code itself for 403 or 429. Every other failure returns -1000 after
     * setting result 3.
     */
    @Override
    public final int findIndex(CacheItem item) {
        String nextState;
        // A non-empty value from aa.aO() overrides the BillingHelper CRM address.
        String crmUrl = aa.aO();
        if (crmUrl == null || crmUrl.equals("")) {
            crmUrl = BillingHelper.getCrmUrl();
        }
        String encodedPayload = "";
        try {
            // A failed encoding leaves the payload empty, and the request is still sent.
            encodedPayload = new String(Base64Codec.encode(item.getPayload().getBytes("utf-8")));
        } catch (UnsupportedEncodingException e) {
        }
        String url = new StringBuilder(String.valueOf(AppUtils.getResourceString(R.string.k_getParamActionPreTransaction))).append("&").append(AppUtils.getResourceString(R.string.k_getParamShop)).append("=").append(AppUtils.getResourceString(R.string.k_GoogleBillingCRM)).append("&").append(AppUtils.getResourceString(R.string.k_getParamToken)).append("=").append(g.m(aa.aS())).append("&").append(AppUtils.getResourceString(R.string.k_getParamCInfo)).append("=").append(encodedPayload).append("&").append(AppUtils.getResourceString(R.string.k_getParamFCId)).append("=").append(g.m(aa.aL())).append("&").append(AppUtils.getResourceString(R.string.k_getParamFederationDC)).append("=").append(aa.aJ() == null ? "" : aa.aJ()).append("&").append(AppUtils.getResourceString(R.string.k_getParamFederationOffline)).append("=").append(aa.aP() ? "0" : "1").append("&").append(AppUtils.getResourceString(R.string.k_getParamFederationCredentials)).append("=").append(g.m(aa.aM())).append("&").append(AppUtils.getResourceString(R.string.k_getParamDeviceId)).append("=").append(aa.aK()).toString();
        // The injectedigp system property, when set, is added as one more query parameter.
        String igpInjection = System.getProperty("injectedigp");
        if (TextUtils.isEmpty(igpInjection)) {
            nextState = url;
        } else {
            nextState = new StringBuilder(String.valueOf(url)).append("&").append(AppUtils.getResourceString(R.string.k_getParamInjectedIGP)).append("=").append(igpInjection).toString();
        }
        BillingMethod method = item.getMethod();
        DeviceIds ids = new DeviceIds(method.proxyServer, method.proxyPort);
        GzipReader conn = new GzipReader(ids, false);
        conn.serverMessage = g.am();
        conn.sendWithMode(crmUrl, nextState, 1);
        // Blocks the calling thread, polling every 50 ms, until the reader reports the
        // pre-transaction result; there is no timeout.
        while (!conn.checkResult(AppUtils.getResourceString(R.string.k_getParamActionPreTransaction))) {
            try {
                Thread.sleep(50);
            } catch (Exception e2) {
            }
        }
        if (conn.resultCode != 0) {
            // These two codes pass the server's code, message and next-transaction timing to the
            // helpers and return the status code, without setting result 3.
            if (conn.resultCode == 403 || conn.resultCode == 429) {
                t.R(conn.getResponseField("code"));
                BillingHelper.setCustomData(conn.getResponseField("message"));
                BillingHelper.onShopOpened(conn.getResponseField("next_transaction_time"));
                BillingHelper.onShopClosed(conn.getResponseField("seconds_before_next_transaction"));
                return conn.resultCode;
            }
            BillingHelper.setResult(3);
            // The error code is built from the HTTP status and the server's "code" field together.
            BillingHelper.setErrorCode(AppUtils.parseSignedIntPair(String.valueOf(conn.resultCode), conn.getResponseField("code")));
            return -1000;
        } else if (g.a(conn.getRawResponse(), conn.serverMessage, conn.serverStatus, BillingHelper.getCrmKey())) {
            return 0;
        } else {
            BillingHelper.setResult(3);
            BillingHelper.setErrorCode(-5);
            return -1000;
        }
    }

    /**
     * Sends the transaction request. For a new purchase (isRestore false) the label, encrypted
     * data and token come from SecurePrefs and the arguments are ignored; for a restore the
     * arguments are used. Restore failures set no result or error code, so only new purchases
     * report failure.
     */
    @Override
    public final void configure(String contentId, String label, String token, String encryptedData, boolean isRestore) {
        BillingHelper.setResult(1);
        GzipReader conn = new GzipReader(new DeviceIds(SecurePrefs.getAt(24), SecurePrefs.getAt(25)), false);
        String crmUrl = aa.aO();
        String serverUrl = crmUrl != null && !crmUrl.equals("") ? crmUrl : BillingHelper.getCrmUrl();
        String purchaseToken;
        if (!isRestore) {
            label = SecurePrefs.getLabel();
            String storedData = SecurePrefs.getEncrypted(SecurePrefs.keyTable[57]);
            // A stored value that is the "" literal is treated as absent, which can make the
            // purchase count as a redeem below.
            String savedData = storedData == "" ? null : storedData;
            purchaseToken = SecurePrefs.getToken();
            encryptedData = savedData;
        } else {
            purchaseToken = token;
        }
        // a stored purchase that carries only a token is sent as a redeem
        boolean isRedeem = false;
        if (!isRestore && TextUtils.isEmpty(label) && TextUtils.isEmpty(encryptedData) && !TextUtils.isEmpty(purchaseToken)) {
            isRedeem = true;
        }
        String query = new StringBuilder().append(AppUtils.getResourceString(R.string.k_getParamActionTransaction))
                .append("&").append(AppUtils.getResourceString(R.string.k_getParamShop)).append("=")
                .append(AppUtils.getResourceString(R.string.k_GoogleBillingCRM)).append("&")
                .append(AppUtils.getResourceString(R.string.k_getParamToken)).append("=")
                .append(g.m(aa.aS())).append("&")
                .append(AppUtils.getResourceString(R.string.k_getParamFCId)).append("=")
                .append(g.m(aa.aL())).append("&")
                .append(AppUtils.getResourceString(R.string.k_getParamCId)).append("=")
                .append(isRestore ? contentId : SecurePrefs.getNote()).append("&")
                .append(AppUtils.getResourceString(R.string.k_getParamRData)).append("=").append(label).append("&")
                .append(AppUtils.getResourceString(R.string.k_getParamFederationDC)).append("=")
                .append(aa.aJ() == null ? "" : aa.aJ()).append("&")
                .append(AppUtils.getResourceString(R.string.k_getParamFederationOffline)).append("=")
                .append(aa.aP() ? "0" : "1").append("&")
                .append(AppUtils.getResourceString(R.string.k_getParamFederationCredentials)).append("=")
                .append(g.m(aa.aM())).append("&")
                .append(AppUtils.getResourceString(R.string.k_getParamAnonCredentials)).append("=")
                .append(g.m(aa.aN())).append("&")
                .append(AppUtils.getResourceString(R.string.k_getParamDeviceId)).append("=")
                .append(aa.aK()).append("&")
                .append(AppUtils.getResourceString(R.string.k_getParamRestore)).append("=").append(isRestore ? 1 : 0)
                .append("&").append(AppUtils.getResourceString(R.string.k_getParamGPToken)).append("=")
                .append(g.m(isRestore ? purchaseToken : SecurePrefs.getToken())).append("&")
                .append(AppUtils.getResourceString(R.string.k_getParamAndroidDevice)).append("=")
                .append(g.m(DeviceIds.getDevice())).append("&")
                .append(AppUtils.getResourceString(R.string.k_getParamAndroidModel)).append("=")
                .append(g.m(DeviceIds.getModel())).toString();
        // A redeem also sends the catalog payload of the stored note and the redeem flag. If the
        // catalog lookup fails, the exception is ignored and the payload is sent empty.
        if (isRedeem) {
            String encodedPayload = "";
            try {
                encodedPayload = new String(Base64Codec.encode(BillingHelper.getCatalog()
                        .findItem(SecurePrefs.getNote()).getPayload().getBytes("utf-8")));
            } catch (Exception e) {
            }
            String withInfo = query + "&" + AppUtils.getResourceString(R.string.k_getParamCInfo) + "=" + encodedPayload;
            query = withInfo + "&" + AppUtils.getResourceString(R.string.k_getRedeem) + "=1";
        }
        String igpInjection = System.getProperty("injectedigp");
        String request = !TextUtils.isEmpty(igpInjection)
                ? query + "&" + AppUtils.getResourceString(R.string.k_getParamInjectedIGP) + "=" + igpInjection : query;
        conn.serverMessage = g.am();
        conn.sendWithMode(serverUrl, request, 1);
        while (!conn.checkResult(AppUtils.getResourceString(R.string.k_getParamActionTransaction))) {
            try {
                Thread.sleep(50);
            } catch (Exception e) {
            }
        }
        if (conn.resultCode == 0) {
            if (g.a(conn.getRawResponse(), conn.serverMessage, conn.serverStatus, BillingHelper.getCrmKey())) {
                String transactionId = "";
                try {
                    // An unparsable response leaves the transaction id empty, and the result is
                    // still recorded.
                    transactionId = new JSONObject(conn.getRawResponse()).getString("transaction_id");
                } catch (JSONException e) {
                }
                if (isRestore) {
                    BillingHelper.registerOwnedItems(conn.getRawResponse());
                    try {
                        // Slot 60 holds a JSON object mapping each restored content id to its
                        // transaction id; a restore of the same id overwrites the earlier entry.
                        String restored = SecurePrefs.getAt(60);
                        JSONObject object;
                        if (AppUtils.isNotEmpty(restored)) {
                            object = new JSONObject(restored);
                        } else {
                            object = new JSONObject();
                        }
                        object.put(contentId, transactionId);
                        SecurePrefs.setAt(object.toString(), 60);
                    } catch (JSONException e) {
                    }
                } else {
                    String noteId = SecurePrefs.getNote();
                    // Consumable ids are appended to the ';'-joined list in slot 53, which
                    // pickPurchase reads to skip items it has already handled.
                    if (isConsumableItem(noteId)) {
                        String consumed = SecurePrefs.getAt(53);
                        SecurePrefs.setAt(consumed != null ? consumed + ";" + noteId : noteId, 53);
                    }
                    SecurePrefs.setAt(transactionId, 39);
                    SecurePrefs.setAt(isRedeem ? "1" : "0", 59);
                    // Result 7 and the saved state are written before the end-transaction request,
                    // which is sent without waiting for or checking its response.
                    BillingHelper.setResult(7);
                    SecurePrefs.setState("" + BillingHelper.getState());
                    if (!isRestore) {
                        String endCrmUrl = aa.aO();
                        String endServerUrl = endCrmUrl == null || endCrmUrl.equals("") ? BillingHelper.getCrmUrl() : endCrmUrl;
                        String endQuery = new StringBuilder()
                                .append(AppUtils.getResourceString(R.string.k_getParamActionEndTransaction))
                                .append("&").append(AppUtils.getResourceString(R.string.k_getParamShop))
                                .append("=").append(AppUtils.getResourceString(R.string.k_GoogleBillingCRM))
                                .append("&").append(AppUtils.getResourceString(R.string.k_getParamToken))
                                .append("=").append(g.m(aa.aS()))
                                .append("&").append(AppUtils.getResourceString(R.string.k_getParamFCId))
                                .append("=").append(g.m(aa.aL()))
                                .append("&").append(AppUtils.getResourceString(R.string.k_getParamContent_Id))
                                .append("=").append(SecurePrefs.getNote()).append("&")
                                .append(AppUtils.getResourceString(R.string.k_getParamRData)).append("=")
                                .append(SecurePrefs.getLabel()).append("&")
                                .append(AppUtils.getResourceString(R.string.k_getParamFederationDC)).append("=")
                                .append(aa.aJ() == null ? "" : aa.aJ())
                                .append("&")
                                .append(AppUtils.getResourceString(R.string.k_getParamFederationOffline))
                                .append("=").append(aa.aP() ? "0" : "1").append("&")
                                .append(AppUtils.getResourceString(R.string.k_getParamFederationCredentials))
                                .append("=").append(g.m(aa.aM()))
                                .append("&").append(AppUtils.getResourceString(R.string.k_getParamGPToken))
                                .append("=").append(g.m(SecurePrefs.getToken()))
                                .append("&").append(AppUtils.getResourceString(R.string.k_getParamDeviceId))
                                .append("=").append(aa.aK()).toString();
                        GzipReader endConn = new GzipReader(new DeviceIds(SecurePrefs.getAt(24),
                                SecurePrefs.getAt(25)), false);
                        endConn.serverMessage = g.am();
                        endConn.sendWithMode(endServerUrl, endQuery, 1);
                    }
                }
            } else if (!isRestore) {
                BillingHelper.setResult(3);
                BillingHelper.setErrorCode(-5);
            }
        } else if (!isRestore) {
            BillingHelper.setResult(3);
            BillingHelper.setErrorCode(AppUtils.parseSignedIntPair(String.valueOf(conn.resultCode), conn.getResponseField("code")));
        }
    }

    /**
     * The argument is ignored; this runs a new-purchase transaction entirely from the values
     * stored in SecurePrefs.
     */
    @Override
    public final void setEnabled(boolean enabled) {
        configure("", "", "", "", false);
    }

    /**
     * Status "1" or "2" counts as consumable; an unknown id returns false.
     */
    public static boolean isConsumableItem(String contentId) {
        CacheItem cacheItem = BillingHelper.getCatalog().findItem(contentId);
        if (cacheItem == null || !(cacheItem.getStatus().equals("1") || cacheItem.getStatus().equals("2"))) {
            return false;
        }
        return true;
    }

    /**
     * Works like connectBilling but uses the inventory handler for a ready client and the
     * ConsumeDoneHandler for a new one. A blocked-app result or missing key sets result 3 without
     * an error code, and a missing key throws.
     */
    @Override
    public final void onStart() {
        try {
            BillingHelper.checkBlockedApps();
        } catch (Exception e) {
        }
        if (BillingHelper.checkResult == 1) {
            BillingHelper.setResult(3);
        } else if (isReady) {
            billingHelper.startSetup(this.subscriptionListener);
        } else {
            String googlePublicKey = BillingHelper.getGoogleKey();
            if (googlePublicKey == null || googlePublicKey == "") {
                BillingHelper.setResult(3);
                throw new RuntimeException("The public key is invalid.");
            }
            billingHelper = new PurchaseClient((Activity) AppUtils.getContext(), googlePublicKey);
            billingHelper.autoConnect = true;
            billingHelper.startSetup(new ConsumeDoneHandler(this));
        }
    }

    @Override
    public final void onStop() {
        BillingHelper.setResult(1);
        BillingHelper.extraFlag = true;
        // The flag was just set, so connectBilling always runs here, with fillPurchaseData
        // enabled.
        if (BillingHelper.extraFlag) {
            connectBilling();
        }
    }

    /**
     * Mode 0 returns the inventory purchase for the given sku. Mode 1 ignores sku and picks the
     * token-only purchase (no label, no encrypted data) with the highest sortKey, keeping the
     * earlier one on ties. It returns that purchase only when its sku is absent from slot 53 and
     * fillPurchaseData succeeds. Any other mode, or a rejected pick, returns null.
     */
    public final Purchase pickPurchase(Inventory inventory, String sku, int mode) {
        List<String> productIds = inventory.getSkus();
        String bestSku = "";
        Purchase purchase;
        if (mode == 0) {
            purchase = inventory.getPurchase(sku);
        } else {
            if (mode == 1) {
                String consumedSkus = SecurePrefs.getAt(53);
                int i = 0;
                while (i < productIds.size()) {
                    String candidate = productIds.get(i);
                    // only token-only purchases count; the highest sort key wins
                    if (!TextUtils.isEmpty(inventory.getPurchase(candidate).label)
                            || !TextUtils.isEmpty(inventory.getPurchase(candidate).encryptedData)
                            || TextUtils.isEmpty(inventory.getPurchase(candidate).token)
                            || !bestSku.equals("") && inventory.getPurchase(candidate).sortKey <= inventory.getPurchase(bestSku).sortKey) {
                        // Keeping bestSku skips the candidate. For token-only A with sortKey 5
                        // then B with 9, B wins; a labelled C is never chosen.
                        candidate = bestSku;
                    }
                    i++;
                    bestSku = candidate;
                }
                // The slot 53 check is a substring search of the ';'-joined text. If no candidate
                // was found, bestSku is "", which indexOf finds at 0 whenever the list exists.
                if ((consumedSkus == null || consumedSkus.indexOf(bestSku) == -1) && fillPurchaseData(bestSku)) {
                    return inventory.getPurchase(bestSku);
                }
            }
            purchase = null;
        }
        return purchase;
    }

    /**
     * Posts the product id and token to the CRM address followed by "/subscriptions/" with mode 0,
     * then blocks polling every 50 ms. The raw response is passed to t.S only when the status is 0
     * and the g.a check passes; otherwise t.S gets null.
     */
    public static void reportSubscription(String productId, String token) {
        DeviceIds ids = new DeviceIds(SecurePrefs.getAt(24), SecurePrefs.getAt(25));
        GzipReader conn = new GzipReader(ids, false);
        String crmUrl = aa.aO();
        if (crmUrl == null || crmUrl.equals("")) {
            crmUrl = BillingHelper.getCrmUrl();
        }
        crmUrl = new StringBuilder(String.valueOf(crmUrl)).append("/subscriptions/").toString();
        String str = AppUtils.getResourceString(R.string.k_getParamCId) + "=" + productId + "&" + AppUtils.getResourceString(R.string.k_getParamGPToken) + "=" + token;
        conn.serverMessage = g.am();
        conn.sendWithMode(crmUrl, str, 0);
        while (!conn.checkResult("Subscriptions")) {
            try {
                Thread.sleep(50);
            } catch (Exception e) {
            }
        }
        if (conn.resultCode != 0 || !g.a(conn.getRawResponse(), conn.serverMessage, conn.serverStatus, BillingHelper.getCrmKey())) {
            t.S(null);
        } else {
            t.S(conn.getRawResponse());
        }
    }
}
