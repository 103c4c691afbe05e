/*
 * Checks the game's background tasks on a freshly launched game. These are the delayed init driven
 * by renderer frames, the wait and exit tasks, the error and not-connected popups, and the
 * play-time report. Each test runs after Online.quiet, Online.clear and a new launch. end restores
 * the text banks, engine, canvas and dispatch state that GameCore and the display keep in static
 * fields. The report test reads stored events back through MessageStore's private loadSync,
 * keeping only those that reports selects.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;

import com.solsatra.android.ANMP.GloftZZHM.EventPayload;
import com.solsatra.android.ANMP.GloftZZHM.MessageStore;
import com.solsatra.android.ANMP.GloftZZHM.MidletTestRunner;
import com.solsatra.android2d.engine.EngineBridge;

import java.lang.reflect.Method;
import java.util.Arrays;

import javax.microedition.lcdui.DisplayManager;
import javax.microedition.lcdui.GameCanvas;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletTestRunner.class)
public class OnlineTasksTest {
    private GloftZZHM game;
    /**
     * Kept so that a test may swap GameCore.texts, as the popup test does, while end puts the real
     * banks back.
     */
    private String[][] texts;

    @Before
    public void start() throws Exception {
        Online.quiet();
        Online.clear();
        game = GameCoreTest.launch().get();
        texts = GameCore.texts;
    }

    @After
    public void end() throws Exception {
        Online.quiet();
        Online.clear();
        GameCore.texts = texts;
        GloftZZHM.engine = null;
        DisplayManager.currentCanvas = null;
        GameCanvas.dispatchState = 0;
    }

    @Test
    public void theDelayedInitStartsTheConfigAndTheProfile() throws Exception {
        GLSurfaceView.Renderer renderer = GameCoreTest.renderer();
        renderer.onSurfaceCreated(GameCoreTest.GL, null);
        renderer.onSurfaceChanged(GameCoreTest.GL, 320, 470);
        // The refresh ends once its task has loaded the offline store.
        for (int i = 0; i < 400 && (GameCore.configTask != 1 || OfflineStore.getInstance().getItems().size() != 6); i++) {
            // At most 400 frames run, 50 ms apart, which is about 20 seconds. The loop stops once
            // configTask is 1 and the offline store holds 6 items; if the limit is reached first,
            // the asserts below fail.
            renderer.onDrawFrame(GameCoreTest.GL);
            Thread.sleep(50);
        }
        // Started, then refreshed from the services once online; the profile logged in on the way.
        assertEquals(1, GameCore.configTask);
        assertEquals(0, GameCore.profileOp);
        assertEquals(0, GameCore.profileResult);
        // The tracker must be the EngineBridge instance itself, not a copy.
        assertSame(EngineBridge.getInstance(), GameCore.tracker);
        assertEquals(6, OfflineStore.getInstance().getItems().size());
    }

    @Test
    public void theWaitAndTheExitTasks() throws Exception {
        // With delays off, both tasks act at once in the test thread.
        GameCore.useDelays = false;
        new DelayedWaitTask().run();
        assertFalse(game.isFinishing());
        new DelayedExitTask(GloftZZHM.engine).run();
        // The finish is only seen once the main looper has been idled, so idle it before checking
        // isFinishing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void theErrorAndNotConnectedPopups() throws Exception {
        // Arrays.copyOf pads the real bank with nulls, or cuts it, to 232 entries so that texts
        // 230 and 231 exist. Text 231 is the template: "%0" takes the task's first argument, so
        // "7" gives "Code 7, try again".
        String[] bank = Arrays.copyOf(texts[0], 232);
        bank[230] = "Error";
        bank[231] = "Code %0, try again";
        GameCore.texts = new String[][] {bank};
        new ErrorDialogTask(new String[] {"7"}).run();
        assertEquals(32, GameCore.popupId);
        assertEquals("Code 7, try again", GameCore.popupText);

        new NotConnectedTask().run();
        assertEquals(14, GameCore.popupId);
        assertEquals(40, GameCore.popupButtons);
        // Offline, showConnectionPrompt reaches its popup asynchronously. popupId is reset to -1
        // first so the wait sees this prompt rather than the one NotConnectedTask left. Its
        // buttons then read 41 instead of 40.
        Online.offline();
        GameCore.popupId = -1;
        GameCore.showConnectionPrompt();
        Online.waitFor(() -> GameCore.popupId == 14);
        assertEquals(41, GameCore.popupButtons);
    }

    @Test
    public void thePlayTimeIsReportedOnceAndTheTimingEnds() throws Exception {
        GameCore.useDelays = false;
        GameCore.tracker = EngineBridge.getInstance();
        GameCore.language = 3;
        // The timing fields are set by hand so the report has known inputs, and 62 is the
        // play_time expected from them. Afterwards the task has stopped timing and the two fields
        // sum to zero.
        GameCore.timingActive = true;
        GameCore.startMillis = 1000L;
        GameCore.elapsedMillis = 61500L;
        new ReportTask().run();
        assertFalse(GameCore.timingActive);
        assertEquals(0L, GameCore.elapsedMillis + GameCore.startMillis);
        // loadSync is private, so it is called through reflection. Slot 0 is read.
        Method load = MessageStore.class.getDeclaredMethod("loadSync", int.class);
        load.setAccessible(true);
        // The report is stored in the background, so the test polls until exactly one report event
        // is there.
        Online.waitFor(() -> reports(load).length() == 1);
        JSONObject report = reports(load).getJSONObject(0).getJSONObject("data");
        assertEquals(3, report.getInt("language"));
        assertEquals(62, report.getInt("play_time"));
        // language is static, so it is set back for later tests.
        GameCore.language = 0;
    }

    private static JSONArray reports(Method load) throws Exception {
        // A null result means nothing is stored yet and gives an empty array. Otherwise only
        // events of type 51903 are kept, in their stored order.
        EventPayload stored = (EventPayload) load.invoke(MessageStore.getInstance(null), 0);
        JSONArray reports = new JSONArray();
        JSONArray events = stored == null ? new JSONArray() : stored.json.getJSONArray("events");
        for (int i = 0; i < events.length(); i++) {
            if (events.getJSONObject(i).getInt("type") == 51903) {
                reports.put(events.getJSONObject(i));
            }
        }
        return reports;
    }
}
