/*
 * Same key mapping as LegacyKeyHandler, used from API level 5: Menu and Back go to the game as
 * menuKeyCode and backKeyCode and are reported consumed. Other keys pass only while keysEnabled is
 * set and are reported not consumed. The difference is that every Menu down, repeats included,
 * calls KeyEvent.startTracking.
 */
package javax.microedition.lcdui;

import android.view.KeyEvent;

final class TrackingKeyHandler implements KeyHandler
{
    private GameCanvas canvas;

    private TrackingKeyHandler(GameCanvas canvas)
    {
        this.canvas = canvas;
    }

    TrackingKeyHandler(GameCanvas canvas, byte unused)
    {
        this(canvas);
    }

    @Override
    public final boolean onKeyEvent(KeyEvent event)
    {
        int keyCode = event.getKeyCode();
        // True only for Menu and Back.
        boolean ignored = false;
        if (keyCode == KeyEvent.KEYCODE_MENU)
        {
            switch (event.getAction())
            {
            case KeyEvent.ACTION_UP:
                this.canvas.onKeyReleased(GameCanvas.menuKeyCode);
                break;
            case KeyEvent.ACTION_DOWN:
                // Asks the framework to track this Menu press through to its up, which long-press
                // detection relies on.
                event.startTracking();
                if (event.getRepeatCount() != 0)
                    break;
                this.canvas.onKeyPressed(GameCanvas.menuKeyCode);
                break;
            }

            ignored = true;
        }
        else if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            switch (event.getAction())
            {
            case KeyEvent.ACTION_UP:
                this.canvas.onKeyReleased(GameCanvas.backKeyCode);
                break;
            case KeyEvent.ACTION_DOWN:
                // Back isn't tracked; only its first down is a press.
                if (event.getRepeatCount() != 0)
                    break;
                this.canvas.onKeyPressed(GameCanvas.backKeyCode);
                break;
            }

            ignored = true;
        }
        else
        {
            // other keys are passed to the game but reported as not consumed
            if (GameCanvas.keysEnabled)
            {
                switch (event.getAction())
                {
                case KeyEvent.ACTION_UP:
                    this.canvas.onKeyReleased(keyCode);
                    break;
                case KeyEvent.ACTION_DOWN:
                    // Repeats are dropped, so a held key gives one press.
                    if (event.getRepeatCount() != 0)
                        break;
                    this.canvas.onKeyPressed(keyCode);
                    break;
                }
            }
        }
        return ignored;
    }
}
