/*
 * Exposes a display's size, its input handler and a way to request a redraw.
 */
package javax.microedition.lcdui;

public abstract interface DisplayHost
{
  public abstract InputHandler getInputHandler();

  public abstract int getHeight();

  public abstract int getWidth();

  public abstract void postInvalidate();
}
