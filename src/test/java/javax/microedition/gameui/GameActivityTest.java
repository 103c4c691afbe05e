package javax.microedition.gameui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;

import com.solsatra.android.ANMP.GloftZZHM.MidletTestRunner;
import com.solsatra.android.ANMP.GloftZZHM.StartTest.TestGame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioManager;

@RunWith(MidletTestRunner.class)
public class GameActivityTest {

    @After
    public void reset() {
        GameMainActivity.keepMusicOfPlayer = false;
        GameMainActivity.currentMidlet = null;
    }

    @Test
    public void finishAllBroadcastClosesEveryGameActivity() {
        TestGame first = Robolectric.buildActivity(TestGame.class).create().get();
        TestGame second = Robolectric.buildActivity(TestGame.class).create().get();

        second.sendGameBroadcast();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
    }

    @Test
    public void musicFocusIsTakenOnlyWhenMusicPlaysAndThePlayersMusicIsNotKept() {
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        ShadowAudioManager shadowAudio = shadowOf(audio);
        ActivityController<TestGame> game = Robolectric.buildActivity(TestGame.class).create();

        game.start().resume();
        assertNull(shadowAudio.getLastAudioFocusRequest());

        shadowAudio.setIsMusicActive(true);
        GameMainActivity.keepMusicOfPlayer = true;
        game.pause().resume();
        assertNull(shadowAudio.getLastAudioFocusRequest());

        GameMainActivity.keepMusicOfPlayer = false;
        game.pause().resume();
        assertNotNull(shadowAudio.getLastAudioFocusRequest());
        assertFalse(game.get().isFinishing());
    }
}
