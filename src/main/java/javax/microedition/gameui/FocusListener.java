/*
 * Audio focus listener that takes the game activity but keeps no reference to it and ignores every
 * focus change.
 */
package javax.microedition.gameui;

import android.media.AudioManager;

final class FocusListener
    implements AudioManager.OnAudioFocusChangeListener
{

    FocusListener(GameActivity gameactivity)
    {
    }

    @Override
    public final void onAudioFocusChange(int i)
    {
    }
}
