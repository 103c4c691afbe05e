/*
 * Mutable holder for one Texture reference, which starts as null.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

public final class ImageHolder {
    Texture image;
}
