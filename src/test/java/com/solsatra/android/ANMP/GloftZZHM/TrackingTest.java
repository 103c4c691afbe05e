package com.solsatra.android.ANMP.GloftZZHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.MotionEvent;

import com.solsatra.android.ANMP.GloftZZHM.S480x800.ChannelManager;
import com.solsatra.android.ANMP.GloftZZHM.S480x800.GameCore;
import com.solsatra.android.ANMP.GloftZZHM.S480x800.GameCoreTest;
import com.solsatra.android.ANMP.GloftZZHM.S480x800.GloftZZHM;
import com.solsatra.android.wrapper.ConfigFlags;
import com.solsatra.android2d.engine.EngineBridge;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import javax.microedition.errors.a_2;
import javax.microedition.gameui.GameMainActivity;
import javax.microedition.lcdui.DisplayManager;
import javax.microedition.lcdui.GameCanvas;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The event tracking as the game runs it: started by the game activity, pumped each frame, against
 * stand-ins of its servers on this machine.
 */
@RunWith(MidletTestRunner.class)
public class TrackingTest {
    private static final Object[] REWARD = {"spring", "coins", "N/A", "player-7", "offer-3", 50, "gold"};
    private TrackingServers servers;
    private ActivityController<StartTest.TestGame> game;
    private ActivityController<GloftZZHM> played;
    private GLSurfaceView.Renderer renderer;

    @Before
    public void startServers() throws Exception {
        end();
        servers = new TrackingServers();
    }

    @After
    public void stop() throws Exception {
        end();
        servers.stop();
        GameMainActivity.currentMidlet = null;
        GameCore.slideActive = false;
        GameCore.connectionState = 0;
        GameCore.language = 0;
        GloftZZHM.engine = null;
        DisplayManager.currentCanvas = null;
        GameCanvas.dispatchState = 0;
    }

    private void launch() {
        game = Robolectric.buildActivity(StartTest.TestGame.class).setup();
    }

    /** The game from Start, at its main screen. */
    private void startGame() throws Exception {
        played = GameCoreTest.launch();
        renderer = GameCoreTest.renderer();
        renderer.onSurfaceCreated(GameCoreTest.GL, null);
        renderer.onSurfaceChanged(GameCoreTest.GL, GameMainActivity.screenWidth, GameMainActivity.screenHeight);
        waitFor(() -> {
            draw();
            return GameCore.gameState == 1;
        });
    }

    /** The game's frames go by, a second each, until done. */
    private void play(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            play(1);
        }
        assertTrue(done.call());
    }

    private void play(int frames) throws Exception {
        for (int i = 0; i < frames; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            draw();
            Thread.sleep(20);
        }
    }

    /** A frame with no time gone by. */
    private void draw() {
        renderer.onDrawFrame(GameCoreTest.GL);
    }

    private void tap(int x, int y) {
        draw();
        GameCoreTest.touch(MotionEvent.ACTION_DOWN, x, y);
        draw();
        GameCoreTest.touch(MotionEvent.ACTION_UP, x, y);
        draw();
    }

    /** The uuids of the stored events of these types, once each is there. */
    private static List<String> kept(int... types) throws Exception {
        List<String> uuids = new ArrayList<String>();
        for (int type : types) {
            waitFor(() -> !stored(type).isEmpty());
            for (JSONObject event : stored()) {
                if (event.getInt("type") == type) {
                    uuids.add(event.getString("uuid"));
                }
            }
        }
        return uuids;
    }

    private boolean sent(List<String> events) {
        return events.stream().allMatch(event -> servers.packages.stream().anyMatch(sent -> sent.contains(event)));
    }

    /** The game ends: the tracker stops and saves, and its static state is cleared. */
    private static void end() throws Exception {
        if (DeviceInfo.getInstance() != null) {
            EngineBridge.dispose();
        }
        clear();
    }

    /** The process dies: the tracker's threads stop, and nothing else is saved. */
    private static void kill() throws Exception {
        DeviceInfo tracker = DeviceInfo.getInstance();
        tracker.m_connector.stopRequested = true;
        tracker.m_connector.thread.join();
        ((EventUploader) field(DeviceInfo.class, "uploader").get(tracker)).stop();
        clear();
    }

    private static void clear() throws Exception {
        for (Object[] value : new Object[][] {{EngineBridge.class, "instance", null}, {EngineBridge.class, "backend", null},
                {DeviceInfo.class, "instance", null}, {MessageStore.class, "instance", null}, {HestiaConfigManager.class, "config", null},
                {HestiaConfigManager.class, "jsonConfig", ""}, {HestiaConfigManager.class, "deactivatedEvents", null},
                {EventServerConfig.class, "accessAllowed", true}}) {
            field((Class<?>) value[0], (String) value[1]).set(null, value[2]);
        }
        DeviceInfo.serverConfig = null;
        GlobalDeviceIdManager.enabled = false;
        GlobalDeviceIdManager.flag = false;
        GlobalDeviceIdManager.retryLimit = 15;
        Config.maxRetryCount = 99;
        Config.flushInterval = 60;
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Frames go by, a second each, until done. */
    private static void pump(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            frames(1);
        }
        assertTrue(done.call());
    }

    private static void frames(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            EngineBridge.getStatus();
            Thread.sleep(20);
        }
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        GameCoreTest.waitFor(done);
    }

    /** The events stored and waiting to be sent. */
    private static List<JSONObject> stored() throws Exception {
        List<JSONObject> events = new ArrayList<JSONObject>();
        // The game rewrites the file as events come, and a read that meets a write finds nothing:
        // a read counts once the next one agrees with it.
        JSONArray array = null;
        for (JSONArray next = read(); !next.toString().equals(String.valueOf(array)); next = read()) {
            array = next;
            Thread.sleep(5);
        }
        for (int i = 0; i < array.length(); i++) {
            events.add(array.getJSONObject(i));
        }
        return events;
    }

    private static JSONArray read() throws Exception {
        EventPayload message = MessageStore.getInstance(null).loadSync(0);
        return message == null ? new JSONArray() : message.json.getJSONArray("events");
    }

    private static List<JSONObject> stored(int type) throws Exception {
        List<JSONObject> events = new ArrayList<JSONObject>();
        for (JSONObject event : stored()) {
            if (event.getInt("type") == type) {
                events.add(event.getJSONObject("data"));
            }
        }
        return events;
    }

    private static List<Integer> errors() throws Exception {
        List<Integer> ids = new ArrayList<Integer>();
        for (JSONObject error : stored(51885)) {
            ids.add(error.getInt("error_tracker_id"));
        }
        return ids;
    }

    private static JSONObject lastLaunch() throws Exception {
        List<JSONObject> launches = stored(51856);
        return launches.get(launches.size() - 1);
    }

    @Test
    public void startQueuesTheAutomaticEventsAndFetchesTheServerConfig() throws Exception {
        launch();
        waitFor(() -> stored(51856).size() == 1 && stored(51936).size() == 1 && stored(51905).size() == 1 && stored(51922).size() == 1);
        assertEquals(100002, lastLaunch().getInt("launch_type"));
        assertEquals(100006, lastLaunch().getInt("crash_detection"));
        assertTrue(stored(51905).get(0).getString("imei").startsWith("JavaGLOTv3Encrypted"));
        pump(() -> DeviceInfo.getServerConfig() != null);
        assertEquals(servers.base + "/ets", DeviceInfo.getServerConfig());
        assertEquals(Arrays.asList("/config/1:1:2.1.3:android:googleplay/datacenters/local/urls"), servers.configRequests);
    }

    @Test
    public void gameEventIsValidatedEncryptedStoredAndUploadedInOnePackage() throws Exception {
        // the install referrer the store handed in (without one, the install event is not sent)
        ConfigFlags.setContext(RuntimeEnvironment.getApplication());
        ConfigFlags.savePreference("referrer", "utm_source%3Dstore%26utm_campaign%3Dspring", "rsend_referrer");
        launch();
        EngineBridge.sendObjects(51855, REWARD);
        waitFor(() -> stored(51855).size() == 1);
        JSONObject reward = stored(51855).get(0);
        assertEquals(50, reward.getInt("reward_amount"));
        String uid = reward.getString("external_uid");
        assertTrue(uid.startsWith("JavaGLOTv3Encrypted"));
        assertEquals("player-7", DeviceInfo.decrypt(uid, DeviceInfo.getGameId()));

        // The game hands in the player's federation token; then the package goes out.
        EngineBridge.logError("fed-token");
        pump(() -> servers.packages.size() == 1);
        String sent = servers.packages.get(0);
        assertTrue(sent.contains(Logger.escapeUnicode("spring")));
        assertTrue(sent.contains(uid.substring(19)));
        assertFalse(sent.contains(Logger.escapeUnicode("player-7")));
        assertTrue(sent.contains("launch_type") && sent.contains("imei") && sent.contains("fed-token"));
        assertTrue(sent.contains("utm_campaign") && sent.contains(Logger.escapeUnicode("store")));
        assertEquals("1000", DeviceInfo.getInstance().gdid);
        waitFor(() -> !MessageStore.getInstance(null).hasAsync(0) && stored().isEmpty());
    }

    @Test
    public void aReferrerThatDoesNotDecodeIsLeftOutAndTheInstallReverified() throws Exception {
        ConfigFlags.setContext(RuntimeEnvironment.getApplication());
        ConfigFlags.savePreference("referrer", "utm_source%3Dstore%26utm_campaign%3D50%off", "rsend_referrer");
        launch();
        waitFor(() -> stored(51936).size() == 1);
        assertEquals("yes", stored(51936).get(0).getString("reverify"));
        assertEquals("0", stored(51936).get(0).getString("utm_source"));
    }

    @Test
    public void serverAnswersKeepDropOrBlockThePackage() throws Exception {
        servers.etsCodes.addAll(Arrays.asList(995, 997, 993));
        launch();
        EngineBridge.logError("fed-token");
        // 995: kept and sent again; 997: dropped
        pump(() -> servers.packages.size() == 2 && !MessageStore.getInstance(null).hasAsync(0));
        assertTrue(servers.packages.get(1).contains("launch_type"));
        assertTrue(stored(51856).isEmpty());
        waitFor(() -> errors().containsAll(Arrays.asList(995, 997, 1405)));
        // 993: the next package (the errors) is refused, and tracking stops
        pump(() -> servers.packages.size() == 3 && DeviceInfo.getInstance().blockedByServer);
        assertTrue(DeviceInfo.getInstance().suspended);
        EngineBridge.sendObjects(51855, REWARD);
        frames(3);
        assertTrue(stored(51855).isEmpty());
    }

    @Test
    public void globalDeviceIdIsAssignedKeptAndRetried() throws Exception {
        servers.gdidCodes.addAll(Arrays.asList(409, 503));
        launch();
        // 409 is retried at once, a 5xx code only after the wait (15 s)
        pump(() -> servers.gdidRequests.size() == 2);
        frames(10);
        assertEquals(2, servers.gdidRequests.size());
        pump(() -> DeviceInfo.getInstance().gdid != null);
        assertEquals(3, servers.gdidRequests.size());
        assertTrue(servers.gdidRequests.get(2).startsWith("cid=1:1:2.1.3:android:googleplay&source=JavaGlot_327&device_type=android"));
        assertEquals("1000", DeviceInfo.getInstance().gdid);
        // The ads library has it too
        assertTrue(ShadowLog.getLogsForTag("AdsManager").stream().anyMatch(item -> item.msg.equals("global device id 1000")));
        byte[] kept = Logger.readInternalFile("glot_gdid");
        assertEquals("1000", DeviceInfo.decrypt(Logger.decodeUtf8(kept, 0), DeviceInfo.getGameId()));
    }

    @Test
    public void trackingConfigFromTheCrmTakesEffect() throws Exception {
        launch();
        EngineBridge.logInfo("{\"disabled_events\":[51855],\"network_send_interval\":60,\"network_max_events_per_package\":5,"
                + "\"max_events_of_one_type\":1}");
        assertEquals(60000, DeviceInfo.getInstance().m_ConnectInterval);
        assertEquals(5, Config.maxRetryCount);
        EngineBridge.sendObjects(51855, REWARD);
        EngineBridge.sendStrings(51903, new String[] {"INT:1", "INT:20"});
        EngineBridge.sendStrings(51903, new String[] {"INT:1", "INT:30"});
        waitFor(() -> stored(51903).size() == 2);
        assertTrue(stored(51855).isEmpty());
        // two events of one type within a send interval are spam
        pump(() -> errors().contains(153001));

        // The config is kept and applied again on the next start.
        end();
        launch();
        assertEquals(60000, DeviceInfo.getInstance().m_ConnectInterval);
        assertTrue(HestiaConfigManager.isEventDeactivated(51855));
    }

    @Test
    public void pauseAndResumeWriteTheSessionFilesAndACrashIsDetected() throws Exception {
        launch();
        assertEquals(0, Logger.readInternalFile("File_marker")[8]);
        game.pause();
        assertEquals(1, Logger.readInternalFile("File_marker")[8]);
        assertNotNull(Logger.readInternalFile("glot_save_time"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        game.resume();
        assertEquals(0, Logger.readInternalFile("File_marker")[8]);
        assertEquals(2, Logger.readInt(Logger.readInternalFile("File_marker"), 30));
        waitFor(() -> stored(51856).size() == 2 && lastLaunch().getInt("launch_type") == 100004);

        // The process dies while the game runs: the next start reports a crash.
        kill();
        launch();
        waitFor(() -> stored(51856).size() == 3);
        assertEquals(100003, lastLaunch().getInt("launch_type"));
        assertEquals(100005, lastLaunch().getInt("crash_detection"));
        // After a pause it is a clean end.
        game.pause();
        kill();
        launch();
        waitFor(() -> stored(51856).size() == 4);
        assertEquals(100006, lastLaunch().getInt("crash_detection"));
    }

    @Test
    public void eventsTheDescriptorRefusesBecomeErrorEvents() throws Exception {
        launch();
        EngineBridge.sendStrings(12345, new String[] {"x"});
        EngineBridge.sendStrings(51903, new String[] {"INT:1"});
        EngineBridge.sendStrings(51852, new String[] {"a\u0001b"});
        game.pause();
        EngineBridge.sendStrings(51903, new String[] {"INT:1", "INT:2"});
        EngineBridge.sendStrings(51852, new String[] {"tag"});
        waitFor(() -> errors().containsAll(Arrays.asList(3, 131767, 131768, 131765)) && stored(51852).size() == 1);
        assertTrue(stored(12345).isEmpty() && stored(51903).isEmpty());
        assertEquals("tag", stored(51852).get(0).getString("user_tags"));
    }

    @Test
    public void oldTrackingRecordsAreImportedOnce() throws Exception {
        ConfigFlags.setContext(RuntimeEnvironment.getApplication());
        byte[] counter = new byte[8];
        Logger.writeInt(1, counter, 0);
        Logger.writeInt(1, counter, 4);
        a_2.openRecordStore("GLOT_synchronizerCounter", true).addRecord(counter, 0, 8);
        byte[] message = ("----{\"events\":[{\"type\":51852,\"data\":{\"user_tags\":\"old\"}}]}").getBytes("UTF-8");
        a_2.openRecordStore("GLOT_1", true).addRecord(message, 0, message.length);
        launch();
        waitFor(() -> stored(51852).size() == 1);
        assertEquals("old", stored(51852).get(0).getString("user_tags"));
        assertNull(Logger.loadRecord("GLOT_1", false));
        assertNull(Logger.loadRecord("GLOT_synchronizerCounter", false));
    }

    @Test
    public void theGameSendsItsEventsOnceThePlayerIsSignedIn() throws Exception {
        GameCore.connectionEventSent = false;
        startGame();
        // The connectivity slide (the main screen's seventh button): its connect button sends its event.
        tap(120, 445);
        tap(240, 230);
        List<String> events = kept(51856, 51905, 51922, 151626);
        play(() -> sent(events));
        assertTrue(servers.packages.get(0).contains(ChannelManager.getAccessToken()));
        waitFor(() -> stored().isEmpty());

        // A resume takes the tracking's token away; the next frames give it back.
        played.pause();
        played.resume();
        List<String> resumed = kept(51856);
        play(() -> sent(resumed));
    }

    @Test
    public void eventsOfAGameOfflineAreKeptAndSentOnceTheNetworkIsBack() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        startGame();
        // The options slide (the main screen's sixth button): French, the second language, sends the
        // language event.
        tap(360, 370);
        tap(240, 538);
        List<String> events = kept(51856, 41);
        assertEquals(73, stored(41).get(0).getInt("value"));
        play(40);
        assertTrue(servers.packages.isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        play(() -> sent(events));
        waitFor(() -> stored().isEmpty());
    }
}
