package com.solsatra.android.ANMP.GloftZZHM;

import android.opengl.GLES20;

import java.nio.Buffer;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * The host's GL: Robolectric has no GL driver, so this names itself as the renderer and keeps
 * the index count of each draw call it is given.
 */
@Implements(GLES20.class)
public class HostGlShadow extends ShadowGLES20 {
    /**
     * Static and never cleared here, so it collects draws across tests; a test clears it or
     * compares counts taken before and after.
     */
    public static final List<Integer> draws = new ArrayList<Integer>();

    /**
     * Both overloads (index buffer and buffer offset) record one entry per call.
     */
    @Implementation
    protected static void glDrawElements(int mode, int count, int type, Buffer indices) {
        draws.add(count);
    }

    @Implementation
    protected static void glDrawElements(int mode, int count, int type, int offset) {
        draws.add(count);
    }

    @Implementation
    protected static String glGetString(int name) {
        // Every name gets the same answer: vendor, renderer, version and extensions alike.
        return "Robolectric";
    }
}
