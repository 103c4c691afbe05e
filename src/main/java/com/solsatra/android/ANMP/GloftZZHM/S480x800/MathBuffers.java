/*
 * Pairs a handle with its own 4x4 matrix, and holds static scratch arrays that are shared by all
 * users of the class.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

public final class MathBuffers {
    static float[] scratchMatrix = new float[16];
    static float[] scratchVec4A = new float[4];
    static float[] scratchVec4B = new float[4];
    private static Vector3 scratchVector = new Vector3();
    int handle;
    float[] matrix = new float[16];
}
