package javax.microedition.lcdui;

import android.view.MotionEvent;

/**
 * Turns the view's touch events into the canvas's pointer calls.
 */
interface TouchHandler
{
    /**
     * Returns whether the touch event was handled, as the view's own touch callback does.
     */
    boolean onTouchEvent(MotionEvent event);
}
