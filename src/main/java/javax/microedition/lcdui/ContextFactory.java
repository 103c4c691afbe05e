/*
 * Contract for the pair of calls that create an EGL context for a display and config and later
 * destroy it; ClientVersionContextFactory implements it.
 */
package javax.microedition.lcdui;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public interface ContextFactory
{
    EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig config);
    void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context);
}
