/*
 * Collects analytics events for a game, checks each one against a JSON event descriptor, adds
 * session, time and connectivity fields, and hands the result to an EventSynchronizer queue. A
 * single instance is built by initialize. It restores the saved timer, marker, install and device
 * files, works out the launch type, and queues the opening automatic events. After that the host
 * must call tick regularly, pair OnPause with OnResume, and call onDestroy on exit. tick advances
 * the clocks and steps a small state machine that loads the event server config, fetches a global
 * device id and waits for an access token. The flags m_Inited, isPaused and blockedByServer gate
 * every addEvent variant, and saveMarker persists the token counter, session id and clean-exit
 * flag after most queued events.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import android.os.Build;
import android.os.Environment;
import android.os.SystemClock;

import com.solsatra.android.wrapper.Base64Codec;
import com.solsatra.android.wrapper.ConfigFlags;
import com.solsatra.android.wrapper.NativeUtils;
import com.solsatra.glads.GLAds;

import java.io.File;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Per-process tracking state lives in one instance reached through initialize and getInstance.
 * Static fields hold game-wide values that parseGameConfig and tick fill in.
 */
public final class DeviceInfo extends Config
{
    /**
     * Event server string from EventServerConfig.getEventServer. tick sets it once a value other
     * than "0" comes back, and it is null until then.
     */
    protected static String serverConfig;
    private static String igpCode;
    /**
     * Game id parsed from the game key by parseGameConfig. It is also the key seed for encrypt and
     * decrypt, so both calls must see the same value for saved encrypted data to read back.
     */
    static int gameId;
    /**
     * Event types that the addEvent variants still accept while the session is paused.
     * isWhitelistedEvent scans exactly 29 entries, so its loop bound must change with this array.
     */
    private static final int[] allowedEventTypes = {165062, 51852, 51806, 51814, 51816, 51907, 51927, 205737, 51909, 209318, 180437, 187101, 193503, 193595, 193597, 51854, 171435, 222353, 222356, 219672, 219666, 209296, 235901, 235900, 235899, 235898, 225261, 254523, 255057};
    /**
     * Created on the first initialize call and never cleared, so every later initialize call, even
     * one after onDestroy, returns this same object.
     */
    private static DeviceInfo instance = null;
    private static String externalId = "";
    private static boolean fedAccessTokenRequired = true;
    private static String gameVersion;
    /**
     * Per-type counts of events queued since the last spam check in tick. tick compares each count
     * with Config.flushInterval and then clears the map.
     */
    private static HashMap<Integer, Integer> eventTypeCounts;
    /**
     * Scratch buffer for saveTimeData, holding six longs at offsets 0, 8, 16, 24, 32 and 40, which
     * is the same layout loadTimeData reads back.
     */
    private byte[] timeDataBuffer = new byte[48];
    long installTime = 0L;
    long installRandomId = 0L;
    /**
     * Last SystemClock.elapsedRealtime reading in milliseconds. updateTimers measures each tick
     * against it, and the saved copy lets initialize tell a new boot from a relaunch.
     */
    private long lastElapsedRealtime = -1L;
    /**
     * When true, shouldSend returns false, so tick keeps deferring its network work.
     */
    protected boolean suspended = false;
    /**
     * When true, the addEvent variants and pushBatchedEvent drop incoming events without queueing
     * them. Automatic and error events are not gated by it.
     */
    protected boolean blockedByServer = false;
    String m_GameKey;
    private String serverGdid = null;
    /**
     * State of the tick machine: 0 waits on the send countdown and server config, 1 starts the
     * device id fetch, 2 polls that fetch, and 3 waits for the federated access token.
     */
    private int gdidState = 0;
    private int pendingState = 0;
    private long lastUpdateTime = -1L;
    private long lastMarkerTime = -1L;
    String gdid = null;
    protected boolean serverConfigLoaded = false;
    /**
     * Set at the end of a successful initialize and cleared by onDestroy. While it is false, the
     * addEvent variants accept only event type 51905.
     */
    private boolean m_Inited = false;
    private String m_fedAccessToken = null;
    private String m_Version;
    String m_GameVersion;
    String m_DeviceIdentifier;
    String m_VendorIdentifier;
    public String m_MACAddress;
    private String m_DownloadCode;
    String m_IMEI = "";
    private String m_NetworkCode = "";
    private String m_SimSerial = "";
    private String m_DeviceInfo;
    String m_AndroidRelease = "";
    String m_AndroidId = "";
    public String m_AdxServer = "N/A";
    private boolean m_DroidRoot = false;
    /**
     * Set from the INSTANTMODE debug flag. It makes each queued event force an immediate send and
     * turns off spam counting.
     */
    protected boolean m_InstantMode = false;
    /**
     * Set by OnPause and cleared by OnResume. While it is true, shouldSend returns false and the
     * addEvent variants accept only whitelisted event types.
     */
    private boolean isPaused = false;
    private boolean m_TrackingAllowed = true;
    protected boolean networkEnabled = false;
    private int m_DeviceType;
    /**
     * Seconds of server time. Each STS response in updateTimers replaces it, and it grows by whole
     * seconds only once it is positive; zero or less means no server time is known yet.
     */
    protected long timeInGame;
    /**
     * Running total in seconds, advanced on every tick and by the gaps between sessions, and saved
     * at offset 16 of the time file.
     */
    private long timeInGameSave;
    /**
     * Milliseconds of game time summed from tick. It is saved in the marker file and reported in
     * data as gt in seconds.
     */
    private int gameTime;
    /**
     * Milliseconds left over in updateTimers after whole seconds are moved into the timers. It is
     * below 1000 after each fold.
     */
    private long pendingMillis;
    private long lastStsTime;
    /**
     * Launch type code chosen by initialize: 100002 with no saved uptime, 100003 when uptime grew
     * since the last save, and 106370 when it shrank.
     */
    private int launchType;
    private boolean stsReceived;
    private long lastWallClock;
    private long lastNativeClock;
    private long timeBetweenSessions;
    private long timeSpent;
    private EventServerConfig evConfig;
    private int m_CRM;
    private int m_ChannelId;
    private long m_LastLocationQueryTime;
    private int sessionId;
    private long m_SessionStart;
    private boolean m_InternetError;
    private GlobalDeviceIdManager m_GlobalDeviceIdManager;
    private long m_TimeSinceLastSave;
    /**
     * Loaded from byte 8 of the marker file. OnPause and onDestroy set it true before saving, and
     * initialize and OnResume clear it, so a loaded false means the last session ended without
     * either call.
     */
    private boolean m_PrevSSIsCrash;
    /**
     * Last token handed out by nextToken. It is saved at offset 0 of the marker file and loaded by
     * initialize, so tokens keep rising across launches.
     */
    private long m_telemetryToken;
    /**
     * Event descriptor map keyed by event type as a decimal string. Each entry holds a params
     * array and may have dis, batch_size, pointcut_batch_size and prio keys.
     */
    protected JSONObject m_EventsDescripArray;
    protected EventSynchronizer m_connector;
    private EventUploader uploader;
    /**
     * Pending server time request, started by requestLocation and polled by updateTimers. It is
     * null when no request is in flight.
     */
    private HttpConnection stsRequest;
    /**
     * Milliseconds since the last spam check in tick. It is reset once it reaches
     * m_ConnectInterval.
     */
    private int m_TickCountHTTP;
    /**
     * Milliseconds between send attempts and between spam checks, seeded from
     * Config.requestTimeout.
     */
    protected int m_ConnectInterval;
    /**
     * Milliseconds until tick next tries to send. Code that wants an immediate send sets it to -1,
     * so the next tick finds it below zero even when no time has passed.
     */
    protected int sendCountDown;
    public String storeName;
    public String fedStoreName;
    /**
     * The data center given to initialize, sent with every package.
     */
    static String dataCenterId;

    /**
     * Instances come only from initialize, which keeps the single one in instance.
     */
    protected DeviceInfo() {}

    public static String getDeviceSerial() {
        return ConfigFlags.getSerial();
    }
    
    public static void logMessage(final String s) {
        HestiaConfigManager.resyncJsonConfig(s);
    }
    
    /**
     * Counts one queued event of type k for the spam check in tick, except in instant mode and for
     * type 51905. For example, three queued events of type 51852 leave a count of 3 until the next
     * check clears the map.
     */
    private void countEventType(final int k) {
        if (!m_InstantMode && k != 51905) {
            if (eventTypeCounts.containsKey(k)) {
                final Integer n = (eventTypeCounts.get(k));
                eventTypeCounts.put(k, (int)n + 1);
            }
            else {
                eventTypeCounts.put(k, 1);
            }
        }
    }
    
    public static boolean isValidEventId(final int n) {
        return HestiaConfigManager.isEventDeactivated(n);
    }
    
    /**
     * Linear scan of allowedEventTypes; the fixed bound of 29 is the array's length.
     */
    private static boolean isWhitelistedEvent(final int n) {
        boolean b = false;
        for (int i = 0; i < 29; ++i) {
            if (DeviceInfo.allowedEventTypes[i] == n) {
                b = true;
                break;
            }
        }
        return b;
    }
    
    /**
     * Builds one event of type n from string arguments, one per descriptor parameter in order, and
     * queues it. Type 51935 is ignored outright. Events are refused when not initialised (except
     * 51905), while paused (except whitelisted types), or when blocked by the server. Unknown or
     * disabled types only raise an error event or a log line.
     */
    public final void addEvent(final int n, final String[] array) {
        if (n == 51935) {
            return;
        }
        if (!m_Inited && n != 51905) {
            Logger.logInfo("Adding event " + n + " failed! Please make sure that OnDestroy was not called!");
        }
        else if (isPaused && m_Inited && !isWhitelistedEvent(n)) {
            this.addErrorEvent(131765, "[Manager]: Too early for tracking. Invoke [OnResume] before event type: " + n, "N/A");
        }
        else if (blockedByServer) {
            Logger.logInfo("BLOCKED ADDING from server !!!!!!!!!!");
        }
        else {
            try {
                // Descriptor keys are decimal strings, so n is turned into text with "" + n before
                // the lookup.
                if (!this.m_EventsDescripArray.has("" + n)) {
                    Logger.logError("AddEvent !!!!!!!!!!!!!! Event DOES NOT EXIST:\t" + n);
                    this.addErrorEvent(3, "[Manager]: Cannot find in descriptor (EventsJson.java), event type:  " + n, "N/A");
                    return;
                }
                JSONObject jsonObject;
                try {
                    jsonObject = this.m_EventsDescripArray.getJSONObject("" + n);
                }
                catch (JSONException ex2) {
                    Logger.logError("AddEvent !!!!!!!!!!!!!! Invalid event parameters\t" + n);
                    jsonObject = null;
                }
                // A descriptor entry that is not a JSON object makes getJSONObject throw, so the
                // event ends here after a log line.
                if (jsonObject == null) {
                    return;
                }
                // A descriptor entry with a dis key disables the event, which is dropped with only
                // a log line.
                if (jsonObject.has("dis")) {
                    Logger.logError("AddEvent !!!!!!!!!!!!!! Event disabled:\t" + n);
                    return;
                }
                // A payload type of 0 is a normal event, 2 a batched one and 1 a priority one.
                // prio is read after the batch keys, so prio 1 wins over any batch size.
                final JsonPayload jsonObject2 = new JsonPayload();
                jsonObject2.type = 0;
                // batch_size is preferred over pointcut_batch_size. A value that is missing,
                // unreadable or zero keeps the event unbatched; for example, batch_size 5 gives
                // type 2, while batch_size 0 leaves type 0.
                if (jsonObject.has("batch_size") || jsonObject.has("pointcut_batch_size")) {
                    int int1 = 0;
                    try {
                        if (jsonObject.has("batch_size")) {
                            int1 = jsonObject.getInt("batch_size");
                        }
                        else {
                            int1 = jsonObject.getInt("pointcut_batch_size");
                        }
                    }
                    catch (JSONException ex3) {
                        Logger.logError("AddEvent !!!!!!!!!!!!!!invalid batch_size");
                    }
                    if (int1 > 0) {
                        jsonObject2.type = 2;
                    }
                }
                if (jsonObject.has("prio")) {
                    try {
                        final int int2 = jsonObject.getInt("prio");
                        if (int2 == 1) {
                            jsonObject2.type = 1;
                        }
                    }
                    catch (JSONException ex4) {}
                }
                // Every event carries its type at the top level and a data object that starts with
                // the game version under ver. Parameters are added to that same data object below.
                final JSONObject json = jsonObject2.json;
                jsonObject2.id = n;
                json.put("type", jsonObject2.id);
                final JSONObject jsonObject3 = new JSONObject();
                jsonObject3.put("ver", DeviceInfo.gameVersion);
                json.put("data", jsonObject3);
                // getJSONArray throws if params is missing, and the outer JSONException handler
                // turns that into a log line with no event.
                final JSONArray jsonArray = jsonObject.getJSONArray("params");
                final int length = jsonArray.length();
                // The argument count must equal the descriptor's parameter count unless the
                // descriptor lists none; with zero params, any arguments are accepted and ignored.
                // On a mismatch the event is dropped after an error event.
                if (length != array.length && length != 0) {
                    Logger.logError("AddEvent ERROR Too many or too few event parameter " + n + ". Expected: " + length + ", received: " + array.length);
                    if (array.length < length) {
                        this.addErrorEvent(131767, "[Manager]: Too few parameters for event type: " + n + ". Expected: " + length + ", received: " + array.length, "N/A");
                    }
                    else if (length > array.length) {
                        this.addErrorEvent(131766, "[Manager]: Too many parameters for event type: " + n + ". Expected: " + length + ", received: " + array.length, "N/A");
                    }
                }
                else {
                    if (length != 0) {
                        // In debug logging, event 168904 reports the number after the last '|'
                        // (char 124) in its first argument as a timestamp.
                        if (Logger.debugEnabled && n == 168904) {
                            final String s = array[0];
                            final long long1 = Long.parseLong(s.substring(s.lastIndexOf(124) + 1));
                            Logger.logInfo("Adding ZORO EVENT with ts value: " + long1 + " ->>> " + Logger.formatTimestamp(long1));
                        }
                        // Arguments are matched to descriptor parameters by position. A parameter
                        // with dis, or without a p name, is skipped and its argument ignored.
                        for (int i = 0; i < length; ++i) {
                            final JSONObject jsonObject4 = (JSONObject)jsonArray.get(i);
                            if (!jsonObject4.has("dis")) {
                                if (jsonObject4.has("p")) {
                                    final String string = jsonObject4.getString("p");
                                    String string2;
                                    if (jsonObject4.has("metric_type")) {
                                        string2 = jsonObject4.getString("metric_type");
                                    }
                                    else {
                                        string2 = "NAN";
                                    }
                                    // Encryption applies only when the descriptor's encrypt value
                                    // is exactly "yes".
                                    boolean b2 = false;
                                    if (jsonObject4.has("encrypt")) {
                                        b2 = (jsonObject4.getString("encrypt").compareTo("yes") == 0);
                                    }
                                    String s2 = array[i];
                                    // The control character check runs on every argument, numeric
                                    // ones included. A hit drops the whole event after error
                                    // 131768.
                                    if (Logger.hasControlChars(s2)) {
                                        this.addErrorEvent(131768, "[Manager]: (!) Parameter with control characters for event type: " + n, "N/A");
                                        Logger.logInfo("GLOT_PARAMETER_CONTAINS_CONTROL_CHARACTERS \"" + s2 + "\"");
                                        return;
                                    }
                                    final String string3 = jsonObject4.getString("type");
                                    try {
                                        // int, dimension or a metric_type of int make the value an
                                        // integer, and float or a metric_type of float make it a
                                        // float. These checks come before the encrypt check, so an
                                        // encrypted parameter with a numeric type is stored as a
                                        // plain number.
                                        final boolean b3 = string3.compareTo("int") == 0 || string3.compareTo("dimension") == 0 || string2.compareTo("int") == 0;
                                        final boolean b4 = string3.compareTo("float") == 0 || string2.compareTo("float") == 0;
                                        if (b3) {
                                            // An INT: prefix is stripped first, so "INT:42" stores
                                            // 42.
                                            if (s2.startsWith("INT:")) {
                                                s2 = s2.substring(4);
                                            }
                                            jsonObject3.put(string, Integer.parseInt(s2));
                                        }
                                        else if (b4) {
                                            // A FLOAT: prefix is stripped, then 0.005 is added and
                                            // the value is cut to two decimals. For example,
                                            // 3.14159 becomes 3.14 and 1.236 becomes 1.24.
                                            if (s2.startsWith("FLOAT:")) {
                                                s2 = s2.substring(6);
                                            }
                                            // keep two decimals
                                            jsonObject3.put(string, Float.valueOf((int)((Float.parseFloat(s2) + 0.005) * 100.0) / 100.0f));
                                        }
                                        else if (b2) {
                                            // Encrypted with the game id as key seed. A null
                                            // result, which encrypt returns for an empty string,
                                            // is stored as N/A.
                                            String encrypt = encrypt(s2, DeviceInfo.gameId);
                                            if (encrypt == null) {
                                                encrypt = "N/A";
                                            }
                                            jsonObject3.put(string, encrypt);
                                        }
                                        else {
                                            String s3 = s2;
                                            // Empty strings are sent as N/A rather than as an
                                            // empty value.
                                            if (s2.isEmpty()) {
                                                s3 = "N/A";
                                            }
                                            jsonObject3.put(string, s3);
                                        }
                                    }
                                    catch (NumberFormatException ex5) {
                                        Logger.logError("Parse numeric parameter " + s2);
                                        jsonObject3.put(string, s2);
                                    }
                                }
                            }
                        }
                    }
                    else {
                        Logger.logError("Event has no params !!!!");
                    }
                    // Batched events take their own path: pushBatchedEvent adds the automatic
                    // fields and queues them. They skip the spam counting and marker save done
                    // below.
                    if (jsonObject2.type == 2) {
                        this.pushBatchedEvent(jsonObject2);
                        if (this.m_InstantMode) {
                            this.sendCountDown = -1;
                        }
                        return;
                    }
                    // Adds token, timestamps, uuid and session fields. The token comes from
                    // nextToken, which is why saveMarker runs after the event is queued.
                    this.addAutomaticParams(jsonObject2);
                    // Priority events, and every event in instant mode, set sendCountDown to -1 so
                    // that the next tick sends at once.
                    if (jsonObject2.type == 1 || this.m_InstantMode) {
                        this.sendCountDown = -1;
                    }
                    Logger.logLeveled("Add new event " + n + ":" + jsonObject2.toString(), 1);
                    // The event is queued first, then its type is counted for spam detection, and
                    // then the marker is saved so the advanced token survives a crash.
                    this.m_connector.enqueue(jsonObject2, false);
                    this.countEventType(jsonObject2.id);
                    this.saveMarker();
                }
            }
            catch (JSONException ex) {
                Logger.logError("Addevent Unknown json error !!!");
            }
        }
    }
    
    /**
     * Same pipeline as addEvent, but arguments arrive as objects: Integer for int parameters,
     * Float for float ones and String for the rest. No INT: or FLOAT: prefix is stripped, and the
     * control character check applies only to string values.
     */
    public final void addEventObjects(final int n, final Object[] array) {
        if (n == 51935) {
            return;
        }
        if (!m_Inited && n != 51905) {
            Logger.logInfo("Adding event " + n + " failed! Please make sure that OnDestroy was not called!");
        }
        else if (isPaused && m_Inited && !isWhitelistedEvent(n)) {
            this.addErrorEvent(131765, "[Manager]: Too early for tracking. Invoke [OnResume] before event type: " + n, "N/A");
        }
        else if (blockedByServer) {
            Logger.logInfo("BLOCKED ADDING from server !!!!!!!!!!");
        }
        else {
            try {
                if (!this.m_EventsDescripArray.has("" + n)) {
                    Logger.logError("AddEvent !!!!!!!!!!!!!! Event DOES NOT EXIST:\t" + n);
                    this.addErrorEvent(3, "[Manager]: Cannot find in descriptor (EventsJson.java), event type:  " + n, "N/A");
                    return;
                }
                JSONObject jsonObject;
                try {
                    jsonObject = this.m_EventsDescripArray.getJSONObject("" + n);
                }
                catch (JSONException ex2) {
                    Logger.logError("AddEvent !!!!!!!!!!!!!! Invalid event parameters\t" + n);
                    jsonObject = null;
                }
                if (jsonObject == null) {
                    return;
                }
                if (jsonObject.has("dis")) {
                    Logger.logError("AddEvent !!!!!!!!!!!!!! Event disabled:\t" + n);
                    return;
                }
                final JsonPayload jsonObject2 = new JsonPayload();
                jsonObject2.type = 0;
                if (jsonObject.has("batch_size") || jsonObject.has("pointcut_batch_size")) {
                    int int1 = 0;
                    try {
                        if (jsonObject.has("batch_size")) {
                            int1 = jsonObject.getInt("batch_size");
                        }
                        else {
                            int1 = jsonObject.getInt("pointcut_batch_size");
                        }
                    }
                    catch (JSONException ex3) {
                        Logger.logError("AddEvent !!!!!!!!!!!!!!invalid batch_size");
                    }
                    if (int1 > 0) {
                        jsonObject2.type = 2;
                    }
                }
                if (jsonObject.has("prio")) {
                    try {
                        final int int2 = jsonObject.getInt("prio");
                        if (int2 == 1) {
                            jsonObject2.type = 1;
                        }
                    }
                    catch (JSONException ex4) {}
                }
                final JSONObject json = jsonObject2.json;
                jsonObject2.id = n;
                json.put("type", jsonObject2.id);
                final JSONObject jsonObject3 = new JSONObject();
                jsonObject3.put("ver", DeviceInfo.gameVersion);
                json.put("data", jsonObject3);
                final JSONArray jsonArray = jsonObject.getJSONArray("params");
                final int length = jsonArray.length();
                if (length != array.length && length != 0) {
                    Logger.logError("AddEvent ERROR Too many or too few event parameter " + n + ". Expected: " + length + ", received: " + array.length);
                    if (array.length < length) {
                        this.addErrorEvent(131767, "[Manager]: Too few parameters for event type: " + n + ". Expected: " + length + ", received: " + array.length, "N/A");
                    }
                    else if (length > array.length) {
                        this.addErrorEvent(131766, "[Manager]: Too many parameters for event type: " + n + ". Expected: " + length + ", received: " + array.length, "N/A");
                    }
                }
                else {
                    if (length != 0) {
                        if (Logger.debugEnabled && n == 168904) {
                            final String s = (String)array[0];
                            final long long1 = Long.parseLong(s.substring(s.lastIndexOf(124) + 1));
                            Logger.logInfo("Adding ZORO EVENT with ts value: " + long1 + " ->>> " + Logger.formatTimestamp(long1));
                        }
                        for (int i = 0; i < length; ++i) {
                            final JSONObject jsonObject4 = (JSONObject)jsonArray.get(i);
                            if (!jsonObject4.has("dis")) {
                                if (jsonObject4.has("p")) {
                                    final String string = jsonObject4.getString("p");
                                    String string2;
                                    if (jsonObject4.has("metric_type")) {
                                        string2 = jsonObject4.getString("metric_type");
                                    }
                                    else {
                                        string2 = "NAN";
                                    }
                                    boolean b2 = false;
                                    if (jsonObject4.has("encrypt")) {
                                        b2 = (jsonObject4.getString("encrypt").compareTo("yes") == 0);
                                    }
                                    final Object o = array[i];
                                    final String string3 = jsonObject4.getString("type");
                                    try {
                                        final boolean b3 = string3.compareTo("int") == 0 || string3.compareTo("dimension") == 0 || string2.compareTo("int") == 0;
                                        final boolean b4 = string3.compareTo("float") == 0 || string2.compareTo("float") == 0;
                                        if (b3) {
                                            // The argument must already be an Integer; the cast
                                            // does no parsing.
                                            jsonObject3.put(string, ((Integer)o).intValue());
                                        }
                                        else if (b4) {
                                            // Rounded to two decimals as in addEvent; for example,
                                            // 0.456f becomes 0.46.
                                            final float n2 = ((Float)o).floatValue();
                                            jsonObject3.put(string, Float.valueOf((int)((n2 + 0.005) * 100.0) / 100.0f));
                                        }
                                        else if (b2) {
                                            final String s2 = (String)o;
                                            // Control characters are checked only here and in the
                                            // plain string branch, because the numeric branches
                                            // take boxed numbers.
                                            if (Logger.hasControlChars(s2)) {
                                                this.addErrorEvent(131768, "[Manager]: (!) Parameter with control characters for event type: " + n, "N/A");
                                                Logger.logInfo("GLOT_PARAMETER_CONTAINS_CONTROL_CHARACTERS2 \"" + s2 + "\"");
                                                return;
                                            }
                                            String encrypt = encrypt(s2, DeviceInfo.gameId);
                                            if (encrypt == null) {
                                                encrypt = "N/A";
                                            }
                                            jsonObject3.put(string, encrypt);
                                        }
                                        else {
                                            final String s3 = (String)o;
                                            if (Logger.hasControlChars(s3)) {
                                                this.addErrorEvent(131768, "[Manager]: (!) Parameter with control characters for event type: " + n, "N/A");
                                                Logger.logInfo("GLOT_PARAMETER_CONTAINS_CONTROL_CHARACTERS3 \"" + s3 + "\"");
                                                return;
                                            }
                                            String s4 = s3;
                                            if (s3.isEmpty()) {
                                                s4 = "N/A";
                                            }
                                            jsonObject3.put(string, s4);
                                        }
                                    }
                                    catch (NumberFormatException ex5) {
                                        Logger.logError("Parse numeric parameter " + o.toString());
                                        jsonObject3.put(string, o.toString());
                                    }
                                }
                            }
                        }
                    }
                    else {
                        Logger.logError("Event has no params !!!!\t" + n);
                    }
                    // As in addEvent, batched events return here without being counted and without
                    // saving the marker.
                    if (jsonObject2.type == 2) {
                        this.pushBatchedEvent(jsonObject2);
                        if (this.m_InstantMode) {
                            this.sendCountDown = -1;
                        }
                        return;
                    }
                    this.addAutomaticParams(jsonObject2);
                    if (jsonObject2.type == 1 || this.m_InstantMode) {
                        this.sendCountDown = -1;
                    }
                    Logger.logLeveled("Add new event " + n + ":" + jsonObject2.toString(), 1);
                    this.m_connector.enqueue(jsonObject2, false);
                    this.countEventType(jsonObject2.id);
                    this.saveMarker();
                }
            }
            catch (JSONException ex) {
                Logger.logError("Addevent Unknown json error !!!\t" + n);
            }
        }
    }
    
    /**
     * Variant of addEvent whose parameters come as a JSON object string keyed by the descriptor's
     * p names. The key count must match the descriptor's parameter count. Values are looked up by
     * name rather than by position, and no control character check is made.
     */
    public final void addEventJson(final int n, final String s) {
        if (n == 51935) {
            return;
        }
        if (!m_Inited && n != 51905) {
            Logger.logInfo("Adding event " + n + " failed! Please make sure that OnDestroy was not called!");
        }
        else if (isPaused && m_Inited && !isWhitelistedEvent(n)) {
            this.addErrorEvent(131765, "[Manager]: Too early for tracking. Invoke [OnResume] before event type: " + n, "N/A");
        }
        else if (blockedByServer) {
            Logger.logInfo("BLOCKED ADDING from server !!!!!!!!!!");
        }
        else {
            try {
                if (!this.m_EventsDescripArray.has("" + n)) {
                    Logger.logError("AddEvent !!!!!!!!!!!!!! Event DOES NOT EXIST:\t" + n);
                    this.addErrorEvent(3, "[Manager]: Cannot find in descriptor (EventsJson.java), event type:  " + n, "N/A");
                    return;
                }
                JSONObject jsonObject;
                try {
                    jsonObject = this.m_EventsDescripArray.getJSONObject("" + n);
                }
                catch (JSONException ex2) {
                    Logger.logError("AddEvent !!!!!!!!!!!!!! Invalid event parameters\t" + n);
                    jsonObject = null;
                }
                if (jsonObject == null) {
                    return;
                }
                if (jsonObject.has("dis")) {
                    Logger.logError("AddEvent !!!!!!!!!!!!!! Event disabled:\t" + n);
                    return;
                }
                final JsonPayload jsonObject2 = new JsonPayload();
                jsonObject2.type = 0;
                if (jsonObject.has("batch_size") || jsonObject.has("pointcut_batch_size")) {
                    int int1 = 0;
                    try {
                        if (jsonObject.has("batch_size")) {
                            int1 = jsonObject.getInt("batch_size");
                        }
                        else {
                            int1 = jsonObject.getInt("pointcut_batch_size");
                        }
                    }
                    catch (JSONException ex3) {
                        Logger.logError("AddEvent !!!!!!!!!!!!!!invalid batch_size");
                    }
                    if (int1 > 0) {
                        jsonObject2.type = 2;
                    }
                }
                if (jsonObject.has("prio")) {
                    try {
                        final int int2 = jsonObject.getInt("prio");
                        if (int2 == 1) {
                            jsonObject2.type = 1;
                        }
                    }
                    catch (JSONException ex4) {}
                }
                final JSONObject json = jsonObject2.json;
                jsonObject2.id = n;
                json.put("type", jsonObject2.id);
                final JSONObject jsonObject3 = new JSONObject();
                jsonObject3.put("ver", DeviceInfo.gameVersion);
                json.put("data", jsonObject3);
                // Parsing the argument string can throw JSONException, which drops the event with
                // a log line that includes the raw string.
                final JSONObject json2 = new JSONObject(s);
                final JSONArray jsonArray = jsonObject.getJSONArray("params");
                final int length = jsonArray.length();
                // The count is the number of keys, so extra keys with unknown names still count.
                // For example, a descriptor with 2 params and {"a":1,"b":2,"c":3} gives a
                // mismatch.
                if (length != json2.length() && length != 0) {
                    Logger.logError("AddEvent ERROR Too many or too few event parameter " + n + ". Expected: " + length + ", received: " + json2.length());
                    if (json2.length() < length) {
                        this.addErrorEvent(131767, "[Manager]: Too few parameters for event type: " + n + ". Expected: " + length + ", received: " + json2.length(), "N/A");
                    }
                    else if (length > json2.length()) {
                        this.addErrorEvent(131766, "[Manager]: Too many parameters for event type: " + n + ". Expected: " + length + ", received: " + json2.length(), "N/A");
                    }
                }
                else {
                    if (length != 0) {
                        for (int i = 0; i < length; ++i) {
                            final JSONObject jsonObject4 = (JSONObject)jsonArray.get(i);
                            if (!jsonObject4.has("dis")) {
                                if (jsonObject4.has("p")) {
                                    final String string = jsonObject4.getString("p");
                                    final String string2 = jsonObject4.getString("p");
                                    String string3;
                                    if (jsonObject4.has("metric_type")) {
                                        string3 = jsonObject4.getString("metric_type");
                                    }
                                    else {
                                        string3 = "NAN";
                                    }
                                    boolean b2 = false;
                                    if (jsonObject4.has("encrypt")) {
                                        b2 = (jsonObject4.getString("encrypt").compareTo("yes") == 0);
                                    }
                                    // get throws JSONException when the named key is absent, which
                                    // ends the whole event through the outer handler.
                                    final Object value = json2.get(string2);
                                    final String string4 = jsonObject4.getString("type");
                                    boolean b3 = false;
                                    boolean b4 = false;
                                    try {
                                        b3 = (string4.compareTo("int") == 0 || string4.compareTo("dimension") == 0 || string3.compareTo("int") == 0);
                                        b4 = (string4.compareTo("float") == 0 || string3.compareTo("float") == 0);
                                        if (b3) {
                                            int intValue;
                                            // A Long from the parser is narrowed with intValue,
                                            // which keeps the low 32 bits; any other value is cast
                                            // to Integer.
                                            if (value instanceof Long) {
                                                intValue = ((Long)value).intValue();
                                            }
                                            else {
                                                intValue = (Integer)value;
                                            }
                                            jsonObject3.put(string, intValue);
                                        }
                                        else if (b4) {
                                            float n2;
                                            // A Double from the parser is narrowed to float before
                                            // the two-decimal rounding; any other value is cast to
                                            // Float.
                                            if (value instanceof Double) {
                                                n2 = ((Double)value).floatValue();
                                            }
                                            else {
                                                n2 = (Float)value;
                                            }
                                            jsonObject3.put(string, Float.valueOf((int)((n2 + 0.005) * 100.0) / 100.0f));
                                        }
                                        else if (b2) {
                                            final String s2 = (String)value;
                                            String encrypt = encrypt(s2, DeviceInfo.gameId);
                                            if (encrypt == null) {
                                                encrypt = "N/A";
                                            }
                                            jsonObject3.put(string, encrypt);
                                        }
                                        else {
                                            final String s3 = (String)value;
                                            String s4 = s3;
                                            if (s3.isEmpty()) {
                                                s4 = "N/A";
                                            }
                                            jsonObject3.put(string, s4);
                                        }
                                    }
                                    catch (NumberFormatException ex5) {
                                        Logger.logError("Parse numeric parameter " + value.toString());
                                        jsonObject3.put(string, value.toString());
                                    }
                                }
                            }
                        }
                    }
                    else {
                        Logger.logError("Event has no params !!!!\t" + n);
                    }
                    if (jsonObject2.type == 2) {
                        this.pushBatchedEvent(jsonObject2);
                        if (this.m_InstantMode) {
                            this.sendCountDown = -1;
                        }
                        return;
                    }
                    this.addAutomaticParams(jsonObject2);
                    if (jsonObject2.type == 1 || this.m_InstantMode) {
                        this.sendCountDown = -1;
                    }
                    Logger.logLeveled("Add new event " + n + ":" + jsonObject2.toString(), 1);
                    this.m_connector.enqueue(jsonObject2, false);
                    this.countEventType(jsonObject2.id);
                    this.saveMarker();
                }
            }
            catch (JSONException ex) {
                Logger.logError("Addevent Unknown json error !!!\t" + n + " jsonParams: " + s);
            }
        }
    }
    
    /**
     * Brings an already built event into the shape the sender expects, changing the object in
     * place. It re-adds the encrypted prefix to encrypted parameters and fills in token, uuid,
     * timestamps, session id, game time, session time and connectivity when they are missing. It
     * also turns string forms of ts, ses_id, ses_t and connectivity into ints and removes sts. A
     * JSONException stops the pass where it occurred and only logs.
     */
    public final void validateEvent(final JSONObject jsonObject) {
        try {
            final JSONObject jsonObject2 = jsonObject.getJSONObject("data");
            final int int1 = jsonObject.getInt("type");
            // The event's type must exist in the descriptor; otherwise getJSONObject throws and
            // nothing below runs.
            final JSONArray jsonArray = this.m_EventsDescripArray.getJSONObject("" + int1).getJSONArray("params");
            for (int length = jsonArray.length(), i = 0; i < length; ++i) {
                final JSONObject jsonObject3 = (JSONObject)jsonArray.get(i);
                if (jsonObject3.has("encrypt")) {
                    final String string = jsonObject3.getString("p");
                    String string2 = jsonObject2.getString(string);
                    // Values are prefixed only once, so a value that already carries the prefix is
                    // left as is.
                    if (!string2.startsWith("JavaGLOTv3Encrypted")) {
                        string2 = "JavaGLOTv3Encrypted" + string2;
                    }
                    jsonObject2.put(string, string2);
                }
            }
            // A missing token consumes the next counter value, but the marker is not saved here.
            if (!jsonObject.has("token")) {
                jsonObject.put("token", "" + this.nextToken());
            }
            if (!jsonObject.has("uuid")) {
                jsonObject.put("uuid", UUID.randomUUID().toString());
            }
            if (!jsonObject.has("ts_local")) {
                jsonObject.put("ts_local", getLocalUnixTime());
            }
            if (!jsonObject.has("ts")) {
                jsonObject.put("ts", getUnixTime());
            }
            // A ts given as a string is converted with Integer.parseInt, so it must be a whole
            // number that fits in an int.
            if (jsonObject.get("ts") instanceof String) {
                jsonObject.put("ts", Integer.parseInt(jsonObject.getString("ts")));
            }
            if (!jsonObject2.has("ses_id")) {
                jsonObject2.put("ses_id", this.sessionId);
            }
            if (jsonObject2.get("ses_id") instanceof String) {
                jsonObject2.put("ses_id", Integer.parseInt(jsonObject2.getString("ses_id")));
            }
            if (!jsonObject2.has("gt")) {
                // gt is game time in milliseconds plus 999, divided by 1000 as a float; for
                // example, 2500 ms gives 3.499.
                jsonObject2.put("gt", Float.valueOf((this.gameTime + 999.0f) / 1000.0f));
            }
            if (!jsonObject2.has("ses_t")) {
                // Seconds since m_SessionStart, computed the same way. The zero check replaces an
                // exact 0.0 result with 1.
                float n2 = (SystemClock.elapsedRealtime() - this.m_SessionStart + 999.0f) / 1000.0f;
                if (n2 == 0.0f) {
                    n2 = 1.0f;
                }
                jsonObject2.put("ses_t", n2);
            }
            if (jsonObject2.get("ses_t") instanceof String) {
                // String values are converted with parseInt, so they must be whole numbers.
                jsonObject2.put("ses_t", Integer.parseInt(jsonObject2.getString("ses_t")));
            }
            if (!jsonObject2.has("connectivity")) {
                jsonObject2.put("connectivity", getConnectivityType());
            }
            if (jsonObject2.get("connectivity") instanceof String) {
                jsonObject2.put("connectivity", Integer.parseInt(jsonObject2.getString("connectivity")));
            }
            // sts is removed whenever it is present.
            if (jsonObject2.has("sts")) {
                jsonObject2.remove("sts");
            }
        }
        catch (JSONException ex) {
            Logger.logError("Error while validating the event !!!\t" + jsonObject.toString());
        }
    }
    
    public static boolean isVersionKey(final String s) {
        return s.equals("ver");
    }
    
    /**
     * Returns m_Version, which holds the anon id passed to initialize. A null or empty value is
     * replaced by "0" and stored, so callers such as tick's state 3 can test for "0".
     */
    protected final String getAnonId() {
        final String m_Version = this.m_Version;
        if (m_Version == null || m_Version.equals("")) {
            this.m_Version = "0";
        }
        return this.m_Version;
    }
    
    /**
     * Returns the cached federated access token, fetching it through g.getFedAccessToken while the
     * cache is null or empty. A token with control characters is not cached, so the fetch is
     * repeated on the next call.
     */
    protected final String getFedAccessToken() {
        if (this.m_fedAccessToken == null || this.m_fedAccessToken.equals("")) {
            final String token = android.support.v4.app.g.getFedAccessToken();
            if (Logger.hasControlChars(token)) {
                Logger.logInfo("m_fedAccessToken contains cotrol characters!");
            }
            else {
                this.m_fedAccessToken = token;
            }
        }
        return this.m_fedAccessToken;
    }
    
    /**
     * Turns an empty external id into null before returning it, so callers need only a null check.
     */
    public static String getExternalId() {
        if (DeviceInfo.externalId == null || DeviceInfo.externalId.equals("")) {
            DeviceInfo.externalId = null;
        }
        return DeviceInfo.externalId;
    }
    
    public static int getGameId() {
        return DeviceInfo.gameId;
    }
    
    public static String getServerConfig() {
        return DeviceInfo.serverConfig;
    }
    
    public static String getGameVersion() {
        return DeviceInfo.gameVersion;
    }
    
    /**
     * Maps ConfigFlags.getDeviceCategory to a reported code: 0 gives 234359, 1 or 5 give 234361,
     * and any other value gives 234360.
     */
    private static int getDeviceType() {
        final int vx = ConfigFlags.getDeviceCategory();
        int n;
        if (vx == 0) {
            n = 234359;
        }
        else if (vx == 1 || vx == 5) {
            n = 234361;
        }
        else {
            n = 234360;
        }
        return n;
    }
    
    /**
     * Stores a token set from outside, rejecting one with control characters. It dereferences
     * instance, so initialize must have run first.
     */
    public static void setFedAccessToken(final String m_fedAccessToken) {
        if (Logger.hasControlChars(m_fedAccessToken)) {
            Logger.logInfo("m_fedAccessToken contains cotrol characters!");
        }
        else {
            DeviceInfo.instance.m_fedAccessToken = m_fedAccessToken;
        }
    }
    
    public static boolean isFedAccessTokenRequired() {
        return DeviceInfo.fedAccessTokenRequired;
    }
    
    /**
     * Creates and sets up the single instance on the first call only. The arguments are the game
     * key, IGP code, anon id, event descriptor JSON and data center id, and later calls ignore
     * them and return the existing instance. Setup needs a non-empty vendor identifier from
     * ConfigFlags; without one, the instance is created but m_Inited stays false.
     */
    public static DeviceInfo initialize(final String m_GameKey, final String igpCode, final String m_Version, final String s, final String s2) {
        if (DeviceInfo.instance == null) {
            DeviceInfo.instance = new DeviceInfo();
            DeviceInfo.igpCode = igpCode;
            DeviceInfo.eventTypeCounts = new HashMap<Integer, Integer>();
            // instance was just created, so m_Inited is false here, and the same holds for the
            // second check below.
            if (!DeviceInfo.instance.m_Inited) {
                if (Logger.hasControlChars(m_Version)) {
                    Logger.logInfo("anonID contains control characters!");
                }
                else {
                    DeviceInfo.instance.m_Version = m_Version;
                }
                final DeviceInfo manager = DeviceInfo.instance;
                if (!manager.m_Inited) {
                    // The countdown starts from Config.retryDelay, so the first send attempt comes
                    // after that delay and later ones every m_ConnectInterval milliseconds.
                    manager.m_ConnectInterval = Config.requestTimeout;
                    manager.sendCountDown = Config.retryDelay;
                    manager.gdidState = 0;
                    // Debug config is read before the marker file. In multiple-file log mode,
                    // loadDebugConfig therefore reads the saved session id and adds 1, which
                    // matches the id this initialize assigns later.
                    manager.loadDebugConfig();
                    manager.m_GameVersion = "Binary/327";
                    manager.m_DeviceIdentifier = "";
                    manager.m_VendorIdentifier = ConfigFlags.getHdidfv();
                    if (manager.m_VendorIdentifier != null && !manager.m_VendorIdentifier.equals("")) {
                        final String mac = ConfigFlags.getMacAddress();
                        // A MAC of all zeros is treated as no MAC.
                        if (mac == null || mac.compareTo("00:00:00:00:00:00") == 0) {
                            manager.m_MACAddress = null;
                        }
                        else {
                            manager.m_MACAddress = mac;
                        }
                        // System property download.code, with null or empty read as N/A.
                        String property = System.getProperty("download.code");
                        if (property == null) {
                            property = "N/A";
                        }
                        else if (property.equals("")) {
                            property = "N/A";
                        }
                        manager.m_DownloadCode = property;
                        manager.m_AndroidId = ConfigFlags.getAndroidId();
                        manager.m_GameKey = m_GameKey;
                        final String dt = ConfigFlags.readValue("CHANNEL_ID");
                        int n;
                        // CHANNEL_ID must be a decimal integer when present; any other text throws
                        // NumberFormatException out of initialize.
                        if (dt != null) {
                            n = Integer.parseInt(dt);
                        }
                        else {
                            n = 0;
                        }
                        manager.m_ChannelId = n;
                        // Sets the static gameId and gameVersion from the game key. They must be
                        // set before any encrypt, decrypt or event call that reads them.
                        manager.parseGameConfig(manager.m_GameKey);
                        Logger.logLeveled("**************************************** GLOTv3 Initialize **********************************************", 1);
                        Logger.logLeveled("GLOTv3 VERSION: 327", 1);
                        Logger.logLeveled("Max number of events per message: " + Config.maxRetryCount, 1);
                        Logger.logLeveled("Max lengh of one message: " + Config.connectTimeout, 1);
                        Logger.logLeveled("Valid time (day) of serverconfig: " + Config.maxBatchSize, 1);
                        Logger.logLeveled("Connection retry: " + Config.maxAttempts, 1);
                        Logger.logLeveled("Default time to connect to server: " + Config.requestTimeout, 1);
                        Logger.logLeveled("Time to connect to server the first time after game start: " + Config.retryDelay, 1);
                        Logger.logLeveled("Request timeout: " + Config.waitTimeout, 1);
                        Logger.logLeveled("Using game ggi: " + DeviceInfo.gameId, 1);
                        Logger.logLeveled("Using game version: " + DeviceInfo.gameVersion, 1);
                        Logger.logLeveled("Using device mac: " + manager.m_MACAddress, 1);
                        String s5;
                        if (manager.m_VendorIdentifier != null && manager.m_VendorIdentifier != "") {
                            s5 = manager.m_VendorIdentifier;
                        }
                        else {
                            s5 = "N/A";
                        }
                        Logger.logLeveled("Using PHD device identifier for vendor: " + s5, 1);
                        Logger.logLeveled("Using device identifier: " + manager.m_DeviceIdentifier, 1);
                        Logger.logLeveled("Using Download Code: " + manager.m_DownloadCode, 1);
                        Logger.logLeveled("Using IGP Code: " + DeviceInfo.igpCode, 1);
                        Logger.logLeveled("Using Injected IGP Code: " + getInjectedIgp(), 1);
                        Logger.logLeveled("Using ETS version: ETSv2", 1);
                        manager.m_GlobalDeviceIdManager = new GlobalDeviceIdManager();
                        // Called for its side effect: it sets m_InternetError, which
                        // requestLocation checks below.
                        manager.shouldSend();
                        manager.serverConfigLoaded = false;
                        // Uptime is read before loadTimeData so that the saved uptime can be
                        // compared against it.
                        final long elapsedRealtime = SystemClock.elapsedRealtime();
                        manager.timeInGame = 0L;
                        manager.stsReceived = false;
                        // Zeroed before loading, so a missing time file leaves lastElapsedRealtime
                        // at 0, which the launch check below treats as a first launch.
                        manager.lastElapsedRealtime = 0L;
                        manager.timeInGameSave = 0L;
                        manager.lastNativeClock = 0L;
                        manager.lastWallClock = 0L;
                        manager.loadTimeData();
                        // Replaces the wall and native clock values just loaded with current
                        // readings.
                        manager.updateClockSnapshot();
                        // Work out the launch type from the uptime saved by the previous session
                        if (elapsedRealtime >= manager.lastElapsedRealtime) {
                            // Same boot as the saved session, so the gap is the uptime difference.
                            // For example, a saved uptime of 500000 ms, a current one of 560000 ms
                            // and a saved session start of 200000 ms give timeBetweenSessions 60 s
                            // and timeSpent (500000 - 200000) / 1000 + 1 = 301 s.
                            if (manager.lastElapsedRealtime > 0L) {
                                manager.launchType = 100003;
                                final long m = elapsedRealtime - manager.lastElapsedRealtime;
                                manager.timeBetweenSessions = m / 1000L;
                                if (manager.m_SessionStart > 0L) {
                                    manager.timeSpent = (manager.lastElapsedRealtime - manager.m_SessionStart) / 1000L + 1L;
                                }
                                final long n2 = m / 1000L;
                                // The gap is added to timeInGame only when a server time is
                                // already known.
                                if (manager.timeInGame > 0L) {
                                    manager.timeInGame += n2;
                                }
                                manager.timeInGameSave += n2;
                            }
                            else {
                                // No saved uptime: every timer starts fresh, and timeInGameSave
                                // starts at the current uptime in seconds.
                                manager.launchType = 100002;
                                manager.timeBetweenSessions = 0L;
                                manager.m_SessionStart = 0L;
                                manager.timeSpent = 0L;
                                manager.timeInGame = 0L;
                                manager.timeInGameSave = elapsedRealtime / 1000L;
                                Logger.logInfo("FIRST LAUNCH DETECTED !!!!!!!!!!!!!!!!");
                            }
                        }
                        else {
                            // Uptime went down, so the device has restarted, and the uptime since
                            // boot stands in for the gap; for example, 90000 ms gives 90 s.
                            manager.launchType = 106370;
                            manager.timeBetweenSessions = elapsedRealtime / 1000L;
                            if (manager.lastElapsedRealtime > 0L && manager.m_SessionStart > 0L) {
                                manager.timeSpent = (manager.lastElapsedRealtime - manager.m_SessionStart) / 1000L + 1L;
                            }
                            final long n3 = elapsedRealtime / 1000L;
                            if (manager.timeInGame > 0L) {
                                manager.timeInGame += n3;
                            }
                            manager.timeInGameSave += n3;
                        }
                        // Starts a server time request unless the network was found down or a
                        // request went out in the last 180 seconds.
                        manager.requestLocation();
                        // The new session starts now, and saveTimeData writes the updated timers
                        // so that a crash before the next save still leaves current values.
                        manager.lastElapsedRealtime = elapsedRealtime;
                        manager.m_SessionStart = elapsedRealtime;
                        manager.saveTimeData();
                        // loadMarker returns -100 when the marker file is missing, -101 when it
                        // could not be read, and 0 otherwise. It also restores the token counter,
                        // session id and clean-exit flag used below.
                        final int markers = manager.loadMarker();
                        // Session ids continue from the saved value; for example, a saved 7
                        // becomes 8.
                        ++manager.sessionId;
                        // The queue and uploader must exist before any event is queued. Error
                        // events built before this point are not queued, because m_connector is
                        // still null.
                        manager.m_connector = new EventSynchronizer(DeviceInfo.instance);
                        manager.uploader = new EventUploader(DeviceInfo.instance);
                        HestiaConfigManager.getConfigFromFile();
                        // If the descriptor cannot be loaded, m_EventsDescripArray is replaced by
                        // an empty object, so every event type is reported as missing.
                        if (!manager.loadEventDescriptors(s)) {
                            manager.m_EventsDescripArray = new JSONObject();
                            manager.addErrorEvent(131754, "[Manager]: Events descriptor could not be acquired! Game provided invalid eventsJSON parameter!", "N/A");
                        }
                        // A missing marker file means a first run: game time restarts at 0, and
                        // the launch event goes out with type 100002 and crash code 100006, plus
                        // event 51936 carrying referral fields.
                        if (markers == -100) {
                            manager.gameTime = 0;
                            manager.addAutomaticEvent(51856, 0, 100002, 100006);
                            manager.addAutomaticEvent(51936, 0, 0, 0);
                        }
                        else {
                            // A marker whose clean-exit flag is false is reported with crash code
                            // 100005 and zero time spent. Otherwise the code is 100006, sent with
                            // the launch type and the timeSpent worked out above. A marker that
                            // failed to load also takes this path.
                            int n4 = 100006;
                            if (!manager.m_PrevSSIsCrash) {
                                n4 = 100005;
                                Logger.logLeveled("CRASH DETECED ***************** GENERATE AUTOMATIC BI CRASHED EVENT *****************", 1);
                                manager.timeSpent = 0L;
                            }
                            manager.addAutomaticEvent(51856, 0, manager.launchType, n4);
                        }
                        // Cleared and saved at once, so a crash during this session is detected on
                        // the next launch.
                        manager.m_PrevSSIsCrash = false;
                        manager.saveMarker();
                        // Install info is written only when the file is missing, not when it
                        // failed to read.
                        if (manager.readInstallInfo() == -100) {
                            manager.writeInstallInfo();
                        }
                        // EventServerConfig receives the game key and the data center id; tick
                        // uses it until the server config is loaded and then drops it.
                        DeviceInfo.dataCenterId = s2;
                        manager.evConfig = new EventServerConfig(manager.m_GameKey, s2);
                        // Both background workers start only after the opening events are queued.
                        manager.m_connector.start();
                        manager.uploader.start();
                        manager.m_DeviceType = getDeviceType();
                        // IAP-EnableCRM "1" gives 238952, "0" gives 238951, and any other or
                        // missing value gives 0.
                        final String crmSetting = ConfigFlags.readValue("IAP-EnableCRM");
                        int crm = 0;
                        if (crmSetting != null) {
                            if (crmSetting.equals("1")) {
                                crm = 238952;
                            }
                            else if (crmSetting.equals("0")) {
                                crm = 238951;
                            }
                        }
                        manager.m_CRM = crm;
                        // Loads the saved device file and refreshes it. The result is ignored here
                        // because the device event below is always queued on launch.
                        manager.updateDeviceInfo();
                        // The argument order must match the descriptor params of type 51905. The
                        // event is queued while m_Inited is still false, which the addEvent
                        // variants allow for this type only.
                        manager.addEventObjects(51905, new Object[] { manager.m_CRM, manager.m_IMEI, manager.m_NetworkCode, "Android", manager.m_SimSerial, manager.m_DeviceInfo, manager.m_TrackingAllowed ? 1 : 0, manager.m_AdxServer, manager.m_AndroidRelease, "327", manager.m_DroidRoot ? 1 : 0, manager.m_DeviceType });
                        manager.addAutomaticEvent(51922, 0, 0, 0);
                        // Set last. addAutomaticEvent queues without checking m_Inited, so only
                        // the 51905 call above depends on that type's exception.
                        manager.m_Inited = true;
                    }
                    else {
                        Logger.logError("Initialize !!!!!!!!!!!!!! Using ETSv2 but has wrong HDIDFV.");
                    }
                }
            }
        }
        return DeviceInfo.instance;
    }
    
    public static DeviceInfo getInstance() {
        return DeviceInfo.instance;
    }
    
    /**
     * Returns "JavaGLOTv3Encrypted" followed by Base64 text, or null for a null or empty input or
     * when the encoding step throws. The four-int key comes from the game id n; for n = 5 it is
     * {5, 25, -6, 21210}. Input shorter than 8 characters is padded with NUL characters up to 8
     * (for example, "abc" gets five), and decrypt's trim removes them again.
     */
    static String encrypt(final String s, final int n) {
        String s2 = null;
        if (s != null && !s.equals("")) {
            try {
                final int[] array = { n, n * n, ~n, n * 4242 };
                String s3 = s;
                // pad the input to at least 8 characters
                for (; s3.length() < 8; s3 = s3 + "\0") {}
                byte[] a2;
                try {
                    a2 = Logger.intsToBytes(android.support.v4.app.g.a(Logger.bytesToInts(s3.getBytes(Charset.forName("UTF-8")), false, null), array), false, null);
                }
                catch (Exception ex) {
                    a2 = null;
                }
                s2 = "JavaGLOTv3Encrypted" + new String(Base64Codec.encode(a2));
            }
            catch (Exception ex2) {
                Logger.printException(ex2);
            }
        }
        return s2;
    }
    
    /**
     * Reverses encrypt with the same key for n. It strips the 19-character JavaGLOTv3Encrypted
     * prefix if present, Base64-decodes the rest, passes the ints through g.b, and trims the
     * resulting text, which removes the NUL padding. If g.b throws, b2 stays null, the String
     * constructor throws, and the outer handler makes the result null.
     */
    static String decrypt(final String s, final int n) {
        String s2 = null;
        if (s != null && !s.equals("")) {
            try {
                final int[] array = { n, n * n, ~n, n * 4242 };
                final byte[] decode = Base64Codec.decode(s.startsWith("JavaGLOTv3Encrypted") ? s.substring(19) : s);
                byte[] b2 = null;
                try {
                    b2 = Logger.intsToBytes(android.support.v4.app.g.b(Logger.bytesToInts(decode, false, null), array), false, null);
                }
                catch (Exception ex) {}
                // trim drops leading and trailing characters up to and including the space
                // character, so the NUL padding and any whitespace at the ends of the original
                // text are removed.
                s2 = new String(b2, Charset.forName("UTF-8")).trim();
            }
            catch (Exception ex2) {
                Logger.printException(ex2);
            }
        }
        return s2;
    }
    
    /**
     * Ends tracking: it stops the synchroniser and waits for its thread, stops the uploader, saves
     * the timers, sets and saves the clean-exit flag, and clears m_Inited so that later events are
     * refused. instance stays in place, so initialize does not set it up again.
     */
    public final void onDestroy() {
        Logger.logLeveled("OnDestroy() >>>> called!", 1);
        if (!m_Inited) {
            Logger.logLeveled("OnDestroy() >>>> return!", 1);
            return;
        }
        Logger.logLeveled("OnDestroy() EXIT THE GAME !", 1);
        final EventSynchronizer connector = this.m_connector;
        // Stop is requested before the join, and join blocks the caller until the synchroniser's
        // thread finishes.
        connector.stopRequested = true;
        if (connector.thread != null) {
            try {
                connector.thread.join();
            }
            catch (Exception ex) {}
        }
        connector.thread = null;
        this.uploader.stop();
        this.saveTimeData();
        // Marking a clean exit before saving keeps the next launch from reporting a crash.
        this.m_PrevSSIsCrash = true;
        this.saveMarker();
        this.m_Inited = false;
        Logger.flushLog();
    }
    
    /**
     * Must follow OnPause. It refreshes the access token. When at least three rounded-up seconds
     * have passed since the session started, it also opens a new session id and, after a paused
     * session, queues the resume launch events.
     */
    public final void OnResume() {
        Logger.logLeveled("OnResume() >>> called", 1);
        if (!isPaused) {
            Logger.logInfo("[Manager]: --- AUT has resumed but not previously paused! Application implementation bug!");
            return;
        }
        isPaused = false;
        // Refreshes m_InternetError now that isPaused is false.
        shouldSend();
        final String token = android.support.v4.app.g.getFedAccessToken();
        if (Logger.hasControlChars(token)) {
            Logger.logInfo("m_fedAccessToken contains cotrol characters!");
        }
        else {
            this.m_fedAccessToken = token;
        }
        // Whole seconds, rounded up: 2000 ms since session start gives 2 and returns, while 2001
        // ms gives 3 and continues. isPaused and the token are already updated even when this
        // returns.
        if (!m_Inited || (SystemClock.elapsedRealtime() - this.m_SessionStart + 999L) / 1000L < 3L) {
            return;
        }
        ++this.sessionId;
        Logger.logLeveled("OnResume() RESUME THE GAME, Session ID:" + this.sessionId, 1);
        // The flag is true after OnPause, so resuming from a pause reports launch type 100004 with
        // code 100006. timeSpent uses the last tick's uptime.
        if (this.m_PrevSSIsCrash) {
            this.timeSpent = (this.lastElapsedRealtime - this.m_SessionStart + 999L) / 1000L;
            this.m_SessionStart = SystemClock.elapsedRealtime();
            // updateTimers returns the milliseconds since the last tick, which become the gap in
            // seconds; they go into timeInGameSave but not into gameTime, which only tick
            // advances.
            this.timeBetweenSessions = this.updateTimers() / 1000;
            this.addAutomaticEvent(51856, 0, 100004, 100006);
            this.addAutomaticEvent(51922, 0, 0, 0);
            // On resume, the device event is sent only when a device field has changed.
            if (this.updateDeviceInfo()) {
                this.addEventObjects(51905, new Object[] { this.m_CRM, this.m_IMEI, this.m_NetworkCode, "Android", this.m_SimSerial, this.m_DeviceInfo, this.m_TrackingAllowed ? 1 : 0, this.m_AdxServer, this.m_AndroidRelease, "327", this.m_DroidRoot ? 1 : 0, this.m_DeviceType });
            }
        }
        // Cleared so that a crash in the resumed session is reported on the next launch. When the
        // method returned early above, the flag set by OnPause stays true.
        this.m_PrevSSIsCrash = false;
        this.saveMarker();
        if (this.uploader != null) {
            // Resets the uploader's firstBatchSent flag for the new session.
            this.uploader.firstBatchSent = false;
        }
        if (this.m_InstantMode) {
            this.sendCountDown = -1;
        }
    }
    
    /**
     * Pauses tracking once; repeated calls return early. When initialised, it marks a clean stop
     * and saves the timers and marker, so a process killed while paused is not reported as a crash
     * on the next launch.
     */
    public final void OnPause() {
        if (isPaused) {
            return;
        }
        isPaused = true;
        if (m_Inited) {
            Logger.logLeveled("OnPause() GAME PAUSED", 1);
            this.m_PrevSSIsCrash = true;
            this.saveTimeData();
            this.saveMarker();
            Logger.flushLog();
        }
    }
    
    /**
     * Adds the fields every event shares. Non-batched events get a fresh token and server and
     * local timestamps in seconds. Every event gets a uuid and, in data, connectivity, gt, ses_id
     * and ses_t. Any exception only logs, which leaves the event partly filled.
     */
    protected final void addAutomaticParams(final JsonPayload jsonPayload) {
        try {
            if (jsonPayload.type != 2) {
                jsonPayload.json.put("token", "" + this.nextToken());
                final long unixTime = getUnixTime();
                final long localUnixTime = getLocalUnixTime();
                jsonPayload.json.put("ts", unixTime);
                jsonPayload.json.put("ts_local", localUnixTime);
            }
            jsonPayload.json.put("uuid", UUID.randomUUID().toString());
            final JSONObject jsonObject = jsonPayload.json.getJSONObject("data");
            jsonObject.put("connectivity", getConnectivityType());
            // gt and ses_t are milliseconds plus 999 divided by 1000 as floats; for example, 1200
            // ms gives 2.199.
            jsonObject.put("gt", Float.valueOf((this.gameTime + 999.0f) / 1000.0f));
            jsonObject.put("ses_id", this.sessionId);
            float n = (SystemClock.elapsedRealtime() - this.m_SessionStart + 999.0f) / 1000.0f;
            if (n == 0.0f) {
                n = 1.0f;
            }
            jsonObject.put("ses_t", Float.valueOf(n));
        }
        catch (Exception ex) {
            Logger.logError("When adding automatic event params]" + ex.getMessage());
            Logger.printException(ex);
        }
    }
    
    /**
     * Maps ConfigFlags.getNetworkType to reported codes. Values 0, 1, 2 and 4 to 8 each have their
     * own code, while 3 and any other value fall through to 152148.
     */
    protected static int getConnectivityType() {
        int n = 0;
        switch (ConfigFlags.getNetworkType()) {
            case 0: {
                n = 152141;
                break;
            }
            case 1: {
                n = 152142;
                break;
            }
            case 2: {
                n = 152150;
                break;
            }
            case 4: {
                n = 152143;
                break;
            }
            case 5: {
                n = 152144;
                break;
            }
            case 6: {
                n = 152145;
                break;
            }
            case 7: {
                n = 152146;
                break;
            }
            case 8: {
                n = 152147;
                break;
            }
            default: {
                n = 152148;
                break;
            }
        }
        return n;
    }
    
    protected static boolean isNetworkUp() {
        return ConfigFlags.isNetworkAvailable();
    }
    
    /**
     * Splits the game key on ':'; with six parts, the id and version sit one place later. For
     * example, "x:123:1.0" gives gameId 123 and gameVersion "1.0", and "w:x:123:1.0:y:z" gives the
     * same. Too few parts or a non-numeric id throws out to initialize.
     */
    private boolean parseGameConfig(final String s) {
        final String[] split = s.split(":");
        int n = 0;
        if (split.length == 6) {
            n = 1;
        }
        DeviceInfo.gameId = Integer.parseInt(split[1 + n]);
        DeviceInfo.gameVersion = split[1 + (n + 1)];
        // Only the letters a to z of the lowercased GameMainActivity.gameVersion are appended to
        // the version; for example, "2.1-Beta" adds "beta".
        final String versionSuffix = javax.microedition.gameui.GameMainActivity.gameVersion;
        if (versionSuffix != null) {
            final String lowerCase = versionSuffix.toLowerCase();
            for (int length = lowerCase.length(), i = 0; i < length; ++i) {
                final char char1 = lowerCase.charAt(i);
                boolean b = false;
                if (char1 >= 'a') {
                    if (char1 <= 'z') {
                        b = true;
                    }
                }
                if (b) {
                    DeviceInfo.gameVersion += char1;
                }
            }
        }
        return true;
    }
    
    /**
     * Queues an event already classed as batched, after setting data.count to 1 and adding the
     * automatic fields, which for type 2 leave out token and timestamps. It returns true when
     * blocked by the server, without queueing. If any descriptor parameter is missing from data,
     * get throws, the event is not queued, and false is returned.
     */
    private boolean pushBatchedEvent(final JsonPayload jsonPayload) {
        boolean b = true;
        if (blockedByServer) {
            b = true;
        }
        else {
            try {
                final int id = jsonPayload.id;
                final JSONObject jsonObject = new JSONObject();
                final JSONObject jsonObject2 = jsonPayload.json.getJSONObject("data");
                final JSONArray jsonArray = this.m_EventsDescripArray.getJSONObject("" + id).getJSONArray("params");
                for (int length = jsonArray.length(), i = 0; i < length; ++i) {
                    final String string = jsonArray.getJSONObject(i).getString("p");
                    final Object value = jsonObject2.get(string);
                    if (value instanceof Integer) {
                        jsonObject.put(string, ((Integer)value).intValue());
                    }
                    else if (value instanceof Float) {
                        jsonObject.put(string, ((Float)value).floatValue());
                    }
                    else {
                        jsonObject.put(string, value.toString());
                    }
                }
                // count is set on the event's own data object, which is the object that gets
                // queued.
                jsonObject2.put("count", 1);
                this.addAutomaticParams(jsonPayload);
                Logger.logInfo("Add new batched event " + id + ": " + jsonPayload.toString());
                this.m_connector.enqueue(jsonPayload, false);
            }
            catch (Exception ex) {
                Logger.logError("PUSH BATCH EVENT" + ex.getMessage());
                b = false;
            }
        }
        return b;
    }
    
    /**
     * Advances all timers by the milliseconds since the last call and returns that amount. While
     * the instance is initialised and access is allowed, it also polls the server config response,
     * runs the periodic spam check, and steps the gdidState machine once.
     */
    public final int tick() {
        final int updateTimers = this.updateTimers();
        this.gameTime += updateTimers;
        if (this.m_Inited && EventServerConfig.isAccessAllowed()) {
            // evConfig is nulled once the server config is loaded, and this guard keeps
            // processResponse from running after that.
            if (!this.serverConfigLoaded && this.evConfig.processResponse()) {
                this.sendCountDown = -1;
            }
            this.m_TickCountHTTP += updateTimers;
            // Every m_ConnectInterval milliseconds the per-type counts are checked; if
            // Config.flushInterval were 100, then 101 events of one type would raise one spam
            // error. The map is cleared each window, and it is never filled in instant mode.
            if (this.m_TickCountHTTP >= this.m_ConnectInterval) {
                if (!this.m_InstantMode) {
                    for (final Map.Entry<Integer, Integer> entry : DeviceInfo.eventTypeCounts.entrySet()) {
                        final int intValue = entry.getKey().intValue();
                        final int intValue2 = entry.getValue().intValue();
                        if (intValue2 > Config.flushInterval) {
                            Logger.logInfo("TrackingManager.DetectSpamOfEventTypes: Spam detected with event type: " + intValue + ", amount: " + intValue2);
                            this.addErrorEvent(153001, "[Manager]: (!) Detected spam with event of type: " + intValue, "N/A");
                        }
                    }
                    DeviceInfo.eventTypeCounts.clear();
                }
                this.m_TickCountHTTP = 0;
            }
            switch (this.gdidState) {
                case 0: {
                    // The countdown is reduced by the elapsed time, and nothing happens until it
                    // drops below zero.
                    this.sendCountDown -= updateTimers;
                    if (this.sendCountDown < 0) {
                        if (this.shouldSend()) {
                            // Server time is requested again on each send attempt until one STS
                            // response has arrived; requestLocation limits this to once per 180
                            // seconds.
                            if (!this.stsReceived) {
                                this.requestLocation();
                            }
                            if (!this.serverConfigLoaded) {
                                final EventServerConfig evConfig = this.evConfig;
                                // Without a data center no server config can be fetched, so the
                                // attempt is deferred by one interval.
                                if (evConfig.dataCenter == null || evConfig.dataCenter.isEmpty()) {
                                    Logger.logInfo("DataCenter is not set");
                                    this.sendCountDown = this.m_ConnectInterval;
                                    break;
                                }
                                final String eventServer = this.evConfig.getEventServer();
                                // A result of "0" means no server config yet and retries after one
                                // interval. Otherwise the config and the gdid server address ("0"
                                // when none) are stored and evConfig is dropped. sendCountDown
                                // stays negative, so the next tick carries on at once.
                                if (eventServer.compareTo("0") != 0) {
                                    this.serverConfigLoaded = true;
                                    DeviceInfo.serverConfig = eventServer;
                                    final EventServerConfig evConfig2 = this.evConfig;
                                    String gdid;
                                    if (evConfig2.gdid != null) {
                                        gdid = evConfig2.gdid;
                                    }
                                    else {
                                        gdid = "0";
                                    }
                                    this.serverGdid = gdid;
                                    this.evConfig = null;
                                    Logger.logInfo("Server config loaded: " + eventServer);
                                    Logger.logInfo("Server GDID: " + this.serverGdid);
                                    break;
                                }
                                this.sendCountDown = this.m_ConnectInterval;
                                break;
                            }
                            // With a gdid and an access token, one JsonPayload(0, 3) is queued per
                            // interval. A gdid without a token moves to state 3, and no gdid moves
                            // to state 1 to fetch one.
                            if (this.gdid != null && !this.gdid.equals("")) {
                                final String fedAccessToken = this.getFedAccessToken();
                                if (fedAccessToken != null && !fedAccessToken.equals("")) {
                                    this.m_connector.enqueue(new JsonPayload(0, 3), false);
                                    this.sendCountDown = this.m_ConnectInterval;
                                    break;
                                }
                                this.gdidState = 3;
                                break;
                            }
                            this.gdidState = 1;
                            break;
                        }
                        // When sending is not possible the countdown restarts, whether the cause
                        // is the network, a pause or suspension.
                        if (!this.m_InternetError) {
                            this.sendCountDown = this.m_ConnectInterval;
                            break;
                        }
                        this.sendCountDown = this.m_ConnectInterval;
                    }
                    break;
                }
                case 1: {
                    // serverGdid is always set before state 1 is reached. When it is "0", the
                    // fetch is skipped and state 2 then does nothing, so gdidState stays 2.
                    if (this.serverGdid.compareTo("0") != 0 && this.m_GlobalDeviceIdManager != null) {
                        int n = 0;
                        final GlobalDeviceIdManager glo = this.m_GlobalDeviceIdManager;
                        final DeviceInfo m_GlotManager = DeviceInfo.instance;
                        final String m_GameKey = this.m_GameKey;
                        glo.baseUrl = this.serverGdid;
                        glo.owner = m_GlotManager;
                        // The static enabled flag allows only one fetch per process. A
                        // fetch already in progress yields -23.
                        if (!GlobalDeviceIdManager.enabled) {
                            if (GlobalDeviceIdManager.flag) {
                                n = -23;
                            }
                            else {
                                // flag marks a fetch in progress while the request is being built.
                                GlobalDeviceIdManager.flag = true;
                                glo.clientId = m_GameKey;
                                glo.connection = new HttpConnection();
                                if (glo.connection != null) {
                                    glo.requestMade = true;
                                    n = 0;
                                }
                                else {
                                    glo.requestMade = false;
                                    GlobalDeviceIdManager.flag = false;
                                    n = -14;
                                }
                                glo.buildGdidRequest();
                                // enabled is set once the first fetch is set up, so no second
                                // fetch starts in this process.
                                GlobalDeviceIdManager.enabled = true;
                            }
                        }
                        // A gdid the manager already holds moves the machine straight to state 3;
                        // otherwise state 2 polls the request.
                        if (n == 0) {
                            final String gdid2 = this.m_GlobalDeviceIdManager.gdid;
                            if (gdid2 != null && gdid2 != "") {
                                this.gdid = gdid2;
                                Logger.logInfo("GDID: " + this.gdid);
                                this.gdidState = 3;
                                break;
                            }
                        }
                    }
                    this.gdidState = 2;
                    break;
                }
                case 2: {
                    if (this.serverGdid.compareTo("0") != 0 && this.m_GlobalDeviceIdManager != null && GlobalDeviceIdManager.isEnabled()) {
                        // Session age in whole seconds, rounded up, used to time retries.
                        final long n2 = (SystemClock.elapsedRealtime() - this.m_SessionStart + 999L) / 1000L;
                        final GlobalDeviceIdManager m_GlobalDeviceIdManager = this.m_GlobalDeviceIdManager;
                        Label_0695: {
                            if (m_GlobalDeviceIdManager.retryPending) {
                                // state holds the HTTP code of the last failed response, or 0 when
                                // the request was still busy.
                                final int m_HttpError = m_GlobalDeviceIdManager.state;
                                // Code 409, or 417 while a valid GDID is held, clears the GDID and
                                // retries at once. A 5xx code waits retryLimit seconds from the
                                // failure. Any other code drops the retry.
                                if (m_HttpError != 409 && (m_HttpError != 417 || !m_GlobalDeviceIdManager.gdidValid)) {
                                    if (m_HttpError < 500 || m_HttpError >= 600) {
                                        m_GlobalDeviceIdManager.retryPending = false;
                                        break Label_0695;
                                    }
                                    // For example, a failure at second 40 with code 503 and a
                                    // retryLimit of 10 waits until second 50.
                                    if (n2 - m_GlobalDeviceIdManager.lastTime < GlobalDeviceIdManager.retryLimit) {
                                        break Label_0695;
                                    }
                                }
                                else {
                                    m_GlobalDeviceIdManager.gdid = "";
                                    m_GlobalDeviceIdManager.gdidValid = false;
                                }
                                m_GlobalDeviceIdManager.retryPending = false;
                                // Each retry adds 5 seconds to the shared retryLimit. Once it
                                // reaches 300 or more, no new request is built.
                                if (GlobalDeviceIdManager.retryLimit < 300) {
                                    GlobalDeviceIdManager.retryLimit += 5;
                                    // A new request is built only when a request had been made and
                                    // no valid gdid is held.
                                    if (m_GlobalDeviceIdManager.requestMade && !m_GlobalDeviceIdManager.gdidValid && m_GlobalDeviceIdManager.gdid.equals("")) {
                                        m_GlobalDeviceIdManager.buildGdidRequest();
                                    }
                                }
                            }
                            else {
                                // requestState 1 means a request is out, and its connection is
                                // checked on each tick.
                                switch (m_GlobalDeviceIdManager.requestState) {
                                    case 1: {
                                        int n3;
                                        String gdid3 = null;
                                        if (m_GlobalDeviceIdManager.connection != null) {
                                            // A busy connection leaves the code at 0. On port 8001
                                            // that flags a retry with code 0, which the next tick
                                            // clears without waiting, so polling repeats every
                                            // other tick.
                                            if (!m_GlobalDeviceIdManager.connection.busy) {
                                                n3 = m_GlobalDeviceIdManager.connection.responseCode;
                                                if (m_GlobalDeviceIdManager.connection.responseBody != null) {
                                                    try {
                                                        final JSONObject jsonObject = new JSONObject(m_GlobalDeviceIdManager.connection.responseBody);
                                                        String string;
                                                        if (jsonObject.has("gdid")) {
                                                            string = jsonObject.getString("gdid");
                                                        }
                                                        else {
                                                            string = null;
                                                        }
                                                        gdid3 = string;
                                                        // requestState goes back to 0 only when the body
                                                        // parses as JSON. A parse failure leaves it at 1,
                                                        // with the connection already released.
                                                        m_GlobalDeviceIdManager.requestState = 0;
                                                    }
                                                    catch (JSONException ex2) {
                                                        Logger.logError(ex2.toString());
                                                    }
                                                    catch (Exception ex) {
                                                        Logger.logError(ex.toString());
                                                    }
                                                }
                                                else {
                                                    gdid3 = null;
                                                }
                                                // The finished connection is reset and dropped.
                                                m_GlobalDeviceIdManager.connection.reset();
                                                m_GlobalDeviceIdManager.connection = null;
                                            }
                                            else {
                                                n3 = 0;
                                            }
                                        }
                                        else {
                                            Logger.logInfo("********* GlobalDeviceIDManager: CallbackFunct(): m_http==null");
                                            n3 = 0;
                                        }
                                        // Only a response on port 8001 is processed. A valid GDID
                                        // is saved. Otherwise the
                                        // locally saved GDID is tried once before the retry is
                                        // scheduled.
                                        switch (m_GlobalDeviceIdManager.port) {
                                            case 8001: {
                                                // A gdid that passes isValidGdid is kept, saved
                                                // locally, and marks the request as done.
                                                if (gdid3 != null && GlobalDeviceIdManager.isValidGdid(gdid3)) {
                                                    m_GlobalDeviceIdManager.gdid = gdid3;
                                                    GLAds.nativeSetGDID(m_GlobalDeviceIdManager.gdid);
                                                    Logger.logInfo("Send GDID to GLAdsv2 = " + m_GlobalDeviceIdManager.gdid);
                                                    m_GlobalDeviceIdManager.gdidValid = true;
                                                    m_GlobalDeviceIdManager.requestMade = false;
                                                    m_GlobalDeviceIdManager.saveGdid();
                                                    break;
                                                }
                                                // The local fallback runs only after the connection
                                                // is released and while ready is set. A failed load
                                                // clears ready, so the fallback is not tried again.
                                                if (m_GlobalDeviceIdManager.connection == null && m_GlobalDeviceIdManager.ready) {
                                                    if (m_GlobalDeviceIdManager.loadGdid()) {
                                                        m_GlobalDeviceIdManager.gdidValid = true;
                                                        m_GlobalDeviceIdManager.requestMade = false;
                                                        Logger.logInfo("********* GlobalDeviceIDManager: CallbackFunct(): load from local success!");
                                                        break;
                                                    }
                                                    m_GlobalDeviceIdManager.ready = false;
                                                }
                                                // Any other outcome records the code and the session
                                                // second and flags a retry for the next tick.
                                                m_GlobalDeviceIdManager.gdidValid = false;
                                                m_GlobalDeviceIdManager.state = n3;
                                                m_GlobalDeviceIdManager.lastTime = n2;
                                                m_GlobalDeviceIdManager.retryPending = true;
                                                break;
                                            }
                                            default: {
                                                break;
                                            }
                                        }
                                        break;
                                    }
                                    default: {
                                        break;
                                    }
                                }
                            }
                        }
                        // Whatever gdid the manager now holds, fetched or loaded, is adopted and
                        // moves the machine to state 3.
                        final String gdid4 = this.m_GlobalDeviceIdManager.gdid;
                        if (gdid4 != null && gdid4 != "") {
                            this.gdid = gdid4;
                            Logger.logInfo("GDID: " + this.gdid);
                            this.gdidState = 3;
                        }
                    }
                    break;
                }
                case 3: {
                    // When a token is required, the machine waits here until getFedAccessToken
                    // returns one; otherwise it goes straight back to state 0.
                    if (DeviceInfo.fedAccessTokenRequired) {
                        if (this.getAnonId().equals("0")) {
                            Logger.logError("Warning!!! ... Try to get fed_access_token but the anon_id has wrong value");
                        }
                        final String fedAccessToken2 = this.getFedAccessToken();
                        if (fedAccessToken2 != null && fedAccessToken2 != "") {
                            this.gdidState = 0;
                            break;
                        }
                        Logger.logInfo("Waiting for fed_access_token...");
                        break;
                    }
                    this.gdidState = 0;
                    break;
                }
                default: {
                    break;
                }
            }
        }
        return updateTimers;
    }
    
    /**
     * Parses the descriptor JSON and keeps only its events object. It returns false when the text
     * is not JSON or has no events key, and initialize then replaces the map with an empty one and
     * queues error 131754.
     */
    private boolean loadEventDescriptors(final String str) {
        try
        {
            this.m_EventsDescripArray = new JSONObject(str);
            if (this.m_EventsDescripArray.has("events")) {
            	this.m_EventsDescripArray = this.m_EventsDescripArray.getJSONObject("events");
            	return true;
            }
            Logger.logError("eventParameters in incorrect format. Please add the correct setup file or tracking WILL NOT WORK \n");
        }
        catch (JSONException ex) {
			Logger.logError("eventParameters in incorrect format. Please add the correct setup file or tracking WILL NOT WORK (2)\n");
        }
        return false;
    }
    
    /**
     * Pre-increments, so after a saved value of 41 the next token is 42; saveMarker persists the
     * counter.
     */
    protected final long nextToken() {
        return ++this.m_telemetryToken;
    }
    
    /**
     * Builds and queues one automatic event of type n. Types 51856, 51922 and 51936 get fixed data
     * fields, and every type gets the game version. It skips the descriptor checks and the
     * m_Inited, pause and block gates that addEvent applies.
     */
    private boolean addAutomaticEvent(final int n, final int n2, final int n3, final int crash_detection) {
        try {
            final JsonPayload jsonObject = new JsonPayload(n, 0);
            final JSONObject json = jsonObject.json;
            json.put("type", n);
            final JSONObject jsonObject2 = new JSONObject();
            if (n == 51856) {
                jsonObject2.put("launch_type", n3);
                jsonObject2.put("crash_detection", crash_detection);
                // time_between_sessions is in minutes, rounded up: 61 s gives 2 and 60 s gives 1.
                // It is 0 when the wall clock reads earlier than the snapshot last taken by
                // updateClockSnapshot.
                final long n4 = System.currentTimeMillis() / 1000L;
                final long n5 = (long)Math.ceil((float)this.timeBetweenSessions / 60.0f);
                if (n4 < this.lastWallClock) {
                    jsonObject2.put("time_between_sessions", 0L);
                }
                else {
                    jsonObject2.put("time_between_sessions", n5);
                }
                // time_spent is sent only with crash code 100006; with code 100005 it is 0.
                if (crash_detection == 100006) {
                    jsonObject2.put("time_spent", this.timeSpent);
                }
                else {
                    jsonObject2.put("time_spent", 0);
                }
                // The launch event also carries the IGP code given to initialize, the download
                // code read there, and the CHANNEL_ID value.
                jsonObject2.put("igp_code", DeviceInfo.igpCode);
                jsonObject2.put("download_code", this.m_DownloadCode);
                jsonObject2.put("channel_id", this.m_ChannelId);
            }
            else if (n == 51922) {
                jsonObject2.put("igp_code", DeviceInfo.igpCode);
                jsonObject2.put("injected_igp", getInjectedIgp());
                // With an injected IGP, the download code comes from the injectedserialkey
                // property instead, and null or empty becomes N/A.
                String property = System.getProperty("download.code");
                if (!getInjectedIgp().equals("N/A")) {
                    property = System.getProperty("injectedserialkey");
                }
                String download_code;
                if (property == null) {
                    download_code = "N/A";
                }
                else {
                    download_code = property;
                    if (property.equals("")) {
                        download_code = "N/A";
                    }
                }
                jsonObject2.put("download_code", download_code);
                jsonObject2.put("target_sdk", ConfigFlags.getTargetSdk());
            }
            else if (n == 51936) {
                // Referral fields default to "0" and are overwritten by any name=value pairs from
                // the stored referrer. When none could be read, reverify is set to yes.
                jsonObject2.put("utm_source", "0");
                jsonObject2.put("utm_medium", "0");
                jsonObject2.put("utm_term", "0");
                jsonObject2.put("utm_content", "0");
                jsonObject2.put("utm_campaign", "0");
                if (!addReferralInfo(jsonObject2)) {
                    jsonObject2.put("reverify", "yes");
                }
            }
            jsonObject2.put("ver", DeviceInfo.gameVersion);
            json.put("data", jsonObject2);
            this.addAutomaticParams(jsonObject);
            Logger.logLeveled("Add automatic event " + n + ": \t" + jsonObject, 1);
            this.m_connector.enqueue(jsonObject, false);
            if (jsonObject.type == 1) {
                this.sendCountDown = -1;
            }
            // Saves the marker, so the token used by addAutomaticParams is persisted.
            this.saveMarker();
            return true;
        }
        catch (JSONException ex) {
            Logger.logError("JSON exception on auto generated BI event !!!" + ex.getMessage());
            return false;
        }
    }
    
    /**
     * Reads the stored referrer preference, URL-decodes it, and copies each name=value pair into
     * jsonObject, replacing earlier values. For example, "utm_source=a&utm_medium=b" sets those
     * two keys, while "x=1=2" is skipped. It returns false for an empty referrer or a parse error.
     */
    protected static boolean addReferralInfo(final JSONObject jsonObject) {
        boolean b = true;
        final String referrer = ConfigFlags.getPreferenceString("referrer", "", "rsend_referrer");
        Logger.logLeveled("InfoReferral: " + referrer, 3);
        if (referrer != null && referrer != "") {
            try {
                final String[] split = URLDecoder.decode(referrer).split("&");
                for (int length = split.length, i = 0; i < length; ++i) {
                    final String[] split2 = split[i].split("=");
                    if (split2.length == 2) {
                        Logger.logLeveled("InfoReferral: param " + split2[0] + " is found", 3);
                        if (jsonObject.has(split2[0])) {
                            jsonObject.remove(split2[0]);
                        }
                        jsonObject.put(split2[0], split2[1]);
                    }
                }
            }
            catch (JSONException ex) {
                Logger.logError("Error when parse info referral value: " + ex.getMessage());
                b = false;
            }
            catch (IllegalArgumentException ex) {
                Logger.logError("Error when parse info referral value: " + ex.getMessage());
                b = false;
            }
        }
        else {
            b = false;
        }
        return b;
    }
    
    /**
     * Queues an error report of type 51885 with the tracker id, revision 327, reason and related
     * uuid. It returns true even when m_connector is null and nothing is queued, which is the case
     * before initialize creates the connector.
     */
    protected final boolean addErrorEvent(final int n, final String s, final String s2) {
        try {
            final JsonPayload jsonObject = new JsonPayload(51885, 0);
            final JSONObject json = jsonObject.json;
            json.put("type", 51885);
            final JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("error_tracker_id", n);
            jsonObject2.put("glot_revision", "327");
            jsonObject2.put("error_reason", s);
            jsonObject2.put("event_or_package_uuid", s2);
            json.put("data", jsonObject2);
            // Error 131765, the paused-too-early error, gets only timestamps and a uuid, so it
            // uses no token and carries no session fields.
            if (n != 131765) {
                this.addAutomaticParams(jsonObject);
            }
            else {
                final long unixTime = getUnixTime();
                final long localUnixTime = getLocalUnixTime();
                json.put("ts", unixTime);
                json.put("ts_local", localUnixTime);
                json.put("uuid", UUID.randomUUID().toString());
            }
            Logger.logLeveled("Add automatic event: ERROR_EVENT:\t" + jsonObject, 1);
            if (this.m_connector != null) {
                this.m_connector.enqueue(jsonObject, false);
            }
            return true;
        }
        catch (JSONException ex) {
            Logger.logError("JSON exception on auto generated BI event !!!" + ex.getMessage());
            return false;
        }
    }
    
    /**
     * Current time in whole seconds; a non-positive clock reading is clamped to 0.
     */
    protected static long getUnixTime() {
        long currentTimeMillis = System.currentTimeMillis();
        if (currentTimeMillis <= 0L) {
            currentTimeMillis = 0L;
        }
        return currentTimeMillis / 1000L;
    }
    
    /**
     * Local time from ConfigFlags in whole seconds, clamped to 0 the same way.
     */
    protected static long getLocalUnixTime() {
        long uG = ConfigFlags.getLocalTimeMillis();
        if (uG <= 0L) {
            uG = 0L;
        }
        return uG / 1000L;
    }
    
    /**
     * Returns true only when not paused, the network is up, and sending is not suspended. As a
     * side effect it records whether the network was down, except while paused, when
     * m_InternetError keeps its old value.
     */
    protected final boolean shouldSend() {
        boolean b = false;
        if (!this.isPaused) {
            if (!ConfigFlags.isNetworkAvailable()) {
                this.m_InternetError = true;
            }
            else {
                this.m_InternetError = false;
                if (!this.suspended) {
                    b = true;
                }
            }
        }
        return b;
    }
    
    /**
     * Returns the milliseconds since the previous call, feeds whole seconds into the session
     * timers, saves the time file once enough time has built up, and applies any finished STS
     * response. A negative uptime reading is treated as a 50 ms step.
     */
    private int updateTimers() {
        final long elapsedRealtime = SystemClock.elapsedRealtime();
        int n;
        if (elapsedRealtime < 0L) {
            n = 50;
            this.lastElapsedRealtime += 50L;
        }
        else {
            n = (int)(elapsedRealtime - this.lastElapsedRealtime);
            this.lastElapsedRealtime = elapsedRealtime;
        }
        this.pendingMillis += n;
        // For example, a pendingMillis of 2300 adds 2 s to the timers and leaves 300 ms. Before
        // any server time is known, each fold retries requestLocation instead of advancing
        // timeInGame.
        if (this.pendingMillis >= 1000L) {
            if (this.timeInGame > 0L) {
                this.timeInGame += this.pendingMillis / 1000L;
            }
            else {
                this.requestLocation();
            }
            this.timeInGameSave += this.pendingMillis / 1000L;
            this.m_TimeSinceLastSave += this.pendingMillis;
            this.pendingMillis %= 1000L;
            // The time file is saved once at least 5000 ms have been folded in since the last
            // save.
            if (this.m_TimeSinceLastSave >= 5000L) {
                this.saveTimeData();
                this.m_TimeSinceLastSave = 0L;
            }
        }
        this.updateClockSnapshot();
        boolean b;
        // A finished request with a body is applied. A finished one without a body is cancelled
        // and dropped, so requestLocation can start another.
        if (this.stsRequest != null && !this.stsRequest.busy) {
            if (this.stsRequest.responseBody != null) {
                b = true;
                // The old server time is kept so the jump to the new one can be measured. For
                // example, an old value of 1000 s and a new one of 1060 s give 60 s, which is
                // added to timeBetweenSessions and timeInGameSave.
                this.lastStsTime = this.timeInGame;
            }
            else {
                this.stsRequest.cancel();
                this.stsRequest = null;
                b = false;
            }
        }
        else {
            b = false;
        }
        if (b) {
            final long n2 = this.stsRequest.serverDate / 1000L;
            this.stsRequest.reset();
            this.stsRequest = null;
            this.timeInGame = n2;
            final long n3 = this.timeInGame - this.lastStsTime;
            Logger.logInfo("Get new STS  " + this.timeInGame);
            this.stsReceived = true;
            // lastStsTime below 1 means no server time was known before this response, so no jump
            // is applied. A first launch (100002) also skips it.
            if (this.lastStsTime < 1L) {
                this.lastStsTime = 0L;
            }
            else if (this.launchType != 100002) {
                Logger.logInfo("Get new STS. Time different with old value: " + n3);
                this.timeBetweenSessions += n3;
                this.timeInGameSave += n3;
            }
            this.saveTimeData();
        }
        return n;
    }
    
    /**
     * Takes wall clock and native clock seconds together; saveTimeData stores both.
     */
    private void updateClockSnapshot() {
        final long n = System.currentTimeMillis() / 1000L;
        final long n2 = NativeUtils.getClockMillis() / 1000L;
        this.lastWallClock = n;
        this.lastNativeClock = n2;
    }
    
    /**
     * Writes the six timer values to glot_save_time in the layout loadTimeData reads. A failed
     * write or an exception queues error 131762.
     */
    private void saveTimeData() {
        boolean b = true;
        try {
            Logger.writeLong(this.lastElapsedRealtime, this.timeDataBuffer, 0);
            Logger.writeLong(this.timeInGame, this.timeDataBuffer, 8);
            Logger.writeLong(this.timeInGameSave, this.timeDataBuffer, 16);
            Logger.writeLong(this.m_SessionStart, this.timeDataBuffer, 24);
            Logger.writeLong(this.lastWallClock, this.timeDataBuffer, 32);
            Logger.writeLong(this.lastNativeClock, this.timeDataBuffer, 40);
            Logger.logInfo("SAVE LAST up time " + this.lastElapsedRealtime + "/" + this.m_SessionStart + "/" + this.timeInGameSave);
            if (Logger.writeInternalFile("glot_save_time", this.timeDataBuffer)) {
                b = false;
            }
            else {
                Logger.logInfo("TrackingManager.SaveTimeData: can't save file!");
            }
        }
        catch (Exception ex) {
            Logger.logError("SAVE TIME" + ex.getMessage());
            Logger.printException(ex);
        }
        if (b) {
            this.addErrorEvent(131762, "[Manager]: Entire time in game flag cannot be written to file!", "N/A");
        }
    }
    
    /**
     * Restores the six timer values written by saveTimeData. A missing file leaves them unchanged,
     * and an exception queues error 131758.
     */
    private void loadTimeData() {
        boolean b = false;
        try {
            final byte[] an = Logger.readInternalFile("glot_save_time");
            if (an != null) {
                this.lastElapsedRealtime = Logger.readLong(an, 0);
                this.timeInGame = Logger.readLong(an, 8);
                this.timeInGameSave = Logger.readLong(an, 16);
                this.m_SessionStart = Logger.readLong(an, 24);
                this.lastWallClock = Logger.readLong(an, 32);
                this.lastNativeClock = Logger.readLong(an, 40);
                Logger.logInfo("LOAD LAST up time " + this.lastElapsedRealtime + "/" + this.m_SessionStart + "/" + this.timeInGameSave);
            }
            else {
                Logger.logInfo("TrackingManager.LoadTimeData: data == null !!!");
            }
        }
        catch (Exception ex) {
            Logger.logError("LOAD SAVED TIME" + ex.getMessage());
            b = true;
        }
        if (b) {
            this.addErrorEvent(131758, "[Manager]: Entire time in game flag has been reset due to broken file!", "N/A");
        }
    }
    
    /**
     * Stores the install time from ConfigFlags and a random id as two longs in glot_install_info.
     * A failed write queues error 131762.
     */
    private void writeInstallInfo() {
        boolean b = true;
        this.installTime = ConfigFlags.getInstallTime();
        // nextInt(999999) gives 0 to 999998, so the id ranges from 1 to 999999.
        this.installRandomId = new Random().nextInt(999999) + 1;
        try {
            final byte[] array = new byte[16];
            Logger.writeLong(this.installTime, array, 0);
            Logger.writeLong(this.installRandomId, array, 8);
            Logger.logInfo("SAVE INSTALL INFO: " + this.installTime + "/" + this.installRandomId);
            if (Logger.writeInternalFile("glot_install_info", array)) {
                b = false;
            }
            else {
                Logger.logInfo("TrackingManager.WriteInstallInfo: can't save file!");
            }
        }
        catch (Exception ex) {
            Logger.logError("SAVE INSTALL INFO" + ex.getMessage());
            Logger.printException(ex);
        }
        if (b) {
            this.addErrorEvent(131762, "[Manager]: Entire time in game flag cannot be written to file!", "N/A");
        }
    }
    
    /**
     * Returns 0 after loading the install time and id, -100 when the file is missing, and -101 on
     * an exception.
     */
    private int readInstallInfo() {
        int n = 0;
        try {
            final byte[] an = Logger.readInternalFile("glot_install_info");
            if (an != null) {
                this.installTime = Logger.readLong(an, 0);
                this.installRandomId = Logger.readLong(an, 8);
                Logger.logInfo("SAVE INSTALL INFO: " + this.installTime + "/" + this.installRandomId);
            }
            else {
                Logger.logInfo("TrackingManager.ReadInstallInfo: data == null !!!");
                n = -100;
            }
        }
        catch (Exception ex) {
            Logger.printException(ex);
            n = -101;
        }
        return n;
    }
    
    /**
     * Starts a GET to /locate/auth on the host in the glot.sts system property, at most once per
     * 180000 ms and not while the network was last found down. An existing connection object is
     * reused, and a busy one is left alone.
     */
    private void requestLocation() {
        if (!this.m_InternetError && (this.m_LastLocationQueryTime == 0L || System.currentTimeMillis() - this.m_LastLocationQueryTime >= 180000L)) {
            this.m_LastLocationQueryTime = System.currentTimeMillis();
            if (this.stsRequest == null) {
                this.stsRequest = new HttpConnection();
            }
            if (!this.stsRequest.busy) {
                this.stsRequest.connectGet(System.getProperty("glot.sts", "http://sts.example:20000"), "/locate/auth");
            }
        }
    }
    
    /**
     * Reads only the session id, at offset 30 of File_marker as saveMarker lays it out. It returns
     * 0 when the file is missing, and 0 together with error 131756 on an exception.
     */
    private int loadSessionId() {
        int b2 = 0;
        try {
            final byte[] an = Logger.readInternalFile("File_marker");
            if (an != null) {
                b2 = Logger.readInt(an, 30);
                Logger.logInfo("sessionId: " + b2);
            }
            else {
                Logger.logInfo("TrackingManager.LoadSessionId: data == null !!!");
            }
        }
        catch (Exception ex) {
            Logger.logInfo("TrackingManager.LoadSessionId: data == null!!!");
            this.addErrorEvent(131756, "[Manager]: Token was reset due to broken file!", "N/A");
            b2 = 0;
        }
        return b2;
    }
    
    /**
     * Writes the 34-byte marker: the token at 0, the clean-exit flag at 8, gameTime at 9, two
     * longs at 13 and 21, a state byte at 29 and the session id at 30. loadMarker and
     * loadSessionId read the same offsets. It returns 0 on success; otherwise it queues error
     * 131760 and returns -101.
     */
    protected final int saveMarker() {
        int n = -101;
        try {
            final byte[] array = new byte[34];
            Logger.writeLong(this.m_telemetryToken, array, 0);
            array[8] = (byte)(this.m_PrevSSIsCrash ? 1 : 0);
            Logger.writeInt(this.gameTime, array, 9);
            Logger.writeLong(this.lastUpdateTime, array, 13);
            Logger.writeLong(this.lastMarkerTime, array, 21);
            array[29] = (byte)this.pendingState;
            Logger.writeInt(this.sessionId, array, 30);
            Logger.logInfo("SAVE MARKER " + this.m_PrevSSIsCrash);
            if (Logger.writeInternalFile("File_marker", array)) {
                n = 0;
            }
            else {
                Logger.logInfo("TrackingManager.SaveMarker: cannot save 'File_marker' file!!!");
            }
        }
        catch (Exception ex) {
            Logger.logError("SAVE MARKER" + ex.getMessage());
            Logger.printException(ex);
        }
        if (n == -101) {
            this.addErrorEvent(131760, "[Manager]: Token cannot be written to file!", "N/A");
        }
        return n;
    }
    
    /**
     * Reads the marker written by saveMarker. It returns 0 on success, -100 when the file is
     * missing, and -101 on an exception.
     */
    private int loadMarker() {
        int n = 0;
        try {
            final byte[] an = Logger.readInternalFile("File_marker");
            if (an != null) {
                this.m_telemetryToken = Logger.readLong(an, 0);
                this.m_PrevSSIsCrash = (an[8] != 0);
                this.gameTime = Logger.readInt(an, 9);
                this.lastUpdateTime = Logger.readLong(an, 13);
                this.lastMarkerTime = Logger.readLong(an, 21);
                this.pendingState = an[29];
                this.sessionId = Logger.readInt(an, 30);
                Logger.logInfo("LOAD Marker " + this.m_PrevSSIsCrash + "/" + this.m_telemetryToken);
            }
            else {
                Logger.logInfo("TrackingManager.ReadMarkers: data == null !!!");
                n = -100;
            }
        }
        catch (Exception ex) {
            Logger.printException(ex);
            n = -101;
        }
        return n;
    }
    
    /**
     * System property injectedigp, with null or empty read as N/A.
     */
    private static String getInjectedIgp() {
        String property = System.getProperty("injectedigp");
        if (property == null) {
            property = "N/A";
        }
        else if (property.equals("")) {
            property = "N/A";
        }
        return property;
    }
    
    /**
     * Loads the saved device values, reads the current ones, and returns true when any of them
     * differ. In that case the new values are kept and written, encrypted, to the device file.
     */
    private boolean updateDeviceInfo() {
        boolean b = false;
        // The AdX value is captured before readDeviceInfo overwrites it from the file, so the
        // comparison is between the value in memory and the saved one.
        final String adxServer = this.m_AdxServer;
        this.readDeviceInfo();
        String uz = ConfigFlags.getImei();
        String ux = ConfigFlags.getNetworkCode();
        String uw = ConfigFlags.getSimOperator();
        final String string = Build.MANUFACTURER + " " + Build.MODEL;
        final String string2 = Build.VERSION.RELEASE.toUpperCase();
        final boolean checkRoot = NativeUtils.CheckRoot();
        // false, False or FALSE turns tracking off. Every other value, including a null flag
        // turned into "null", leaves it on.
        final String string3 = "" + ConfigFlags.getTrackingFlag();
        boolean b2;
        if (string3 != null && (string3.compareTo("false") == 0 || string3.compareTo("False") == 0 || string3.compareTo("FALSE") == 0)) {
            b2 = false;
        }
        else {
            b2 = true;
        }
        final int deviceType = getDeviceType();
        // An IMEI of null, empty or "0", and network or SIM values of null, empty or "XX", become
        // N/A, so a missing value compares equal to a saved N/A.
        if (uz == null || uz.isEmpty() || uz.equals("0")) {
            uz = "N/A";
        }
        if (ux == null || ux.isEmpty() || ux.equals("XX")) {
            ux = "N/A";
        }
        if (uw == null || uw.isEmpty() || uw.equals("XX")) {
            uw = "N/A";
        }
        final boolean b3 = uz.equals(this.m_IMEI) && ux.equals(this.m_NetworkCode) && uw.equals(this.m_SimSerial) && string.equals(this.m_DeviceInfo) && string2.equals(this.m_AndroidRelease) && checkRoot == this.m_DroidRoot && b2 == this.m_TrackingAllowed && deviceType == this.m_DeviceType && adxServer.equals(this.m_AdxServer);
        if (!b3) {
            this.m_IMEI = uz;
            this.m_NetworkCode = ux;
            this.m_SimSerial = uw;
            this.m_DeviceInfo = string;
            this.m_AndroidRelease = string2;
            this.m_DroidRoot = checkRoot;
            this.m_TrackingAllowed = b2;
            this.m_DeviceType = deviceType;
            this.m_AdxServer = adxServer;
            try {
                // Eight newline-separated lines, which readDeviceInfo reads back by index 0 to 7,
                // so their order must stay the same.
                final byte[] bytes = (this.m_IMEI + "\n" + this.m_NetworkCode + "\n" + this.m_SimSerial + "\n" + this.m_DeviceInfo + "\n" + this.m_AndroidRelease + "\n" + (this.m_DroidRoot ? "1" : "0") + "\n" + (this.m_TrackingAllowed ? "1" : "0") + "\n" + this.m_AdxServer).getBytes(Charset.forName("UTF-8"));
                final String encrypt = encrypt(new String(bytes, Charset.forName("UTF-8")), DeviceInfo.gameId);
                if (!Logger.writeInternalFile("device", encrypt.getBytes(Charset.forName("UTF-8")))) {
                    Logger.logInfo("TrackingManager.SaveDeviceInfor: DEVICEID_FILE_CANNOT_BE_WRITTEN");
                    this.addErrorEvent(131761, "[Manager]: Device (identifiers) cannot be written to file!", "N/A");
                    b = true;
                }
            }
            catch (Exception ex) {
                Logger.logError("TrackingManager.SaveDeviceInfor: " + ex.toString());
                b = true;
            }
            if (b) {
                this.addErrorEvent(131761, "[Manager]: Device (identifiers) cannot be written to file!", "N/A");
            }
            Logger.logInfo("Detect new Device infor !!!!!!! : \n" + this.m_IMEI + "\n" + this.m_NetworkCode + "\n" + this.m_SimSerial + "\n" + this.m_DeviceInfo + "\n" + this.m_AndroidRelease + "\n" + this.m_DroidRoot + "\n" + this.m_DeviceType);
            // Any change returns true, even when the file write failed.
            b = true;
        }
        else {
            Logger.logInfo("Device infor: \n" + this.m_IMEI + "\n" + this.m_NetworkCode + "\n" + this.m_SimSerial + "\n" + this.m_DeviceInfo + "\n" + this.m_AndroidRelease + "\n" + this.m_DroidRoot + "\n" + this.m_DeviceType);
        }
        return b;
    }
    
    /**
     * Loads the eight saved device lines, decrypting them first when the file starts with the
     * encrypted prefix. A missing file only logs, while an exception during reading or decoding
     * queues error 131757.
     */
    private boolean readDeviceInfo() {
        boolean b = true;
        try {
            final byte[] an = Logger.readInternalFile("device");
            if (an != null) {
                String s = Logger.decodeUtf8(an, 0);
                if (s.startsWith("JavaGLOTv3Encrypted")) {
                    s = decrypt(s, DeviceInfo.gameId);
                }
                // Each field is taken by line index from the decoded text. A file with fewer lines
                // than expected is handled by Logger.getLine.
                final String s2 = new String(s.getBytes(Charset.forName("UTF-8")));
                this.m_IMEI = Logger.getLine(s2, 0, '\n');
                this.m_NetworkCode = Logger.getLine(s2, 1, '\n');
                this.m_SimSerial = Logger.getLine(s2, 2, '\n');
                this.m_DeviceInfo = Logger.getLine(s2, 3, '\n');
                this.m_AndroidRelease = Logger.getLine(s2, 4, '\n');
                this.m_DroidRoot = (Logger.getLine(s2, 5, '\n').compareTo("1") == 0);
                this.m_TrackingAllowed = (Logger.getLine(s2, 6, '\n').compareTo("1") == 0);
                this.m_AdxServer = Logger.getLine(s2, 7, '\n');
                return b;
            }
            Logger.logInfo("TrackingManager.ReadDeviceInfor: data = null");
            b = false;
        }
        catch (Exception ex) {
            Logger.logError("TrackingManager.ReadDeviceInfor: " + ex.toString());
        }
        if (b) {
            this.addErrorEvent(131757, "[Manager]: Device (identifiers) were reset due to broken file!", "N/A");
        }
        return false;
    }
    
    /**
     * Reads the QA debug JSON and, under its GLOT key, sets debug logging, the log level and
     * instant mode. A missing key throws JSONException, which skips the rest of the setup; for
     * example, without LEVEL, INSTANTMODE is not read.
     */
    private void loadDebugConfig() {
        final String uo = ConfigFlags.getQaDebugInfo();
        try {
            if (uo != null) {
                final JSONObject jsonObject = new JSONObject(uo);
                if (!jsonObject.has("GLOT")) {
                    Logger.logInfo("Cannot get QA DEBUG INFO for GLOT!!!");
                }
                else {
                    final JSONObject jsonObject2 = jsonObject.getJSONObject("GLOT");
                    if (jsonObject2.getInt("LOG") == 1) {
                        Logger.debugEnabled = true;
                        final File file = new File(Environment.getExternalStorageDirectory() + "/GlotDebug/gv3");
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        try {
                            final String string = jsonObject2.getString("LOG_FILE_MODE");
                            int n;
                            // MULTIPLE_FILES gives a per-session file name such as glot_log_8.txt,
                            // and the other modes use glot_log.txt. Only CONTINUOUS_FILE passes
                            // true to initLogFile.
                            if (string.equals("MULTIPLE_FILES")) {
                                n = 1;
                            }
                            else if (string.equals("CONTINUOUS_FILE")) {
                                n = 2;
                            }
                            else {
                                n = 0;
                            }
                            String string2;
                            if (n == 1) {
                                // During initialize sessionId is still 0, so the saved id plus 1
                                // is used, which equals the id initialize assigns later.
                                int n2 = DeviceInfo.instance.sessionId;
                                if (n2 <= 0) {
                                    n2 = DeviceInfo.instance.loadSessionId() + 1;
                                }
                                string2 = "glot_log_" + n2 + ".txt";
                            }
                            else {
                                string2 = "glot_log.txt";
                            }
                            if (n == 2) {
                                ConfigFlags.initLogFile(string2, true, "");
                            }
                            else {
                                ConfigFlags.initLogFile(string2, false, "");
                            }
                        }
                        catch (Exception ex2) {}
                    }
                    Logger.logLeveled(jsonObject2.toString(), 1);
                    Logger.linit = jsonObject2.getInt("LEVEL");
                    if (jsonObject2.getInt("INSTANTMODE") == 1) {
                        Logger.logLeveled("DETECT INSTANT MODE ", 1);
                        this.m_InstantMode = true;
                    }
                }
            }
        }
        catch (JSONException ex) {
            Logger.printException(ex);
        }
    }
}
