/*
 * SurfaceView that passes surface and lifecycle events to a GLThread by setting flags on that
 * thread, all guarded by the shared renderLock. Each handler sets its flag under the lock and
 * calls notifyAll so the render thread wakes up. surfaceDestroyed and onDetachedFromWindow then
 * wait on the same lock until the render thread reports the surface released or the thread exited.
 * renderThread must be set before any callback arrives, and ensureRendererUnset keeps it from
 * being set twice.
 */
package javax.microedition.lcdui;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.solsatra.android.wrapper.ScreenOptions;

public class GameView extends SurfaceView implements SurfaceHolder.Callback
{
    /**
     * One lock object for every GameView, so waits and notifications cross instances.
     */
    static final GLThreadManager renderLock = new GLThreadManager();
    ContextFactory contextFactory;
    SurfaceFactory surfaceFactory;
    int contextClientVersion;
    GLThread renderThread;
    ConfigChooser2 configChooser;
    boolean renderEnabled = true;
    /**
     * Set by GLThread.setSize and consumed by the render thread with the new size.
     */
    boolean running;
    GLSurfaceView.GLWrapper glWrapper;
    int debugFlags;

    /**
     * Static accessors let package code read the wrapper and debug flags of a given view.
     */
    static GLSurfaceView.GLWrapper getGlWrapper(GameView view)
    {
        return view.glWrapper;
    }

    static int getDebugFlags(GameView view)
    {
        return view.debugFlags;
    }

    public GameView(Context context)
    {
        super(context);
        SurfaceHolder holder = getHolder();
        holder.addCallback(this);
        holder.setType(2);
    }


    public void surfaceCreated(SurfaceHolder holder)
    {
        GLThread tmpRenderThread = renderThread;
	    synchronized(renderLock)
	    {
	        (new StringBuilder("surfaceCreated tid=")).append(tmpRenderThread.getId());
	        tmpRenderThread.hasSurface = true;
	        renderLock.notifyAll();
	        return;
	    }
    }


    public void surfaceDestroyed(SurfaceHolder holder)
    {
        GLThread tmpRenderThread = renderThread;
	    synchronized(renderLock)
	    {
	        (new StringBuilder("surfaceDestroyed tid=")).append(tmpRenderThread.getId());
	        tmpRenderThread.hasSurface = false;
	        renderLock.notifyAll();
	        // Blocks the UI thread until the render thread sets surfaceLost or exited, so the
	        // surface is not torn down while it is still in use.
	        do
	        {
	            if(tmpRenderThread.surfaceLost || tmpRenderThread.exited)
	                break;
	            try
	            {
	                renderLock.wait();
	            }
	            catch(InterruptedException interruptedexception)
	            {
	                Thread.currentThread().interrupt();
	            }
	        } while(true);
	    }
    }


    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
    {			
    	// swap width and height when the surface does not match the configured orientation
        int width = 0, height = 0;
        
		// Swaps the sides when they contradict the configured orientation: under "landscape" a 480
		// x 800 surface is passed on as 800 x 480. Any other orientation value passes the size
		// unchanged.
		if (!(ScreenOptions.orientation.compareTo("landscape") == 0 && w < h)
        	&& !(ScreenOptions.orientation.compareTo("portrait") == 0 && w > h))
		{
			width = w;
			height = h;
		}
		else
		{
			width = h;
			height = w;
		}
		
        (new StringBuilder("onSizeChange: ")).append(width).append(", ").append(height).append(" orientation:").append(ScreenOptions.orientation);
        renderThread.setSize(width, height);
    }

    public void onPause()
    {
        GLThread tmpRenderThread = renderThread;
        synchronized(renderLock)
        {
            tmpRenderThread.paused = true;
            renderLock.notifyAll();
            return;
        }
    }

    public void onResume()
    {
        GLThread tmpRenderThread = renderThread;
        synchronized(renderLock)
        {
            tmpRenderThread.paused = false;
            // Resuming also turns continuous rendering on, whatever it was before the pause.
            tmpRenderThread.continuousRender = true;
            renderLock.notifyAll();
            return;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        GLThread tmpRenderThread = renderThread;
        synchronized(renderLock)
        {
            // Focus is stored on the render thread, not in this view's own running field.
            tmpRenderThread.running = hasFocus;
            renderLock.notifyAll();
        }
        (new StringBuilder("Focus ")).append(tmpRenderThread.running ? "gained" : "lost");
    }

    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        GLThread tmpRenderThread = renderThread;
        synchronized(renderLock)
        {
            tmpRenderThread.exitRequested = true;
            renderLock.notifyAll();
            // Waits until the render thread sets exited, so detaching returns only after rendering
            // has stopped.
            do
            {
                if(tmpRenderThread.exited)
                    break;
                try
                {
                    renderLock.wait();
                }
                catch(InterruptedException interruptedexception)
                {
                    Thread.currentThread().interrupt();
                }
            } while(true);
        }
    }


	void ensureRendererUnset() {
		if (renderThread != null) {
			throw new IllegalStateException(
					"setRenderer has already been called for this instance.");
		}
	}
}
