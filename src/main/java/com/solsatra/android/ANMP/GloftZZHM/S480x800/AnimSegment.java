package com.solsatra.android.ANMP.GloftZZHM.S480x800;

/**
 * Segment of an extended animation; the sprite reads past its values and keeps none.
 */
final class AnimSegment {
}
