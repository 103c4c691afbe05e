/*
 * Audio focus listener created when window focus is gained; it ignores both the activity and every
 * focus change.
 */
package javax.microedition.gameui;

import android.media.AudioManager;

final class WindowFocusListener
    implements AudioManager.OnAudioFocusChangeListener {

    WindowFocusListener(GameActivity gameactivity)
    {
    }

    @Override
    public final void onAudioFocusChange(int i)
    {
    }
}
