/*
 * Contract for picking an EGL config for a display without being given a candidate list.
 */
package javax.microedition.lcdui;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public interface ConfigChooser2
{
    EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);
}
