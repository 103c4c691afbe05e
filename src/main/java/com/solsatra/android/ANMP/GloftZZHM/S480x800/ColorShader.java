/*
 * Draws untextured meshes whose vertices carry position floats followed by four color bytes,
 * taking them either from Canvas's client-side vertex and index buffers or from the GPU buffers
 * named by a FrameCache. The constructor compiles both sources through ShaderManager, links them
 * and looks up the attribute and uniform locations. draw binds these, issues one indexed draw
 * call, and then undoes its attribute and buffer bindings.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class ColorShader implements ShaderProgram {
    private int colorAttrib;
    private int fxColorUniform;
    private int positionAttrib;
    /**
     * Stays -1 when either source fails to compile, because no program is created then.
     */
    private int program = -1;
    private int projectionUniform;

    public ColorShader(String vertexSource, String fragmentSource) {
        // 35633 and 35632 are GL_VERTEX_SHADER and GL_FRAGMENT_SHADER.
        int compileShader = ShaderManager.compileShader(35633, vertexSource);
        int compileShader2 = ShaderManager.compileShader(35632, fragmentSource);
        if (!(compileShader == -1 || compileShader2 == -1)) {
            this.program = GLES20.glCreateProgram();
            GLES20.glAttachShader(this.program, compileShader);
            GLES20.glAttachShader(this.program, compileShader2);
            GLES20.glLinkProgram(this.program);
        }
        Canvas.useProgram(this.program);
        this.positionAttrib = GLES20.glGetAttribLocation(this.program, "vPosition");
        this.colorAttrib = GLES20.glGetAttribLocation(this.program, "vColor");
        this.fxColorUniform = GLES20.glGetUniformLocation(this.program, "fxColor");
        this.projectionUniform = GLES20.glGetUniformLocation(this.program, "projectionMatrix");
    }

    @Override
    public final void draw(FrameCache frameCache, float[] matrix, ProjectionBase shape) {
        MeshData currentState = frameCache != null ? frameCache.meshData : Canvas.getCurrentState();
        // Canvas clip values are divided by 255 to become the four components of the fxColor
        // uniform; for example, 128 gives about 0.502.
        float f = ((float) Canvas.clipX) / 255.0f;
        float f2 = ((float) Canvas.clipY) / 255.0f;
        float f3 = ((float) Canvas.clipW) / 255.0f;
        float f4 = ((float) Canvas.clipH) / 255.0f;
        // Stride in bytes: vertexStride counts 4-byte units, so a stride of 4 gives 16 bytes.
        int i = currentState.vertexStride << 2;
        FloatBuffer fbCoord = Canvas.getVertexBuffer();
        ShortBuffer sbCoord = Canvas.getIndexBuffer();
        // With no indices, nothing is drawn and no GL state is changed.
        if (currentState.indexCount > 0) {
            Canvas.useProgram(this.program);
            GLES20.glEnableVertexAttribArray(this.positionAttrib);
            if (frameCache == null) {
                GLES20.glVertexAttribPointer(this.positionAttrib, currentState.positionCount, 5126, false, i, fbCoord);
            } else {
                // 34962 and 34963 are GL_ARRAY_BUFFER and GL_ELEMENT_ARRAY_BUFFER; while they are
                // bound, the last argument of the pointer and draw calls is a byte offset into
                // them.
                GLES20.glBindBuffer(34962, frameCache.bufferIds[0]);
                GLES20.glBindBuffer(34963, frameCache.bufferIds[1]);
                GLES20.glVertexAttribPointer(this.positionAttrib, currentState.positionCount, 5126, false, i, 0);
            }
            GLES20.glUniform4f(this.fxColorUniform, f, f2, f3, f4);
            GLES20.glUniformMatrix4fv(this.projectionUniform, 1, false, matrix, 0);
            GLES20.glEnableVertexAttribArray(this.colorAttrib);
            if (frameCache == null) {
                // Moving the float buffer to positionCount makes the color data start right after
                // the position floats; it is read as four unsigned bytes (5121) normalized to
                // 0..1.
                fbCoord.position(currentState.positionCount);
                GLES20.glVertexAttribPointer(this.colorAttrib, 4, 5121, true, i, fbCoord);
                // primitiveMode 0 draws lines (1); any other value draws triangles (4). Indices
                // are unsigned shorts (5123).
                GLES20.glDrawElements(currentState.primitiveMode == 0 ? 1 : 4, currentState.indexCount, 5123, sbCoord);
            } else {
                // positionCount << 2 is the same start given in bytes; for example, 3 floats give
                // 12.
                GLES20.glVertexAttribPointer(this.colorAttrib, 4, 5121, true, i, currentState.positionCount << 2);
                GLES20.glDrawElements(currentState.primitiveMode == 0 ? 1 : 4, currentState.indexCount, 5123, 0);
            }
            // Disabling both arrays and unbinding the buffers keeps this draw's state from
            // carrying into the next client-side draw.
            GLES20.glDisableVertexAttribArray(this.colorAttrib);
            GLES20.glDisableVertexAttribArray(this.positionAttrib);
            if (frameCache != null) {
                GLES20.glBindBuffer(34962, 0);
                GLES20.glBindBuffer(34963, 0);
            }
            Canvas.release();
        }
    }
}
