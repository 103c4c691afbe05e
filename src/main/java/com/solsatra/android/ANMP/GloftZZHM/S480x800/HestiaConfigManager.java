/*
 * Keeps the game configuration current by loading a bundled default, caching downloaded configs on
 * disk and refreshing them through a background ConfigTask. Each cached config is written
 * encrypted to a file named "config" plus its expiry in seconds. An encrypted index file,
 * "filesConfig", lists expiry;filename;etag triples, and the same triples are held in memory as
 * the static cachedEntries. Network calls go through ChannelManager; replies come back through
 * recordResponse, and waitForRequest polls for them every 100 ms. Outcomes are reported through
 * the static lastResult codes and the error and errorLog fields, and callers poll takeTaskType to
 * learn when a started task has finished.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import com.solsatra.android.wrapper.ConfigFlags;
import javax.microedition.errors.BaseDataException;
import org.json.JSONException;
import org.json.JSONObject;

public final class HestiaConfigManager {
    /**
     * Last status code: 0 for success, negative for local failures such as -3 decrypt, -4
     * checksum, -5 missing file, -11 disabled and -12 nothing cached, or an HTTP code above 200.
     */
    static int lastResult = 0;
    /**
     * Set to false by ConfigTask while a refresh runs; countCached and getFirstExpiry return -11
     * during that time.
     */
    static boolean configEnabled = true;
    boolean refreshed;
    String cryptoKey;
    private JSONObject gameConfig;
    private boolean usingCache;
    String responseBody;
    private String actionName;
    private int requestType = -1;
    private int responseCode;
    private Exception lastException = null;
    private String defaultConfig = null;
    private boolean responseCleared = false;
    /**
     * Each element is a Vector of three Strings: expiry in seconds, file name, and etag or the
     * text "null". Order matters because a refresh derives each request from the previous entry's
     * expiry.
     */
    static Vector cachedEntries;
    /**
     * Once the index has loaded successfully, loadFilesConfig does nothing on later calls.
     */
    private static boolean filesLoaded = false;
    /**
     * Set to true here; if false, storeConfig returns right after encrypting, without writing the
     * file or the index.
     */
    private static boolean expiryParsing = true;
    /**
     * initProfile keeps waiting until requestStop sets this flag.
     */
    private static boolean stopRequested = false;
    private static HestiaConfigManager instance = null;
    /**
     * Guards startTask so that only one ConfigTask runs at a time; ConfigTask clears it when it
     * ends.
     */
    boolean running = false;
    int eventType;
    boolean error;
    /* package */ String errorLog;
    boolean taskFinished = false;


    public HestiaConfigManager() {
        // cachedEntries is static but is replaced on each construction; getInstance builds the
        // object only once.
        cachedEntries = new Vector();
        this.usingCache = false;
        this.cryptoKey = null;
        this.gameConfig = new JSONObject();
    }

    public static HestiaConfigManager getInstance() {
        if (instance == null) {
            instance = new HestiaConfigManager();
        }
        return instance;
    }

    public static void requestStop() {
        stopRequested = true;
    }

    public static int getResult() {
        return lastResult;
    }

    /**
     * Event type 0 runs initGameConfig on the task thread; the profile's encryption key, when
     * present, takes precedence over the argument.
     */
    public final boolean startInit(String encryptionKey, String defaultConfigName, String appVersion) {
        int eventType = 0;

        Object[] config = {new Integer(eventType), defaultConfigName, appVersion};

        String localEncryptionKey = encryptionKey;
        if(ProfileManager.getInstance().encryptionKey != null)
            localEncryptionKey = ProfileManager.getInstance().encryptionKey;

        // Set before the thread starts, because every encrypt and decrypt on the task thread uses
        // this key.
        this.cryptoKey = localEncryptionKey;

        return startTask(config);
    }

    public final boolean refreshConfigs(int entryCount) {
        // Starts event type 1 with a loop count of 2 at index 1 of the params.
        Object[] config = {new Integer(1), new Integer(2)};
        return startTask(config);
    }

    private boolean startTask(Object[] config) {
        // Returns false without starting anything when a task is already running.
        if (!this.running) {
            this.running = true;
            this.eventType = ((Integer) config[0]).intValue();
            new ConfigTask(this, config).start();
            return true;
        } else {
            return false;
        }
    }

    public final JSONObject getGameConfig() {
        return this.gameConfig;
    }

    public final boolean getError() {
        return this.error;
    }

    public final boolean getUsingCache() {
        return this.usingCache;
    }

    /**
     * Reports the finished task's event type once and returns -1 until the next task finishes, so
     * each completion is handled only once.
     */
    public final int takeTaskType() {
        int eventType;
        if (this.taskFinished) {
            this.taskFinished = false;
            eventType = this.eventType;
        } else {
            eventType = -1;
        }

        return eventType;
    }

    public final void recordResponse(int requestType, String responseBody, String actionName,
                              int responseCode, Exception lastException) {
        // Only replies whose action name starts with "hestia" are recorded; other replies leave
        // the pending fields untouched for waitForRequest.
        if (!actionName.startsWith("hestia"))
            return;

        this.requestType = requestType;
        this.responseBody = responseBody;
        this.actionName = actionName;
        this.responseCode = responseCode;
        this.lastException = lastException;
    }

    /**
     * Returns 0 on success, -12 for a null or "[]" body, 3 when the expiry entry is absent, -2
     * when encryption fails and -6 when the file write fails. A JSON parse error is logged and
     * leaves the result at 0.
     */
    final int storeConfig(String config, String etag) {
        int result = 0;

        if ((config == null) || (config.equals("[]"))) {
            return -12;
        } else {
            // The expiry is read from the decoded text, but the file stores the body exactly as
            // received, and parseGameConfig decodes it again when it is loaded.
            String b64Decoded = android.support.v4.app.g.j(config);

            try {
                JSONObject configObj = new JSONObject(b64Decoded);
                Object expiryObj = configObj.get("expiry");

                if (expiryObj == null) {
                    Graphics.log("config invalid: missing expiry field");
                    return 3;
                } else {
                    String expiry = "null";
                    if (expiryObj != JSONObject.NULL) {
                        expiry = (String) expiryObj;
                    }

                    byte[] encryptedData = encryptConfig(config.getBytes(), this.cryptoKey);

                    if (encryptedData == null) {
                        result = -2;
                    } else if (!expiryParsing) {
                        return result;
                    } else {
                        // This value is used when the expiry is empty or the text "null";
                        // ConfigTask stops its chain when it meets it.
                        long timestamp = 2145938400L;

                        if ((expiry.length() > 0) && (!expiry.equals("null"))) {
                            Calendar cal = Calendar.getInstance();
                            boolean parsedOk = true;

                            // Expects digits separated in order by '-', '-', a space, ':', ':' and
                            // ending in 'Z'. The first separator that is missing or at position 0
                            // marks the parse as failed.
                            int index = expiry.indexOf("-");
                            if (index > 0) {
                                int year = Integer.parseInt(expiry.substring(0, index));
                                String left = expiry.substring(index + 1);
                                index = left.indexOf("-");

                                if (index > 0) {
                                    int month = Integer.parseInt(left.substring(0, index));
                                    left = left.substring(index + 1);
                                    index = left.indexOf(" ");

                                    if (index > 0) {
                                        int day = Integer.parseInt(left.substring(0, index));
                                        left = left.substring(index + 1);
                                        index = left.indexOf(":");

                                        if (index > 0) {
                                            int hour = Integer.parseInt(left.substring(0, index));
                                            left = left.substring(index + 1);
                                            index = left.indexOf(":");

                                            if (index > 0) {
                                                int minute = Integer.parseInt(left.substring(0, index));
                                                left = left.substring(index + 1);

                                                index = left.indexOf("Z");
                                                if (index > 0) {
                                                    int second = Integer.parseInt(left.substring(0, index));

                                                    // Calendar field numbers 1, 2, 5, 11, 12 and 13 are
                                                    // YEAR, MONTH (zero-based, hence month - 1),
                                                    // DAY_OF_MONTH, HOUR_OF_DAY, MINUTE and SECOND.
                                                    cal.set(1, year);
                                                    cal.set(2, month - 1);
                                                    cal.set(5, day);
                                                    cal.set(11, hour);
                                                    cal.set(12, minute);
                                                    cal.set(13, second);

                                                    // The fields were set as local time, so adding the
                                                    // raw offset, which excludes daylight saving, gives
                                                    // epoch milliseconds for that wall time read as UTC.
                                                    long utcTime = cal.getTime().getTime() + TimeZone.getDefault().getRawOffset();
                                                    timestamp = utcTime / 1000;
                                                } else {
                                                    parsedOk = false;
                                                }
                                            } else {
                                                parsedOk = false;
                                            }
                                        } else {
                                            parsedOk = false;
                                        }
                                    } else {
                                        parsedOk = false;
                                    }
                                } else {
                                    parsedOk = false;
                                }
                            } else {
                                parsedOk = false;
                            }

                            if (!parsedOk) {
                                // An unparseable expiry is stored as 0, which purgeExpired removes
                                // on its next run because it is always in the past.
                                timestamp = 0L;
                            }

                        }

                        String fileName = "config" + timestamp;

                        Vector entry = new Vector();
                        entry.addElement(String.valueOf(timestamp));
                        entry.addElement(fileName);
                        entry.addElement(etag);

                        // A config with the same expiry replaces the older entry in place. The
                        // index is saved before the config file itself is written.
                        putCacheEntry(entry);
                        saveEntries();

                        try {
                            android.support.v4.app.g.b(fileName, encryptedData);
                        } catch (Exception e) {
                            result = -6;
                        }
                    }
                }
            } catch (JSONException e) {
                Graphics.printError();
            }
        }

        return result;
    }

    public final String loadCachedConfig() {
        String configStr = null;
        // Always reads the first index entry, so callers must first check that countCached
        // returned more than 0. The text returned is still encoded; parseGameConfig decodes it.
        byte[] fileData = android.support.v4.app.g.h((String) ((Vector) cachedEntries.elementAt(0)).elementAt(1));

        if (fileData == null) {
            // A null from decryptConfig is reported as -3 here, which replaces the -4 that
            // decryptConfig sets when the checksum does not match.
            lastResult = -5;
        } else {
            byte[] decryptedData = decryptConfig(fileData, this.cryptoKey);
            if (decryptedData == null) {
                lastResult = -3;
            } else {
                configStr = new String(decryptedData);
            }
        }
        return configStr;
    }

    /**
     * Turns expiry seconds back into the text form that storeConfig parses by subtracting the raw
     * offset added there. Month and day are padded to two digits, but hour, minute and second are
     * not: month 3 and hour 7 appear as "03" and "7".
     */
    static String formatExpiry(String expiry) {
        long time = (Long.parseLong(expiry) * 1000)
                - (long) TimeZone.getDefault().getRawOffset();
        Date date = new Date(time);
        Calendar utcCalendar = Calendar.getInstance();
        utcCalendar.setTime(date);
        int year = utcCalendar.get(1);
        int month = utcCalendar.get(2) + 1;
        int day = utcCalendar.get(5);
        int hour = utcCalendar.get(11);
        int minute = utcCalendar.get(12);
        int second = utcCalendar.get(13);
        StringBuffer buf = new StringBuffer();
        buf.append(year);
        buf.append("-");
        if (month > 9) {
            buf.append(month);
        } else {
            buf.append("0");
            buf.append(month);
        }

        buf.append("-");
        if (day > 9) {
            buf.append(day);
        } else {
            buf.append("0");
            buf.append(day);
        }

        buf.append(" ");
        buf.append(hour);
        buf.append(":");
        buf.append(minute);
        buf.append(":");
        buf.append(second);
        buf.append("Z");
        return buf.toString();
    }

    /* package */ final void waitForRequest(int expectedRequestType, String expectedAction) {
        // Clears the previous response first, unless clearResponse already did so before the
        // request was sent, so a stale one from an earlier request cannot satisfy this wait.
        if (!this.responseCleared) {
            clearResponse();
        }
        this.responseCleared = false;
        boolean waiting = true;

        do {
            // Polls every 100 ms and returns only once recordResponse has stored a reply with this
            // request type and action name.
            if ((this.requestType == expectedRequestType)
                    && (this.actionName.equals(expectedAction))) {
                // Codes above 200, such as 304 or 404, become lastResult; a code of 200 or less is
                // a success unless an exception was recorded.
                if (this.responseCode > 200) {
                    lastResult = this.responseCode;
                    return;
                } else {
                    if (this.lastException != null) {
                        // The class names are compared exactly, so subclasses of these exceptions
                        // do not produce the connection message, though they still set -1.
                        if (("java.io.IOException".equals(this.lastException.getClass().getName()))
                                || ("java.net.ConnectException".equals(this.lastException.getClass().getName()))) {
                            Graphics.log("No Internet connection");
                        }

                        lastResult = -1;
                        return;
                    } else {
                        waiting = false;
                    }
                }
            } else {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                }
            }
        } while (waiting);

        lastResult = 0;
    }

    /* package */ final void clearResponse() {
        // responseCode is not reset here; the reset requestType is enough to stop an old reply
        // from matching.
        this.requestType = -1;
        this.responseBody = "";
        this.actionName = "";
        this.lastException = null;
        // Callers clear before sending a request, so a reply that arrives before waitForRequest
        // starts is not erased; this flag makes waitForRequest skip its own clear once.
        this.responseCleared = true;
    }

    /* package */ final int initGameConfig(String defaultConfigName, String appVersion) {
        int result = 0;
        this.errorLog = "";
        this.error = false;
        this.usingCache = false;
        byte[] content = null;
        String localDefaultConfig = defaultConfigName;

        // Any exception while reading the bundled default config, including one from a missing
        // stream, is caught, and the default is then left unset.
        InputStream is = Graphics.getResourceAsStream(localDefaultConfig);

        boolean readOK = false;
        try {
            content = new byte[is.available()];
            is.read(content);
            is.close();
            readOK = true;
        } catch (Exception e) {
            Graphics.log("Error in read file default game config");
        }

        if (readOK) {
            byte[] decryptedData = decryptConfig(content, this.cryptoKey);

            if (decryptedData == null) {
                this.error = true;
                this.errorLog = (this.errorLog + "Default config failed to decrypt,");
            } else {
                this.defaultConfig = new String(decryptedData);
            }
        }

        // The default config must be decrypted before purgeExpired, which may call
        // refreshDefaultConfig when no cached entries remain.
        result = loadFilesConfig();

        if (result == -14) {
            this.errorLog = (this.errorLog + "Could not init local data,");
        }

        purgeExpired();
        int count = countCached();
        String currentConfig = null;

        if (count > 0) {
            currentConfig = loadCachedConfig();
        }

        if ((currentConfig != null) && (count > 0)) {
            parseGameConfig(currentConfig);
            this.usingCache = true;

            parseNewsfeeds(currentConfig);
            // If the offline store rejects the cached config, it is retried with the default,
            // while the game config and the CRM popups still use the cached one.
            int result2 = OfflineStore.getInstance().initialize(currentConfig);

            if (result2 != 0) {
                this.errorLog = (this.errorLog + "OfflineItems failed to initialize with the cached game config, err: ");
                this.errorLog += result2;
                this.errorLog = (this.errorLog + ",");

                if (this.defaultConfig != null) {

                    if (OfflineStore.getInstance().initialize(this.defaultConfig) != 0) {
                        this.errorLog = (this.errorLog + "Error initializing OfflineItems with the default game config,");
                        this.error = true;
                    } else {
                        this.errorLog = (this.errorLog + "OfflineItems initialized with the default game config\n");
                    }
                }
            } else {
                this.errorLog = (this.errorLog + "OfflineItems initialized with the cached game config,");
            }

            CrmPopupManager.getInstance().reset();
            if (CrmPopupManager.getInstance().applyConfig(currentConfig, true) != 0) {
                this.errorLog = (this.errorLog + "\nCrmManager failed to initialize,");
            }
        } else if (this.defaultConfig != null) {
            this.errorLog = this.errorLog
                    + "Error getting a stored config, the CrmManager will not be Initialized and Offline Items and IAP will be using the default game config \n";
            parseGameConfig(this.defaultConfig);
            this.usingCache = true;

            if (OfflineStore.getInstance().initialize(this.defaultConfig) != 0) {
                this.errorLog = this.errorLog + "Error initializing OfflineItems with the default game config,";
                this.error = true;
            }

            if (CrmPopupManager.getInstance().applyConfig(this.defaultConfig, false) != 0) {
                this.errorLog = this.errorLog + "\nCrmManager failed to initialize,";
            }
        }

        if (ChannelManager.isEnabled()) {
            ProfileManager pm = ProfileManager.getInstance();

            String refreshCredential = null;
            if (pm.loggedIn) {
                refreshCredential = ChannelManager.getCredential();
                JSONObject json = new JSONObject();
                pm.getProfileField("credential", json);

                String prefCredential = null;
                try {
                    prefCredential = json.getString("credential");
                } catch (JSONException e) {
                    Graphics.printError();
                }

                // A stored credential that differs from the channel's current one clears every
                // cached config and re-creates the profile; when they match, no profile or device
                // request is sent.
                if (!refreshCredential.equals(prefCredential)) {
                    removeEntriesFrom(0);
                    ProfileManager.Release();

                    pm = ProfileManager.getInstance();
                    initProfile(pm);

                    if (ProfileManager.getResultCode() != 0) {
                        this.error = true;
                        this.errorLog += "UserProfile failed to initialize with error ";
                        this.errorLog += ProfileManager.getResultCode();
                        this.errorLog += ",";
                    } else {
                        String deviceToken = null;
                        // A disabled or empty device token is replaced by the fallback token, and
                        // a client version of null or "0" is sent as "NULL".
                        if (!ConfigFlags.isDeviceTokenDisabled()) {
                            deviceToken = ConfigFlags.getDeviceToken();
                        }

                        if ((deviceToken == null) || (deviceToken.isEmpty())) {
                            deviceToken = ConfigFlags.getFallbackDeviceToken();
                        }

                        String deviceModel = ConfigFlags.getDeviceName();
                        String clientVersion = ConfigFlags.getClientVersion();

                        if ((clientVersion == null) || (clientVersion.equals("0"))) {
                            clientVersion = "NULL";
                        }

                        clearResponse();
                        ChannelManager.setDeviceInfo(appVersion, clientVersion,
                                deviceToken, deviceModel, null, null, null, "hestiaSetDeviceInfo");

                        waitForRequest(IndexConstants.HESTIA_SET_DEVICE_INFO, "hestiaSetDeviceInfo");
                    }
                }
            } else {
                initProfile(pm);

                if (ProfileManager.getResultCode() != 0) {
                    this.error = true;
                    this.errorLog += "UserProfile failed to initialize with error ";
                    this.errorLog += ProfileManager.getResultCode();
                    this.errorLog += ",";
                } else {
                    String deviceToken = null;
                    if (!ConfigFlags.isDeviceTokenDisabled()) {
                        deviceToken = ConfigFlags.getDeviceToken();
                    }

                    if ((deviceToken == null) || (deviceToken.isEmpty())) {
                        deviceToken = ConfigFlags.getFallbackDeviceToken();
                    }

                    String deviceModel = ConfigFlags.getDeviceName();
                    String clientVersion = ConfigFlags.getClientVersion();

                    if ((clientVersion == null) || (clientVersion.equals("0"))) {
                        clientVersion = "NULL";
                    }

                    clearResponse();
                    ChannelManager.setDeviceInfo(appVersion, clientVersion,
                            deviceToken, deviceModel, null, null, null, "hestiaSetDeviceInfo");

                    waitForRequest(IndexConstants.HESTIA_SET_DEVICE_INFO, "hestiaSetDeviceInfo");
                }
            }
        }

        // Always returns 0; failures are reported only through error, errorLog and lastResult.
        return 0;
    }

    /* package */ final void parseGameConfig(String configStr) {
        if (configStr != null) {
            try {
                // A null argument is ignored, and gameConfig keeps its previous value when the
                // text does not parse or has no "game" object.
                String b64Decoded = android.support.v4.app.g.j(configStr);
                JSONObject jobj = new JSONObject(b64Decoded);
                if (jobj.has("game")) {
                    this.gameConfig = jobj.getJSONObject("game");
                }
            } catch (JSONException e) {
                Graphics.printError();
            }
        }
    }

    /* package */ final void parseNewsfeeds(String configStr) {
        try {
            JSONObject jobj = new JSONObject(configStr);

            if (jobj.has("newsfeeds")) {
                jobj.getJSONArray("newsfeeds");
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Entries are keyed by their expiry text: a match is replaced at its current position, and a
     * new expiry is appended to the end.
     */
    private static void putCacheEntry(Vector entry) {
        String expiryStr = (String) entry.elementAt(0);

        for (int i = 0; i < cachedEntries.size(); i++) {
            if (expiryStr.equals((String) ((Vector) cachedEntries.elementAt(i)).elementAt(0))) {
                cachedEntries.setElementAt(entry, i);
                return;
            }
        }

        cachedEntries.addElement(entry);
    }

    /**
     * Returns -11 while configs are disabled, 0 when the index cannot be loaded, and otherwise the
     * number of cached entries.
     */
    public final int countCached() {
        int count;

        if (!configEnabled) {
            count = -11;
        } else {
            int result = loadFilesConfig();
            if (result != 0) {
                count = 0;
            } else {
                count = cachedEntries.size();
            }
        }

        return count;
    }

    /**
     * Formats the first entry's expiry and sets lastResult to 0, -11 when configs are disabled, or
     * -12 when nothing is cached.
     */
    public final String getFirstExpiry() {
        String dateStr = null;
        if (!configEnabled) {
            lastResult = -11;
        } else {
            int count = countCached();
            if (count > 0) {
                Vector entry = (Vector) cachedEntries.elementAt(0);
                lastResult = 0;
                dateStr = formatExpiry((String) entry.elementAt(0));
            } else {
                lastResult = -12;
            }
        }

        return dateStr;
    }

    /**
     * After decryption the layout is a 4-byte length len, then len payload bytes, then the
     * checksum text. For example, 20 bytes with len 10 hold 10 payload bytes at offset 4 and a
     * 6-byte checksum at offset 14.
     */
    private static byte[] decryptConfig(byte[] data, String key) {
        byte[] result = null;
        byte[] encryptedText;

        try {
            encryptedText = Graphics.decrypt(data, key, true);
        } catch (Exception e) {
            lastResult = -3;
            return result;
        }

        if (encryptedText == null) {
            lastResult = -3;
        } else {
            int len = Graphics.readInt(encryptedText, 0);
            // Rejects a negative length or one that runs past the buffer, which would otherwise
            // make the arrays below invalid.
            if ((len < 0) || (len > encryptedText.length - 4)) {
                lastResult = -3;
                return result;
            }
            byte[] compressedText = new byte[(encryptedText.length - len - 4)];
            Graphics.readBytes(encryptedText, (len + 4), compressedText);

            String checksum;
            try {
                // ISO-8859-1 maps each byte to one char, so the checksum bytes compare exactly
                // with the text returned by getHash.
                checksum = new String(compressedText, "ISO-8859-1");
            } catch (Exception e) {
                return result;
            }

            // length prefix and payload, which the trailing checksum covers
            byte[] contentToHash = new byte[(len + 4)];
            System.arraycopy(encryptedText, 0, contentToHash, 0, contentToHash.length);

            Graphics.resetHash();

            try {
                String str = new String(contentToHash, "ISO-8859-1");
                Graphics.updateHash(str, "ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // A mismatch gives -4; on a match, only the payload without its length prefix is
            // returned.
            if (!checksum.equals(Graphics.getHash())) {
                lastResult = -4;
            } else {
                result = new byte[len];
                Graphics.readBytes(contentToHash, 4, result);
                lastResult = 0;
            }
        }

        return result;
    }

    /**
     * Builds the layout that decryptConfig expects: a 4-byte length, the data, and a hash of those
     * first len + 4 bytes, then encrypts it all. Returns null if any step fails.
     */
    private static byte[] encryptConfig(byte[] data, String key) {
        byte[] encryptedText = null;
        int len = data.length;

        byte[] resizedData = new byte[len + 4];
        Graphics.writeInt(resizedData, 0, len);
        Graphics.writeBytes(resizedData, 4, data);

        Graphics.resetHash();

        try {
            Graphics.updateHash(new String(resizedData, "ISO-8859-1"), "ISO-8859-1");
        } catch (UnsupportedEncodingException e) {
            Graphics.log(e.toString());
            return encryptedText;
        }

        String checksum = Graphics.getHash();
        byte[] checkBUff = new byte[0];
        try {
            checkBUff = checksum.getBytes("ISO-8859-1");
        } catch (Exception e) {
            return encryptedText;
        }

        byte[] compressedResized = new byte[len + 4 + checkBUff.length];
        Graphics.writeInt(compressedResized, 0, len);
        Graphics.writeBytes(compressedResized, 4, data);
        Graphics.writeBytes(compressedResized, len + 4, checkBUff);

        try {
            encryptedText = Graphics.encrypt(compressedResized, key, true);
        } catch (Exception e) {
            Graphics.log("Hestia encrypt config fail");
        }

        return encryptedText;
    }

    /* package */ final int loadFilesConfig() {
        int result = 0;

        // Reads the index only until a load succeeds. Any failure returns -14 and allows a retry
        // on the next call.
        if (!filesLoaded) {
            result = -1;

            byte[] data = android.support.v4.app.g.h("filesConfig");
            parse:
            {
                if (data == null) {
                    result = -7;
                } else {
                    byte[] decryptDdata = decryptConfig(data, this.cryptoKey);
                    if (decryptDdata == null) {
                        result = -3;
                    } else {
                        String str = new String(decryptDdata);

                        // Parses "expiry;filename;etag;" triples; for example,
                        // "100;config100;null;" yields one entry [100, config100, null]. An
                        // incomplete triple jumps out with result still -1, which becomes -14, but
                        // entries added before it stay in cachedEntries.
                        while (str.indexOf(";") >= 0) {
                            int sep = str.indexOf(";");
                            String expiryStr = str.substring(0, sep);
                            str = str.substring(sep + ";".length());

                            sep = str.indexOf(";");
                            if (sep < 0) {
                                break parse;
                            }
                            String filename = str.substring(0, sep);
                            str = str.substring(sep + ";".length());

                            sep = str.indexOf(";");
                            if (sep < 0) {
                                break parse;
                            }

                            String etag = str.substring(0, sep);
                            str = str.substring(sep + ";".length());

                            Vector tmp = new Vector();
                            tmp.addElement(expiryStr);
                            tmp.addElement(filename);
                            tmp.addElement(etag);

                            putCacheEntry(tmp);
                        }

                        result = 0;
                    }
                }
            }

            if (result != 0) {
                filesLoaded = false;
                result = -14;
            } else {
                filesLoaded = true;
            }
        }

        return result;
    }

    /**
     * Writes the index in the same triple format that loadFilesConfig reads. When no entries
     * remain, it deletes the index file and returns -12 instead.
     */
    private int saveEntries() {
        String txtEntries = "";

        for (int i = 0; i < cachedEntries.size(); i++) {
            Vector entry = (Vector) cachedEntries.elementAt(i);
            txtEntries += entry.elementAt(0);
            txtEntries += ";";
            txtEntries += entry.elementAt(1);
            txtEntries += ";";
            txtEntries += entry.elementAt(2);
            txtEntries += ";";
        }

        if (!cachedEntries.isEmpty()) {
            byte[] encryptedData = encryptConfig(txtEntries.getBytes(), this.cryptoKey);

            if (encryptedData == null) {
                return -2;
            }

            try {
                android.support.v4.app.g.b("filesConfig", encryptedData);
            } catch (Exception e) {
                return -6;
            }
        } else {
            try {
                android.support.v4.app.g.i("filesConfig");
            } catch (BaseDataException e) {
            }
            return -12;
        }

        return 0;
    }

    /* package */ final void purgeExpired() {
        // Expiries are stored in seconds, so the current time is divided by 1000 before comparing.
        long timestamp = ChannelManager.getCurrentTime() / 1000;

        for (int i = 0; i < cachedEntries.size(); i++) {
            Vector entry = (Vector) cachedEntries.elementAt(i);
            String expiryStr = (String) entry.elementAt(0);

            if (Long.parseLong(expiryStr) < timestamp) {
                try {
                    android.support.v4.app.g.i((String) entry.elementAt(1));
                } catch (Exception e) {
                }

                cachedEntries.removeElementAt(i);
                // Removing at i shifts the next entry into position i, so i steps back so that
                // entry is not skipped.
                i--;
            }
        }

        saveEntries();

        // Once every cached config has expired, the default config is applied again.
        if (cachedEntries.size() == 0) {
            refreshDefaultConfig();
        }
    }

    /**
     * A failure in the offline store sets error, while a CRM failure is only logged; the CRM
     * result is what is returned.
     */
    private int refreshDefaultConfig() {
        parseGameConfig(this.defaultConfig);

        int result = OfflineStore.getInstance().loadFromBuffer(this.defaultConfig);

        if (result != 0) {
            this.error = true;
            this.errorLog = (this.errorLog + "Failed to refresh offline items with default config, error: " + result);
        }

        CrmPopupManager.getInstance().reset();
        result = CrmPopupManager.getInstance().applyConfig(this.defaultConfig, true);

        if (result != 0) {
            this.errorLog = (this.errorLog + "Failed to refresh crm manager with default config, error: " + result);
        }

        return result;
    }

    final int removeEntriesFrom(int startIndex) {
        // i is not advanced because each removal shifts the next entry into position i; the loop
        // ends when the list is cut down to startIndex entries.
        for (int i = startIndex; i < cachedEntries.size(); ) {
            Vector entry = (Vector) cachedEntries.elementAt(i);
            try {
                android.support.v4.app.g.i((String) entry.elementAt(1));
            } catch (Exception e) {
            }
            cachedEntries.removeElementAt(i);
        }

        // Returns the result of saveEntries, which is -12 when the removal left no entries.
        return saveEntries();
    }

    private void initProfile(ProfileManager pm) {
        // After starting the login, this blocks the calling thread, sleeping 100 ms at a time,
        // until requestStop is called.
        pm.login("me", this.cryptoKey);
        boolean waiting = true;

        do {
            if (stopRequested) {
                waiting = false;
            } else {
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                }
            }
        } while (waiting);
    }
}
