/*
 * 4-by-4 float matrix stored as values[row][col], with a product, a diagonal setter and a
 * transpose.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

public final class Matrix4 {
    public float[][] values = new float[4][4]; // [row][col]

    public Matrix4() {
    }
    /**
     * Stores the given array itself, so changes made through either reference are shared until
     * transpose replaces values.
     */
    public Matrix4(float[][] values) {
        this.values = values;
    }
    /**
     * Returns a new matrix with result[r][c] equal to the sum over i of this[r][i] * o[i][c];
     * neither operand changes.
     */
    public final Matrix4 multiply(Matrix4 o) {
        Matrix4 result = new Matrix4();

        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                float sum = 0;
                for (int i = 0; i < 4; i++) {
                    sum += this.values[row][i] * o.values[i][col];
                }
                result.values[row][col] = sum;
            }
        }

        return result;
    }

    public final void setIdentity() {
        int length = values.length;
        for (int i = 0; i < length; i++) {
            values[i][i] = (float) 1.0;
        }
    }

    /**
     * Writes into a fresh array and then swaps it in, so no entry is read after it has been
     * overwritten.
     */
    public final void transpose() {
        float[][] tmp = new float[4][4];
        // Copy/transpose to temporary array
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                tmp[col][row] = values[row][col];
            }
        }
        values = tmp;
    }
}
