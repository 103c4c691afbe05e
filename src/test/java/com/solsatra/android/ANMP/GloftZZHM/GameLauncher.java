package com.solsatra.android.ANMP.GloftZZHM;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import javax.microedition.gameui.GameMainActivity;
import javax.microedition.lcdui.GameCanvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/**
 * The README's start command: does the host's part and no more. It builds Start as Android's
 * launcher would, follows the intent Start sends to the game activity and builds that, and prints
 * what the game reports. Run with: mvn -q test -Dtest=GameLauncher
 */
@RunWith(MidletTestRunner.class)
public class GameLauncher {

    @Test
    public void launch() {
        Start start = Robolectric.buildActivity(Start.class).create().get();
        System.out.println("Start: finishing=" + start.isFinishing() + ", device " + GameMainActivity.cdv + "x" + GameMainActivity.cdw
            + ", canvas " + GameMainActivity.cdx + "x" + GameMainActivity.cdy + ", scale " + GameCanvas.getScaleX() + "x" + GameCanvas.getScaleY());
        Intent next = shadowOf(start).getNextStartedActivity();
        if (next == null) {
            System.out.println("Start opened no activity");
            return;
        }
        System.out.println("Start opens " + next.getComponent().getClassName() + " SCREEN_ORIENTATION=" + next.getIntExtra("SCREEN_ORIENTATION", -1));
        Class<? extends Activity> game;
        try {
            game = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            System.out.println("the game activity is not in the build yet");
            return;
        }
        Activity activity = Robolectric.buildActivity(game, next).setup().get();
        System.out.println("game activity created: " + activity.getClass().getName());
    }
}
