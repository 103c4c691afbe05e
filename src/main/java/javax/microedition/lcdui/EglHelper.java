/*
 * Holds the EGL objects of one render thread, which fills in display, config and context itself.
 * finish destroys the context before terminating the display and nulls each one, so a repeated
 * call does nothing.
 */
package javax.microedition.lcdui;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

final class EglHelper
{
  final GameView view;
  EGL10 egl;
  EGLDisplay eglDisplay;
  EGLSurface eglSurface;
  EGLConfig eglConfig;
  EGLContext eglContext;

  public EglHelper(GameView view)
  {
    this.view = view;
  }

  public final void finish()
  {
    if (this.eglContext != null)
    {
      this.view.contextFactory.destroyContext(this.egl, this.eglDisplay, this.eglContext);
      this.eglContext = null;
    }
    if (this.eglDisplay != null)
    {
      this.egl.eglTerminate(this.eglDisplay);
      this.eglDisplay = null;
    }
  }

  void fail(String function)
  {
    // Appends the current EGL error code so the message shows which call failed and why.
    throw new RuntimeException(function + " failed: " + this.egl.eglGetError());
  }
}
