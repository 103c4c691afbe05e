/*
 * Four-float container, zero on creation, printed as comma-separated components; no arithmetic is
 * defined.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

public final class Vector4 {
    float[] components = new float[4];

    public Vector4() {
    }

    @Override
    public final String toString() {
        return this.components[0] + ", " + this.components[1] + ", " + this.components[2] + ", " + this.components[3];
    }
}
