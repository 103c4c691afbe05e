/*
 * Tests local push notifications under Robolectric. PushManager.scheduleFromMap sets alarms,
 * firing an alarm and idling the main looper shows a notification, and tapping or dismissing it
 * sends its pending intents back into the app. Each test creates a TestGame activity. noGame
 * clears PushManager's static activity reference, pushLaunchData, pushShownData and the current
 * midlet, and is also called mid-test to act as if the game had gone away. The
 * Has-Push-Notification metadata property decides whether push can be enabled and whether the game
 * starts push at launch.
 */
package com.solsatra.android.ANMP.GloftZZHM.PushNotification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.solsatra.android.ANMP.GloftZZHM.MidletTestRunner;
import com.solsatra.android.ANMP.GloftZZHM.R;
import com.solsatra.android.ANMP.GloftZZHM.Start;
import com.solsatra.android.ANMP.GloftZZHM.StartTest;

import java.lang.reflect.Field;
import java.util.Hashtable;

import javax.microedition.gameui.GameMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(MidletTestRunner.class)
public class PushManagerTest {
    private Application app;
    private StartTest.TestGame game;

    @Before
    public void startGame() {
        app = RuntimeEnvironment.getApplication();
        game = Robolectric.buildActivity(StartTest.TestGame.class).create().get();
    }

    @After
    public void noGame() throws Exception {
        // The activity reference is a private static, so it is cleared by reflection; otherwise
        // the next test would see this test's activity.
        Field ref = PushManager.class.getDeclaredField("activityRef");
        ref.setAccessible(true);
        ref.set(null, null);
        android.support.v4.app.g.pushLaunchData = null;
        android.support.v4.app.g.pushShownData = null;
        GameMainActivity.currentMidlet = null;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Builds the minimal push map of type and body. The delay is in seconds, so "60" gives an
     * alarm about 60000 ms ahead. The returned id starts with PN_LID_, or is "e" when the push is
     * refused.
     */
    private String schedule(String type, String body, String delay) {
        Hashtable<String, String> push = new Hashtable<>();
        push.put("type", type);
        push.put("body", body);
        return PushManager.scheduleFromMap(push, delay, null, false);
    }

    /** Fires the oldest alarm left and returns the notification it shows. */
    private Notification fire() {
        ShadowAlarmManager alarms = alarms();
        // The earliest scheduled alarm is fired, and idling lets its notification be posted before
        // it is read.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(notifications()).getAllNotifications().get(0);
    }

    private static void setProperty(String value) {
        Application app = RuntimeEnvironment.getApplication();
        // Writes Has-Push-Notification into the app's package metadata; the tests use "0" for off
        // and "1" for on.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString("Has-Push-Notification", value);
    }

    @Test
    public void localNotificationShowsWhenItsAlarmFiresAndStacksItsGroup() {
        long now = System.currentTimeMillis();
        assertTrue(schedule("info", "Your lives are full", "60").startsWith("PN_LID_"));
        schedule("info", "A gift is waiting", "120");
        // The earliest alarm is the 60-second one, due within a second of now plus 60000 ms.
        assertEquals(now + 60000, alarms().peekNextScheduledAlarm().triggerAtTime, 1000);

        Notification first = fire();
        assertEquals("GloftZZHM", first.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your lives are full", first.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.pn_status_icon, first.getSmallIcon().getResId());
        assertEquals("GL_Channel", first.getChannelId());
        assertEquals(3, notifications().getNotificationChannel("GL_Channel").getImportance());
        assertEquals("Your lives are full", android.support.v4.app.g.pushShownData.get("body"));

        // The second notification joins the first one's group: there is still one notification,
        // its number is 2, and the newest text is listed first.
        Notification second = fire();
        assertEquals(1, shadowOf(notifications()).size());
        assertEquals(2, second.number);
        assertArrayEquals(new CharSequence[] {"A gift is waiting", "Your lives are full"}, second.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
    }

    @Test
    public void cancelOneAndCancelAll() {
        String one = schedule("launch", "one", "60");
        schedule("launch", "two", "60");
        schedule("info", "three", "60");

        // Cancelling one id removes one of the three alarms, and clearNotifications removes the
        // rest whatever their type.
        PushConfig.cancel(one);
        assertEquals(2, alarms().getScheduledAlarms().size());
        PushManager.clearNotifications();
        assertEquals(0, alarms().getScheduledAlarms().size());
    }

    @Test
    public void badDelaysAreRefused() {
        // A zero delay and a non-numeric delay are both refused with "e" and schedule nothing.
        assertEquals("e", schedule("info", "now", "0"));
        assertEquals("e", schedule("info", "never", "soon"));
        Hashtable<String, String> quota = new Hashtable<>();
        quota.put("type", "info");
        quota.put("infopush", "7");
        quota.put("per_of_day", "3");
        // One second past PushConfig.maxDelay is refused too.
        assertEquals("e", PushManager.scheduleFromMap(quota, Integer.toString(PushConfig.maxDelay + 1), null, false));
        assertEquals(0, alarms().getScheduledAlarms().size());
        // The day's quota of that info push is kept even so.
        assertEquals(3, android.support.v4.app.g.getPushPreferences(app).getInt("info_7", 0));
    }

    @Test
    public void silentModeUsesTheQuietChannel() {
        // The PN_silent preference moves notifications to GL_Channel_Silent, which is created with
        // importance 2 instead of GL_Channel's 3.
        android.support.v4.app.g.getPushPreferences(app).edit().putBoolean("PN_silent", true).commit();
        schedule("info", "hush", "1");
        assertEquals("GL_Channel_Silent", fire().getChannelId());
        assertEquals(2, notifications().getNotificationChannel("GL_Channel_Silent").getImportance());
    }

    @Test
    public void tappingRelaunchesTheGameWithThePushData() throws Exception {
        schedule("launch", "Come back", "60");
        Notification shown = fire();
        // The game is gone by the time the player taps.
        game.finish();
        // With the static activity reference gone, the tap cannot be handled in place and has to
        // relaunch through Start.
        noGame();

        // The content intent opens Start with the push data in pn_data_bundle. Start then opens
        // the game with START_FROM_PUSH, and pushLaunchData is filled only once that game is
        // created, with pn_launch_game 1.
        shown.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(Start.class.getName(), relaunch.getComponent().getClassName());
        assertEquals("Come back", relaunch.getBundleExtra("pn_data_bundle").getString("body"));

        Start start = Robolectric.buildActivity(Start.class, relaunch).create().get();
        Intent toGame = shadowOf(start).getNextStartedActivity();
        assertTrue(toGame.getBooleanExtra("START_FROM_PUSH", false));
        Robolectric.buildActivity(StartTest.TestGame.class, toGame).create();
        Hashtable launch = android.support.v4.app.g.pushLaunchData;
        assertEquals("Come back", launch.get("body"));
        assertEquals("GloftZZHM", launch.get("pn_title"));
        assertEquals(1, launch.get("pn_launch_game"));
    }

    @Test
    public void aTapWhileTheGameRunsIsHandledInPlaceAndAnOldOneFromHistoryIsNot() throws Exception {
        schedule("play", "Your turn", "60");
        // While the game is still running, the tap is handled without a relaunch: pn_launch_game
        // is 0, and a play push also sets pn_goto_multiplayer to 1.
        fire().contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        Hashtable launch = android.support.v4.app.g.pushLaunchData;
        assertEquals("Your turn", launch.get("body"));
        assertEquals(0, launch.get("pn_launch_game"));
        assertEquals(1, launch.get("pn_goto_multiplayer"));

        android.support.v4.app.g.pushLaunchData = null;
        Bundle data = new Bundle();
        data.putString("body", "old");
        // An intent flagged as launched from history is ignored by the receiver, so pushLaunchData
        // stays null.
        Intent old = PushManager.createPushIntent(app, "launch", null, data).addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
        new PushIntentReceiver().onReceive(app, old);
        assertNull(android.support.v4.app.g.pushLaunchData);
    }

    @Test
    public void dismissingClearsTheGroup() throws Exception {
        schedule("info", "first", "60");
        schedule("info", "second", "60");
        schedule("info", "third", "60");
        fire();
        // The second fire stacks onto the first, and its delete intent clears the group, so the
        // third then shows alone with number 0 and no text lines.
        fire().deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        Notification alone = fire();
        assertEquals(0, alone.number);
        assertNull(alone.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
        assertEquals("third", alone.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void pushCanBeTurnedOffAndOnUnlessThePropertyForbidsIt() {
        schedule("info", "later", "60");
        // Turning push off also cancels the alarm that is still pending.
        PushManager.setPushEnabled(false);
        assertFalse(PushManager.isPushEnabled());
        assertEquals(0, alarms().getScheduledAlarms().size());
        PushManager.setPushEnabled(true);
        assertTrue(PushManager.isPushEnabled());

        // With the property set to "0", a later enable has no effect.
        setProperty("0");
        PushManager.setPushEnabled(true);
        assertFalse(PushManager.isPushEnabled());
    }

    @Test
    public void theGameStartsPushOnlyWhenThePropertyIsOn() throws Exception {
        // The version is set first because the test expects it to be stored as PN_GAME_VERSION
        // when push starts. Clearing the preferences on each pass means the value read comes only
        // from that launch.
        GameMainActivity.gameVersion = "2.1.3";
        for (String on : new String[] {"0", "1"}) {
            noGame();
            android.support.v4.app.g.getPushPreferences(app).edit().clear().commit();
            setProperty(on);
            Robolectric.buildActivity(StartTest.TestGame.class).create();
            assertEquals(on.equals("1") ? "2.1.3" : null, android.support.v4.app.g.getPushPreferences(app).getString("PN_GAME_VERSION", null));
        }
    }
}
