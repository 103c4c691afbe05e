/*
 * Audio focus listener created in onResume; it holds no activity reference and ignores every focus
 * change.
 */
package javax.microedition.gameui;

import android.media.AudioManager;

final class ResumeFocusListener implements AudioManager.OnAudioFocusChangeListener {

    ResumeFocusListener(GameActivity gameactivity) {}

    @Override
    public final void onAudioFocusChange(int i) {
    }
}
