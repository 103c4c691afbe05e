/*
 * Creates and destroys EGL window surfaces with no extra attributes; the window object is passed
 * to EGL as given.
 */
package javax.microedition.lcdui;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class SurfaceFactory
{
    public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display, EGLConfig config, Object window)
    {
        return egl.eglCreateWindowSurface(display, config, window, null);
    }


    public void destroySurface(EGL10 egl, EGLDisplay display, EGLSurface surface)
    {
        egl.eglDestroySurface(display, surface);
    }


    SurfaceFactory() {
    }

    /**
     * The byte argument is not used; this constructor only delegates to the no-argument one.
     */
    SurfaceFactory(byte b) {
        this();
    }
}
