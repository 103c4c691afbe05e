/*
 * Runs the "more games" screen on a launched game with a 320 by 470 surface, through real key
 * events, touches and renderer frames. startGame sets PromoManager's private static midlet to this
 * game, since links open through it. key presses a key, draws a frame and releases it; open
 * presses OK and returns the link of the view intent that follows. endGame clears the static
 * promo, engine, canvas and dispatch state for the next test. The second test checks that commands
 * added to the engine take the Back and Menu keys ahead of the game.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solsatra.android.ANMP.GloftZZHM.MidletTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.errors.a_2;
import javax.microedition.lcdui.DisplayManager;
import javax.microedition.lcdui.GameCanvas;
import javax.microedition.lcdui.MenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The "more games" screen, opened as the game opens it and used with keys and touches.
 */
@RunWith(MidletTestRunner.class)
public class PromoTest {
    private GLSurfaceView.Renderer renderer;
    private GloftZZHM game;

    @Before
    public void startGame() throws Exception {
        game = GameCoreTest.launch().get();
        // The screen is set up once a process, with the first game: it opens links with this one.
        Field midlet = PromoManager.class.getDeclaredField("midlet");
        midlet.setAccessible(true);
        // The target is null because the field is static.
        midlet.set(null, game);
        renderer = GameCoreTest.renderer();
        renderer.onSurfaceCreated(GameCoreTest.GL, null);
        renderer.onSurfaceChanged(GameCoreTest.GL, 320, 470);
    }

    @After
    public void endGame() {
        GameCore.promoActive = false;
        GloftZZHM.engine = null;
        DisplayManager.currentCanvas = null;
        GameCanvas.dispatchState = 0;
    }

    private void frames(int count) {
        for (int i = 0; i < count; i++) {
            renderer.onDrawFrame(GameCoreTest.GL);
        }
    }

    private void key(int code) {
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        // A frame is drawn between down and up so that the screen sees the key held during one
        // frame.
        frames(1);
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    /** OK on the promo shown: its link opens through the MIDlet's platform request. */
    private String open() throws Exception {
        key(KeyEvent.KEYCODE_ENTER);
        frames(1);
        // The link opens asynchronously. The test waits for the intent, then for state 1 again, so
        // the next step starts from a shown promo.
        GameCoreTest.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        GameCoreTest.waitFor(() -> PromoManager.getState() == 1);
        return intent.getDataString();
    }

    @Test
    public void theScreenLoadsMovesBetweenPromosOpensTheirLinksAndLeaves() throws Exception {
        GameCore.openPromo();
        assertTrue(GameCore.promoActive);
        // Its record store is made on the first entry.
        a_2.openRecordStore("igp19", false);
        a_2.closeRecordStore();
        // Loading may take several frames: up to 20 are drawn while the state stays 0, and it must
        // then be 1.
        for (int i = 0; i < 20 && PromoManager.getState() == 0; i++) {
            frames(1);
        }
        assertEquals(1, PromoManager.getState());

        // Right moves on to the NEWS promo, category SCFR02. The swipe from x 100 to 250 below
        // goes back to TOPS, SCFR01.
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("http://127.0.0.1:9/redir/?t=game&game=NEWS&ctg=SCFR02&lg=EN", open());
        // A swipe to the right shows the one before.
        GameCoreTest.touch(MotionEvent.ACTION_DOWN, 100, 200);
        frames(1);
        GameCoreTest.touch(MotionEvent.ACTION_MOVE, 250, 200);
        GameCoreTest.touch(MotionEvent.ACTION_UP, 250, 200);
        frames(1);
        assertEquals("http://127.0.0.1:9/redir/?t=game&game=TOPS&ctg=SCFR01&lg=EN", open());

        // Back leaves the screen: promoActive drops and the state becomes 4.
        key(KeyEvent.KEYCODE_BACK);
        frames(1);
        assertFalse(GameCore.promoActive);
        assertEquals(4, PromoManager.getState());
    }

    @Test
    public void aCommandOfTheCanvasFiresOnItsKey() {
        List<MenuItem> fired = new ArrayList<MenuItem>();
        MenuItem ok = new MenuItem("OK", 4, 1);
        MenuItem back = new MenuItem("Back", 2, 1);
        GloftZZHM.engine.addChild(ok);
        GloftZZHM.engine.addChild(back);
        GloftZZHM.engine.setListener(fired::add);
        // Both keys must be consumed. fired lists back before ok because that is the order of the
        // keys, not the order the commands were added.
        assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU)));
        assertEquals(Arrays.asList(back, ok), fired);
        // In place of the keys: the game does not get them.
        assertEquals(0, GameCore.keyCode);
    }
}
