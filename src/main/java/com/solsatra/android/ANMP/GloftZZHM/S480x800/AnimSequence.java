package com.solsatra.android.ANMP.GloftZZHM.S480x800;

/**
 * Extended animation: its run of layers.
 */
final class AnimSequence {
    /**
     * The sequence's layers are firstLayer to firstLayer + layerCount - 1 of a shared list.
     */
    int layerCount;
    int firstLayer;
}
