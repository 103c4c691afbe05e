/*
 * Base for screens drawn through a GameRenderer: the constructor builds that renderer as the host,
 * and size, redraw and input-handler requests are forwarded to it. Subclasses override the empty
 * hooks for frames, surface, size, focus, visibility, touch and keys, while the child menu items
 * and the listener are only stored here.
 */
package javax.microedition.lcdui;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solsatra.android.wrapper.ConfigFlags;

import java.util.ArrayList;

public abstract class BaseCanvas
{
	// Members ==============================================================
	public MenuItemListener listener;
	public ArrayList children = new ArrayList();
	private DisplayHost host;
	
	
	public void addChild(MenuItem child) { children.add(child); }
	public final void removeChild(MenuItem child) { children.remove(child); }
	public final void setListener(MenuItemListener child) { listener = child; }
	/**
	 * Returns the host's input handler; DisplayManager.setCurrent casts it to a View, so it has to
	 * be one.
	 */
	public final InputHandler getGraphics() { return host.getInputHandler(); }
	public int getHeight() { return host.getHeight(); }
	public int getWidth() { return host.getWidth(); }
	public final void postInvalidate() { host.postInvalidate(); }
	

	// virtual ==============================================================
	
	public void onSizeChanged(int w, int h) {}
	public void onWindowFocusChanged(boolean paused) {}
	
	public void onDrawFrame() {}
	public void onSurfaceCreated() {}
	public void onSurfaceChanged() {}

	public boolean onTouchEvent(MotionEvent event){ return false;}
	public boolean onKeyEvent(android.view.KeyEvent event){ return false; }

	public void onVisibilityChanged(boolean b) {}
	public void onKeyChanged(int i, boolean flag) {}

	public BaseCanvas() { ConfigFlags.getContext(); host = new GameRenderer(this); host.getInputHandler(); }
}
