package com.solsatra.android.ANMP.GloftZZHM.S480x800;

/**
 * Key frame of an extended animation: the frame span and its type (2 plays another animation).
 */
final class AnimKeyFrame {
    /**
     * A plain holder with no methods; other classes of the package set and read its fields.
     */
    int start;
    byte type;
    int end;
}
