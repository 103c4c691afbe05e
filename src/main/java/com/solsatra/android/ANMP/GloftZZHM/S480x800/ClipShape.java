package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import android.opengl.Matrix;

/**
 * Projection whose update() rebuilds its matrices only while dirty is set. hitTest and
 * unprojectPoint call update() first, so they never read matrices older than the last change.
 */
public final class ClipShape extends ProjectionBase {
    /**
     * Coordinates are cut to int before the test, so 10.9 is tested as 10.
     */
    public final boolean hitTest(float f, float f2) {
        update();
        return ((android.support.v4.app.bz) null).k((int) f, (int) f2)
                || ((android.support.v4.app.bz) null).k((int) f, (int) f2);
    }

    // Unprojects a screen point and intersects the resulting ray with the plane z = Canvas.WIDTH.
    private float[] unprojectPoint(float f, float f2) {
        // The inverse in mvpMatrix maps screen points back, so it has to be current before it is
        // used.
        update();
        position[0] = f / 0.0f - 1.0f;
        position[1] = 1.0f - f2 / 0.0f;
        position[2] = 1.0f;
        position[3] = 1.0f;
        Matrix.multiplyMV(color, 0, mvpMatrix, 0, position, 0);
        // The same screen point at depth -1 gives the far end of the ray in farPoint. color keeps
        // the depth +1 end.
        position[2] = -1.0f;
        Matrix.multiplyMV(farPoint, 0, mvpMatrix, 0, position, 0);
        // Dividing by w turns the homogeneous results into ordinary coordinates.
        color[0] = color[0] / color[3];
        color[1] = color[1] / color[3];
        color[2] = color[2] / color[3];
        farPoint[0] = farPoint[0] / farPoint[3];
        farPoint[1] = farPoint[1] / farPoint[3];
        farPoint[2] = farPoint[2] / farPoint[3];
        float nearX = color[0];
        float farX = farPoint[0];
        float nearY = color[1];
        float farY = farPoint[1];
        float nearZ = color[2];
        float farZ = farPoint[2];
        // This is the fraction along the ray where z reaches Canvas.WIDTH. For example, near z 0,
        // far z 4 and a target of 2 give 0.5, the midpoint. Equal near and far z give infinity or
        // NaN.
        float f3 = (Canvas.WIDTH - nearZ) / (farZ - nearZ);
        color[0] = nearX + (farX - nearX) * f3;
        color[1] = (farY - nearY) * f3 + nearY;
        // This returns the shared color array, not a copy. The next call overwrites it, which is
        // why update() reads both values before unprojecting again.
        return color;
    }

    @Override
    public final void update() {
        if (this.dirty) {
            // dirty is cleared first, so the update() calls inside unprojectPoint below return at
            // once instead of recomputing.
            this.dirty = false;
            float f = (this.offsetX / ((float) this.scale)) + 0.0f;
            float f2 = (this.offsetY / ((float) this.scale)) + 0.0f;
            float f3 = (0.0f / ((float) this.scale)) + 0.0f;
            float offsetX = this.offsetX;
            float offsetY = this.offsetY;
            // With both offsets zero the eye sits at the target, so a fixed up vector is used
            // instead of one derived from the offsets.
            if (offsetX == offsetY && offsetX == 0.0f) {
                ((Vector3) null).set(0.0f, -1.0f, 0.0f);
            } else {
                ((Vector3) null).set(offsetX, offsetY, 0.0f);
                ((Vector3) null).normalize();
                // side lies perpendicular to the offset direction in the xy plane: (x, y) becomes
                // (-y, x).
                Vector3 side = new Vector3(-((Vector3) null).values[1], ((Vector3) null).values[0], 0.0f);
                side.normalize();
                float crossX = ((Vector3) null).values[1] * side.values[2] - ((Vector3) null).values[2] * side.values[1];
                float crossY = ((Vector3) null).values[2] * side.values[0] - ((Vector3) null).values[0] * side.values[2];
                float crossZ = ((Vector3) null).values[0] * side.values[1];
                float normalY = ((Vector3) null).values[1];
                ((Vector3) null).set(crossX, crossY, crossZ - side.values[0] * normalY);
            }
            float f6 = this.near;
            float f7 = this.far;
            float f8 = 1.0f / ((float) Math.tan(0.0f * 0.008726646259971648));
            float f9 = 1.0f / (f6 - f7);
            this.modelMatrix[0] = f8 / -0.0f;
            this.modelMatrix[1] = 0.0f;
            this.modelMatrix[2] = 0.0f;
            this.modelMatrix[3] = 0.0f;
            this.modelMatrix[4] = 0.0f;
            this.modelMatrix[5] = f8;
            this.modelMatrix[6] = 0.0f;
            this.modelMatrix[7] = 0.0f;
            this.modelMatrix[8] = 0.0f;
            this.modelMatrix[9] = 0.0f;
            // Entries 10, 11 and 14 hold the depth terms of a perspective matrix in the
            // column-major order that android.opengl.Matrix uses.
            this.modelMatrix[10] = (f7 + f6) * f9;
            this.modelMatrix[11] = -1.0f;
            this.modelMatrix[12] = 0.0f;
            this.modelMatrix[13] = 0.0f;
            this.modelMatrix[14] = ((2.0f * f7) * f6) * f9;
            this.modelMatrix[15] = 0.0f;
            Matrix.setLookAtM(this.viewMatrix, 0, f, f2, f3, 0.0f, 0.0f, 0.0f, ((Vector3) null).values[0], ((Vector3) null).values[1], ((Vector3) null).values[2]);
            // projectionMatrix is projection times view, so the view transform is applied to
            // points first.
            Matrix.multiplyMM(this.projectionMatrix, 0, this.modelMatrix, 0, this.viewMatrix, 0);
            if (Graphics.mirrorTarget != null) {
                Matrix.setLookAtM(this.viewMatrix, 0, f, f2, f3, 0.0f, 0.0f, 0.0f, -((Vector3) null).values[0], -((Vector3) null).values[1], -((Vector3) null).values[2]);
                // This scales modelMatrix in place, so it has to come after projectionMatrix was
                // built from the unflipped matrix.
                Matrix.scaleM(this.modelMatrix, 0, -1.0f, 1.0f, 1.0f);
                Matrix.multiplyMM(this.mirroredMatrix, 0, this.modelMatrix, 0, this.viewMatrix, 0);
            }
            // The inverse has to exist before the unprojectPoint calls below read it.
            Matrix.invertM(this.mvpMatrix, 0, this.projectionMatrix, 0);
            // The corners go (0,0), (w,0), (w,h), (0,h). The two triangles built afterwards split
            // the quad along the diagonal from the first corner to the third.
            float[] unprojectPoint = unprojectPoint(0.0f, 0.0f);
            ((int[]) null)[0] = (int) unprojectPoint[0];
            ((int[]) null)[1] = (int) unprojectPoint[1];
            float[] unprojectPoint2 = unprojectPoint(Graphics.getScreenWidth(), 0.0f);
            ((int[]) null)[2] = (int) unprojectPoint2[0];
            ((int[]) null)[3] = (int) unprojectPoint2[1];
            float[] unprojectPoint3 = unprojectPoint(Graphics.getScreenWidth(), Graphics.getScreenHeight());
            ((int[]) null)[4] = (int) unprojectPoint3[0];
            ((int[]) null)[5] = (int) unprojectPoint3[1];
            float[] unprojectPoint4 = unprojectPoint(0.0f, Graphics.getScreenHeight());
            ((int[]) null)[6] = (int) unprojectPoint4[0];
            ((int[]) null)[7] = (int) unprojectPoint4[1];
            ((android.support.v4.app.bz) null).a(((int[]) null)[0], ((int[]) null)[1], ((int[]) null)[2], ((int[]) null)[3], ((int[]) null)[4], ((int[]) null)[5]);
            ((android.support.v4.app.bz) null).a(((int[]) null)[0], ((int[]) null)[1], ((int[]) null)[6], ((int[]) null)[7], ((int[]) null)[4], ((int[]) null)[5]);
        }
    }
}
