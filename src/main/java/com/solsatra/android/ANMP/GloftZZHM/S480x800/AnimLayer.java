package com.solsatra.android.ANMP.GloftZZHM.S480x800;

/**
 * Layer of an extended animation: its run of key frames.
 */
final class AnimLayer {
    /**
     * The layer's key frames are firstKeyFrame to firstKeyFrame + keyFrameCount - 1 of a shared
     * list.
     */
    int firstKeyFrame;
    int keyFrameCount;
}
