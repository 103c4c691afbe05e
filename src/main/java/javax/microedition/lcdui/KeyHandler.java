package javax.microedition.lcdui;

import android.view.KeyEvent;

/**
 * Turns the view's key events into the canvas's key calls.
 */
interface KeyHandler
{
    /**
     * Returns whether the key event was handled, as the view's own key callback does.
     */
    boolean onKeyEvent(KeyEvent event);
}
