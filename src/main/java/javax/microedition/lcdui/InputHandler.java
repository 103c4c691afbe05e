/*
 * Callbacks the view receives from its host: lifecycle, key events, focus and visibility changes.
 */
package javax.microedition.lcdui;

import android.view.KeyEvent;

public abstract interface InputHandler
{
  public abstract void onResume();

  public abstract void onPause();

  public abstract boolean onKeyEvent(KeyEvent event);

  public abstract void onFocusChanged(boolean hasFocus);

  public abstract void onVisibilityChanged(boolean visible);
}
