/*
 * Mutable layout description read by LayoutBounds: edges as window fractions, which default to the
 * full window, plus pixel offsets and an optional aspect lock.
 */
package com.solsatra.android2d.layout;

public final class LayoutSpec {

    public float left    = 0.0f;
    public float leftOffset = 0.0f;
    public float right   = 1.0f;
    public float rightOffset = 0.0f;
    public float top     = 0.0f;
    public float topOffset = 0.0f;
    public float bottom  = 1.0f;
    public float bottomOffset = 0.0f;

    public float aspectRatio    = 0.0f;
    public boolean fixHeight    = false;
    public boolean fixWidth     = false;
}
