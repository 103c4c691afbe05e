/*
 * Keeps a camera projection built from the inherited offsets, scale, near and far values, and
 * tests screen points against the part of the plane z = Canvas.depth that the screen covers.
 * update does its work only while the dirty flag is set: it builds a perspective matrix and a
 * look-at view, combines them, inverts the result into mvpMatrix, and then unprojects the four
 * screen corners into corners through unprojectPoint. hitTest calls update before testing, so a
 * pending change is applied before the point is checked against the two triangles of that corner
 * quad.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import android.opengl.Matrix;

public final class ClipShape extends ProjectionBase {
    /**
     * Up vector for setLookAtM, reused on every rebuild; the mirrored view uses its negation.
     */
    private final Vector3 up = new Vector3();
    /**
     * The screen corners unprojected onto the plane, as x, y pairs; hitTest splits the quad into
     * the triangles 0-1-2 and 0-3-2.
     */
    private final int[] corners = new int[8];
    /**
     * Scratch result of the far-side unprojection; the near-side result is written into the
     * inherited color array, which unprojectPoint also returns.
     */
    private final float[] farPoint = new float[4];
    /**
     * Perspective times mirrored view, filled only while Graphics.mirrorTarget is non-null;
     * otherwise it keeps whatever it last held.
     */
    private final float[] mirroredMatrix = new float[16];

    /**
     * True when the point lies inside or on the triangle of the corners at indices a, b and c.
     */
    private boolean inTriangle(int a, int b, int c, int x, int y) {
        // Each d is a 2D cross product giving the side of one edge the point lies on; casting a
        // factor to long makes the multiplication 64-bit, so the products of screen-sized values
        // cannot overflow int.
        long d1 = (long) (x - corners[b]) * (corners[a + 1] - corners[b + 1]) - (long) (corners[a] - corners[b]) * (y - corners[b + 1]);
        long d2 = (long) (x - corners[c]) * (corners[b + 1] - corners[c + 1]) - (long) (corners[b] - corners[c]) * (y - corners[c + 1]);
        long d3 = (long) (x - corners[a]) * (corners[c + 1] - corners[a + 1]) - (long) (corners[c] - corners[a]) * (y - corners[a + 1]);
        // The point is outside only when the signs are mixed, and a zero counts as on the edge.
        // For example, the triangle (0,0), (4,0), (0,4) with the point (1,1) gives d1 = 4, d2 = 8
        // and d3 = 4, all positive, so the point is inside.
        return !((d1 < 0 || d2 < 0 || d3 < 0) && (d1 > 0 || d2 > 0 || d3 > 0));
    }

    public final boolean hitTest(float f, float f2) {
        update();
        // Indices are array offsets, with corner k starting at 2k, so 0, 2, 4 and 0, 6, 4 are the
        // two corner triangles; the floats are truncated to int to match the int corners.
        return inTriangle(0, 2, 4, (int) f, (int) f2)
                || inTriangle(0, 6, 4, (int) f, (int) f2);
    }

    // Unprojects a screen point and intersects the resulting ray with the plane z = Canvas.depth.
    private float[] unprojectPoint(float f, float f2) {
        update();
        position[0] = f / 0.0f - 1.0f;
        position[1] = 1.0f - f2 / 0.0f;
        // The point is unprojected at clip z 1 into color and at clip z -1 into farPoint, and the
        // two results give the ray.
        position[2] = 1.0f;
        position[3] = 1.0f;
        Matrix.multiplyMV(color, 0, mvpMatrix, 0, position, 0);
        position[2] = -1.0f;
        Matrix.multiplyMV(farPoint, 0, mvpMatrix, 0, position, 0);
        // Dividing by w turns each homogeneous result into a 3D point.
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
        // This is the fraction along the ray where z reaches Canvas.depth. For example, near z 0,
        // far z 4 and a target of 2 give 0.5, the midpoint. Equal near and far z give infinity or
        // NaN.
        float f3 = (Canvas.depth - nearZ) / (farZ - nearZ);
        // Only x and y are interpolated, so color[2] keeps the near z, and update reads only
        // indices 0 and 1.
        color[0] = nearX + (farX - nearX) * f3;
        color[1] = (farY - nearY) * f3 + nearY;
        return color;
    }

    @Override
    public final void update() {
        // Clearing the flag first also matters because the unprojectPoint calls below call update
        // again, and those nested calls must return at once.
        if (this.dirty) {
            this.dirty = false;
            // The eye sits at the offsets divided by scale, with z 0, looking at the origin.
            float f = (this.offsetX / ((float) this.scale)) + 0.0f;
            float f2 = (this.offsetY / ((float) this.scale)) + 0.0f;
            float f3 = (0.0f / ((float) this.scale)) + 0.0f;
            float offsetX = this.offsetX;
            float offsetY = this.offsetY;
            // With both offsets zero, a fixed up of negative y is used; otherwise up is derived
            // from the offset direction.
            if (offsetX == offsetY && offsetX == 0.0f) {
                up.set(0.0f, -1.0f, 0.0f);
            } else {
                up.set(offsetX, offsetY, 0.0f);
                up.normalize();
                // Side is up turned a quarter turn in the xy plane, so up and side are
                // perpendicular unit vectors.
                Vector3 side = new Vector3(-up.components[1], up.components[0], 0.0f);
                side.normalize();
                // The cross product of up and side, whose z term is completed on the set call
                // below; both vectors lie in the xy plane, so the result points along z. For
                // example, offsets (1, 0) give up (1,0,0), side (0,1,0) and a new up of (0,0,1).
                float crossX = up.components[1] * side.components[2] - up.components[2] * side.components[1];
                float crossY = up.components[2] * side.components[0] - up.components[0] * side.components[2];
                float crossZ = up.components[0] * side.components[1];
                float normalY = up.components[1];
                up.set(crossX, crossY, crossZ - side.components[0] * normalY);
            }
            // modelMatrix is filled as a perspective matrix in OpenGL column-major order: [0] and
            // [5] scale x and y, [10] and [14] map depth between near and far through f9 = 1/(near
            // - far), and [11] = -1 copies -z into w.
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
            this.modelMatrix[10] = (f7 + f6) * f9;
            this.modelMatrix[11] = -1.0f;
            this.modelMatrix[12] = 0.0f;
            this.modelMatrix[13] = 0.0f;
            this.modelMatrix[14] = ((2.0f * f7) * f6) * f9;
            this.modelMatrix[15] = 0.0f;
            Matrix.setLookAtM(this.viewMatrix, 0, f, f2, f3, 0.0f, 0.0f, 0.0f, up.components[0], up.components[1], up.components[2]);
            // Combined matrix = perspective × view, so a point passes through the view first.
            Matrix.multiplyMM(this.projectionMatrix, 0, this.modelMatrix, 0, this.viewMatrix, 0);
            if (Graphics.mirrorTarget != null) {
                // The mirrored variant flips up and negates the x column of modelMatrix in place,
                // so modelMatrix stays mirrored until the next rebuild.
                Matrix.setLookAtM(this.viewMatrix, 0, f, f2, f3, 0.0f, 0.0f, 0.0f, -up.components[0], -up.components[1], -up.components[2]);
                Matrix.scaleM(this.modelMatrix, 0, -1.0f, 1.0f, 1.0f);
                Matrix.multiplyMM(this.mirroredMatrix, 0, this.modelMatrix, 0, this.viewMatrix, 0);
            }
            // unprojectPoint reads this inverse, so it has to be computed before the corners are
            // unprojected.
            Matrix.invertM(this.mvpMatrix, 0, this.projectionMatrix, 0);
            // Each unprojectPoint call returns the same shared array, so its x and y are copied
            // out before the next call; the corners run top-left, top-right, bottom-right,
            // bottom-left.
            float[] unprojectPoint = unprojectPoint(0.0f, 0.0f);
            corners[0] = (int) unprojectPoint[0];
            corners[1] = (int) unprojectPoint[1];
            float[] unprojectPoint2 = unprojectPoint(Graphics.getWidth(), 0.0f);
            corners[2] = (int) unprojectPoint2[0];
            corners[3] = (int) unprojectPoint2[1];
            float[] unprojectPoint3 = unprojectPoint(Graphics.getWidth(), Graphics.getHeight());
            corners[4] = (int) unprojectPoint3[0];
            corners[5] = (int) unprojectPoint3[1];
            float[] unprojectPoint4 = unprojectPoint(0.0f, Graphics.getHeight());
            corners[6] = (int) unprojectPoint4[0];
            corners[7] = (int) unprojectPoint4[1];
        }
    }
}
