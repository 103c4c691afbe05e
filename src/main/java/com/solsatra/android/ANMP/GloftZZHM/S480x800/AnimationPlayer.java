/*
 * Plays one animation of a SpriteDecoder at a screen position: setAnimation or play choose the
 * animation and its loop count, update advances frames by elapsed time, and draw renders the
 * current frame. update, draw and isFinished all read the shared animIndex, frameIndex, finished
 * and loopCount state. A sprite must be set before an animation is chosen, and an animation must
 * be chosen before update or draw do anything. An animIndex of -1 means nothing is selected, and
 * setSprite returns to that state.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

public final class AnimationPlayer {
    private float scaleX;
    private float scaleY;
    private float rotation;
    private SpriteDecoder sprite;
    private int posX;
    private int posY;
    /**
     * Alpha used by draw as an RGBA tint over white; -1 means no tint.
     */
    private int tintColor;
    private int animIndex;
    private int frameIndex;
    /**
     * -1 draws with the sprite's current palette; any other value is a palette selected only for
     * the duration of draw.
     */
    private int textureOverride;
    /**
     * Time gathered toward the current frame, in the same units as update's argument.
     */
    private int frameElapsed;
    private int frameDuration; // multiplier applied to each frame's duration
    /**
     * Remaining extra passes: 0 stops at the end of this pass, and a negative value loops without
     * end.
     */
    private int loopCount;
    private boolean finished;
    /**
     * Copied into frameDuration by setAnimation, so each sprite frame lasts its own duration times
     * 25.
     */
    private static int defaultDelay = 25;

    public AnimationPlayer() {
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.rotation = 0.0f;
        this.reset();
    }


    public AnimationPlayer(SpriteDecoder sprite, int n, int n2) {
        this(sprite, n, n2, 0);
    }

    private AnimationPlayer(SpriteDecoder sprite, int posX, int posY, int defaultDelay) {
        this.scaleX = 1.0f;
        this.scaleY = 1.0f;
        this.rotation = 0.0f;
        Graphics.debugTrace();
        this.reset();
        this.posX = posX;
        this.posY = posY;
        this.setSprite(sprite);
    }

    private void reset() {
        this.posX = 0;
        this.posY = 0;
        this.animIndex = -1;
        this.frameIndex = 0;
        this.sprite = null;
        this.frameElapsed = 0;
        this.loopCount = 1;
        this.textureOverride = -1;
        this.finished = true;
        this.scaleX = Graphics.defaultScale;
        this.scaleY = Graphics.defaultScale;
        this.rotation = 0.0f;
        this.tintColor = -1;
    }

    public final void setSprite(SpriteDecoder sprite) {
        this.sprite = sprite;
        this.animIndex = -1;
    }

    /**
     * Starts animIndex from frame 0 only when the player is finished or the index differs, so
     * repeating a call for the running animation does not restart it. n is the total number of
     * passes: n = 3 leaves loopCount at 2, n = 1 leaves 0, and n = 0 leaves -1, which loops
     * without end. The sprite must be non-null, because getAnimCount is called on it first.
     */
    public final void setAnimation(int animIndex, int n) {
        Graphics.debugTrace();
        Graphics.debugTrace();
        this.sprite.getAnimCount();
        Graphics.debugTrace();
        Graphics.debugTrace();
        if (this.finished || animIndex != this.animIndex) {
            this.animIndex = animIndex;
            this.frameDuration = defaultDelay;
            this.restartAnimation(0);
            this.loopCount = n - 1;
            this.finished = false;
        }
    }

    /**
     * Selecting -1 first makes the second call see a different index, so play always restarts,
     * even when animIndex is already playing.
     */
    public final void play(int animIndex, int n, boolean b) {
        this.setAnimation(-1, 1);
        this.setAnimation(animIndex, n);
    }

    /**
     * Returns -1 without touching any state when nothing is selected; otherwise it resets the
     * frame and its elapsed time and returns 0.
     */
    public final int restartAnimation(int frameIndex) {
        int n = 0;
        Graphics.debugTrace();
        Graphics.debugTrace();
        if (this.animIndex < 0) {
            n = -1;
        } else {
            this.frameIndex = 0 % this.getFrameCount();
            this.frameElapsed = 0;
        }
        return n;
    }

    public final void setPosition(int posX, int posY) {
        this.posX = posX;
        this.posY = posY;
    }

    public final void setTextureOverride(int textureOverride) {
        this.textureOverride = textureOverride;
    }

    /**
     * Frame count of the current animation as reported by the sprite's getAnimIndex, or -1 when
     * none is selected; update uses the same call to find the last frame.
     */
    public final int getFrameCount() {
        final int animIndex = this.animIndex;
        Graphics.debugTrace();
        int animIndex2;
        if (animIndex >= 0) {
            animIndex2 = this.sprite.getAnimIndex(animIndex);
        } else {
            animIndex2 = -1;
        }
        return animIndex2;
    }

    /**
     * Advances at most one frame per call. n is added only after the threshold test, so the time
     * from one call counts at the next call. With a sprite duration of 2 and frameDuration 25 the
     * threshold is 50: calls of n = 20 raise frameElapsed to 20, 40 and 60, and the fourth call
     * advances a frame and leaves 10 + 20 = 30.
     */
    public final void update(int n) {
        Graphics.debugTrace();
        if (!this.finished && this.animIndex >= 0) {
            Graphics.debugTrace();
            int n2;
            if (this.animIndex >= 0) {
                final SpriteDecoder sprite = this.sprite;
                int animIndex = this.animIndex;
                int frameIndex = this.frameIndex;
                n2 = sprite.getFrameDuration(animIndex, frameIndex) * this.frameDuration;
            } else {
                n2 = 0;
            }
            // A zero duration freezes the frame: it never advances and no time accumulates.
            if (n2 != 0) {
                if (this.frameElapsed >= n2) {
                    this.frameElapsed -= n2;
                    // Before the last frame the index steps by one. On the last frame, loopCount 0
                    // ends playback and leaves frameIndex on that frame; otherwise the frame wraps
                    // to 0 and a positive count is spent.
                    if (this.frameIndex < this.sprite.getAnimIndex(this.animIndex) - 1) {
                        ++this.frameIndex;
                    } else if (this.loopCount == 0) {
                        this.finished = true;
                    } else {
                        if (this.loopCount > 0) {
                            --this.loopCount;
                        }
                        this.frameIndex = 0;
                    }
                }
                this.frameElapsed += n;
            }
        }
    }

    public final boolean isFinished() {
        Graphics.debugTrace();
        // True when no animation is selected; with endless looping (negative loopCount) it stays
        // false.
        final boolean b = this.animIndex < 0 || (this.loopCount >= 0 && this.finished);
        return b;
    }

    public final int getX() {
        return this.posX;
    }

    public final int getY() {
        return this.posY;
    }

    public final SpriteDecoder getSprite() {
        return this.sprite;
    }

    public final int getAnimIndex() {
        return this.animIndex;
    }

    public final int getFrameIndex() {
        return this.frameIndex;
    }

    public final int getFrameId() {
        // Image of the current frame from the sprite, or -1 when there is no sprite or no
        // animation.
        return (this.sprite == null || this.animIndex == -1) ? -1 : this.sprite.getFrameImage(this.animIndex, this.frameIndex);
    }

    /**
     * Draws nothing once playback has finished, so the last frame is not held on screen.
     */
    public final void draw() {
        float x = this.posX;
        float y = this.posY;
        Graphics.debugTrace();
        if (this.animIndex >= 0 && !this.finished) {
            boolean b = false;
            if (this.tintColor != -1) {
                b = true;
                // tintColor becomes the alpha of a white colour, and the colour is reset to opaque
                // white after drawing.
                Canvas.setColorRGBA(255, 255, 255, this.tintColor);
            }
            if (this.textureOverride != -1) {
                final float n = x;
                final float n2 = y;
                // The palette index is saved before the override and restored afterward, so later
                // draws of the same sprite keep their palette.
                final int paletteIndex = this.sprite.getPaletteIndex();
                this.sprite.selectPaletteAll(textureOverride);
                this.sprite.drawModuleFrame(animIndex, frameIndex, n, n2, scaleX, scaleY, 0.0f);
                this.sprite.selectPaletteAll(paletteIndex);
            } else {
                final float n3 = x;
                final float n4 = y;
                this.sprite.drawModuleFrame(animIndex, frameIndex, n3, n4, scaleX, scaleY, 0.0f);
            }
            if (b) {
                Canvas.setColorRGBA(255, 255, 255, 255);
            }
        }
    }
}
