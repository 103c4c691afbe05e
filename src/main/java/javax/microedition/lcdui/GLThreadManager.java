/*
 * Shared monitor for render threads: it records which thread owns EGL. Its synchronized methods
 * notify waiters whenever ownership or readiness changes.
 */
package javax.microedition.lcdui;

import javax.microedition.khronos.opengles.GL10;

final class GLThreadManager
{
  private boolean initialized;
  private int swapCount;
  private boolean rendererQueried;
  boolean eglReady;
  GLThread eglOwner;

  public final synchronized void exitThread(GLThread thread)
  {
    new StringBuilder("exiting tid=").append(thread.getId());
    thread.exited = true;
    if (this.eglOwner == thread)
      this.eglOwner = null;
    notifyAll();
  }

  public final synchronized void queryRenderer(GL10 gl)
  {
    // Runs only for the first surface created while this manager exists, and then clears eglReady.
    if (!this.rendererQueried)
    {
      initialize();
      gl.glGetString(7937);
      this.eglReady = false;
      notifyAll();
      this.rendererQueried = true;
    }
  }

  void initialize()
  {
    if (!this.initialized)
    {
      this.swapCount = 0;
      this.initialized = true;
    }
  }
}
