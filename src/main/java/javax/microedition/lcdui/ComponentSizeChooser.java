/*
 * Picks the EGL config whose colour sizes come closest to fixed targets, among those that meet the
 * depth and stencil minimums. The constructor hands a request list to ConfigChooserBase, and
 * chooseConfig then ranks the configs it is given.
 */
package javax.microedition.lcdui;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

class ComponentSizeChooser extends ConfigChooserBase {

    private int[] attribValue = new int[1];
    protected int redSize = 4;
    protected int greenSize = 4;
    protected int blueSize = 4;
    private int alphaSize = 0;
    private int depthSize;
    private int stencilSize;

    public ComponentSizeChooser(GameView view, int r, int g, int b, int a,
            int depth, int stencil)
    {
        // Only the depth value comes from the arguments; the colour and alpha sizes are fixed at
        // 4, 4, 4, 0 and stencil at 0.
        super(view, new int[]{
                EGL10.EGL_RED_SIZE, 4,
                EGL10.EGL_GREEN_SIZE, 4,
                EGL10.EGL_BLUE_SIZE, 4,
                EGL10.EGL_ALPHA_SIZE, 0,
                EGL10.EGL_DEPTH_SIZE, depth,
                EGL10.EGL_STENCIL_SIZE, 0,
                EGL10.EGL_NONE
        });
        depthSize = depth;
        stencilSize = 0;
    }
    final EGLConfig chooseConfig(EGL10 egl, EGLDisplay display,
            EGLConfig[] configs)
    {
        EGLConfig closestConfig = null;
        // A distance must fall below this bound to be taken; with no qualifying config the method
        // returns null.
        int closestDistance = 1000;
        EGLConfig aconfig[] = configs;
        int i = aconfig.length;
        for(int j = 0; j < i; j++)
        {
            EGLConfig config = aconfig[j];
            int d = getConfigAttrib(egl, display, config, 12325, 0);
            int s = getConfigAttrib(egl, display, config, 12326, 0);
            if(d >= depthSize && s >= stencilSize)
            {
                int r = getConfigAttrib(egl, display, config, 12324, 0);
                int g = getConfigAttrib(egl, display, config, 12323, 0);
                int b = getConfigAttrib(egl, display, config, 12322, 0);
                int a = getConfigAttrib(egl, display, config, 12321, 0);
                // Sum of absolute differences from the targets: a config read as 5, 6, 5, 0 scores
                // 1 + 2 + 1 + 0 = 4. On a tie the earlier config stays, because the test is
                // strict.
                int distance = Math.abs(r - redSize) + Math.abs(g - greenSize) + Math.abs(b - blueSize) + Math.abs(a - alphaSize);
                if(distance < closestDistance)
                {
                    closestDistance = distance;
                    closestConfig = config;
                }
            }
        }

        return closestConfig;
    }

    private int getConfigAttrib(EGL10 egl, EGLDisplay display,
            EGLConfig config, int i, int y)
    {
        // Fills the one-element buffer reused across calls; a failed query counts as 0, which
        // passes a minimum of 0 but no higher one.
        if(egl.eglGetConfigAttrib(display, config, i, attribValue))
        {
            return attribValue[0];
        } else
        {
            return 0;
        }
    }
}
