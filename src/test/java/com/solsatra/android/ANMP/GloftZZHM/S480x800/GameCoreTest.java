/*
 * Boots the game under Robolectric the way a device does and checks the joins between Android and
 * the game: activity and canvas set-up, renderer callbacks that advance frames, touches mapped
 * into the game's 480x800 layout, key codes, and pause on focus loss. The static helpers launch,
 * waitFor, renderer, touch and tap are shared with the other game tests, which call launch first
 * and then drive frames through the renderer it exposes. GloftZZHM.engine,
 * DisplayManager.currentCanvas and GameCanvas.dispatchState are static, so endGame resets them;
 * without that, the next launch would see the old engine.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solsatra.android.ANMP.GloftZZHM.MidletTestRunner;
import com.solsatra.android.ANMP.GloftZZHM.Start;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.lcdui.BaseCanvas;
import javax.microedition.lcdui.DisplayManager;
import javax.microedition.lcdui.GameCanvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(MidletTestRunner.class)
public class GameCoreTest {
    /**
     * A GL10 that draws nothing: every call returns null, except calls that return a String, which
     * get a fixed text, so code that reads GL strings gets a non-null value.
     */
    public static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
        (proxy, method, args) -> method.getReturnType() == String.class ? "Robolectric" : null);
    private ActivityController<GloftZZHM> controller;
    private GloftZZHM game;

    /** Starts the game as Android does: Start, then the activity it opens, with window focus. */
    public static ActivityController<GloftZZHM> launch() throws Exception {
        Start start = Robolectric.buildActivity(Start.class).create().get();
        // The Intent that Start launched is taken from its shadow, so GloftZZHM starts with
        // whatever Start put in it; setup then takes the activity through create, start and
        // resume.
        ActivityController<GloftZZHM> controller = Robolectric.buildActivity(GloftZZHM.class, shadowOf(start).getNextStartedActivity()).setup();
        // Focus gain is what brings dispatchState to 1; launch returns only once that has been
        // seen.
        controller.windowFocusChanged(true);
        waitFor(() -> GameCanvas.dispatchState == 1);
        return controller;
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Seen once is enough: what is checked may pass on (events are sent, files rewritten).
        for (int i = 0; i < 1000; i++) {
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        // Gives up after 1000 checks, about 10 seconds of sleeping, so a condition that never
        // holds fails the test instead of hanging it.
        fail();
    }

    public static GLSurfaceView.Renderer renderer() throws Exception {
        // The renderer is BaseCanvas's private host field on the current engine, read by
        // reflection; launch must have set GloftZZHM.engine first.
        Field host = BaseCanvas.class.getDeclaredField("host");
        host.setAccessible(true);
        return (GLSurfaceView.Renderer) host.get(GloftZZHM.engine);
    }

    @Before
    public void startGame() throws Exception {
        controller = launch();
        game = controller.get();
    }

    @After
    public void endGame() {
        GloftZZHM.engine = null;
        DisplayManager.currentCanvas = null;
        GameCanvas.dispatchState = 0;
    }

    @Test
    public void gameStartsOnceAndShowsItsCanvas() {
        GameCore engine = GloftZZHM.engine;
        assertNotNull(engine);
        assertSame(game, GloftZZHM.instance);
        assertSame(engine, DisplayManager.currentCanvas);
        // The engine's graphics object is the view placed as the first child of the content view.
        assertSame(engine.getGraphics(), ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0));
        assertFalse(GameCore.isPaused);
        // A second startApp keeps the engine that is already running.
        game.startApp();
        assertSame(engine, GloftZZHM.engine);
    }

    @Test
    public void rendererCallbacksDriveTheFrames() throws Exception {
        GLSurfaceView.Renderer renderer = renderer();
        renderer.onSurfaceCreated(GL, null);
        renderer.onSurfaceChanged(GL, 320, 470);
        // A draw right after sizing adds no frame. After a 20 ms sleep, the next two draws add one
        // frame each and elapsedTime is at least 20.
        int frames = GameCore.frameCount;
        renderer.onDrawFrame(GL);
        assertEquals(frames, GameCore.frameCount);
        Thread.sleep(20);
        renderer.onDrawFrame(GL);
        renderer.onDrawFrame(GL);
        assertEquals(frames + 2, GameCore.frameCount);
        assertTrue(GameCore.elapsedTime >= 20);
    }

    /** A finger on the screen where the game draws the point (layoutX, layoutY) of its 480x800 layout. */
    public static void touch(int action, float layoutX, float layoutY) {
        // Layout to screen: add the layout offset and half a pixel, scale, then translate. With
        // scale 2, translate 0 and offsetX 40, layoutX 240 gives (240 + 40 + 0.5) * 2 = 561; the
        // half pixel keeps the point inside the intended pixel when the game converts back.
        float x = (layoutX + GameCore.offsetX + 0.5f) * GameCanvas.getScaleX() + GameCanvas.getTranslateX();
        float y = (layoutY + GameCore.offsetY + 0.5f) * GameCanvas.getScaleY() + GameCanvas.getTranslateY();
        long now = SystemClock.uptimeMillis();
        ((View) GloftZZHM.engine.getGraphics()).dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /** A tap where the game draws (x, y): a frame after the finger goes down and one after it lifts. */
    public static void tap(GLSurfaceView.Renderer renderer, int x, int y) {
        // Runs a frame after the press and after the release, so the game sees each pointer state
        // on its own.
        touch(MotionEvent.ACTION_DOWN, x, y);
        renderer.onDrawFrame(GL);
        touch(MotionEvent.ACTION_UP, x, y);
        renderer.onDrawFrame(GL);
    }

    @Test
    public void touchesReachTheGameInLayoutCoordinates() throws Exception {
        // The default screen's canvas is wider than the layout, which is drawn centred in it.
        assertEquals((GameCanvas.instance.getWidth() - 480) / 2, GameCore.offsetX);
        assertTrue(GameCore.offsetX > 0);
        touch(MotionEvent.ACTION_DOWN, 240, 400);
        // A press gives pointerState 2 at the pressed point, within one pixel.
        assertEquals(2, GameCore.pointerState);
        assertEquals(240, GameCore.pointerX, 1);
        assertEquals(400, GameCore.pointerY, 1);
        assertTrue(GameCore.isPointerInRect(200, 380, 80, 40));

        // A second finger going down does not move the tracked point. The next move of the first
        // finger gives pointerState 4 and a swipe delta of about 60, from 240 to 300.
        touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 10, 10);
        touch(MotionEvent.ACTION_MOVE, 300, 400);
        assertEquals(4, GameCore.pointerState);
        assertEquals(60, GameCore.swipeDeltaX, 2);
        assertTrue(GameCore.wasSwipedInRect(200, 380, 80, 40));

        touch(MotionEvent.ACTION_UP, 300, 400);
        // The release is reported at the last point the finger reached, so it falls in the rect
        // around x 300.
        assertTrue(GameCore.isPointerReleasedInRect(280, 380, 40, 40));
        // The first frame after focus gain only arms drawing.
        renderer().onDrawFrame(GL);
        renderer().onDrawFrame(GL);
        // After the release has been drawn, pointerState is back to 0.
        assertEquals(0, GameCore.pointerState);
    }

    private boolean key(int action, int code, int repeat) {
        // Sends a KeyEvent with the given action, key code and repeat count through the activity,
        // as a device key would arrive.
        return game.dispatchKeyEvent(new KeyEvent(0, 0, action, code, repeat));
    }

    @Test
    public void keysReachTheGameAsItsCodes() {
        // Back maps to -7 and Menu to -8, while other keys keep their Android code; key up sets
        // keyCode back to 0, and Back does not finish the activity.
        assertTrue(key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        assertEquals(-7, GameCore.keyCode);
        assertTrue(key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        assertEquals(0, GameCore.keyCode);
        assertFalse(game.isFinishing());

        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU, 0);
        assertEquals(-8, GameCore.keyCode);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU, 0);

        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5, 0);
        assertEquals(KeyEvent.KEYCODE_5, GameCore.keyCode);
        key(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_5, 0);
        // A repeated down (repeat count 1) leaves keyCode at 0, so only the first press of a held
        // key counts.
        key(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_5, 1);
        assertEquals(0, GameCore.keyCode);
    }

    @Test
    public void focusLossPausesAndFocusGainResumes() throws Exception {
        GameCore engine = GloftZZHM.engine;
        // Focus loss pauses the game and stops dispatch; focus gain resumes with the same engine
        // instead of building a new one.
        controller.windowFocusChanged(false);
        waitFor(() -> GameCore.isPaused && GameCanvas.dispatchState == 0);

        controller.windowFocusChanged(true);
        waitFor(() -> !GameCore.isPaused && GameCanvas.dispatchState == 1);
        assertSame(engine, GloftZZHM.engine);
    }
}
