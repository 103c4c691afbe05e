/*
 * Draws textured triangle meshes, taking them either from Canvas's client buffers or from a
 * FrameCache's GPU buffers, with an optional palette lookup. Construction follows the same steps
 * as ColorShader: compile, link, then look up the locations. draw sets the uniforms and binds the
 * texture to unit 0, plus a second binding on unit 1 for paletted textures. It then points the UV
 * attribute after the position floats, draws, and clears the attribute and buffer bindings.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public final class TextureShader implements ShaderProgram {
    private int fxColorUniform;
    private int positionAttrib;
    private int program = -1;
    private int projectionUniform;
    private int uvAttrib;

    public TextureShader(String vertexSource, String fragmentSource) {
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
        this.uvAttrib = GLES20.glGetAttribLocation(this.program, "vUV");
        this.fxColorUniform = GLES20.glGetUniformLocation(this.program, "fxColor");
        this.projectionUniform = GLES20.glGetUniformLocation(this.program, "projectionMatrix");
    }

    @Override
    public final void draw(FrameCache frameCache, float[] matrix, ProjectionBase shape) {
        MeshData currentState = frameCache != null ? frameCache.meshData : Canvas.getCurrentState();
        float f = ((float) Canvas.clipX) / 255.0f;
        float f2 = ((float) Canvas.clipY) / 255.0f;
        float f3 = ((float) Canvas.clipW) / 255.0f;
        float f4 = ((float) Canvas.clipH) / 255.0f;
        int i = currentState.vertexStride << 2;
        FloatBuffer fbCoord = Canvas.getVertexBuffer();
        ShortBuffer sbCoord = Canvas.getIndexBuffer();
        if (currentState.indexCount > 0) {
            Canvas.useProgram(this.program);
            GLES20.glEnableVertexAttribArray(this.positionAttrib);
            if (frameCache == null) {
                GLES20.glVertexAttribPointer(this.positionAttrib, currentState.positionCount, 5126, false, i, fbCoord);
            } else {
                GLES20.glBindBuffer(34962, frameCache.bufferIds[0]);
                GLES20.glBindBuffer(34963, frameCache.bufferIds[1]);
                GLES20.glVertexAttribPointer(this.positionAttrib, currentState.positionCount, 5126, false, i, 0);
            }
            // fxColor is optional here: a program without the uniform gets location -1, and the
            // call is skipped.
            if (this.fxColorUniform != -1) {
                GLES20.glUniform4f(this.fxColorUniform, f, f2, f3, f4);
            }
            GLES20.glUniformMatrix4fv(this.projectionUniform, 1, false, matrix, 0);
            // 33984 is GL_TEXTURE0, so the main texture binds to unit 0.
            GLES20.glActiveTexture(33984);
            Texture texture = currentState.texture;
            Canvas.bindTextureDefault(0, texture);
            // Paletted textures also bind to unit 1, with textureSampler set to unit 0 and
            // paletteSampler to unit 1. The interleaved variant also receives the texture's width
            // and height, but only when the program declares both uniforms. These locations are
            // looked up on every draw.
            if (currentState.texture.hasPalette()) {
                Canvas.bindTextureId(1, texture);
                if (Canvas.isInterleaved()) {
                    int glGetUniformLocation = GLES20.glGetUniformLocation(this.program, "width");
                    int glGetUniformLocation2 = GLES20.glGetUniformLocation(this.program, "height");
                    if (glGetUniformLocation != -1 && glGetUniformLocation2 != -1) {
                        GLES20.glUniform1f(glGetUniformLocation, (float) currentState.texture.width);
                        GLES20.glUniform1f(glGetUniformLocation2, (float) currentState.texture.height);
                    }
                }
                GLES20.glUniform1i(GLES20.glGetUniformLocation(this.program, "textureSampler"), 0);
                GLES20.glUniform1i(GLES20.glGetUniformLocation(this.program, "paletteSampler"), 1);
            }
            GLES20.glEnableVertexAttribArray(this.uvAttrib);
            if (frameCache == null) {
                fbCoord.position(currentState.positionCount);
                // UVs are unsigned shorts (5123) normalized to 0..1, with uvCount << 1 components,
                // so uvCount 1 gives two. The float buffer is left at positionCount after the
                // draw.
                GLES20.glVertexAttribPointer(this.uvAttrib, currentState.uvCount << 1, 5123, true, i, fbCoord);
                // Always triangles (4); unlike ColorShader, this class never draws lines.
                GLES20.glDrawElements(4, currentState.indexCount, 5123, sbCoord);
            } else {
                // The UV data starts positionCount << 2 bytes into each vertex; for example, 2
                // position floats give 8.
                GLES20.glVertexAttribPointer(this.uvAttrib, currentState.uvCount << 1, 5123, true, i, currentState.positionCount << 2);
                GLES20.glDrawElements(4, currentState.indexCount, 5123, 0);
            }
            GLES20.glDisableVertexAttribArray(this.uvAttrib);
            GLES20.glDisableVertexAttribArray(this.positionAttrib);
            if (frameCache != null) {
                GLES20.glBindBuffer(34962, 0);
                GLES20.glBindBuffer(34963, 0);
            }
            Canvas.release();
        }
    }
}
