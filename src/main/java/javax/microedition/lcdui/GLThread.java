/*
 * Runs the game's OpenGL render loop on its own thread. Shared flags change under the
 * GameView.renderLock monitor. The loop waits there until an event is queued, exit is requested,
 * or surface, size and EGL context are all ready. It then releases the lock to run the event, or
 * to build the surface and call the renderer. setSize blocks its caller until the loop has
 * completed a pass that used the new size, or until the thread pauses or exits.
 */
package javax.microedition.lcdui;

import android.opengl.GLDebugHelper;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

final class GLThread extends Thread
{
  private EglHelper eglHelper;
  /**
   * Queued Runnables take priority over rendering: one is removed per pass, in insertion order,
   * and run on this thread outside the lock.
   */
  private ArrayList<Runnable> eventQueue = new ArrayList();
  private boolean pendingFlag = false;
  private boolean hasEglContext;
  /**
   * Means a window surface should exist; the surface itself is built later, outside the lock,
   * while createEglSurface is set.
   */
  private boolean eglSurfaceReady;
  boolean hasSurface;
  /**
   * Remembers that a missing surface was already noticed, so the loss and the later return each
   * notify waiters once.
   */
  boolean surfaceLost;
  boolean exited;
  /**
   * While set, the loop releases the window surface but keeps the context, and setSize stops
   * waiting.
   */
  boolean paused;
  private boolean frameReady;
  private int width = 0;
  private int height = 0;
  boolean continuousRender = true;
  /**
   * Starts at 1 and is not changed in this class, so the continuousRender-or-renderMode test
   * passes whenever the other render conditions hold.
   */
  private int renderMode = 1;
  private GameView view;
  private GL10 gl;
  private GLSurfaceView.Renderer renderer;
  boolean running;
  /**
   * Checked first on every locked pass, so the loop returns before running events or rendering.
   */
  boolean exitRequested;

  public GLThread(GameView view, GLSurfaceView.Renderer renderer)
  {
    this.view = view;
    this.renderer = renderer;
  }

  @Override
  public final void run()
  {
    setName("GLThread " + getId());
    new StringBuilder("starting tid=").append(getId());
    try
    {
      // An interrupt during a wait ends the thread quietly; either way the finally marks the
      // thread exited so setSize callers wake.
      threadLoop();
      return;
    }
    catch (InterruptedException e)
    {
      return;
    }
    finally
    {
      GameView.renderLock.exitThread(this);
    }
  }

  /**
   * Caller must hold GameView.renderLock, since this calls notifyAll on it. Unbinds before
   * destroying the window surface, keeps the context and gives up EGL ownership. A second call
   * does nothing because eglSurfaceReady is already false.
   */
  private void releaseSurface()
  {
    if (this.eglSurfaceReady)
    {
      this.eglSurfaceReady = false;
      EglHelper helper = this.eglHelper;
      if ((helper.eglSurface != null) && (helper.eglSurface != EGL10.EGL_NO_SURFACE))
      {
        helper.egl.eglMakeCurrent(helper.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        helper.view.surfaceFactory.destroySurface(helper.egl, helper.eglDisplay, helper.eglSurface);
        helper.eglSurface = null;
      }
      GLThreadManager manager = GameView.renderLock;
      if (manager.eglOwner == this)
        manager.eglOwner = null;
      manager.notifyAll();
    }
  }

  private void threadLoop()
    throws InterruptedException
  {
    this.eglHelper = new EglHelper(this.view);
    this.hasEglContext = false;
    this.eglSurfaceReady = false;
    // These locals carry decisions made under the lock to the unlocked render step and keep their
    // values across passes.
    boolean createEglSurface = false;
    boolean sizeChanged = false;
    boolean wantRenderNotification = false;
    boolean doRenderNotification = false;
    int w = 0;
    int h = 0;
    Runnable event = null;
    GL10 gl = null;
    try
    {
      while (true)
      {
        synchronized (GameView.renderLock)
        {
          while (true)
          {
            if (this.exitRequested)
              return;
            if (!this.eventQueue.isEmpty())
            {
              event = this.eventQueue.remove(0);
              break;
            }
            if ((this.eglSurfaceReady) && (this.paused))
            {
              new StringBuilder("releasing EGL surface because paused tid=").append(getId());
              releaseSurface();
            }
            if ((!this.hasSurface) && (!this.surfaceLost))
            {
              new StringBuilder("noticed surfaceView surface lost tid=").append(getId());
              if (this.eglSurfaceReady)
                releaseSurface();
              this.surfaceLost = true;
              GameView.renderLock.notifyAll();
            }
            if ((this.hasSurface) && (this.surfaceLost))
            {
              new StringBuilder("noticed surfaceView surface acquired tid=").append(getId());
              this.surfaceLost = false;
              GameView.renderLock.notifyAll();
            }
            // Set at the end of the previous pass, so frameReady becomes true only after that
            // pass's render step has run.
            if (doRenderNotification)
            {
              wantRenderNotification = false;
              doRenderNotification = false;
              this.frameReady = true;
              GameView.renderLock.notifyAll();
            }
            // Render only when not paused, with a surface and a positive width and height, which
            // setSize supplies.
            if ((!this.paused) && (this.hasSurface) && (this.width > 0) && (this.height > 0) && ((this.continuousRender) || (this.renderMode == 1)))
            {
              // A context kept while the surface was gone may have been lost. It is probed with a
              // current-context query and a GL call, and EGL is torn down if the first reports
              // loss or the second any error, so a new context is built below.
              if ((this.hasEglContext) && (!this.eglSurfaceReady))
              {
                EglHelper helper = this.eglHelper;
                helper.egl.eglGetCurrentContext();
                // 12302 is EGL_CONTEXT_LOST
                boolean contextValid = helper.egl.eglGetError() != 12302;
                if (contextValid)
                {
                  helper.egl.eglGetError();
                  if ((helper.view.renderThread != null) && (helper.view.renderThread.gl != null))
                    helper.view.renderThread.gl.glEnable(1);
                  // 12288 is EGL_SUCCESS
                  contextValid = helper.egl.eglGetError() == 12288;
                }
                if (!contextValid)
                {
                  this.eglHelper.finish();
                  this.hasEglContext = false;
                }
              }
              if (!this.hasEglContext)
              {
                GLThreadManager manager = GameView.renderLock;
                boolean acquired;
                // If another thread owns EGL, this one proceeds only when the manager's eglReady
                // is set; with no owner, or itself as owner, it claims ownership.
                if ((manager.eglOwner != this) && (manager.eglOwner != null))
                {
                  manager.initialize();
                  acquired = manager.eglReady;
                }
                else
                {
                  manager.eglOwner = this;
                  manager.notifyAll();
                  acquired = true;
                }
                if (acquired)
                {
                  this.hasEglContext = true;
                  EglHelper helper = this.eglHelper;
                  // Any failure below throws RuntimeException, which leaves the loop through its
                  // finally and ends the thread.
                  helper.egl = (EGL10)EGLContext.getEGL();
                  helper.eglDisplay = helper.egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
                  if (helper.eglDisplay == EGL10.EGL_NO_DISPLAY)
                    throw new RuntimeException("eglGetDisplay failed");
                  int[] version = new int[2];
                  if (!helper.egl.eglInitialize(helper.eglDisplay, version))
                    throw new RuntimeException("eglInitialize failed");
                  helper.eglConfig = helper.view.configChooser.chooseConfig(helper.egl, helper.eglDisplay);
                  helper.eglContext = helper.view.contextFactory.createContext(helper.egl, helper.eglDisplay, helper.eglConfig);
                  if ((helper.eglContext == null) || (helper.eglContext == EGL10.EGL_NO_CONTEXT))
                    helper.fail("createContext");
                  helper.eglSurface = null;
                  GameView.renderLock.notifyAll();
                }
              }
              // A new context, or a surface released by pause or context loss, asks for both
              // surface creation and a size callback.
              if ((this.hasEglContext) && (!this.eglSurfaceReady))
              {
                this.eglSurfaceReady = true;
                sizeChanged = true;
                createEglSurface = true;
              }
              if (this.eglSurfaceReady)
              {
                // view.running is the pending-size flag from setSize. It is consumed once, the
                // size is captured for onSurfaceChanged and the setSize handshake is requested.
                if (this.view.running)
                {
                  sizeChanged = true;
                  w = this.width;
                  h = this.height;
                  wantRenderNotification = true;
                  this.view.running = false;
                }
                else
                {
                  this.continuousRender = false;
                }
                GameView.renderLock.notifyAll();
                // Leaves the wait without sleeping, so a ready surface is rendered again on every
                // pass.
                break;
              }
            }
            GameView.renderLock.wait();
          }
        }
        if (event != null)
        {
          event.run();
          event = null;
          continue;
        }
        // When this is skipped, createEglSurface and sizeChanged stay set and take effect on a
        // later pass.
        if ((this.running) && (GameCanvas.dispatchState != 0))
        {
          if ((createEglSurface) && (GameCanvas.dispatchState != 0))
          {
            EglHelper helper = this.eglHelper;
            SurfaceHolder holder = this.view.getHolder();
            if ((helper.eglSurface != null) && (helper.eglSurface != EGL10.EGL_NO_SURFACE))
            {
              helper.egl.eglMakeCurrent(helper.eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
              helper.view.surfaceFactory.destroySurface(helper.egl, helper.eglDisplay, helper.eglSurface);
            }
            helper.eglSurface = helper.view.surfaceFactory.createWindowSurface(helper.egl, helper.eglDisplay, helper.eglConfig, holder);
            if ((helper.eglSurface == null) || (helper.eglSurface == EGL10.EGL_NO_SURFACE))
              helper.fail("createWindowSurface");
            if (!helper.egl.eglMakeCurrent(helper.eglDisplay, helper.eglSurface, helper.eglSurface, helper.eglContext))
              helper.fail("eglMakeCurrent");
            GL glInstance = helper.eglContext.getGL();
            if (GameView.getGlWrapper(helper.view) != null)
              glInstance = GameView.getGlWrapper(helper.view).wrap(glInstance);
            if ((GameView.getDebugFlags(helper.view) & 0x3) != 0)
            {
              int configFlags = 0;
              LogWriter logWriter = null;
              if ((GameView.getDebugFlags(helper.view) & 0x1) != 0)
                configFlags = 1;
              if ((GameView.getDebugFlags(helper.view) & 0x2) != 0)
                logWriter = new LogWriter();
              glInstance = GLDebugHelper.wrap(glInstance, configFlags, logWriter);
            }
            gl = (GL10)glInstance;
            GameView.renderLock.queryRenderer(gl);
            this.gl = gl;
            this.renderer.onSurfaceCreated(gl, this.eglHelper.eglConfig);
            createEglSurface = false;
          }
          // Example: after a pause and resume with no new setSize, w and h still hold the last
          // captured size, say 480 and 800, and are passed again.
          if ((sizeChanged) && (GameCanvas.dispatchState != 0))
          {
            new StringBuilder("onSurfaceChanged(").append(w).append(", ").append(h).append(")");
            this.renderer.onSurfaceChanged(gl, w, h);
            sizeChanged = false;
          }
          // In state 1 the counter goes to 2 before the renderer call, so the renderer sees state
          // 2 and the buffers are swapped below.
          if (GameCanvas.dispatchState == 1)
          {
            GameCanvas.dispatchState = 1 + GameCanvas.dispatchState;
            this.renderer.onDrawFrame(gl);
          }
          else if (GameCanvas.dispatchState != 0)
          {
            this.renderer.onDrawFrame(gl);
          }
          if ((GameCanvas.dispatchState != 0) && (GameCanvas.dispatchState != 1))
          {
            try
            {
              EglHelper helper = this.eglHelper;
              helper.egl.eglSwapBuffers(helper.eglDisplay, helper.eglSurface);
              // 12302 is EGL_CONTEXT_LOST
              if (helper.egl.eglGetError() == 12302)
              {
                new StringBuilder("egl surface lost tid=").append(getId());
                synchronized (GameView.renderLock)
                {
                  releaseSurface();
                }
              }
            }
            catch (Exception e)
            {
            }
          }
        }
        if (wantRenderNotification)
          doRenderNotification = true;
      }
    }
    finally
    {
      // Whether the loop returns or throws, the surface is released and the context and display
      // destroyed, under the lock.
      this.gl = null;
      synchronized (GameView.renderLock)
      {
        releaseSurface();
        this.eglHelper.finish();
      }
    }
  }

  /**
   * Called from another thread: stores the size, raises view.running and blocks until the loop
   * reports a pass that used it, or the thread pauses or exits. An interrupt re-sets the interrupt
   * flag and the wait loop continues.
   */
  public final void setSize(int width, int height)
  {
    synchronized (GameView.renderLock)
    {
      this.width = width;
      this.height = height;
      this.view.running = true;
      this.continuousRender = true;
      this.frameReady = false;
      GameView.renderLock.notifyAll();
      while ((!this.exited) && (!this.paused) && (!this.frameReady))
        try
        {
          GameView.renderLock.wait();
        }
        catch (InterruptedException e)
        {
          Thread.currentThread().interrupt();
        }
      return;
    }
  }
}
