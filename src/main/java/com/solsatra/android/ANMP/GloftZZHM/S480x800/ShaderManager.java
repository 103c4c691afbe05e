/*
 * Loads all shader sources from one packed resource, builds the table of shader programs, and
 * picks a program for each draw. loadShaders needs a current GL context and has to run before
 * selectShader: it reads the renderer string and compiles and links every program. The table is
 * indexed first by Canvas's blend mode and then by kind: 0 color, 1 plain texture, 2 and 3
 * paletted texture. compileShader runs a small line-based preprocessor over any source containing
 * '#', so the variant programs come from define lines prepended to shared fragment bodies.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import android.opengl.GLES20;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public final class ShaderManager {
    /**
     * Six blend rows by four kinds; row 3 holds the same objects as row 0.
     */
    private static ShaderProgram[][] shaders;
    /**
     * Reused by each compileShader call; its text is replaced on every call that preprocesses.
     */
    private static StringBuffer preprocessBuffer = null;
    private static String[] shaderSources = null;
    private static boolean initialized = false;

    static {
        new HashMap<>();
    }

    public static void loadShaders() {
        try {
            // Resource layout: an int count n, then n int offsets, then the source bytes. Offsets
            // are relative to the start of the byte block, and each source runs to the next
            // offset, the last one to the end; for example, offsets 0 and 120 in 300 bytes give
            // lengths 120 and 180.
            InputStream resAsStream = Graphics.getResourceAsStream("/shaders");
            if (resAsStream == null) {
                // A missing resource is only logged, and loading continues with whatever
                // shaderSources holds.
                Graphics.log("GLLib's file \"shaders\" wasn't found in pack", "", 6);
            } else {
                DataInputStream dataInputStream = new DataInputStream(resAsStream);
                int readInt = dataInputStream.readInt();
                int[] offsets = new int[readInt];
                int i = 0;
                shaderSources = new String[readInt];
                while (i < readInt) {
                    offsets[i] = dataInputStream.readInt();
                    i++;
                }
                // Everything after the offset table is taken as the source bytes.
                byte[] data = new byte[resAsStream.available()];
                resAsStream.read(data);
                for (int i2 = 0; i2 < readInt; i2++) {
                    shaderSources[i2] = new String(data, offsets[i2], i2 < readInt + -1 ? offsets[i2 + 1] - offsets[i2] : data.length - offsets[i2]);
                }
                dataInputStream.close();
                resAsStream.close();
            }
        } catch (IOException e) {
            // An IOException is passed to Graphics.handleError, and the method then carries on to
            // build the table.
            Graphics.handleError();
        }
        // Vendor-specific defines chosen from the GL renderer string.
        String renderer = GLES20.glGetString(7937).toLowerCase();
        String str = "";
        // The checks run in order and the first match wins; a renderer that matches none gets no
        // define here.
        if (renderer.indexOf("mali") != -1) {
            str = "" + "#define INDEX_SHIFT\n";
        } else if (renderer.indexOf("powervr") != -1) {
            str = "" + "#define PRECISION_HP\n";
        } else if (renderer.indexOf("tegra") != -1) {
            str = ("" + "#define PRECISION_HP\n") + "#define INDEX_SHIFT\n";
        }
        // PRECISION_HP is added unconditionally, so for some renderers it appears twice; in
        // compileShader that only adds a repeated name to the define list.
        str = str + "#define PRECISION_HP\n";
        // Columns: 0 is color (vertex source 1); 1 is texture (sources 9 and 11); 2 is paletted
        // (9, then the defines and 14); 3 is paletted interleaved (13, then the defines and 15).
        // Each row's fragment source ends with its own body, for example 0 and 8 in row 0.
        shaders = new ShaderProgram[6][4];
        Graphics.log("Load Shaders. Defines: " + str, "OPEN_GL", 3);
        // Each constructor compiles and links at once, which is why the GL context has to be
        // current here.
        shaders[0][0] = new ColorShader(shaderSources[1], shaderSources[0]);
        shaders[0][1] = new TextureShader(shaderSources[9], shaderSources[11] + shaderSources[8]);
        shaders[0][2] = new TextureShader(shaderSources[9], str + shaderSources[14] + shaderSources[8]);
        shaders[0][3] = new TextureShader(shaderSources[13], str + shaderSources[15] + shaderSources[8]);
        shaders[2][0] = new ColorShader(shaderSources[1], shaderSources[3]);
        shaders[2][1] = new TextureShader(shaderSources[9], shaderSources[11] + shaderSources[12]);
        shaders[2][2] = new TextureShader(shaderSources[9], str + shaderSources[14] + shaderSources[12]);
        shaders[2][3] = new TextureShader(shaderSources[13], str + shaderSources[15] + shaderSources[12]);
        shaders[1][0] = new ColorShader(shaderSources[1], shaderSources[4]);
        shaders[1][1] = new TextureShader(shaderSources[9], shaderSources[11] + shaderSources[16]);
        shaders[1][2] = new TextureShader(shaderSources[9], str + shaderSources[14] + shaderSources[16]);
        shaders[1][3] = new TextureShader(shaderSources[13], str + shaderSources[15] + shaderSources[16]);
        shaders[4][0] = new ColorShader(shaderSources[1], shaderSources[5]);
        shaders[4][1] = new TextureShader(shaderSources[9], shaderSources[11] + shaderSources[17]);
        shaders[4][2] = new TextureShader(shaderSources[9], str + shaderSources[14] + shaderSources[17]);
        shaders[4][3] = new TextureShader(shaderSources[13], str + shaderSources[15] + shaderSources[17]);
        shaders[5][0] = new ColorShader(shaderSources[1], shaderSources[2]);
        shaders[5][1] = new TextureShader(shaderSources[9], shaderSources[11] + shaderSources[10]);
        shaders[5][2] = new TextureShader(shaderSources[9], str + shaderSources[14] + shaderSources[10]);
        shaders[5][3] = new TextureShader(shaderSources[13], str + shaderSources[15] + shaderSources[10]);
        // Row 3 reuses row 0's programs instead of compiling new ones.
        shaders[3][0] = shaders[0][0];
        shaders[3][1] = shaders[0][1];
        shaders[3][2] = shaders[0][2];
        shaders[3][3] = shaders[0][3];
    }

    public static final int compileShader(int i, String str) {
        String source;
        // Sources without '#' are passed to GL unchanged.
        if (str.indexOf("#") != -1) {
            // Minimal preprocessor: drops directive lines and skips blocks whose symbol is not defined.
            if (preprocessBuffer == null) {
                preprocessBuffer = new StringBuffer();
            }
            preprocessBuffer.setLength(0);
            ArrayList defines = new ArrayList();
            String[] lines = str.split("\n");
            for (String line : lines) {
                // First pass: every #define line adds the rest of its line as a name, wherever it
                // sits, even inside a block that is skipped later; for example, "#define
                // PRECISION_HP" adds "PRECISION_HP".
                if (line.indexOf("#define") != -1) {
                    defines.add(line.replaceAll("#define", "").trim());
                }
            }
            boolean skipping = false;
            // Second pass: directive lines are never emitted. An #ifdef of an unknown name starts
            // skipping, #else flips the state and #endif ends it; there is no nesting depth, so
            // any #endif ends skipping. With A defined, "#ifdef A", "x", "#else", "y", "#endif"
            // keeps x and drops y. Matching uses indexOf, so a directive word anywhere on a line
            // counts.
            for (String line : lines) {
                boolean isDefine = line.indexOf("#define") != -1;
                boolean isIfdef = line.indexOf("#ifdef") != -1;
                boolean isElse = line.indexOf("#else") != -1;
                boolean isEndif = line.indexOf("#endif") != -1;
                if (!(skipping || isDefine || isIfdef || isElse || isEndif)) {
                    preprocessBuffer.append(line);
                    preprocessBuffer.append("\n");
                }
                if (isIfdef && !defines.contains(line.replaceAll("#ifdef", "").trim())) {
                    skipping = true;
                }
                if (isEndif) {
                    skipping = false;
                }
                if (isElse) {
                    skipping = !skipping;
                }
            }
            source = preprocessBuffer.toString();
        } else {
            source = str;
        }
        int glCreateShader = GLES20.glCreateShader(i);
        GLES20.glShaderSource(glCreateShader, source);
        GLES20.glCompileShader(glCreateShader);
        int[] status = new int[1];
        // 35713 is GL_COMPILE_STATUS; on failure the source and the info log are logged and -1 is
        // returned, and the shader classes then create no program.
        GLES20.glGetShaderiv(glCreateShader, 35713, status, 0);
        if (status[0] == 0) {
            Graphics.logError("Shader compilation error. Shader source: \n" + source);
            Graphics.logError("Error: \n" + GLES20.glGetShaderInfoLog(glCreateShader));
            return -1;
        }
        return glCreateShader;
    }

    public static ShaderProgram selectShader(MeshData meshData) {
        // The blend mode selects the row, so it must lie in 0..5.
        int blendState = Canvas.getBlendMode();
        switch (meshData.primitiveMode) {
            case 0:
            case 1:
                return shaders[blendState][0];
            // Textured meshes use column 1, unless the texture has a palette: then column 3 when
            // Canvas is interleaved, and column 2 otherwise.
            case 2:
                if (meshData.texture.hasPalette()) {
                    return shaders[blendState][Canvas.isInterleaved() ? 3 : 2];
                } else {
                    return shaders[blendState][1];
                }
            default:
                return null;
        }
    }
}
