/*
 * Maps key events to the canvas's onKeyPressed and onKeyReleased on API levels below 5. Menu and
 * Back reach the game as GameCanvas.menuKeyCode and backKeyCode and are always reported consumed.
 * Other keys pass with their Android code only while keysEnabled is set, and are reported not
 * consumed.
 */
package javax.microedition.lcdui;

import android.view.KeyEvent;

final class LegacyKeyHandler implements KeyHandler
{
    private GameCanvas canvas;
    
    private LegacyKeyHandler(GameCanvas canvas)
    {
        this.canvas = canvas;
    }

    LegacyKeyHandler(GameCanvas canvas, byte unused)
    {
        this(canvas);
    }
    
    @Override
    public final boolean onKeyEvent(KeyEvent event)
    {
       int keyCode = event.getKeyCode();
       // Returned to GameCanvas.onKeyEvent: true only for Menu and Back.
       boolean ignored = false;
       if (keyCode == KeyEvent.KEYCODE_MENU)
       {
           switch (event.getAction())
           {
               case KeyEvent.ACTION_UP:
                   canvas.onKeyReleased(GameCanvas.menuKeyCode);
                   break;
               case KeyEvent.ACTION_DOWN:
                   // Auto-repeat downs are skipped, so holding a key gives one press and one
                   // release.
                   if (event.getRepeatCount() == 0)
                   {
                       canvas.onKeyPressed(GameCanvas.menuKeyCode);
                   }
                   break;
           }
           // Set for any Menu action, including actions other than up and down.
           ignored = true;
       }
       else if (keyCode == KeyEvent.KEYCODE_BACK)
       {
           switch (event.getAction())
           {
               case KeyEvent.ACTION_UP:
                   canvas.onKeyReleased(GameCanvas.backKeyCode);
                   break;
               case KeyEvent.ACTION_DOWN:
                   if (event.getRepeatCount() == 0)
                   {
                       canvas.onKeyPressed(GameCanvas.backKeyCode);
                   }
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
                       canvas.onKeyReleased(keyCode);
                       break;
                   case KeyEvent.ACTION_DOWN:
                       if (event.getRepeatCount() == 0)
                       {
                           canvas.onKeyPressed(keyCode);
                       }
                       break;
               }
           }
       }
       return ignored;
    }
}
