/*
 * Builds an orthographic projection whose visible area starts at the offset and spans width and
 * height divided by scale, with y growing downward. When Graphics.flipped is set, it also builds
 * the y-up version.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import android.opengl.Matrix;

public final class OrthoProjection extends ProjectionBase {
    public OrthoProjection(float left, float right, float width, float height, float near, float far) {
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        this.offsetZ = 0.0f;
        this.near = near;
        this.far = far;
        this.width = width;
        this.height = height;
        this.dirty = true;
        update();
    }

    @Override
    public final void update() {
        if (this.dirty) {
            this.dirty = false;
            float[] projection = this.projectionMatrix;
            // Example: width 480, height 800 and scale 2 show x from 0 to 240, and y from 0 at the
            // top to 400 at the bottom.
            float bottom = this.offsetY + (this.height / this.scale);
            float top = this.offsetY;
            float left = this.offsetX;
            float right = this.offsetX + (this.width / this.scale);
            Matrix.orthoM(projection, 0, left, right, bottom, top, this.near, this.far);
            if (Graphics.flipped != null) {
                // Same bounds with the vertical axis reversed.
                float[] flippedProjection = this.flippedProjectionMatrix;
                float flippedLeft = this.offsetX;
                float flippedRight = this.offsetX + (this.width / this.scale);
                Matrix.orthoM(flippedProjection, 0, flippedLeft, flippedRight, top, bottom, this.near, this.far);
            }
        }
    }
}
