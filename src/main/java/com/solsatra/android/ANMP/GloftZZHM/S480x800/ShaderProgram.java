/*
 * Common draw entry point for the color and texture programs that ShaderManager chooses between.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

public interface ShaderProgram {
    void draw(FrameCache frameCache, float[] matrix, ProjectionBase shape);
}
