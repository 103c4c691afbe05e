package com.solsatra.android.ANMP.GloftZZHM.PushNotification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.solsatra.android.wrapper.ConfigFlags;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Local notifications: each one is an alarm, kept under its "PN_LID_" id in the push preferences
 * until it fires or is cancelled. A firing alarm shows its notification through PushManager.
 */
public class PushConfig extends BroadcastReceiver {
    /**
     * The longest delay accepted, in seconds: a year.
     */
    static int maxDelay = 31536000;
    /**
     * Set by Init. schedule, cancel and cancelAll all use it, so Init must run before any of them.
     */
    private static Context context = null;

    public static void Init() {
        context = ConfigFlags.getContext();
    }

    /**
     * The time the given number of seconds from now.
     */
    static String formatTime(String seconds) {
        // The multiplication is done in long (1000L) so that long delays cannot overflow int; "90"
        // gives the time 90 s from now. A string that is not an integer throws
        // NumberFormatException.
        long at = System.currentTimeMillis() + Integer.parseInt(seconds) * 1000L;
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(at));
    }

    static String schedule(Bundle bundle, int delay) {
        SharedPreferences prefs = android.support.v4.app.g.getPushPreferences(context);
        // The counter is stored before the alarm is set. Ids keep counting up from PN_LID_1 and
        // are not reused after a cancel.
        int n = prefs.getInt("PN_lastLocalId", 0) + 1;
        String id = "PN_LID_" + n;
        prefs.edit().putInt("PN_lastLocalId", n).putBoolean(id, true).commit();
        AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Done in long like formatTime, so a year's delay (maxDelay) fits. RTC_WAKEUP wakes the
        // device when the time comes.
        alarms.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + delay * 1000L, alarm(id, bundle));
        return id;
    }

    static void cancel(String id) {
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(alarm(id, null));
        android.support.v4.app.g.getPushPreferences(context).edit().remove(id).commit();
    }

    static void cancelAll() {
        for (String key : android.support.v4.app.g.getPushPreferences(context).getAll().keySet()) {
            if (key.startsWith("PN_LID_")) {
                cancel(key);
            }
        }
    }

    /**
     * The id is the intent's action, so each alarm has its own PendingIntent.
     */
    private static PendingIntent alarm(String id, Bundle bundle) {
        // Intents that differ only in their extras match the same PendingIntent, so the id as
        // action keeps alarms apart. This also lets cancel find an alarm without its bundle.
        Intent intent = new Intent(context, PushConfig.class).setAction(id);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // FLAG_UPDATE_CURRENT puts the new extras on a PendingIntent that already exists for this
        // id.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The title is the game's name; "body" is the text and "type" what a tap does, with "url" as
     * the link of the url and igpcode types.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // The alarm has fired, so its id leaves the preferences first; cancelAll no longer finds
        // it.
        android.support.v4.app.g.getPushPreferences(context).edit().remove(intent.getAction()).commit();
        Bundle bundle = intent.getExtras();
        String type = bundle.getString("type", "");
        Intent push = PushManager.createPushIntent(context, type, bundle.getString("url"), bundle);
        // A type that gives no intent shows no notification, but the id has already been removed.
        if (push != null) {
            String title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
            PushManager.showNotification(context, bundle.getString("body"), title, type, push, bundle);
        }
    }
}
