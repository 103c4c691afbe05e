/*
 * Pairs a mesh's state with GL buffer ids, which the shaders use as the vertex buffer (index 0)
 * and the index buffer (index 1).
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

public final class FrameCache {
    int[] bufferIds;
    MeshData meshData;

    public FrameCache() {
    }

    public FrameCache(int[] bufferIds, MeshData meshData) {
        this.bufferIds = bufferIds;
        this.meshData = meshData;
    }
}
