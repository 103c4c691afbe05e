/*
 * Describes the mesh being drawn; the shaders read its counts, its stride and its texture to set
 * up the attributes, and ShaderManager reads primitiveMode to pick a program.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

public final class MeshData implements Cloneable {
    public int indexCount;
    public int positionCount;
    public int primitiveMode;
    public Texture texture;
    public int uvCount;
    public int vertexStride;

    public final MeshData copy() {
        try {
            // The clone is shallow, so the copy shares the same Texture object.
            return (MeshData) clone();
        } catch (CloneNotSupportedException cloneNotSupportedException) {
            cloneNotSupportedException.printStackTrace();
            return null;
        }
    }
}
