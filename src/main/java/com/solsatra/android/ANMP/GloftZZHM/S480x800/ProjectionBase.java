/*
 * Holds the shared projection settings and matrices for subclasses, which rebuild their matrices
 * in update only when dirty is set. getMatrix runs update first, then returns the flipped matrix
 * while Graphics.flipped is non-null and the normal one otherwise.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

public abstract class ProjectionBase {
    protected float height;
    protected float near;
    protected float offsetX;
    protected float offsetY;
    protected float offsetZ;
    protected float width;
    protected float scale;
    protected float[] modelMatrix;
    protected float[] viewMatrix;
    protected float[] projectionMatrix;
    protected float[] flippedProjectionMatrix;
    protected float[] mvpMatrix;
    protected float far;
    protected float[] position;
    protected float[] color;
    protected float[] light;
    protected boolean dirty;

    public ProjectionBase() {
        this.scale = 1.0f;
        this.modelMatrix = new float[16];
        this.viewMatrix = new float[16];
        this.projectionMatrix = new float[16];
        this.flippedProjectionMatrix = new float[16];
        this.mvpMatrix = new float[16];
        this.position = new float[4];
        this.color = new float[4];
        this.light = new float[4];
        // Starts dirty so the first update builds the matrices.
        this.dirty = true;
    }

    /**
     * Marking dirty makes the next getMatrix rebuild with the new scale.
     */
    public final void setScale(float scale) {
        this.scale = scale;
        this.dirty = true;
    }

    public void update() {
    }

    public final float[] getMatrix() {
        update();
        return Graphics.flipped == null ? this.projectionMatrix : this.flippedProjectionMatrix;
    }

    public final float getScale() {
        return this.scale;
    }
}
