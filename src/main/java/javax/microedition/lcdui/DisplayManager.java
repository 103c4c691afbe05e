/*
 * Keeps one shared manager and the canvas on screen; setCurrent swaps the activity's content view
 * to the new canvas's view.
 */
package javax.microedition.lcdui;

import android.view.View;

import javax.microedition.gameui.GameMainActivity;

public final class DisplayManager
{
	public static BaseCanvas currentCanvas = null;
	private static DisplayManager instance = null;
	public static boolean    enabled       = true;
	
	public GameMainActivity backend;

    public static DisplayManager getInstance(GameMainActivity disp)
    {
        if(instance == null)
        {
            instance = new DisplayManager(); 
        }
        // Each call replaces the activity, so the latest caller's activity receives later
        // setCurrent calls.
        instance.backend = disp;
        return instance;
    }

    public static BaseCanvas getCurrentCanvas()
    {
        return currentCanvas;
    }

    /**
     * Makes the canvas the one shown: its view becomes the activity's content.
     */
    public final void setCurrent(BaseCanvas canvas)
    {
        // Setting the same canvas again returns early, so its view is not set as content a second
        // time.
        if (currentCanvas == canvas)
        {
            return;
        }
        currentCanvas = canvas;
        backend.setContentView((View) canvas.getGraphics());
    }
}
