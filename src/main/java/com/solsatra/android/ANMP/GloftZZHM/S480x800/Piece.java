/*
 * Models one board element. setState turns a type code into a category, kind, hit count, optional
 * item value, flag bitmask and animations, and every animate method later picks its animation
 * index from those same fields. applyHit is the damage path: it lets some flags absorb a hit,
 * lowers hits, plays sounds, spawns effects, updates GameCore's cleared counts and score, and sets
 * state and waitTime. update springs the offset back toward zero, advances up to three animation
 * players, and re-rolls a piece with flag 65536 into a random type once its animation 7 ends. Many
 * results read GameCore statics such as specialKind, sprites and timerStage, and a static array of
 * six linked bucket lists holds pieces.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

public final class Piece {

    /**
     * Category code set by setState, and the main branch key of every animation choice; -1 until
     * set, and again after type 35.
     */
    int category;
    /**
     * Sprite slot for most kinds (setAnimationIndex(kind + 0, ...)) and index into
     * GameCore.clearedCounts; -1 for pieces that carry no kind, which skips counting and the kind
     * effect in applyHit.
     */
    int kind;
    /**
     * Set only by types 47 to 53, as type - 47 (0 to 6); -1 from the constructor and type 13.
     */
    int subType;
    /**
     * Bitmask handled by addFlags, clearFlags and hasFlag. setState resets it to 0 before adding
     * the mask for the new type.
     */
    int flags;
    /**
     * Starts at -1. applyHit and update move it among 1, 3, 4 and 5; applyHit ignores hits in
     * state 5, state 3 marks a destroyed piece, and update holds offsets still in state 6.
     */
    int state;
    /**
     * Offset velocities in units per second. update adds delta * vel / 1000 to the offsets and
     * caps the velocities to plus or minus 1200.
     */
    int velX;
    int velY;
    /**
     * Displacement from posX/posY that update pulls back toward zero. Effects spawn at pos +
     * offset + 28 on each axis.
     */
    int offsetX;
    int offsetY;
    /**
     * Set by applyHit on destruction to defaultDelay (350), or to fastDelay (250) for category 5.
     */
    int waitTime;
    /**
     * Index into GameCore.sprites recorded by setAnimationIndex. applyHit uses frameBase + 4095 as
     * an effect id.
     */
    int frameBase;
    /**
     * Assigned only for types 28 to 33, from GameCore.variantFor(kind).
     */
    int variant;
    int posX;
    int posY;
    /**
     * Hits left before destruction. It is 1 from the constructor, 2 for types 37 to 43, and type -
     * 13 (1 to 5) for types 14 to 18. Types that don't set it keep the previous value.
     */
    int hits;
    /**
     * Item value read through GameCore.valueOf. A positive value selects item animations in
     * category 1 and is added to the score when the piece is destroyed.
     */
    IntHolder item;
    /**
     * Main player, always created. Every animation method drives it.
     */
    AnimationPlayer animator;
    /**
     * Created lazily by setSecondaryAnimation, so it is null unless a category 10 type or the flag
     * 512 path used it.
     */
    AnimationPlayer secondaryAnimator;
    /**
     * Overlay player created lazily by updateAnimation (sprites 19 or 33). It is set back to null
     * when the item reaches 5 or more.
     */
    AnimationPlayer effectAnimator;

    /**
     * Sets defaults that setState cases may leave untouched: item 0, hits 1, no flags, state -1,
     * and a random kind.
     */
    public Piece() {
        this.subType = -1;
        this.item = new IntHolder();
        this.item.setValue(0);
        this.state = -1;
        this.animator = new AnimationPlayer();
        this.secondaryAnimator = null;
        this.effectAnimator = null;
        this.hits = 1;
        this.flags = 0;
        this.kind = GameCore.randomKind();
        this.category = -1;
    }

    /**
     * loop true maps to repeat count -1 and false to 1. updateAnimation(true) then re-selects a
     * looping animation from category, hits, item and flags, so the index it chooses is the one
     * left playing.
     */
    final void setAnimation(SpriteDecoder spriteDecoder, int animation, boolean loop) {
        this.animator.setSprite(spriteDecoder);
        this.animator.setAnimation(animation, loop ? -1 : 1);
        this.updateAnimation(true);
    }

    /**
     * Stores frameBase before playing from GameCore.sprites[frameBase], so later effects in
     * applyHit use the same slot.
     */
    final void setAnimationIndex(int frameBase, int animation, boolean loop) {
        this.frameBase = frameBase;
        this.setAnimation(GameCore.sprites[frameBase], animation, loop);
        this.updateAnimation(true);
    }

    /**
     * Creates the secondary player on first use and reuses it afterwards. Category 10 pieces rely
     * on it existing in animateStill.
     */
    private void setSecondaryAnimation(SpriteDecoder spriteDecoder, int animation, boolean loop) {
        if (this.secondaryAnimator == null) {
            this.secondaryAnimator = new AnimationPlayer();
        }
        this.secondaryAnimator.setSprite(spriteDecoder);
        this.secondaryAnimator.setAnimation(animation, -1);
    }

    /**
     * Clears flags, then configures the fields for a type code. Codes without a case (60, 61 and
     * above 62) end with flags 0 and nothing else changed. Fields a case doesn't assign keep their
     * previous values. Flags are added before the animation call because updateAnimation reads
     * them: type 21 adds 8229, which includes 8192, so a category 1 piece gets animation 2.
     */
    final void setState(final int type) {
        final int firstFrame = 0;
        this.flags = 0;
        switch (type) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5: {
                this.category = 1;
                // Types 0 to 5 take a fixed kind from GameCore.kindOrder by position; type 6 uses
                // a random kind instead.
                this.kind = GameCore.kindOrder[type];
                this.addFlags(38);
                this.setAnimationIndex(this.kind + 0, 0, true);
                break;
            }
            case 6: {
                this.category = 1;
                this.kind = GameCore.randomKind();
                this.addFlags(38);
                this.setAnimationIndex(this.kind + 0, 0, true);
                break;
            }
            case 7: {
                this.category = 2;
                this.kind = GameCore.randomKind();
                this.addFlags(46);
                this.setAnimationIndex(this.kind + 0, 10, true);
                break;
            }
            case 8: {
                this.category = 3;
                this.kind = GameCore.randomKind();
                this.addFlags(46);
                this.setAnimationIndex(this.kind + 0, 19, true);
                break;
            }
            case 9: {
                this.category = 4;
                this.kind = GameCore.randomKind();
                this.addFlags(46);
                this.setAnimationIndex(this.kind + 0, 28, true);
                break;
            }
            case 10: {
                this.kind = -1;
                this.category = 5;
                this.addFlags(42);
                this.setAnimationIndex(12, 0, true);
                break;
            }
            case 11: {
                this.category = 12;
                this.addFlags(1);
                this.setAnimationIndex(11, 0, true);
                this.kind = -1;
                break;
            }
            case 12: {
                this.kind = -1;
                this.category = 13;
                this.addFlags(65);
                break;
            }
            case 13: {
                this.kind = -1;
                this.subType = -1;
                this.category = 14;
                this.addFlags(65);
                break;
            }
            case 14:
            case 15:
            case 16:
            case 17:
            case 18: {
                this.kind = -1;
                this.category = 6;
                // Hit count grows with the type: 14 gives 1 hit and animation 0, and 18 gives 5
                // hits and animation 4.
                this.hits = type - 14 + 1;
                this.addFlags(49);
                this.setAnimationIndex(8, this.hits + 0 - 1, true);
                break;
            }
            case 19: {
                this.kind = -1;
                this.category = 7;
                this.addFlags(1201);
                this.setAnimationIndex(15, 0, true);
                break;
            }
            case 20: {
                this.kind = -1;
                this.category = 8;
                this.addFlags(161);
                this.setAnimationIndex(21, 0, true);
                break;
            }
            case 21: {
                this.category = 1;
                this.hits = 1;
                this.kind = GameCore.randomKind();
                this.addFlags(8229);
                this.setAnimationIndex(this.kind + 0, 2, true);
                break;
            }
            case 22: {
                // The item comes from GameCore.itemValue(6), with 24 used when that lookup returns
                // -1. Types 22 to 27, 55, 56 and 58 follow this pattern with their own index and
                // fallback.
                this.item = GameCore.toHolder(GameCore.itemValue(6));
                if (GameCore.valueOf(this.item) == -1) {
                    this.item = GameCore.toHolder(24);
                }
                this.category = 10;
                this.kind = GameCore.randomKind();
                this.addFlags(8741);
                this.setAnimation(GameCore.sprites[16], 0, true);
                this.setSecondaryAnimation(GameCore.sprites[18], 1, true);
                break;
            }
            case 23: {
                this.item = GameCore.toHolder(GameCore.itemValue(2));
                if (GameCore.valueOf(this.item) == -1) {
                    this.item = GameCore.toHolder(9);
                }
                this.category = 10;
                this.kind = GameCore.randomKind();
                this.addFlags(550);
                this.setAnimation(GameCore.sprites[16], 0, true);
                this.setSecondaryAnimation(GameCore.sprites[18], 0, true);
                break;
            }
            case 24: {
                this.item = GameCore.toHolder(GameCore.itemValue(3));
                if (GameCore.valueOf(this.item) == -1) {
                    this.item = GameCore.toHolder(10);
                }
                this.category = 10;
                this.kind = GameCore.randomKind();
                this.addFlags(550);
                this.setAnimation(GameCore.sprites[16], 0, true);
                this.setSecondaryAnimation(GameCore.sprites[18], 0, true);
                break;
            }
            case 25: {
                this.item = GameCore.toHolder(GameCore.itemValue(1));
                if (GameCore.valueOf(this.item) == -1) {
                    this.item = GameCore.toHolder(7);
                }
                this.category = 10;
                this.kind = GameCore.randomKind();
                this.addFlags(550);
                this.setAnimation(GameCore.sprites[16], 0, true);
                this.setSecondaryAnimation(GameCore.sprites[18], 0, true);
                break;
            }
            case 26: {
                this.item = GameCore.toHolder(GameCore.itemValue(0));
                if (GameCore.valueOf(this.item) == -1) {
                    this.item = GameCore.toHolder(5);
                }
                this.category = 10;
                this.kind = GameCore.randomKind();
                this.addFlags(550);
                this.setAnimation(GameCore.sprites[16], 0, true);
                this.setSecondaryAnimation(GameCore.sprites[18], 0, true);
                break;
            }
            case 27: {
                this.category = 10;
                this.kind = GameCore.randomKind();
                this.item = GameCore.toHolder(GameCore.itemValue(4));
                if (GameCore.valueOf(this.item) == -1) {
                    this.item = GameCore.toHolder(13);
                }
                this.addFlags(550);
                this.setAnimation(GameCore.sprites[16], 0, true);
                this.setSecondaryAnimation(GameCore.sprites[18], 0, true);
                break;
            }
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33: {
                this.category = 1;
                this.kind = GameCore.randomKind();
                this.variant = GameCore.variantFor(this.kind);
                this.addFlags(294);
                this.setAnimationIndex(this.kind + 0, 0, true);
                break;
            }
            case 34: {
                this.kind = -1;
                this.category = 16;
                this.addFlags(65);
                break;
            }
            case 35: {
                this.category = -1;
                break;
            }
            case 36: {
                this.kind = -1;
                this.category = 15;
                this.addFlags(2);
                this.setAnimationIndex(10, 0, true);
                break;
            }
            case 37:
            case 38:
            case 39:
            case 40:
            case 41:
            case 42: {
                this.category = 1;
                this.hits = 2;
                // Same kind mapping as types 0 to 5, offset by 37, with 2 hits: type 39 takes
                // kindOrder[2].
                this.kind = GameCore.kindOrder[type - 37];
                this.addFlags(4134);
                this.setAnimationIndex(this.kind + 0, 37, true);
                break;
            }
            case 43: {
                this.category = 1;
                this.hits = 2;
                this.kind = GameCore.randomKind();
                this.addFlags(4134);
                this.setAnimationIndex(this.kind + 0, 37, true);
                break;
            }
            case 44: {
                this.kind = -1;
                this.category = 8;
                this.addFlags(4225);
                this.setAnimationIndex(22, 0, true);
                break;
            }
            case 45: {
                this.kind = -1;
                this.category = 6;
                this.hits = 1;
                this.addFlags(4129);
                this.setAnimationIndex(23, 0, true);
                break;
            }
            case 46: {
                this.category = 1;
                this.hits = 1;
                this.kind = GameCore.randomKind();
                this.addFlags(10277);
                this.setAnimationIndex(this.kind + 0, 5, true);
                break;
            }
            case 47:
            case 48:
            case 49:
            case 50:
            case 51:
            case 52: {
                this.kind = -1;
                this.subType = type - 47;
                this.category = 14;
                // Reads a layout cell for this level and subType + 7. Values 4, 5 and 20 pick
                // frame 0, and any other value picks frame 1.
                final short cellValue = GameCore.getLayoutValue(GameCore.tableOffset + 53, GameCore.levelIndex, this.subType + 7);
                int frame = firstFrame;
                if (cellValue != 4) {
                    frame = firstFrame;
                    if (cellValue != 5) {
                        if (cellValue == 20) {
                            frame = firstFrame;
                        } else {
                            frame = 1;
                        }
                    }
                }
                this.setAnimationIndex(14, frame, true);
                this.addFlags(1);
                break;
            }
            case 53: {
                this.kind = -1;
                // Type 53 lands on subType 6, next after the 0 to 5 of types 47 to 52.
                this.subType = type - 47;
                this.category = 14;
                this.addFlags(65);
                break;
            }
            case 54: {
                this.category = 1;
                this.kind = GameCore.randomKind();
                // Fixed item value 3, so updateAnimation shows the category 1 item animation (46).
                this.item = GameCore.toHolder(3);
                this.addFlags(38);
                this.setAnimationIndex(this.kind + 0, 46, true);
                break;
            }
            case 55: {
                this.category = 10;
                this.kind = GameCore.randomKind();
                this.item = GameCore.toHolder(GameCore.itemValue(5));
                if (GameCore.valueOf(this.item) == -1) {
                    this.item = GameCore.toHolder(18);
                }
                this.addFlags(550);
                this.setAnimation(GameCore.sprites[16], 0, true);
                this.setSecondaryAnimation(GameCore.sprites[18], 0, true);
                break;
            }
            case 56: {
                this.category = 10;
                this.kind = GameCore.randomKind();
                this.item = GameCore.toHolder(GameCore.itemValue(6));
                if (GameCore.valueOf(this.item) == -1) {
                    this.item = GameCore.toHolder(24);
                }
                this.addFlags(550);
                this.setAnimation(GameCore.sprites[16], 0, true);
                this.setSecondaryAnimation(GameCore.sprites[18], 0, true);
                break;
            }
            case 57: {
                this.category = 1;
                this.kind = GameCore.randomKind();
                this.addFlags(38);
                this.setAnimationIndex(this.kind + 0, 0, true);
                break;
            }
            case 58: {
                this.item = GameCore.toHolder(GameCore.itemValue(5));
                if (GameCore.valueOf(this.item) == -1) {
                    this.item = GameCore.toHolder(18);
                }
                this.category = 10;
                this.kind = GameCore.randomKind();
                this.addFlags(8741);
                this.setAnimation(GameCore.sprites[16], 0, true);
                this.setSecondaryAnimation(GameCore.sprites[18], 1, true);
                break;
            }
            case 59: {
                this.category = 18;
                this.kind = -1;
                // The mask includes 262144, which makes applyHit absorb the first ordinary hit.
                this.addFlags(262177);
                this.setAnimationIndex(37, 0, true);
                break;
            }
            case 62: {
                this.category = 18;
                this.kind = -1;
                // The mask adds 524288 to 262144. That selects the alternate animations (6 instead
                // of 3) and stops 262144 from absorbing hits in applyHit.
                this.addFlags(786465);
                this.setAnimationIndex(37, 6, true);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Plays once. Category 1 picks 44 for two-hit pieces, 64 for the special kind and 8 otherwise.
     * Categories other than 1 to 4 get animation 0.
     */
    final void animateLeft() {
        int anim = 0;
        if (this.category == 1) {
            if (this.hits == 2) {
                anim = 44;
            } else if (GameCore.specialKind < 0 || this.kind != GameCore.specialKind) {
                anim = 8;
            } else {
                anim = 64;
            }
        } else if (this.category == 2) {
            anim = 17;
        } else if (this.category == 3) {
            anim = 26;
        } else if (this.category == 4) {
            anim = 35;
        }
        this.animator.setAnimation(anim, 1);
    }

    /**
     * Mirrors animateLeft with each index one higher: 45, 65, 9, 18, 27 and 36.
     */
    final void animateRight() {
        int anim = 0;
        if (this.category == 1) {
            if (this.hits == 2) {
                anim = 45;
            } else if (GameCore.specialKind < 0 || this.kind != GameCore.specialKind) {
                anim = 9;
            } else {
                anim = 65;
            }
        } else if (this.category == 2) {
            anim = 18;
        } else if (this.category == 3) {
            anim = 27;
        } else if (this.category == 4) {
            anim = 36;
        }
        this.animator.setAnimation(anim, 1);
    }

    /**
     * Chooses the resting animation for the current fields and starts it looping, or once when
     * loop is false. The category 1 order is: hits 2, then positive item, then special kind; flags
     * 2048 and 8192 override all three. Categories not otherwise listed use flag 512 for item
     * overlays, flag 128 (without 16) for the timer overlay, or fall back to hits - 1.
     */
    final void updateAnimation(final boolean loop) {
        int animIndex = 0;
        // Fallback index from hits: 1 hit gives 0 and 3 hits give 2.
        final int baseAnim = this.hits + 0 - 1;
        if (this.category == 1) {
            if (this.hits == 2) {
                animIndex = 37;
            } else if (GameCore.valueOf(this.item) > 0) {
                animIndex = 46;
            } else if (GameCore.specialKind >= 0 && this.kind == GameCore.specialKind) {
                animIndex = 56;
            }
            // 2048 is checked before 8192, so a piece with both shows 5 (or 61 for the special
            // kind).
            if (this.hasFlag(2048)) {
                animIndex = (GameCore.specialKind >= 0 && this.kind == GameCore.specialKind) ? 61 : 5;
            } else if (this.hasFlag(8192)) {
                animIndex = (GameCore.specialKind >= 0 && this.kind == GameCore.specialKind) ? 58 : 2;
            }
        } else if (this.category == 18) {
            // Flag 524288 selects animation 6 instead of 3, matching isAtRest for category 18.
            animIndex = (this.hasFlag(524288) ? 6 : 3);
        } else if (this.category == 2) {
            animIndex = 10;
        } else if (this.category == 3) {
            animIndex = 19;
        } else if (this.category == 4) {
            animIndex = 28;
            if (this.hasFlag(16384)) {
                animIndex = 29;
            }
        } else if (this.hasFlag(512)) {
            // The secondary player shows 1 while flag 8192 is set and 0 otherwise. It is only
            // touched if setState created it.
            if (this.hasFlag(8192)) {
                if (this.secondaryAnimator != null) {
                    this.secondaryAnimator.setAnimation(1, loop ? -1 : 1);
                }
            } else if (this.secondaryAnimator != null) {
                this.secondaryAnimator.setAnimation(0, loop ? -1 : 1);
            }
            // Items below 5 get an overlay animation numbered 10 + item (item 2 gives 12); 5 and
            // above drop the overlay.
            if (GameCore.valueOf(this.item) < 5) {
                if (this.effectAnimator == null) {
                    this.effectAnimator = new AnimationPlayer();
                    this.effectAnimator.setSprite(GameCore.sprites[19]);
                }
                this.effectAnimator.setAnimation(10 + GameCore.valueOf(this.item), loop ? -1 : 1);
                animIndex = baseAnim;
            } else {
                this.effectAnimator = null;
                animIndex = baseAnim;
            }
        } else if (this.hasFlag(128) && !this.hasFlag(16) && GameCore.timerStage > 0) {
            // Counts down with timerStage. Stage 2 gives main animation 34 and overlay 8. The
            // overlay always loops, whatever loop is.
            animIndex = 36 - GameCore.timerStage;
            if (this.effectAnimator == null) {
                this.effectAnimator = new AnimationPlayer();
                this.effectAnimator.setSprite(GameCore.sprites[33]);
            }
            this.effectAnimator.setAnimation(10 - GameCore.timerStage, -1);
        } else {
            // Example: a category 6 piece with 3 hits left rests on animation 2.
            animIndex = baseAnim;
        }
        if (this.animator != null) {
            this.animator.setAnimation(animIndex, (loop ? -1 : 1));
        }
    }

    /**
     * Plays the bounce once. Pieces with flag 1 keep their current animation.
     */
    final void bounceAnimation(final boolean loop) {
        int anim = 4;
        if (this.category == 1) {
            if (this.hits == 2) {
                anim = 40;
            } else if (GameCore.valueOf(this.item) > 0) {
                anim = 49;
            } else if (GameCore.specialKind >= 0 && this.kind == GameCore.specialKind) {
                anim = 60;
            }
        } else if (this.category == 2) {
            anim = 13;
        } else if (this.category == 3) {
            anim = 22;
        } else if (this.category == 4) {
            anim = 31;
        } else {
            // Non-category 1 to 4 pieces use hits + 11, so 1 hit gives 12 and 2 hits give 13.
            anim = this.hits + 12 - 1;
        }
        // Only the animation call depends on flag 1; the index is still computed.
        if (!this.hasFlag(1)) {
            new StringBuffer("BOUNCING ELEMENT OF TYPE ").append(this.category).append(" ANIM ").append(anim);
            this.animator.setAnimation(anim, 1);
        }
    }

    /**
     * loopMode is passed straight to the player. Categories other than 1 to 4 get 21.
     */
    final void animateDown(final int loopMode) {
        int anim = 21;
        if (this.category == 1) {
            if (this.hits == 2) {
                anim = 42;
            } else if (GameCore.valueOf(this.item) > 0) {
                anim = 51;
            } else if (GameCore.specialKind >= 0 && this.kind == GameCore.specialKind) {
                anim = 62;
            } else {
                anim = 6;
            }
        } else if (this.category == 2) {
            anim = 15;
        } else if (this.category == 3) {
            anim = 24;
        } else if (this.category == 4) {
            anim = 33;
        }
        this.animator.setAnimation(anim, loopMode);
    }

    /**
     * Always loops. Category 18 uses 0, and categories not otherwise listed get 21.
     */
    final void animateUp(final boolean loop) {
        int anim = 21;
        if (this.category == 1) {
            if (this.hits == 2) {
                anim = 43;
            } else if (GameCore.valueOf(this.item) > 0) {
                anim = 52;
            } else if (GameCore.specialKind >= 0 && this.kind == GameCore.specialKind) {
                anim = 63;
            } else {
                anim = 7;
            }
        } else if (this.category == 18) {
            anim = 0;
        } else if (this.category == 2) {
            anim = 16;
        } else if (this.category == 3) {
            anim = 25;
        } else if (this.category == 4) {
            anim = 34;
        }
        this.animator.setAnimation(anim, -1);
    }

    /**
     * Defaults to 1, and to 15 for categories other than 1 to 4.
     */
    final void animateStill(final int loopMode) {
        int anim = 1;
        if (this.category == 1) {
            if (this.hits == 2) {
                anim = 38;
            } else if (GameCore.valueOf(this.item) > 0) {
                anim = 47;
            } else if (GameCore.specialKind >= 0 && this.kind == GameCore.specialKind) {
                anim = 57;
            } else {
                anim = 1;
            }
        } else if (this.category == 2) {
            anim = 11;
        } else if (this.category == 3) {
            anim = 20;
        } else if (this.category == 4) {
            anim = 29;
        } else {
            anim = 15;
            // Category 10 also resets the secondary player. That player must exist, which the
            // category 10 cases of setState ensure.
            if (this.category == 10) {
                this.secondaryAnimator.setAnimation(15, loopMode);
            }
        }
        this.animator.setAnimation(anim, loopMode);
    }

    /**
     * Reports whether the main player shows the resting animation updateAnimation would pick. Only
     * categories 1 to 4 and 18 can return true.
     */
    final boolean isAtRest() {
        final int animIndex = this.animator.getAnimIndex();
        boolean atRest;
        if (this.category == 1) {
            if (this.hits == 2) {
                atRest = (animIndex == 37);
            } else {
                // A positive item counts as at rest whatever the animation index is.
                atRest = (GameCore.valueOf(this.item) > 0 || (GameCore.specialKind >= 0 && this.kind == GameCore.specialKind ? animIndex == 56 : animIndex == 0));
            }
            atRest = atRest || (this.hasFlag(8192) && animIndex == 2);
        } else if (this.category == 2) {
            atRest = (animIndex == 10);
        } else if (this.category == 3) {
            atRest = (animIndex == 19);
        } else if (this.category == 4) {
            atRest = (animIndex == 28);
        } else {
            // Categories not listed above always report false unless they are 18.
            atRest = (this.category == 18 && (this.hasFlag(524288) ? (animIndex == 6) : (animIndex == 3)));
        }
        return atRest;
    }

    /**
     * Always zeroes the horizontal offset.
     */
    final void setVerticalOffset(final int x, final int offsetY) {
        this.offsetX = 0;
        this.offsetY = offsetY;
    }

    final void addFlags(final int mask) {
        this.flags |= mask;
    }

    final void clearFlags(final int mask) {
        this.flags &= ~mask;
    }

    /**
     * True when any bit of mask is set, not only when all are.
     */
    final boolean hasFlag(final int mask) {
        return (this.flags & mask) != 0x0;
    }

    /**
     * A single point of damage.
     */
    final boolean die() {
        return this.applyHit(1);
    }

    /**
     * Returns true only when the piece is destroyed (hits reach 0). In that case state becomes 3
     * and waitTime is set. Guards run in order: state 5, flag 32768, flag 2048, flag 8192, then
     * 262144 alone; each consumes the hit without damage. Damage 999 destroys without counting
     * toward goals or score.
     */
    final boolean applyHit(final int damage) {
        new StringBuffer("DYING A PIECE OF TYPE ").append(this.category).append(" STATE ").append(this.state);
        boolean destroyed;
        if (this.state == 5) {
            // A piece in state 5 ignores further hits.
            destroyed = false;
        } else if (this.hasFlag(32768)) {
            destroyed = false;
        } else if (this.hasFlag(2048)) {
            // Without 262144 the shield removal also clears 8192 and bit 1 and adds 2. With 262144
            // only 2048 and 8192 go, and bit 1 and 262144 stay.
            if (!this.hasFlag(262144)) {
                this.addFlags(2);
                this.clearFlags(10241);
            } else {
                this.clearFlags(10240);
            }
            this.state = 4;
            this.updateAnimation(true);
            GameCore.playSound(35);
            GameCore.spawnEffect(this.posX + this.offsetX + 28, this.posY + this.offsetY + 28, 4115, 7, 0, 999999, 1, 0, 0, false);
            destroyed = false;
        } else if (this.hasFlag(8192)) {
            // Clears 8192 and bit 1 and adds 2, so the next hit reaches the damage path.
            this.addFlags(2);
            this.clearFlags(8193);
            this.state = 4;
            this.updateAnimation(true);
            GameCore.playSound(39);
            GameCore.spawnEffect(this.posX + this.offsetX + 28, this.posY + this.offsetY + 28, 4108, 7, 0, 999999, 1, 0, 0, false);
            destroyed = false;
        } else if (this.hasFlag(262144) && !this.hasFlag(524288)) {
            // Absorbs one hit only when 524288 is not set. Type 59 has 262144 alone and loses it
            // here; type 62 has both and is damaged normally.
            this.clearFlags(262144);
            GameCore.playSound(39);
            destroyed = false;
        } else {
            // Example: a two-hit piece taking damage 1 has 1 hit left and gets state 5, which the
            // outcome block below later replaces.
            this.hits -= damage;
            if (this.hits > 0) {
                this.state = 5;
            }
            // Category 1 always takes this branch, even with hits left. Other categories take it
            // only when destroyed.
            if (this.hits <= 0 || this.category == 1) {
                if (this.category == 1 && this.hits > 0) {
                    GameCore.playSound(33);
                } else if (this.category == 6) {
                    GameCore.playSound(51);
                } else if (this.category == 7) {
                    GameCore.playSound(37);
                } else if (this.category == 8) {
                    GameCore.playSound(15);
                } else if (this.category == 18) {
                    GameCore.playSound(15);
                }
                // Category 1 with 1 hit left (a two-hit piece after its first hit) plays 39;
                // categories not listed play 7.
                int animation = 7;
                if (this.category == 1) {
                    if (this.hits == 1) {
                        animation = 39;
                    } else if (GameCore.specialKind >= 0 && this.kind == GameCore.specialKind) {
                        animation = 59;
                    } else {
                        animation = 3;
                    }
                } else if (this.category == 18) {
                    animation = 3;
                } else if (this.category == 2) {
                    animation = 12;
                } else if (this.category == 3) {
                    animation = 21;
                } else if (this.category == 4) {
                    animation = 30;
                }
                this.animator.setAnimation(animation, 1);
                // A piece with flag 65536 doesn't die. It keeps 1 hit and state 5 and plays
                // animation 7; when that animation ends, update turns it into a random type.
                if (this.hasFlag(65536)) {
                    this.hits = 1;
                    this.state = 5;
                    GameCore.spawnEffect(this.posX + this.offsetX + 28, this.posY + this.offsetY + 28, 14, 6, this.kind, 999999, 1, 0, 0, false);
                    return false;
                }
            } else {
                // Surviving non-category 1 pieces spawn an effect with id frameBase + 4095 and
                // hits + 26. They then switch to the resting animation for their lower hit count.
                GameCore.spawnEffect(this.posX + this.offsetX + 28, this.posY + this.offsetY + 28, this.frameBase + 4095, this.hits + 27 - 1, 0, 999999, 1, 0, 0, false);
                this.updateAnimation(true);
                if (this.category == 6) {
                    if (this.hits > 1) {
                        GameCore.playSound(37);
                    } else {
                        GameCore.playSound(50);
                    }
                }
            }
            // Counts each destroyed kind. The goal sound plays only when the new count equals a
            // goal target exactly, so each goal sounds once.
            if (this.kind >= 0 && this.hits <= 0 && damage != 999) {
                final int[] counts = GameCore.clearedCounts;
                final int kind = this.kind;
                ++counts[kind];
                for (int i = 0; i < 3; ++i) {
                    // goalTable holds three goals in steps of 3: the kind at i * 3 and the target
                    // count at i * 3 + 1.
                    if (GameCore.goalTable[i * 3] == this.kind && GameCore.clearedCounts[this.kind] == GameCore.goalTable[i * 3 + 1]) {
                        GameCore.playSound(45);
                    }
                }
            }
            // With deferScore set, the item value times 1000 is added to deferredScore; otherwise
            // addScore is called with the item value.
            if (this.category == 1 && this.hits <= 0 && damage != 999) {
                if (GameCore.deferScore) {
                    GameCore.deferredScore = GameCore.toHolder(GameCore.valueOf(GameCore.deferredScore) + GameCore.valueOf(this.item) * 1000);
                } else {
                    GameCore.addScore(GameCore.valueOf(this.item), false, 800);
                }
                if (GameCore.valueOf(this.item) > 0) {
                    // Both moving effects fly to the point read from layout row 19, entry 60,
                    // columns 2 and 3; the first starts with a random horizontal jitter.
                    final short launchX = GameCore.getLayoutValue(19, 60, 2);
                    final short launchY = GameCore.getLayoutValue(19, 60, 3);
                    GameCore.spawnMovingEffect(MathUtil.randomInRange(-5, 6) + this.posX + this.offsetX + 28, this.posY + this.offsetY + 28, launchX, launchY, 5000, 13, 299, 0, 1000, 3, 1, 100, false);
                    GameCore.spawnMovingEffect(this.posX + this.offsetX + 28, this.posY + this.offsetY + 28, launchX, launchY, 5000, this.kind + 4095, 55, 0, 1000, 1, 99, 0, false);
                    GameCore.playSound(55);
                }
            }
            // Ends with destroyed set, and state set to 3 on destruction or to 4 or 1 when the
            // piece survives.
            outcome:
            {
                if (this.hits <= 0) {
                    this.state = 3;
                    this.waitTime = Piece.defaultDelay;
                    // Category 7 also sets GameCore.specialCleared, and category 5 waits fastDelay
                    // instead of defaultDelay.
                    switch (this.category) {
                        default: {
                            destroyed = true;
                            break outcome;
                        }
                        case 7: {
                            GameCore.specialCleared = true;
                            destroyed = true;
                            break outcome;
                        }
                        case 5: {
                            destroyed = true;
                            this.waitTime = Piece.fastDelay;
                            break outcome;
                        }
                    }
                }
                // This replaces the state 5 set above. A surviving category 1 piece returns to
                // state 1 with flags reset to 38, so update bounces it once its offsets reach
                // zero.
                this.state = 4;
                if (this.category == 1) {
                    this.flags = 0;
                    this.addFlags(38);
                    this.state = 1;
                }
                destroyed = false;
            }
            // Runs for destroyed and surviving pieces alike, whenever the piece has a kind.
            if (this.kind >= 0) {
                GameCore.spawnEffect(this.posX + this.offsetX + 28, this.posY + this.offsetY + 28, 14, 6, this.kind, 999999, 1, 0, 0, false);
            }
        }
        return destroyed;
    }

    /**
     * Call once per frame. The first block moves the offsets and the second advances the
     * animations, unless flag 64 is set.
     */
    final void update() {
        // Motion is skipped only while a piece with flag 65536 is still playing animation 7, and
        // is not in state 3.
        if (this.animator.getSprite() == null || this.animator.isFinished() || this.state == 3 || !this.hasFlag(65536) || this.animator.getAnimIndex() != 7) {
            // Capping the step at 50 ms keeps a long frame gap from throwing the offsets far past
            // zero.
            int delta = Graphics.getFrameDelta();
            if (delta > 50) {
                delta = 50;
            }
            // A state 1 piece that is already centred settles at once: it moves to state 4 and
            // bounces.
            if (this.state == 1 && this.offsetX == 0 && this.offsetY == 0) {
                this.state = 4;
                this.bounceAnimation(false);
            } else if (this.state != 6) {
                // State 6 skips this whole block, so offsets and velocities hold still.
                if (this.offsetY != 0 || this.velY != 0) {
                    if (this.offsetY < 0) {
                        // Accelerates toward zero at 3000 units per second squared. A 16 ms frame
                        // adds 48 to the velocity.
                        this.velY += delta * 3000 / 1000;
                        if (this.velY > 1200) {
                            this.velY = 1200;
                        }
                    } else if (this.offsetY > 0) {
                        this.velY -= delta * 3000 / 1000;
                        if (this.velY < -1200) {
                            this.velY = -1200;
                        }
                    }
                    final int offsetY = this.offsetY;
                    this.offsetY += this.velY * delta / 1000;
                    // The offset crossed zero during this step.
                    if ((offsetY <= 0 && this.offsetY > 0) || (offsetY >= 0 && this.offsetY < 0)) {
                        if (this.state != 1) {
                            // On each crossing the velocity is divided by 5, and once it drops
                            // below 30 the piece snaps to rest. Example: velocity 400 becomes 80;
                            // with a 20 ms step the offset restarts at 1.
                            this.velY /= 5;
                            if (MathUtil.absInt(this.velY) < 30) {
                                this.velY = 0;
                                this.offsetY = 0;
                                if (this.state == 1) {
                                    this.bounceAnimation(false);
                                    this.state = 4;
                                }
                            } else {
                                this.offsetY = this.velY * delta / 1000 + 0;
                            }
                        } else {
                            // A state 1 piece stops at its first crossing: both offsets are
                            // zeroed, it moves to state 4, and it bounces.
                            this.velY = 0;
                            this.offsetY = 0;
                            this.offsetX = 0;
                            this.state = 4;
                            this.bounceAnimation(false);
                        }
                    }
                }
                // Same damped spring on the horizontal axis, without any state changes.
                if (this.offsetX != 0 || this.velX != 0) {
                    if (this.offsetX < 0) {
                        this.velX += delta * 3000 / 1000;
                        if (this.velX > 1200) {
                            this.velX = 1200;
                        }
                    } else if (this.offsetX > 0) {
                        this.velX -= delta * 3000 / 1000;
                        if (this.velX < -1200) {
                            this.velX = -1200;
                        }
                    }
                    final int offsetX = this.offsetX;
                    this.offsetX += this.velX * delta / 1000;
                    if ((offsetX <= 0 && this.offsetX > 0) || (offsetX >= 0 && this.offsetX < 0)) {
                        this.velX /= 5;
                        if (MathUtil.absInt(this.velX) < 30) {
                            this.velX = 0;
                            this.offsetX = 0;
                        } else {
                            this.offsetX = this.velX * delta / 1000 + 0;
                        }
                    }
                }
            }
        }
        // Flag 64 freezes all three players. They advance by the raw frame delta, without the 50
        // ms cap.
        if (!this.hasFlag(64)) {
            if (this.animator != null) {
                this.animator.update(Graphics.getFrameDelta());
                // Acts once a one-shot animation has finished, except in destroyed pieces.
                if (this.animator.getSprite() != null && this.animator.isFinished() && this.state != 3) {
                    if (this.hasFlag(65536) && this.animator.getAnimIndex() == 7) {
                        this.hits = 1;
                        // Flag 131072 raises the lower bound of the roll to 65, so only the bands
                        // from 65 up can be chosen.
                        final boolean hasFlag = this.hasFlag(131072);
                        int roll;
                        if (hasFlag) {
                            roll = MathUtil.randomInRange(65, 125);
                        } else {
                            roll = MathUtil.randomInRange(0, 125);
                        }
                        new StringBuffer("RANDBOX IS ").append(roll).append(" ONLY GOOD ").append(hasFlag);
                        // Maps the roll to a type code. Below 10 gives 14, and each band up to 40
                        // gives 15, 17 and 19; below 50 gives 43, below 65 gives 23, below 85
                        // gives 7, below 105 gives 8, below 115 gives 9, and below 125 gives 10.
                        // Example: a roll of 70 gives type 7.
                        int pieceType = 6;
                        if (roll < 10) {
                            pieceType = 14;
                        } else if (roll < 20) {
                            pieceType = 15;
                        } else if (roll < 30) {
                            pieceType = 17;
                        } else if (roll < 40) {
                            pieceType = 19;
                        } else if (roll < 50) {
                            pieceType = 43;
                        } else if (roll < 65) {
                            pieceType = 23;
                        } else if (roll < 85) {
                            pieceType = 7;
                        } else if (roll < 105) {
                            pieceType = 8;
                        } else if (roll < 115) {
                            pieceType = 9;
                        } else if (roll < 125) {
                            pieceType = 10;
                        }
                        // State 5 is set after setState, so the new piece ignores hits until its
                        // state changes.
                        this.flags = 0;
                        this.setState(pieceType);
                        GameCore.playSound(30);
                        this.state = 5;
                    } else {
                        // Any other finished animation falls back to the looping resting
                        // animation.
                        this.updateAnimation(true);
                    }
                }
            }
            if (this.secondaryAnimator != null) {
                this.secondaryAnimator.update(Graphics.getFrameDelta());
            }
            if (this.effectAnimator != null) {
                this.effectAnimator.update(Graphics.getFrameDelta());
            }
        }
    }

    // Unlinks every piece from the bucket lists.
    static void clearBuckets() {
        // Each list is emptied by removing its head through that piece's own index and links,
        // repeating until the head is null.
        for (int i = 0; i < 6; ++i) {
            while (Piece.buckets[i] != null) {
                final Piece piece = Piece.buckets[i];
                if (piece.bucketIndex >= 0) {
                    if (piece.prevInBucket != null) {
                        piece.prevInBucket.nextInBucket = piece.nextInBucket;
                    } else {
                        Piece.buckets[piece.bucketIndex] = piece.nextInBucket;
                    }
                    if (piece.nextInBucket != null) {
                        piece.nextInBucket.prevInBucket = piece.prevInBucket;
                    }
                }
                piece.bucketIndex = -1;
                piece.nextInBucket = null;
                piece.prevInBucket = null;
            }
        }
    }
    /**
     * Doubly linked neighbours within one bucket list.
     */
    private Piece prevInBucket;
    private Piece nextInBucket;
    /**
     * Index of the bucket holding this piece, or -1 when it is in none.
     */
    private int bucketIndex = -1;
    /**
     * Heads of the six bucket lists.
     */
    private static Piece[] buckets;
    /**
     * Values copied into waitTime by applyHit when a piece is destroyed.
     */
    static int fastDelay;
    static int defaultDelay;

    static {
        Piece.buckets = new Piece[6];
        Piece.fastDelay = 250;
        Piece.defaultDelay = 350;
    }
}
