/*
 * Three-float vector stored as x, y, z, with a setter, in-place normalization and a
 * comma-separated text form.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

public final class Vector3 {
    float[] components = new float[3]; // x, y, z

    /**
     * Replaces the default array; the no-argument constructor leaves all three components at zero.
     */
    public Vector3(float x, float y, float z) {
        this.components = new float[]{x, y, z};
    }
    public Vector3() {}

    public final void set(float x, float y, float z) {
        this.components[0] = x;
        this.components[1] = y;
        this.components[2] = z;
    }

    /**
     * Divides each component by the Euclidean length in place: (3, 0, 4) has length 5 and becomes
     * (0.6, 0, 0.8).
     */
    public final void normalize() {
        float xSq = this.components[0] * this.components[0];
        float ySq = this.components[1] * this.components[1];
        float zSq = this.components[2] * this.components[2];

        float length = MathUtil.sqrtFloat(xSq + ySq + zSq);

        this.components[0] /= length;
        this.components[1] /= length;
        this.components[2] /= length;
    }

    @Override
    public final String toString() {
        return this.components[0] + ", " + this.components[1] + ", " + this.components[2];
    }
}
