package com.solsatra.android.ANMP.GloftZZHM;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solsatra.android.ANMP.GloftZZHM.S480x800.GameCore;
import com.solsatra.android.ANMP.GloftZZHM.S480x800.GameCoreTest;
import com.solsatra.android.ANMP.GloftZZHM.S480x800.GloftZZHM;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import javax.microedition.gameui.GameMainActivity;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.lcdui.BaseCanvas;
import javax.microedition.lcdui.GameCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The README's start command: does the host's part and no more. It builds Start as Android's
 * launcher would, follows the intent Start sends to the game activity and builds that with window
 * focus, then, since Robolectric makes no GL surface, calls the game renderer's surface-created,
 * surface-changed and draw-frame callbacks, hands in the taps and keys asked, and prints what the
 * game reports.
 *
 *   mvn -q test -Dtest=GameLauncher [-Dframes=N] [-Dtaps=x,y;x,y] [-Dkeys=BACK,MENU]
 *
 * Taps are fingers on the screen where the game draws those points of its 480x800 layout; keys are Android key names without "KEYCODE_". While a
 * level is on the screen each batch of frames also reports it and its board.
 */
@RunWith(MidletTestRunner.class)
public class GameLauncher {
    private GLSurfaceView.Renderer renderer;
    /**
     * String-returning calls answer "Robolectric" and all others return null. A GL10 method with a
     * primitive return type would fail on unboxing, so only void or object-returning calls can go
     * through this.
     */
    private GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
        (proxy, method, args) -> method.getReturnType() == String.class ? "Robolectric" : null);

    @Test
    public void launch() throws Exception {
        // The host's media player plays what it is given.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100000, 0));
        Start start = Robolectric.buildActivity(Start.class).create().get();
        System.out.println("Start: finishing=" + start.isFinishing() + ", device " + GameMainActivity.screenWidth + "x" + GameMainActivity.screenHeight
            + ", canvas " + GameMainActivity.canvasWidth + "x" + GameMainActivity.canvasHeight + ", scale " + GameCanvas.getScaleX() + "x" + GameCanvas.getScaleY());
        // null if Start opened nothing, in which case the next line throws.
        Intent next = shadowOf(start).getNextStartedActivity();
        System.out.println("Start opens " + next.getComponent().getClassName() + " SCREEN_ORIENTATION=" + next.getIntExtra("SCREEN_ORIENTATION", -1));
        // Built with Start's own intent so its extras reach the game activity; setup() takes it
        // through resume.
        ActivityController<? extends Activity> game = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
        game.windowFocusChanged(true);
        // Polls up to 500 times, 10 ms apart (about 5 seconds), for dispatchState to leave 0, then
        // goes on either way.
        for (int i = 0; i < 500 && GameCanvas.dispatchState == 0; i++) {
            Thread.sleep(10);
        }
        System.out.println("game activity created: " + game.get().getClass().getName() + ", engine " + (GloftZZHM.engine != null));

        Field host = BaseCanvas.class.getDeclaredField("host");
        host.setAccessible(true);
        // The renderer is the canvas's private host field.
        renderer = (GLSurfaceView.Renderer) host.get(GloftZZHM.engine);
        renderer.onSurfaceCreated(gl, null);
        renderer.onSurfaceChanged(gl, GameMainActivity.screenWidth, GameMainActivity.screenHeight);
        // Waits up to about 5 seconds for levelStatus to become non-negative, then goes on either
        // way.
        for (int i = 0; i < 500 && GameCore.levelStatus < 0; i++) {
            Thread.sleep(10);
        }

        // Half the frames run before the input and the rest after, e.g. frames=7 gives 3 then 4.
        int frames = Integer.getInteger("frames", 10);
        frames(frames / 2);
        // An unset property gives a single empty entry, which is skipped; a pair without a comma
        // throws.
        for (String tap : System.getProperty("taps", "").split(";")) {
            if (!tap.isEmpty()) {
                String[] xy = tap.split(",");
                // Press and release each get their own frame, so the game sees them apart.
                GameCoreTest.touch(MotionEvent.ACTION_DOWN, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                frames(1);
                GameCoreTest.touch(MotionEvent.ACTION_UP, Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
                frames(1);
            }
        }
        for (String key : System.getProperty("keys", "").split(",")) {
            if (!key.isEmpty()) {
                // An unknown name gives KEYCODE_UNKNOWN.
                int code = KeyEvent.keyCodeFromString("KEYCODE_" + key);
                game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
                frames(1);
                game.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
                frames(1);
            }
        }
        frames(frames - frames / 2);
    }

    private void frames(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            renderer.onDrawFrame(gl);
            // 16 ms apart, about 60 frames a second.
            Thread.sleep(16);
        }
        System.out.println("frame " + GameCore.frameCount + ": state " + GameCore.gameState + ", paused " + GameCore.isPaused + ", time " + GameCore.elapsedTime
            + " ms, pointer " + GameCore.pointerState + " at " + GameCore.pointerX + "," + GameCore.pointerY + ", key " + GameCore.keyCode
            + ", slide " + GameCore.getSlide());
        // A level is on the screen from state 2 up.
        if (GameCore.gameState >= 2) {
            System.out.println(GameCore.getLevelReport());
        }
    }
}
