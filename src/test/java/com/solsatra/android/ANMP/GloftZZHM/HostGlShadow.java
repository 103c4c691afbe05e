package com.solsatra.android.ANMP.GloftZZHM;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * The host's GL strings: Robolectric has no GL driver, so it names itself as the renderer.
 */
@Implements(GLES20.class)
public class HostGlShadow extends ShadowGLES20 {

    @Implementation
    protected static String glGetString(int name) {
        return "Robolectric";
    }
}
