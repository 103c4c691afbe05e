/*
 * Base activity that registers a receiver for one fixed broadcast action and claims music audio
 * focus when it comes back to the foreground. The receiver is registered in onCreate and removed
 * in onDestroy, and receiverRegistered keeps it from being removed twice. onResume and
 * onWindowFocusChanged share one lazily fetched AudioManager, and they request focus only when the
 * player's music is not to be kept, a context exists and music is already playing.
 * sendGameBroadcast sends the same action that the filter matches.
 */
package javax.microedition.gameui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;

import com.solsatra.android.wrapper.ConfigFlags;

public class GameActivity extends Activity {

    /**
     * Static, so the static block builds the filter once and every instance shares it; it already
     * exists by the time onCreate runs.
     */
    private static IntentFilter actionFilter;
    private BroadcastReceiver focusReceiver;
    private boolean receiverRegistered;
    /**
     * Fetched lazily from the wrapper's context and reused by onResume, onWindowFocusChanged and
     * isMusicPlaying.
     */
    AudioManager audioManager;

    public GameActivity() {
        focusReceiver =  new ActivityReceiver(this);
        receiverRegistered = false;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        receiverRegistered = false;
        super.onCreate(bundle);
        receiverRegistered = true;
        registerReceiver(focusReceiver, actionFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        new StringBuilder("m_keepMusicOfPlayer = ").append(GameMainActivity.keepMusicOfPlayer);
        if (!GameMainActivity.keepMusicOfPlayer && ConfigFlags.getContext() != null) {
            if (audioManager == null)
                audioManager = (AudioManager)ConfigFlags.getContext().getSystemService("audio");
            // Focus is requested on the music stream (3) with a lasting gain (1), and only when
            // something is already playing.
            if (audioManager.isMusicActive())
                audioManager.requestAudioFocus(new ResumeFocusListener(this), 3, 1);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean flag) {
        super.onWindowFocusChanged(flag);
        // Only gaining window focus is handled; losing it does nothing beyond the superclass call.
        if (flag) {
            new StringBuilder("m_keepMusicOfPlayer = ").append(GameMainActivity.keepMusicOfPlayer);
            if (!GameMainActivity.keepMusicOfPlayer && ConfigFlags.getContext() != null) {
                if (audioManager == null)
                    audioManager = (AudioManager)ConfigFlags.getContext().getSystemService("audio");
                if (audioManager.isMusicActive())
                    audioManager.requestAudioFocus(new WindowFocusListener(this), 3, 1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiverRegistered) {
            receiverRegistered = false;
            unregisterReceiver(focusReceiver);
        }
    }

    public final void sendGameBroadcast() {
        sendBroadcast(new Intent("com.solsatra.android.wrapper.FISH_ALL_ACTIVITIES_RUNNING.com.solsatra.android.ANMP.GloftZZHM"));
    }

    /**
     * Any exception, such as a null context on the first service lookup, is reported as not
     * playing instead of being thrown.
     */
    public final boolean isMusicPlaying() {
        boolean flag;
        try {
            if (audioManager == null)
                audioManager = (AudioManager)ConfigFlags.getContext().getSystemService("audio");
            flag = audioManager.isMusicActive();
        }
        catch (Exception exception) {
            flag = false;
        }
        return flag;
    }

    static  {
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.solsatra.android.wrapper.FISH_ALL_ACTIVITIES_RUNNING.com.solsatra.android.ANMP.GloftZZHM");
        actionFilter = intentfilter;
    }
}
