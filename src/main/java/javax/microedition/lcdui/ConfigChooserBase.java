/*
 * Picks an EGL config in two passes: eglChooseConfig is first called without an array only to
 * learn how many configs match configSpec, then again with an array of exactly that size. A
 * subclass's three-argument chooseConfig then picks one config from that array. A failed call, an
 * empty match or a null pick each ends in an IllegalArgumentException, so callers never receive a
 * null config.
 */
package javax.microedition.lcdui;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Asks EGL for the configs matching the spec, then lets the subclass pick one of them.
 */
abstract class ConfigChooserBase implements ConfigChooser2
{
    protected int[] configSpec;

    ConfigChooserBase(GameView view, int[] configSpec)
    {
        this.configSpec = configSpec;
    }

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display)
    {
        int[] count = new int[1];
        if (!egl.eglChooseConfig(display, configSpec, null, 0, count))
            throw new IllegalArgumentException("eglChooseConfig failed");
        if (count[0] <= 0)
            throw new IllegalArgumentException("No configs match configSpec");
        EGLConfig[] configs = new EGLConfig[count[0]];
        // count[0] from the first pass is both the array length and the size limit, so the second
        // pass can fill no more entries than the first reported.
        if (!egl.eglChooseConfig(display, configSpec, configs, count[0], count))
            throw new IllegalArgumentException("eglChooseConfig#2 failed");
        EGLConfig config = chooseConfig(egl, display, configs);
        if (config == null)
            throw new IllegalArgumentException("No config chosen");
        return config;
    }

    abstract EGLConfig chooseConfig(EGL10 egl, EGLDisplay display, EGLConfig[] configs);
}
