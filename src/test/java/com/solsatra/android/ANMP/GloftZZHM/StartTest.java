package com.solsatra.android.ANMP.GloftZZHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import org.robolectric.shadows.ShadowViewConfiguration;

import javax.microedition.gameui.GameMainActivity;
import javax.microedition.lcdui.GameCanvas;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(MidletTestRunner.class)
public class StartTest {

    /** A game activity with empty startApp and pauseApp. */
    public static class TestGame extends GameMainActivity {
        @Override
        protected void startApp() {
        }

        @Override
        protected void pauseApp() {
        }
    }

    @After
    public void noGame() {
        GameMainActivity.currentMidlet = null;
    }

    @Test
    public void startFitsTheScreenAndOpensTheGameActivity() {
        Start start = Robolectric.buildActivity(Start.class).create().get();

        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals("com.solsatra.android.ANMP.GloftZZHM.S480x800.GloftZZHM", next.getComponent().getClassName());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, next.getIntExtra("SCREEN_ORIENTATION", -1));
        assertTrue(start.isFinishing());
        // The 320x470 device gets a 480-wide auto-aligned canvas whose scale fills its width.
        assertEquals(320, GameMainActivity.screenWidth);
        assertEquals(470, GameMainActivity.screenHeight);
        assertEquals(800, GameMainActivity.canvasHeight);
        assertEquals(320f, GameCanvas.getScaleX() * GameMainActivity.canvasWidth, 1f);
    }

    @Test
    public void startHidesTheSystemBarsAndKeepsThemHidden() {
        ShadowViewConfiguration.setHasPermanentMenuKey(false);
        Start start = Robolectric.buildActivity(Start.class).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        View decor = start.getWindow().getDecorView();
        assertEquals(5894, decor.getSystemUiVisibility());

        decor.setSystemUiVisibility(0);
        decor.dispatchSystemUiVisibilityChanged(0);
        assertEquals(5894, decor.getSystemUiVisibility());

        // A new Start, of the same class as the first, keeps its own bars hidden
        decor = Robolectric.buildActivity(Start.class).create().get().getWindow().getDecorView();
        shadowOf(Looper.getMainLooper()).idle();
        decor.setSystemUiVisibility(0);
        decor.dispatchSystemUiVisibilityChanged(0);
        assertEquals(5894, decor.getSystemUiVisibility());
    }

    @Test
    public void startWhileTheGameRunsBringsTheGameBack() {
        TestGame game = Robolectric.buildActivity(TestGame.class).create().get();
        Start start = Robolectric.buildActivity(Start.class).create().get();

        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(TestGame.class.getName(), next.getComponent().getClassName());
        assertNull(shadowOf(start).getNextStartedActivity());
        assertTrue(start.isFinishing());
        assertFalse(game.isFinishing());
    }

    @Test
    public void refusedLicenceClosesTheGame() throws Exception {
        TestGame game = Robolectric.buildActivity(TestGame.class).create().get();
        Thread check = new Thread(new LaunchAppRunnable(Bootstrap.getInstance()));
        check.start();
        // The check waits 50 s or more first; an interrupt ends the wait.
        check.interrupt();
        check.join(5000);
        shadowOf(Looper.getMainLooper()).idle();

        Intent finish = shadowOf(game).getNextStartedActivity();
        assertEquals(FinishActivity.class.getName(), finish.getComponent().getClassName());
        assertTrue(finish.getBooleanExtra(Bootstrap.getInstance().getExtraKey(), false));
        assertTrue(game.isFinishing());
    }

    @Test
    public void finishActivityClosesItself() {
        Intent closing = new Intent(RuntimeEnvironment.getApplication(), FinishActivity.class).putExtra(Bootstrap.getInstance().getExtraKey(), true);
        assertTrue(Robolectric.buildActivity(FinishActivity.class, closing).create().get().isFinishing());

        ActivityController<FinishActivity> plain = Robolectric.buildActivity(FinishActivity.class).create().start().resume();
        assertFalse(plain.get().isFinishing());
        assertTrue(plain.pause().get().isFinishing());
    }
}
