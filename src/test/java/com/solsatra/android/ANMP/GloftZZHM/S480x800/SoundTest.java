package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;

import com.solsatra.android.ANMP.GloftZZHM.MidletTestRunner;

import java.io.File;
import java.lang.reflect.Field;

import javax.microedition.lcdui.DisplayManager;
import javax.microedition.lcdui.GameCanvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(MidletTestRunner.class)
public class SoundTest {
    private GloftZZHM game;
    private ShadowSoundPool pool;
    private File files;

    @Before
    public void startGame() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100000, 0));
        game = GameCoreTest.launch().get();
        Field field = SoundEngine.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        pool = shadowOf((SoundPool) field.get(null));
        pool.clearPlayed();
        // The engine starts once per process and keeps the context of that start.
        field = SoundEngine.class.getDeclaredField("context");
        field.setAccessible(true);
        files = ((Context) field.get(null)).getFilesDir();
    }

    @After
    public void endGame() {
        SoundEngine.stopAll();
        SoundEngine.musicPlaying = false;
        GameCore.musicEnabled = true;
        GameCore.soundEnabled = true;
        GameCore.currentMusic = -1;
        GloftZZHM.engine = null;
        DisplayManager.currentCanvas = null;
        GameCanvas.dispatchState = 0;
    }

    private String path(int sound) {
        return new File(files, sound + ".snddmp").getPath();
    }

    /** The pool reports the sound's current sample loaded. */
    private void loaded(int sound) {
        new SoundLoadListener().onLoadComplete(null, SoundEngine.soundIds[sound], 0);
    }

    @Test
    public void effectsPlayFromTheSoundPoolWithTheirPitch() {
        loaded(15);
        loaded(35);
        GameCore.playSound(15);
        GameCore.playSound(35);
        assertEquals(1.0f, pool.getPathPlaybacks(path(15)).get(0).rate, 0.0001f);
        float rate = pool.getPathPlaybacks(path(35)).get(0).rate;
        assertTrue(rate >= 0.94f && rate <= 1.06f);

        // A sound still loading does not play.
        GameCore.playSound(16);
        assertFalse(pool.wasPathPlayed(path(16)));
    }

    @Test
    public void musicStreamsUntilStoppedAndComesBackAfterAPause() throws Exception {
        GameCore.playMusic(8, true);
        assertTrue(SoundEngine.isSoundPlaying(8));
        assertFalse(pool.wasPathPlayed(path(8)));

        game.pauseApp();
        GameCoreTest.waitFor(() -> !SoundEngine.isSoundPlaying(8));
        game.startApp();
        assertTrue(SoundEngine.isSoundPlaying(8));

        GameCore.stopMusic();
        GameCoreTest.waitFor(() -> !SoundEngine.isSoundPlaying(8));
    }

    @Test
    public void settingsKeepSoundsOffAndPersist() {
        loaded(20);
        GameCore.soundEnabled = false;
        GameCore.musicEnabled = false;
        GameCore.playSound(20);
        GameCore.playMusic(7, true);
        assertFalse(pool.wasPathPlayed(path(20)));
        assertFalse(SoundEngine.isSoundPlaying(7));

        GameCore.playSound(20, false, true);
        assertTrue(pool.wasPathPlayed(path(20)));

        GameCore.setVibrationEnabled(false);
        GameCore.saveSettings();
        GameCore.soundEnabled = true;
        GameCore.musicEnabled = true;
        GameCore.setVibrationEnabled(true);
        GameCore.loadSettings();
        assertFalse(GameCore.soundEnabled);
        assertFalse(GameCore.musicEnabled);
        assertFalse(GameCore.isVibrationEnabled());
    }

    @Test
    public void overThePlayersOwnMusicOnlyEffectsPlay() {
        loaded(21);
        SoundEngine.musicPlaying = true;
        GameCore.playSound(21);
        GameCore.playMusic(7, true);
        assertTrue(pool.wasPathPlayed(path(21)));
        assertFalse(SoundEngine.isSoundPlaying(7));
    }

    @Test
    public void stopAllSoundCommandFadesEverythingOut() throws Exception {
        GameCore.playMusic(7, true);
        game.invokeCommand("stopAllSound");
        GameCoreTest.waitFor(() -> !SoundEngine.isSoundPlaying(7));
    }
}
