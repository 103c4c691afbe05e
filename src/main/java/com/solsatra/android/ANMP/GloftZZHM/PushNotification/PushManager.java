/*
 * Handles push and local notifications for the game, keeping all state in static fields and in the
 * SharedPreferences returned by getPushPreferences. init registers the activity, records a
 * registration status and the game version, and then hands the launching intent to handleIntent,
 * which turns push extras into launchData and forwards them as Hashtables. showNotification posts
 * notifications; launch and info messages are stacked per group under PN_stackID_ and PN_stackMSG_
 * keys, and other notifications use a notificationID that cycles through 0 to 31.
 * scheduleNotification checks a delay, queues the payload through PushConfig, and records the
 * returned local id and its group so that cancelNotificationGroup and cancelStoredNotifications
 * can find them later. Many public methods call activityRef.get() with no null check, so init must
 * run before them.
 */
package com.solsatra.android.ANMP.GloftZZHM.PushNotification;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.solsatra.android.wrapper.PushCallbacks;
import com.solsatra.android.wrapper.ConfigFlags;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

public class PushManager {
    /**
     * Rebuilt on each intent that handleIntent accepts. Holds the data bundle's contents plus
     * pn_online, pn_launch_game, pn_goto_multiplayer and pn_title.
     */
    private static Bundle launchData = null;
    /**
     * A weak reference does not keep the activity alive, so get() can return null after it is
     * gone. Readers of this field assume init has already set it.
     */
    private static WeakReference<Activity> activityRef = null;

    /**
     * Set to true by init and by relaunchApp, and set back to false by relaunchApp when an
     * activity is already registered. handleIntent copies it into launchData as 1 or 0.
     */
    private static boolean launchGame = false;

    /**
     * Read from the pn_goto_multiplayer extra, which createPushIntent adds only for the "play"
     * type.
     */
    private static boolean gotoMultiplayer = false;

    public static boolean customSettingEnabled = false;

    public static String customSettingName = null;

    /**
     * createNotificationChannel uses the custom sound only when this flag is true, the name is
     * non-null, and a raw resource with that name exists.
     */
    public static boolean customSoundEnabled = false;
    public static String customSoundName = null;

    public static boolean extraSettingEnabled = false;

    public static String extraSettingName = null;
    private static PushManager instance = null;
    /**
     * setLanguage matches input against this list after upper-casing it. Only membership matters,
     * not position.
     */
    private static final String[] languages = {"EN", "FR", "DE", "ES", "IT", "BR", "PT", "TR", "RU", "PL", "ZT", "JA", "ZH", "KO", "TH", "VI", "AR", "TK", "ID", "ES_LATAM"};
    /**
     * One of these three channel ids is picked by createNotificationChannel each time a
     * notification is posted.
     */
    static String defaultChannelId = "GL_Channel";
    static String silentChannelId = "GL_Channel_Silent";
    static String customChannelId = "GL_Channel_Custom";
    /**
     * Computed once when the class loads, from the running SDK level.
     */
    private static boolean legacySdk = Build.VERSION.SDK_INT < 8;
    /**
     * Only slots 2 and 5 are written here. init and clearStatusCode set slot 5, and the failure
     * paths of scheduleNotification set slot 2.
     */
    private static int[] statusCodes = new int[7];

    /**
     * Order matters: activityRef is set first because getRegistrationId reads it. launchGame is
     * set before handleIntent so the launching intent records pn_launch_game as 1. The game
     * version is written last, and createPushIntent reads it back later.
     */
    public static void init(Activity activity) {
        activityRef = new WeakReference(activity);
        if (instance == null) {
            instance = new PushManager();
        }
        // Slot 5 ends up as 1000 on SDKs below 8. It is 2001 when getRegistrationId returns an
        // empty id, in which case g.a is called first. Otherwise it is 0.
        if (legacySdk) {
            statusCodes[5] = 1000;
        } else if (isEmpty(getRegistrationId())) {
            if (instance == null) {
                instance = new PushManager();
            }
            android.support.v4.app.g.a(activityRef.get(), new String[]{"YOUR_SENDER_ID"});
            statusCodes[5] = 2001;
        } else {
            statusCodes[5] = 0;
        }
        PushConfig.Init();
        ArrayList arrayList = new ArrayList();
        android.support.v4.app.g.init(activity);
        NotificationIcons.init(activity);
        launchGame = true;
        // The activity's own launching intent goes through the same path as a push tap, so a cold
        // start from a notification fills launchData.
        handleIntent(activity.getIntent());
        Context context = activityRef.get();
        SharedPreferences prefs = android.support.v4.app.g.getPushPreferences(context);
        Editor edit = prefs.edit();
        // Stored under PN_GAME_VERSION so createPushIntent can add it as game_ver to igpcode URLs.
        edit.putString("PN_GAME_VERSION", javax.microedition.gameui.GameMainActivity.gameVersion);
        edit.commit();
    }

    /**
     * Only intents with extras are processed. pn_online and pn_group_ID arrive as strings: a
     * missing or non-numeric pn_online becomes 0, and a missing or non-numeric group becomes -1,
     * which skips clearing. For example, pn_group_ID "200" clears the stack stored under
     * PN_stackID_232.
     */
    private static void handleIntent(Intent intent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                for (String str : extras.keySet()) {
                }
                // An intent with bit 1048576 set in its flags is skipped entirely, so launchData
                // and gotoMultiplayer keep their values from the previous intent.
                if ((intent.getFlags() & 1048576) == 0) {
                    gotoMultiplayer = extras.getBoolean("pn_goto_multiplayer", false);
                    launchData = new Bundle();
                    Bundle bundle = extras.getBundle("pn_data_bundle");
                    if (bundle != null) {
                        launchData.putAll(bundle);
                    }
                    String string = extras.getString("pn_online");
                    int parseInt;
                    if (!isEmpty(string)) {
                        try {
                            parseInt = Integer.parseInt(string);
                        } catch (Exception e2) {
                            parseInt = 0;
                        }
                    } else {
                        parseInt = 0;
                    }
                    // This is stored as an int even though it arrives as a string.
                    // showNotification sets it to "1" for ungrouped launch or info pushes and "0"
                    // for grouped ones.
                    launchData.putInt("pn_online", parseInt);
                    launchData.putInt("pn_launch_game", launchGame ? 1 : 0);
                    launchData.putInt("pn_goto_multiplayer", gotoMultiplayer ? 1 : 0);
                    launchData.putString("pn_title", extras.getString("pn_title"));
                    extras.remove("pn_goto_multiplayer");
                    extras.remove("pn_data_bundle");
                    String string2 = extras.getString("pn_group_ID");
                    int parseInt2;
                    if (!isEmpty(string2)) {
                        try {
                            parseInt2 = Integer.parseInt(string2);
                        } catch (Exception e2) {
                            parseInt2 = -1;
                        }
                    } else {
                        parseInt2 = -1;
                    }
                    // Opening a stacked notification clears that group's saved messages, so the
                    // next push in the group starts a new stack.
                    if (parseInt2 >= 0) {
                        clearMessageStack(activityRef.get(), parseInt2);
                    }
                    // Game code and callbacks are told only when START_FROM_PUSH is set, which
                    // createPushIntent does for "play" and "launch". Each call receives its own
                    // Hashtable built from launchData.
                    if (extras.getBoolean("START_FROM_PUSH", false)) {
                        javax.microedition.gameui.GameMainActivity.onLaunchedFromPush();
                        android.support.v4.app.g.a(bundleToHashtable(launchData));
                        PushCallbacks.onLaunchFromPush(bundleToHashtable(launchData));
                    }
                }
            }
        }
    }

    /**
     * Returns the package versionCode, or 0 when the package lookup fails. getRegistrationId
     * compares this value with the stored PN_appVersion.
     */
    private static int getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e2) {
            return 0;
        }
    }

    /**
     * Always returns false, with no check of any state.
     */
    public static boolean isAvailable() {
        return false;
    }

    /**
     * Builds an explicit intent for the Start activity in a new task, carrying the extras of the
     * incoming intent. When an activity was registered by init, the intent is marked as a launcher
     * start, launchGame becomes false, and handleIntent runs directly, so launchData records
     * pn_launch_game as 0. Any exception, including a failed startActivity, is swallowed.
     */
    public static void relaunchApp(Context context, Intent intent) {
        try {
            Intent intent2 = new Intent();
            intent2.setClassName("com.solsatra.android.ANMP.GloftZZHM", "com.solsatra.android.ANMP.GloftZZHM.Start");
            intent2.setFlags(268435456);
            intent2.replaceExtras(intent);
            launchGame = true;
            if (activityRef != null) {
                intent2.setAction("android.intent.action.MAIN");
                intent2.addCategory("android.intent.category.LAUNCHER");
                launchGame = false;
                handleIntent(intent);
            }
            context.startActivity(intent2);
        } catch (Exception e2) {
        }
    }

    /**
     * A non-numeric pn_group_ID throws inside the try and is swallowed, so nothing is cleared.
     * This differs from handleIntent, which maps that case to -1.
     */
    public static void cancelGroupFromIntent(Context context, Intent intent) {
        try {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                String string = extras.getString("pn_group_ID");
                int i2 = -1;
                if (!isEmpty(string)) {
                    i2 = Integer.parseInt(string);
                }
                if (i2 >= 0) {
                    clearMessageStack(context, i2);
                }
            }
        } catch (Exception unused) {
        }
    }

    /**
     * Maps a type string to an intent. "url" and "igpcode" give a VIEW intent on str, with igpcode
     * adding device query parameters. "play" and "launch" give a broadcast to PushIntentReceiver.
     * "autodownload" returns null. Any other type targets PushDeleteReceiver. putExtra must be
     * non-null because equals is called on it.
     */
    public static Intent createPushIntent(Context context, String putExtra, String str, Bundle bundle) {
        Intent intent = null;
        if (putExtra.equals("url") || putExtra.equals("igpcode")) {
            if (!isEmpty(str)) {
                try {
                    if (putExtra.equals("igpcode")) {
                        // The context is given to ConfigFlags only when it has none, so a context
                        // set earlier is kept.
                        if (ConfigFlags.getContext() == null) {
                            ConfigFlags.setContext(context);
                        }
                        String country = ConfigFlags.getDeviceCountry();
                        StringBuilder sb = new StringBuilder();
                        sb.append(Build.MANUFACTURER);
                        sb.append("_");
                        sb.append(Build.MODEL);
                        String sb2 = sb.toString();
                        String str2 = Build.VERSION.RELEASE;
                        String language = Locale.getDefault().getLanguage();
                        // Empty when init has never written the version to these preferences.
                        String string = android.support.v4.app.g.getPushPreferences(context).getString("PN_GAME_VERSION", "");
                        StringBuilder sb3 = new StringBuilder();
                        // The parameters are appended with '&' and the values are not URL-encoded.
                        // For example, a manufacturer "X" and model "Y" become d=X_Y, and the
                        // sequence ends with the fixed igp_rev=1005.
                        sb3.append(str);
                        sb3.append("&udid=");
                        sb3.append(ConfigFlags.getSerial());
                        String sb4 = sb3.toString();
                        StringBuilder sb5 = new StringBuilder();
                        sb5.append(sb4);
                        sb5.append("&hdidfv=");
                        sb5.append(ConfigFlags.getHdidfv());
                        String sb6 = sb5.toString();
                        StringBuilder sb7 = new StringBuilder();
                        sb7.append(sb6);
                        sb7.append("&androidid=");
                        sb7.append(ConfigFlags.getAndroidId());
                        String sb8 = sb7.toString();
                        StringBuilder sb9 = new StringBuilder();
                        sb9.append(sb8);
                        sb9.append("&d=");
                        sb9.append(sb2);
                        sb9.append("&f=");
                        sb9.append(str2);
                        sb9.append("&country=");
                        sb9.append(country);
                        sb9.append("&lg=");
                        sb9.append(language);
                        sb9.append("&game_ver=");
                        sb9.append(string);
                        sb9.append("&igp_rev=1005");
                        str = sb9.toString();
                    }
                    Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse(str));
                    intent2.setFlags(268435456);
                    return intent2;
                } catch (Exception unused) {
                }
            }
            // Reached when str is empty or building the VIEW intent threw. The result has only the
            // flags set, with no action or target.
            Intent intent3 = new Intent();
            intent3.setFlags(268435456);
            return intent3;
        } else if (putExtra.equals("play") || putExtra.equals("launch")) {
            Intent intent4 = new Intent(context, PushIntentReceiver.class);
            if (bundle != null) {
                intent4.putExtra("pn_data_bundle", bundle);
            }
            if (putExtra.equals("play")) {
                intent4.putExtra("pn_goto_multiplayer", true);
            }
            intent4.putExtra("START_FROM_PUSH", true);
            return intent4;
        } else if (!putExtra.equals("autodownload")) {
            intent = new Intent(context, PushDeleteReceiver.class);
            if (bundle != null) {
                intent.putExtra("pn_data_bundle", bundle);
            }
        }
        return intent;
    }

    /**
     * Starts from the default channel. It switches to the custom channel when the named raw sound
     * resolves, and to the silent channel when g.s returns true. The silent check comes last, so
     * it wins even after a sound was found, and setSound then runs only for the custom id.
     */
    private static NotificationChannel createNotificationChannel(Context context) {
        AudioAttributes audioAttributes = null;
        Uri uri = null;
        String str = defaultChannelId;
        String str2 = "Acme Notification";
        if (customSoundEnabled && customSoundName != null) {
            try {
                // getIdentifier returns 0 for a missing resource. The sound is then dropped and
                // the default channel is kept.
                if (context.getResources().getIdentifier(customSoundName, "raw", context.getPackageName()) > 0) {
                    uri = Uri.parse("android.resource://" + context.getPackageName() + "/raw/" + customSoundName);
                    audioAttributes = new AudioAttributes.Builder().setContentType(4).setUsage(6).build();
                    str = customChannelId;
                    str2 = "Acme Custom Notification";
                } else {
                    uri = null;
                }
            } catch (Exception e2) {
            }
        }
        // Importance is 3 for the default and custom channels and 2 for the silent one.
        int i2 = 3;
        if (android.support.v4.app.g.s(context)) {
            str = silentChannelId;
            str2 = "Acme Silent Notification";
            i2 = 2;
        }
        NotificationChannel notificationChannel = new NotificationChannel(str, str2, i2);
        if (str.equals(customChannelId)) {
            notificationChannel.setSound(uri, audioAttributes);
        }
        notificationChannel.setDescription("Acme");
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(-65536);
        notificationChannel.setShowBadge(true);
        notificationChannel.enableVibration(true);
        notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});
        return notificationChannel;
    }

    /**
     * str is the message, str2 the title, str3 the type, intent the tap target and bundle the
     * payload, which is read at once and so must be non-null. i3 becomes the notification id.
     * Stacked launch and info messages use group + 32, and everything else takes the rotating
     * notificationID from preferences.
     */
    public static void showNotification(Context context, String str, String str2, String str3, Intent intent, Bundle bundle) {
        boolean z = false;
        long currentTimeMillis = System.currentTimeMillis();
        String[] strArr;
        int i2 = -1;
        String string = bundle.getString("pn_group_ID");
        if (!isEmpty(string)) {
            try {
                i2 = Integer.parseInt(string);
            } catch (Exception e2) {
            }
        }
        SharedPreferences prefs = android.support.v4.app.g.getPushPreferences(context);
        int i3;
        int i5;
        Intent pushDeleteIntent;
        // With no pn_group_ID in the payload, a launch push goes to group 100 and an info push to
        // 200, unless receive is "user". That case (z true) skips stacking and uses the rotating
        // id. With any parsable group id the group becomes 101 or 201, whatever the id was.
        if ((str3.equals("launch") || str3.equals("info")) && Build.VERSION.SDK_INT >= 13) {
            if (i2 == -1) {
                String string2 = bundle.getString("receive");
                z = !isEmpty(string2) && string2.equals("user");
                if (!z) {
                    i2 = str3.equals("launch") ? 100 : 200;
                }
                intent.putExtra("pn_online", "1");
            } else {
                i2 = str3.equals("launch") ? 101 : 201;
                intent.putExtra("pn_online", "0");
            }
            if (!z) {
                // The stacked id is the group plus 32, so groups 100, 101, 200 and 201 post as
                // 132, 133, 232 and 233. clearMessageStack adds the same 32.
                i3 = i2 + 32;
                // The stored count defaults to 1, meaning only the new message. A stored 0 is read
                // as 31, which caps the stack at 31 lines.
                i5 = prefs.getInt("PN_stackID_".concat(Integer.toString(i3)), 1);
                if (i5 == 0) {
                    i5 = 31;
                }
                // The new message goes last, and earlier ones are read from slots 1 to i5-1. For
                // example, with count 3 the lines are slot 1, slot 2 and the new message.
                strArr = new String[i5];
                strArr[i5 - 1] = str;
                for (int i6 = 0; i6 < i5 - 1; i6++) {
                    strArr[i6] = prefs.getString("PN_stackMSG_".concat(Integer.toString(i3)).concat("_" + Integer.toString(i6 + 1)), "");
                }
                pushDeleteIntent = new Intent(context, PushDeleteReceiver.class);
                pushDeleteIntent.putExtra("pn_group_ID", Integer.toString(i2));
                // Both the tap intent and the delete intent carry the group, so tapping or
                // dismissing either one leads to that group's stack being cleared.
                intent.putExtra("pn_group_ID", Integer.toString(i2));
            } else {
                i3 = prefs.getInt("notificationID", 0);
                strArr = null;
                i5 = 0;
                pushDeleteIntent = null;
            }
        } else {
            i3 = prefs.getInt("notificationID", 0);
            strArr = null;
            i5 = 0;
            pushDeleteIntent = null;
        }
        NotificationIcons.init(context);
        intent.putExtra("pn_lib_intent", true);
        intent.putExtra("pn_title", str2);
        BaseNotification builder;
        // The two branches below SDK 16 both use PlainNotification, and SDK 16 and above use
        // StyledNotification.
        if (Build.VERSION.SDK_INT < 11) {
            builder = new PlainNotification(context);
        } else if (Build.VERSION.SDK_INT < 16) {
            builder = new PlainNotification(context);
        } else {
            builder = new StyledNotification(context);
        }
        builder.title = str2;
        builder.message = str;
        builder.when = currentTimeMillis;
        builder.autoCancel = true;
        // The count badge is shown only when more than one message is stacked.
        if (i5 > 1) {
            builder.number = i5;
        }
        if (strArr != null) {
            builder.lines = strArr;
        }
        if (pushDeleteIntent != null) {
            // The notification id doubles as the PendingIntent request code, which keeps the
            // pending intents of different notifications apart.
            builder.deleteIntent = PendingIntent.getBroadcast(context, i3, pushDeleteIntent, 134217728);
        }
        // play, launch and info tap intents go to broadcast receivers, matching the receiver
        // targets from createPushIntent. Any other type, such as a url VIEW intent, opens an
        // activity directly.
        if (!str3.equals("play") && !str3.equals("launch") && !str3.equals("info")) {
            builder.contentIntent = PendingIntent.getActivity(context, i3, intent, 134217728);
        } else {
            builder.contentIntent = PendingIntent.getBroadcast(context, i3, intent, 134217728);
        }
        Notification build = builder.build();
        NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
        // Channels exist only above API 25, and the channel is created or refreshed before every
        // notify.
        if (Build.VERSION.SDK_INT > 25) {
            notificationManager.createNotificationChannel(createNotificationChannel(context));
        }
        // Posting with an id already in use replaces that notification. Once the rotating id wraps
        // after 32 posts, the oldest one is replaced.
        notificationManager.notify(i3, build);
        Editor edit = prefs.edit();
        // The first and last branches advance the rotating id modulo 32: after posting with 31 the
        // stored id becomes 0. The middle branch stores the message at slot i5 % 32 and the count
        // as (i5 + 1) % 32. For example, count 31 writes slot 31 and stores 0, which is read back
        // as 31.
        if (!(str3.equals("launch") || str3.equals("info")) || Build.VERSION.SDK_INT < 11) {
            i3++;
            edit.putInt("notificationID", i3 % 32);
        } else if (!z) {
            edit.putString("PN_stackMSG_".concat(Integer.toString(i3)).concat("_" + Integer.toString(i5 % 32)), str);
            edit.putInt("PN_stackID_".concat(Integer.toString(i3)), (i5 + 1) % 32);
        } else {
            i3++;
            edit.putInt("notificationID", i3 % 32);
        }
        edit.commit();
        // On the rotating path i3 was already incremented, so a notification posted as 31 is
        // reported as "32". On the stacked path the posted id, such as 132, is reported.
        Bundle bundle2 = new Bundle();
        if (bundle != null) {
            bundle2.putAll(bundle);
            bundle2.putString("notificationID", "" + i3);
            android.support.v4.app.g.b(bundleToHashtable(bundle2));
        }
    }

    /**
     * The app property Has-Push-Notification forces z to false when it is present and is not "1".
     * When it is absent, z is used unchanged. Disabling also cancels every stored scheduled
     * notification.
     */
    public static void setPushEnabled(boolean z) {
        Context context = activityRef.get();
        String hasPush = javax.microedition.gameui.GameMainActivity.currentMidlet.getAppProperty("Has-Push-Notification");
        if (hasPush != null) {
            String str = "1";
            if (hasPush.compareTo(str) != 0) {
                z = false;
            }
        }
        android.support.v4.app.g.b(context, z);
        if (!z) {
            cancelStoredNotifications();
        }
    }

    public static boolean isPushEnabled() {
        return android.support.v4.app.g.E(activityRef.get());
    }

    public static void clearNotifications() {
        cancelStoredNotifications();
    }

    /**
     * First cancels everything through PushConfig, then each stored group. The ids in PN_GroupId
     * already include the +101 or +201 offset, so cancelNotificationGroup matches them on its
     * first lookup. The PN_GroupId list itself is left in place.
     */
    public static void cancelStoredNotifications() {
        PushConfig.cancelAll();
        List loadGroupIds = loadGroupIds(activityRef.get());
        if (loadGroupIds != null) {
            Iterator it = loadGroupIds.iterator();
            while (it.hasNext()) {
                cancelNotificationGroup(Integer.parseInt((String) it.next()));
            }
        }
    }

    public static void onPause() {
    }

    /**
     * Treats null and "" alike. A whitespace-only string counts as non-empty.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Hashtable accepts neither null keys nor null values, hence the checks on key and value.
     * username and body are pulled out of the loop and put at the end, so they are present even
     * when the bundle lacks them, in which case they are empty strings. A null bundle gives null.
     */
    private static Hashtable bundleToHashtable(Bundle bundle) {
        Hashtable hashtable;
        String str = new String();
        String str2 = new String();
        String str3 = new String();
        if (bundle != null) {
            hashtable = new Hashtable();
            for (String str4 : bundle.keySet()) {
                if (str4.equals("body")) {
                    str2 = bundle.getString("body");
                } else if (str4.equals("username")) {
                    str = bundle.getString("username");
                } else if (!isEmpty(str4) && bundle.get(str4) != null) {
                    if (bundle.get(str4) instanceof String) {
                        hashtable.put(str4, bundle.getString(str4));
                    } else {
                        hashtable.put(str4, bundle.get(str4));
                    }
                }
            }
            hashtable.put("username", str);
            hashtable.put("body", str2);
        } else {
            hashtable = null;
        }
        return hashtable;
    }

    /**
     * Every key and value is cast to String, so a non-String entry throws ClassCastException. The
     * schedule uses 0 as the base group id, so the group comes only from the type's offset.
     */
    public static String scheduleFromMap(Hashtable hashtable, String str, String str2, boolean z) {
        Bundle bundle = new Bundle();
        Enumeration keys = hashtable.keys();
        while (keys.hasMoreElements()) {
            Object nextElement = keys.nextElement();
            bundle.putString((String) nextElement, (String) hashtable.get(nextElement));
        }
        return scheduleNotification(activityRef.get(), bundle, str, 0);
    }

    /**
     * Returns "e" on failure. A null bundle sets status 1005. A delay that is empty defaults to
     * "1", and a non-numeric or non-positive one sets 1006. A delay above PushConfig.maxDelay
     * fails with no status. On success the return is PushConfig's local id.
     */
    public static String scheduleNotification(Context context, Bundle bundle, String str, int i2) {
        StringBuilder sb;
        String str2;
        String str3 = new String();
        String str4 = new String();
        String str5 = new String();
        String[] strArr = new String[3];
        if (bundle != null) {
            // Every other non-empty key with a string value becomes an "&X_key=value" pair, with
            // the value URL-encoded.
            for (String str6 : bundle.keySet()) {
                if (str6.equals("body")) {
                    str4 = bundle.getString("body");
                } else if (str6.equals("username")) {
                    str3 = bundle.getString("username");
                } else {
                    if (!isEmpty(str6)) {
                        if (bundle.getString(str6) != null) {
                            sb = new StringBuilder();
                            sb.append(str5);
                            sb.append("&X_");
                            sb.append(str6);
                            sb.append("=");
                            str2 = encodeString(bundle.getString(str6));
                            sb.append(str2);
                            str5 = sb.toString();
                        }
                    }
                }
            }
            strArr[0] = str3;
            strArr[1] = str4;
            strArr[2] = str5;
        } else {
            strArr = null;
        }
        if (strArr == null) {
            statusCodes[2] = 1005;
            return "e";
        } else if (isEmpty(str)) {
            str2 = "1";
        } else {
            str2 = str;
        }
        int i3 = 0;
        try {
            i3 = Integer.parseInt(str2);
        } catch (Exception unused) {
        }
        if (i3 <= 0) {
            statusCodes[2] = 1006;
            return "e";
        }
        SharedPreferences prefs = android.support.v4.app.g.getPushPreferences(context);
        Editor edit = prefs.edit();
        int i4 = 0;
        String str7 = null;
        String str8 = null;
        for (String str9 : bundle.keySet()) {
            if (str9.equals("infopush")) {
                str8 = bundle.getString("infopush");
            } else if (str9.equals("per_of_day")) {
                str7 = bundle.getString("per_of_day");
            }
        }
        // The info entries are written only the first time an infopush id is seen, so count_ is
        // never reset here. This runs before the maxDelay check, so a rejected delay still records
        // them. A non-numeric per_of_day throws.
        if (str8 != null && str7 != null && !prefs.contains("info_" + str8)) {
            sb = new StringBuilder();
            sb.append("info_");
            sb.append(str8);
            edit.putInt(sb.toString(), Integer.parseInt(str7));
            sb = new StringBuilder();
            sb.append("count_");
            sb.append(str8);
            edit.putInt(sb.toString(), 0);
            edit.commit();
        }
        if (i3 > PushConfig.maxDelay) {
            return "e";
        }
        // launch adds 101 and info adds 201 to the base id. Any other non-empty type adds 0. For
        // example, base 0 with type info gives group 201, which showNotification and
        // cancelNotificationGroup treat the same way.
        String string = bundle.getString("type");
        if (!isEmpty(string)) {
            if (string.equals("launch")) {
                i4 = 101;
            } else if (string.equals("info")) {
                i4 = 201;
            }
            i2 += i4;
        }
        bundle.putString("pn_group_ID", Integer.toString(i2));
        bundle.putString("creation_time", PushConfig.formatTime("0"));
        bundle.putString("schedule_time", PushConfig.formatTime(Integer.toString(i3)));
        // The local id is appended to LocalPNType_<group>, and the group is added to PN_GroupId
        // once. These are the two lists the cancel methods read back.
        String localId = PushConfig.schedule(bundle, i3);
        storeLocalType(context, localId, Integer.toString(i2));
        storeGroupId(context, i2);
        return localId;
    }

    /**
     * Each template lives under PN_TEMPLATE_<str>_<str2>, so saving the same pair again overwrites
     * it.
     */
    public static void saveTemplate(String str, String str2, String str3) {
        SharedPreferences.Editor edit = android.support.v4.app.g.getPushPreferences(activityRef.get()).edit();
        edit.putString("PN_TEMPLATE_" + str + "_" + str2, str3);
        edit.commit();
    }

    /**
     * Uses form encoding, so a space becomes '+'. Any failure gives an empty string.
     */
    private static String encodeString(String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (Exception unused) {
            return "";
        }
    }

    /**
     * The input is compared after upper-casing. An unknown code falls back to "en", BR maps to
     * "pt" and ES_LATAM to "le", and any other match is lower-cased. For example, "Fr" becomes
     * "fr" and "xx" becomes "en".
     */
    public static void setLanguage(String str) {
        String upperCase = str.toUpperCase();
        int i2 = 0;
        while (true) {
            String[] strArr = languages;
            if (i2 < strArr.length) {
                if (upperCase.equals(strArr[i2])) {
                    break;
                }
                i2++;
            } else {
                break;
            }
        }
        if (i2 >= languages.length) {
            str = "en";
        } else {
            str = str.toLowerCase();
            if (str.equals("br")) {
                str = "pt";
            } else if (str.equals("es_latam")) {
                str = "le";
            }
        }
        android.support.v4.app.g.e(activityRef.get(), str);
    }

    /**
     * Resets only slot 5; slot 2 keeps any scheduling error.
     */
    public static void clearStatusCode() {
        statusCodes[5] = 0;
    }

    /**
     * A cached PN_regId is used only when it is non-empty, was saved under the current
     * versionCode, and has not expired. A missing expiry defaults to -1 and a missing version to
     * Integer.MIN_VALUE, so such entries count as stale. Otherwise a fresh id comes from g.v, and
     * a non-empty one is cached for 604800000 ms, which is seven days. The result is "" when none
     * is found.
     */
    public static String getRegistrationId() {
        Context context = activityRef.get();
        SharedPreferences prefs = android.support.v4.app.g.getPushPreferences(context);
        String str = "";
        String string = prefs.getString("PN_regId", str);
        if (isEmpty(string)) {
            string = str;
        } else if (prefs.getInt("PN_appVersion", Integer.MIN_VALUE) != getAppVersion(context)) {
            string = str;
        } else if (System.currentTimeMillis() > android.support.v4.app.g.getPushPreferences(activityRef.get()).getLong("PN_regId_ExpirationTimeMs", -1)) {
            string = str;
        }
        if (isEmpty(string)) {
            string = android.support.v4.app.g.v(activityRef.get());
            if (!isEmpty(string)) {
                Context context2 = activityRef.get();
                SharedPreferences prefs2 = android.support.v4.app.g.getPushPreferences(context2);
                int appVersion = getAppVersion(context2);
                long currentTimeMillis = System.currentTimeMillis() + 604800000;
                Editor edit = prefs2.edit();
                edit.putString("PN_regId", string);
                edit.putInt("PN_appVersion", appVersion);
                edit.putLong("PN_regId_ExpirationTimeMs", currentTimeMillis);
                edit.commit();
            }
            if (isEmpty(string)) {
                string = str;
            }
        }
        return string;
    }

    private static int cancelNotificationGroup(int i2) {
        List loadLocalType;
        // The raw id is tried first. Only then is the group looked up under +101 and then under
        // +201, matching the offsets added in scheduleNotification.
        if (loadLocalType(activityRef.get(), Integer.toString(i2)) != null) {
            loadLocalType = loadLocalType(activityRef.get(), Integer.toString(i2));
        } else if (loadLocalType(activityRef.get(), Integer.toString(i2 + 101)) != null) {
            loadLocalType = loadLocalType(activityRef.get(), Integer.toString(i2 + 101));
            i2 += 101;
        } else {
            loadLocalType = loadLocalType(activityRef.get(), Integer.toString(i2 + 201));
            i2 += 201;
        }
        // Returns 0 after every listed local id is cancelled and the LocalPNType entry is removed;
        // putting null is the same as remove. Returns 1 when no list exists, an id lacks the
        // PN_LID_ prefix, or cancel throws. In those cases the list stays stored, although ids
        // before the failing one are already cancelled.
        if (loadLocalType != null) {
            Iterator it = loadLocalType.iterator();
            while (it.hasNext()) {
                try {
                    String str = (String) it.next();
                    if (isEmpty(str) || !str.startsWith("PN_LID_")) {
                        return 1;
                    }
                    PushConfig.cancel(str);
                } catch (Exception unused) {
                    return 1;
                }
            }
            String str2 = "LocalPNType_" + Integer.toString(i2);
            Editor edit = android.support.v4.app.g.getPushPreferences(activityRef.get()).edit();
            edit.putString(str2, null);
            edit.commit();
            loadLocalType(activityRef.get(), Integer.toString(i2));
            return 0;
        }
        return 1;
    }

    /**
     * Takes the group id, not the posted id, and adds 32 itself. For example, group 200 sets
     * PN_stackID_232 to 1 and removes PN_stackMSG_232_1 through _33. The count is committed before
     * the message slots are removed.
     */
    public static void clearMessageStack(Context context, int i2) {
        if (context != null) {
            String concat = "PN_stackID_".concat(Integer.toString(i2 + 32));
            Editor edit = android.support.v4.app.g.getPushPreferences(context).edit();
            edit.putInt(concat, 1);
            edit.commit();
            Editor edit2 = android.support.v4.app.g.getPushPreferences(context).edit();
            for (int i3 = 0; i3 < 33; i3++) {
                String concat2 = "PN_stackMSG_".concat(Integer.toString(i2 + 32)).concat("_" + Integer.toString(i3 + 1));
                edit2.putString(concat2, null);
            }
            edit2.commit();
        }
    }

    /**
     * Appends the id and rewrites the whole list as '|'-terminated text, so ids A then B are
     * stored as "A|B|". Duplicates are not filtered, unlike in storeGroupId and addUserId.
     */
    private static void storeLocalType(Context context, String str, String str2) {
        List loadLocalType = loadLocalType(context, str2);
        if (loadLocalType == null) {
            loadLocalType = new ArrayList();
        }
        loadLocalType.add(str);
        String str3 = "";
        Iterator it = loadLocalType.iterator();
        while (it.hasNext()) {
            str3 = str3 + ((String) it.next()) + "|";
        }
        String str4 = "LocalPNType_" + str2;
        Editor edit = android.support.v4.app.g.getPushPreferences(context).edit();
        edit.putString(str4, str3);
        edit.commit();
    }

    /**
     * Returns null when the key is absent. StringTokenizer skips empty tokens, so a stored ""
     * gives an empty list rather than null.
     */
    private static List<String> loadLocalType(Context context, String str) {
        List arrayList;
        String str2 = "LocalPNType_" + str;
        String string = android.support.v4.app.g.getPushPreferences(context).getString(str2, null);
        if (string != null) {
            StringTokenizer stringTokenizer = new StringTokenizer(string, "|");
            arrayList = new ArrayList();
            while (stringTokenizer.hasMoreTokens()) {
                arrayList.add(stringTokenizer.nextToken());
            }
        } else {
            arrayList = null;
        }
        return arrayList;
    }

    /**
     * Adds the id only when no exact match is stored, then rewrites the full UserID list. An id
     * that contains '|' would come back split in two on the next load.
     */
    public static void addUserId(String str) {
        boolean z;
        List loadUserIds = loadUserIds(activityRef.get());
        if (loadUserIds == null) {
            loadUserIds = new ArrayList();
        }
        Iterator it = loadUserIds.iterator();
        while (true) {
            if (!it.hasNext()) {
                z = false;
                break;
            } else if (((String) it.next()).equals(str)) {
                z = true;
                break;
            }
        }
        if (!z) {
            loadUserIds.add(str);
            Iterator it2 = loadUserIds.iterator();
            String str2 = "";
            while (it2.hasNext()) {
                str2 = str2 + ((String) it2.next()) + "|";
            }
            Editor edit = android.support.v4.app.g.getPushPreferences(activityRef.get()).edit();
            edit.putString("UserID", str2);
            edit.commit();
        }
    }

    private static List<String> loadUserIds(Context context) {
        List arrayList;
        String string = android.support.v4.app.g.getPushPreferences(context).getString("UserID", null);
        if (string != null) {
            StringTokenizer stringTokenizer = new StringTokenizer(string, "|");
            arrayList = new ArrayList();
            while (stringTokenizer.hasMoreTokens()) {
                arrayList.add(stringTokenizer.nextToken());
            }
        } else {
            arrayList = null;
        }
        return arrayList;
    }

    /**
     * Matches by exact string equality and returns false when no list is stored.
     */
    public static boolean containsUserId(Context context, String str) {
        List loadUserIds = loadUserIds(context);
        if (loadUserIds != null) {
            Iterator it = loadUserIds.iterator();
            while (it.hasNext()) {
                if (((String) it.next()).equals(str)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes every exact match. Removing the last id stores "", which later loads as an empty
     * list, not null. Nothing is written when no list exists.
     */
    public static void removeUserId(String str) {
        List<String> loadUserIds = loadUserIds(activityRef.get());
        if (loadUserIds != null) {
            String str2 = "";
            for (String str3 : loadUserIds) {
                if (!str3.equals(str)) {
                    str2 = str2 + str3 + "|";
                }
            }
            Editor edit = android.support.v4.app.g.getPushPreferences(activityRef.get()).edit();
            edit.putString("UserID", str2);
            edit.commit();
        }
    }

    /**
     * Compares ids by their decimal string form, so each group is stored in PN_GroupId at most
     * once.
     */
    private static void storeGroupId(Context context, int i2) {
        boolean z;
        List loadGroupIds = loadGroupIds(context);
        if (loadGroupIds == null) {
            loadGroupIds = new ArrayList();
        }
        String str = "" + i2;
        Iterator it = loadGroupIds.iterator();
        while (true) {
            if (!it.hasNext()) {
                z = false;
                break;
            } else if (((String) it.next()).equals(str)) {
                z = true;
                break;
            }
        }
        if (!z) {
            loadGroupIds.add(str);
            Iterator it2 = loadGroupIds.iterator();
            String str2 = "";
            while (it2.hasNext()) {
                str2 = str2 + ((String) it2.next()) + "|";
            }
            Editor edit = android.support.v4.app.g.getPushPreferences(context).edit();
            edit.putString("PN_GroupId", str2);
            edit.commit();
        }
    }

    private static List<String> loadGroupIds(Context context) {
        List arrayList;
        String string = android.support.v4.app.g.getPushPreferences(context).getString("PN_GroupId", null);
        if (string != null) {
            StringTokenizer stringTokenizer = new StringTokenizer(string, "|");
            arrayList = new ArrayList();
            while (stringTokenizer.hasMoreTokens()) {
                arrayList.add(stringTokenizer.nextToken());
            }
        } else {
            arrayList = null;
        }
        return arrayList;
    }

    /**
     * Reads PN_Category in the same '|'-separated form as the other lists and matches by exact
     * equality.
     */
    public static boolean containsCategory(Context context, String str) {
        List arrayList;
        String string = android.support.v4.app.g.getPushPreferences(context).getString("PN_Category", null);
        if (string != null) {
            StringTokenizer stringTokenizer = new StringTokenizer(string, "|");
            arrayList = new ArrayList();
            while (stringTokenizer.hasMoreTokens()) {
                arrayList.add(stringTokenizer.nextToken());
            }
        } else {
            arrayList = null;
        }
        if (arrayList != null) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                if (((String) it.next()).equals(str)) {
                    return true;
                }
            }
        }
        return false;
    }
}
