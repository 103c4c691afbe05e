package com.solsatra.android.ANMP.GloftZZHM.S480x800;

public final class InviteSlide
{
	// ====================================================================
	// ATTRIBUTES
	// ====================================================================

	private static short[][] elements;
	static int[] clipRect;
	static int scrollX;
	private static int scrollStart;
	private static AnimationPlayer headerIcon;
	private static AnimationPlayer quickshopSlot2;
	private static AnimationPlayer quickshopSlot3;
	private static AnimationPlayer quickshopSlot4;
	private static AnimationPlayer quickshopSlot5;
	private static AnimationPlayer quickshopSlot6;
	private static AnimationPlayer quickshopSlot7;
	static int[] availableIds;
	static int itemCount;
	private static int elementsPerItem;
	static int baseIndex;
	private static boolean lockShop = false;
	private static boolean lockQuickshop = false;
	private static boolean lockTabs = false;
	private static boolean lockPurchase = false;
	private static boolean lockDrag = false;
	private static int bounceCount;
	private static boolean dirty;
	private static boolean friendsLoaded;

	// ====================================================================
	// METHODS
	// ====================================================================

	private static void layoutItems()
	{
		int id;
		int tut;
		int slotPos;
		int slotId;
		int rowId;
		short elemId;
		int power;
		int powerLvl;
		int powerExtra;
		int powerAltFrm;
		int powerId;

		// The action is looked up only to build a log string that is never used; the layout does
		// not depend on it.
		int action = findSlideAction();
		if (action != -1) {
			new StringBuffer("Quickshop action = ").append(action);
		}
		elemId = -1;

		// Each item owns elementsPerItem consecutive element rows starting at slotPos; fixed
		// offsets inside that block are used: 2 for the header, 3 to 8 for up to six power icons,
		// 15 onward for counts, and 25, 28 to 30, 33 and 34 for the card, titles and discount
		// badge.
		for (int i = 0; i < itemCount; ++ i) {
			slotPos = i * elementsPerItem;
			if (overlapsHorizontally(slotPos + 25)) {
				// Both branches set column 8 to 1, so the card is flagged whether or not it is in
				// view; only elemId depends on visibility. When several cards are visible, elemId
				// keeps the last one's column 13.
				elements[slotPos + 25][8] = 1;
				elemId = elements[slotPos + 25][13];
			}
			else {
				elements[slotPos + 25][8] = 1;
			}

			slotId = availableIds[i];

			// bounceCount holds the bundle size of the current item and is shared with paintItems,
			// which reads it again for each item; only sizes 3 to 6 lay out any power icons.
			bounceCount = Game.getBundleSize(slotId);

			// rowId is the bundle's row in table 47; its columns from 6 upward list the bundle's
			// entries and its columns from 12 upward hold the matching counts.
			rowId = slotId + 61;

			id = Game.getTableValue(47, slotId + 1, 6);
			tut = Game.getTableValue(47, slotId + 1, 8);

			if (overlapsHorizontally(slotPos + 2)) {
				int pivotx = elements[slotPos + 2][2];
				// Column 2 of an element row holds its x and column 3 its y; x is made
				// screen-relative by subtracting scrollX.
				short pivoty = elements[slotPos + 2][3];
				pivotx -= scrollX;
				// Wrap around once the list is scrolled past its end
				if (!dirty && scrollX > scrollStart - clipRect[2] && pivotx < 0) {
					pivotx += scrollStart;
				}
				headerIcon.setPosition(pivotx, pivoty);
				headerIcon.setSprite(Game.sprites[id]);
				headerIcon.setAnimation(tut, -1);
			}

			if (bounceCount == 3) {
				for (int e = 0; e < bounceCount; ++e) {
					// Entries in the bundle row go through remapIndex before their own row in
					// table 47 is read for sprite (column 6) and animation (column 8).
					powerId = remapIndex(Game.getTableValue(47, rowId, 6 + e));

					power = Game.getTableValue(47, powerId, 6);
					powerLvl = Game.getTableValue(47, powerId, 8);

					// The table stores animation numbers starting at 1 while setAnimation expects
					// them starting at 0, so 1 is subtracted.
					powerLvl -= 1;

					switch (e) {
						case 0:
							if (overlapsHorizontally(slotPos + 3)) {
								powerExtra = elements[slotPos + 3][2];
								powerAltFrm = elements[slotPos + 3][3];
								// Only three-entry bundles shift their icons 30 pixels down; the
								// count labels in paintItems use the same 30-pixel offset for size
								// 3.
								powerAltFrm += 30;
								powerExtra -= scrollX;
								if (!dirty && scrollX > scrollStart - clipRect[2] && powerExtra < 0) {
									powerExtra += scrollStart;
								}
								quickshopSlot2.setPosition(powerExtra, powerAltFrm);
								quickshopSlot2.setSprite(Game.sprites[power]);
								quickshopSlot2.setAnimation(powerLvl, -1);
							}
							break;

						case 1:
							if (overlapsHorizontally(slotPos + 4)) {
								powerExtra = elements[slotPos + 4][2];
								powerAltFrm = elements[slotPos + 4][3];
								powerAltFrm += 30;
								powerExtra -= scrollX;
								if (!dirty && scrollX > scrollStart - clipRect[2] && powerExtra < 0) {
									powerExtra += scrollStart;
								}
								quickshopSlot3.setPosition(powerExtra, powerAltFrm);
								quickshopSlot3.setSprite(Game.sprites[power]);
								quickshopSlot3.setAnimation(powerLvl, -1);
								// Each lock flag is set to true only when its slot is laid out in
								// view; paintItems draws slots 3 to 7 only when their flag is set,
								// so a stale true from an earlier item or frame keeps the slot
								// drawn.
								lockShop = true;
							}
							break;

						case 2:
							if (overlapsHorizontally(slotPos + 5)) {
								powerExtra = elements[slotPos + 5][2];
								powerAltFrm = elements[slotPos + 5][3];
								powerAltFrm += 30;
								powerExtra -= scrollX;
								if (!dirty && scrollX > scrollStart - clipRect[2] && powerExtra < 0) {
									powerExtra += scrollStart;
								}
								quickshopSlot4.setPosition(powerExtra, powerAltFrm);
								quickshopSlot4.setSprite(Game.sprites[power]);
								quickshopSlot4.setAnimation(powerLvl, -1);
								lockQuickshop = true;
							}
							break;
					}
				}
				// In a three-entry bundle, slots 5 to 7 are still positioned, but their flags are
				// cleared so paintItems skips them; the same applies to slots past the bundle size
				// in the four- and five-entry branches.
				if (overlapsHorizontally(slotPos + 6)) {
					powerExtra = elements[slotPos + 6][2];
					powerAltFrm = elements[slotPos + 6][3];
					powerAltFrm += 30;
					powerExtra -= scrollX;
					if (!dirty && scrollX > scrollStart - clipRect[2] && powerExtra < 0) {
						powerExtra += scrollStart;
					}
					quickshopSlot5.setPosition(powerExtra, powerAltFrm);
					lockTabs = false;
				}

				if (overlapsHorizontally(slotPos + 7)) {
					powerExtra = elements[slotPos + 7][2];
					powerAltFrm = elements[slotPos + 7][3];
					powerAltFrm += 30;
					powerExtra -= scrollX;
					if (!dirty && scrollX > scrollStart - clipRect[2] && powerExtra < 0) {
						powerExtra += scrollStart;
					}
					quickshopSlot6.setPosition(powerExtra, powerAltFrm);
					lockPurchase = false;
				}

				if (overlapsHorizontally(slotPos + 8)) {
					powerExtra = elements[slotPos + 8][2];
					powerAltFrm = elements[slotPos + 8][3];
					powerAltFrm += 30;
					powerExtra -= scrollX;
					if (!dirty && scrollX > scrollStart - clipRect[2] && powerExtra < 0) {
						powerExtra += scrollStart;
					}
					quickshopSlot7.setPosition(powerExtra, powerAltFrm);
					lockDrag = false;
				}
			}
			else if (bounceCount == 4) {
				for (int e = 0; e < bounceCount; ++e) {
					powerId = remapIndex(Game.getTableValue(47, rowId, 6 + e));

					power = Game.getTableValue(47, powerId, 6);
					powerLvl = Game.getTableValue(47, powerId, 8);

					powerLvl -= 1;

					switch (e) {
						case 0:
							if (overlapsHorizontally(slotPos + 3)) {
								powerExtra = elements[slotPos + 3][2];
								powerAltFrm = elements[slotPos + 3][3];
								powerExtra -= scrollX;
								if (!dirty && scrollX > scrollStart - clipRect[2] && powerExtra < 0) {
									powerExtra += scrollStart;
								}
								quickshopSlot2.setPosition(powerExtra, powerAltFrm);
								quickshopSlot2.setSprite(Game.sprites[power]);
								quickshopSlot2.setAnimation(powerLvl, -1);
							}
							break;

						case 1:
							if (overlapsHorizontally(slotPos + 4)) {
								powerExtra = elements[slotPos + 4][2];
								powerAltFrm = elements[slotPos + 4][3];
								powerExtra -= scrollX;
								if (!dirty && scrollX > scrollStart - clipRect[2] && powerExtra < 0) {
									powerExtra += scrollStart;
								}
								quickshopSlot3.setPosition(powerExtra, powerAltFrm);
								quickshopSlot3.setSprite(Game.sprites[power]);
								quickshopSlot3.setAnimation(powerLvl, -1);
								lockShop = true;
							}
							break;

						case 2:
							if (overlapsHorizontally(slotPos + 5)) {
								powerExtra = elements[slotPos + 5][2];
								powerAltFrm = elements[slotPos + 5][3];
								powerExtra -= scrollX;
								if (!dirty && scrollX > scrollStart - clipRect[2] && powerExtra < 0) {
									powerExtra += scrollStart;
								}
								quickshopSlot4.setPosition(powerExtra, powerAltFrm);
								quickshopSlot4.setSprite(Game.sprites[power]);
								quickshopSlot4.setAnimation(powerLvl, -1);
								lockQuickshop = true;
							}
							break;

						case 3:
							if (overlapsHorizontally(slotPos + 6)) {
								powerExtra = elements[slotPos + 6][2];
								powerAltFrm = elements[slotPos + 6][3];
								powerExtra -= scrollX;
								if (!dirty && scrollX > scrollStart - clipRect[2] && powerExtra < 0) {
									powerExtra += scrollStart;
								}
								quickshopSlot5.setPosition(powerExtra, powerAltFrm);
								quickshopSlot5.setSprite(Game.sprites[power]);
								quickshopSlot5.setAnimation(powerLvl, -1);
								lockTabs = true;
							}
							break;
					}
				}

				if (overlapsHorizontally(slotPos + 7)) {
					powerExtra = elements[slotPos + 7][2];
					powerAltFrm = elements[slotPos + 7][3];
					powerExtra -= scrollX;
					if (!dirty && scrollX > scrollStart - clipRect[2] && powerExtra < 0) {
						powerExtra += scrollStart;
					}
					quickshopSlot6.setPosition(powerExtra, powerAltFrm);
					lockPurchase = false;
				}

				if (overlapsHorizontally(slotPos + 8)) {
					powerExtra = elements[slotPos + 8][2];
					powerAltFrm = elements[slotPos + 8][3];
					powerExtra -= scrollX;
					if (!dirty && scrollX > scrollStart - clipRect[2] && powerExtra < 0) {
						powerExtra += scrollStart;
					}
					quickshopSlot7.setPosition(powerExtra, powerAltFrm);
					lockDrag = false;
				}
			}
			else if (bounceCount == 5) {
				for (int e = 0; e < bounceCount; ++e) {
					powerId = remapIndex(Game.getTableValue(47, rowId, 6 + e));

					power = Game.getTableValue(47, powerId, 6);
					powerLvl = Game.getTableValue(47, powerId, 8);

					powerLvl -= 1;

					switch (e) {
						case 0:
							if (overlapsHorizontally(slotPos + 3)) {
								powerExtra = elements[slotPos + 3][2];
								powerAltFrm = elements[slotPos + 3][3];
								powerExtra -= scrollX;
								if (!dirty && scrollX > scrollStart - clipRect[2] && powerExtra < 0) {
									powerExtra += scrollStart;
								}
								quickshopSlot2.setPosition(powerExtra, powerAltFrm);
								quickshopSlot2.setSprite(Game.sprites[power]);
								quickshopSlot2.setAnimation(powerLvl, -1);
							}
							break;

						case 1:
							if (overlapsHorizontally(slotPos + 4)) {
								powerExtra = elements[slotPos + 4][2];
								powerAltFrm = elements[slotPos + 4][3];
								powerExtra -= scrollX;
								if (!dirty && scrollX > scrollStart - clipRect[2] && powerExtra < 0) {
									powerExtra += scrollStart;
								}
								quickshopSlot3.setPosition(powerExtra, powerAltFrm);
								quickshopSlot3.setSprite(Game.sprites[power]);
								quickshopSlot3.setAnimation(powerLvl, -1);
								lockShop = true;
							}
							break;

						case 2:
							if (overlapsHorizontally(slotPos + 5)) {
								powerExtra = elements[slotPos + 5][2];
								powerAltFrm = elements[slotPos + 5][3];
								powerExtra -= scrollX;
								if (!dirty && scrollX > scrollStart - clipRect[2] && powerExtra < 0) {
									powerExtra += scrollStart;
								}
								quickshopSlot4.setPosition(powerExtra, powerAltFrm);
								quickshopSlot4.setSprite(Game.sprites[power]);
								quickshopSlot4.setAnimation(powerLvl, -1);
								lockQuickshop = true;
							}
							break;

						case 3:
							if (overlapsHorizontally(slotPos + 6)) {
								powerExtra = elements[slotPos + 6][2];
								powerAltFrm = elements[slotPos + 6][3];
								powerExtra -= scrollX;
								if (!dirty && scrollX > scrollStart - clipRect[2] && powerExtra < 0) {
									powerExtra += scrollStart;
								}
								quickshopSlot5.setPosition(powerExtra, powerAltFrm);
								quickshopSlot5.setSprite(Game.sprites[power]);
								quickshopSlot5.setAnimation(powerLvl, -1);
								lockTabs = true;
							}
							break;

						case 4:
							if (overlapsHorizontally(slotPos + 7)) {
								powerExtra = elements[slotPos + 7][2];
								powerAltFrm = elements[slotPos + 7][3];
								powerExtra -= scrollX;
								if (!dirty && scrollX > scrollStart - clipRect[2] && powerExtra < 0) {
									powerExtra += scrollStart;
								}
								quickshopSlot6.setPosition(powerExtra, powerAltFrm);
								quickshopSlot6.setSprite(Game.sprites[power]);
								quickshopSlot6.setAnimation(powerLvl, -1);
								lockPurchase = true;
							}
							break;
					}
				}

				if (overlapsHorizontally(slotPos + 8)) {
					powerExtra = elements[slotPos + 8][2];
					powerAltFrm = elements[slotPos + 8][3];
					powerExtra -= scrollX;
					if (!dirty && scrollX > scrollStart - clipRect[2] && powerExtra < 0) {
						powerExtra += scrollStart;
					}
					quickshopSlot7.setPosition(powerExtra, powerAltFrm);
					lockDrag = false;
				}
			}
			else if (bounceCount == 6) {
				for (int e = 0; e < bounceCount; ++e) {
					powerId = remapIndex(Game.getTableValue(47, rowId, 6 + e));

					power = Game.getTableValue(47, powerId, 6);
					powerLvl = Game.getTableValue(47, powerId, 8);

					powerLvl -= 1;

					switch (e) {
						case 0:
							if (overlapsHorizontally(slotPos + 3)) {
								powerExtra = elements[slotPos + 3][2];
								powerAltFrm = elements[slotPos + 3][3];
								powerExtra -= scrollX;
								if (!dirty && scrollX > scrollStart - clipRect[2] && powerExtra < 0) {
									powerExtra += scrollStart;
								}
								quickshopSlot2.setPosition(powerExtra, powerAltFrm);
								quickshopSlot2.setSprite(Game.sprites[power]);
								quickshopSlot2.setAnimation(powerLvl, -1);
							}
							break;

						case 1:
							if (overlapsHorizontally(slotPos + 4)) {
								powerExtra = elements[slotPos + 4][2];
								powerAltFrm = elements[slotPos + 4][3];
								powerExtra -= scrollX;
								if (!dirty && scrollX > scrollStart - clipRect[2] && powerExtra < 0) {
									powerExtra += scrollStart;
								}
								quickshopSlot3.setPosition(powerExtra, powerAltFrm);
								quickshopSlot3.setSprite(Game.sprites[power]);
								quickshopSlot3.setAnimation(powerLvl, -1);
								lockShop = true;
							}
							break;

						case 2:
							if (overlapsHorizontally(slotPos + 5)) {
								powerExtra = elements[slotPos + 5][2];
								powerAltFrm = elements[slotPos + 5][3];
								powerExtra -= scrollX;
								if (!dirty && scrollX > scrollStart - clipRect[2] && powerExtra < 0) {
									powerExtra += scrollStart;
								}
								quickshopSlot4.setPosition(powerExtra, powerAltFrm);
								quickshopSlot4.setSprite(Game.sprites[power]);
								quickshopSlot4.setAnimation(powerLvl, -1);
								lockQuickshop = true;
							}
							break;

						case 3:
							if (overlapsHorizontally(slotPos + 6)) {
								powerExtra = elements[slotPos + 6][2];
								powerAltFrm = elements[slotPos + 6][3];
								powerExtra -= scrollX;
								if (!dirty && scrollX > scrollStart - clipRect[2] && powerExtra < 0) {
									powerExtra += scrollStart;
								}
								quickshopSlot5.setPosition(powerExtra, powerAltFrm);
								quickshopSlot5.setSprite(Game.sprites[power]);
								quickshopSlot5.setAnimation(powerLvl, -1);
								lockTabs = true;
							}
							break;

						case 4:
							if (overlapsHorizontally(slotPos + 7)) {
								powerExtra = elements[slotPos + 7][2];
								powerAltFrm = elements[slotPos + 7][3];
								powerExtra -= scrollX;
								if (!dirty && scrollX > scrollStart - clipRect[2] && powerExtra < 0) {
									powerExtra += scrollStart;
								}
								quickshopSlot6.setPosition(powerExtra, powerAltFrm);
								quickshopSlot6.setSprite(Game.sprites[power]);
								quickshopSlot6.setAnimation(powerLvl, -1);
								lockPurchase = true;
							}
							break;

						case 5:
							if (overlapsHorizontally(slotPos + 8)) {
								powerExtra = elements[slotPos + 8][2];
								powerAltFrm = elements[slotPos + 8][3];
								powerExtra -= scrollX;
								if (!dirty && scrollX > scrollStart - clipRect[2] && powerExtra < 0) {
									powerExtra += scrollStart;
								}
								quickshopSlot7.setPosition(powerExtra, powerAltFrm);
								quickshopSlot7.setSprite(Game.sprites[power]);
								quickshopSlot7.setAnimation(powerLvl, -1);
								lockDrag = true;
							}
							break;
					}
				}
			}
		}

		// elemId stays -1 when no card is visible.
		Game.setContainerAction(17, 267, 13, elemId);

		// This rounds to the nearest page: when more than half a clip width has been scrolled past
		// a page boundary, baseIndex moves to the next page. Example: width 480, scrollX 1000
		// leaves a remainder of 40, so the index is 2; scrollX 1200 leaves 240, which is not more
		// than 240, so the index is still 2; scrollX 1250 gives 3. A clip width of zero would
		// divide by zero.
		if (clipRect[2] >> 1 < (scrollX % clipRect[2])) {
			// Snap to the next page
			baseIndex = (scrollX + clipRect[2]) / clipRect[2];
		}
		else {
			baseIndex = scrollX / clipRect[2];
		}
	} // layoutItems


	/**
	 * Draws every item card clipped to clipRect, once at -scrollX and, when the list wraps, a
	 * second time shifted by scrollStart. layoutItems must run first so that the animation players
	 * and lock flags are current.
	 */
	private static void paintItems()
	{
		int sz;
		int itt;
		int rowId;
		short itemId;
		short count;
		int slot;
		boolean hasPrice;
		String attrText;
		String priceTxt;
		String subtitle;

		int x = clipRect[0];
		int y = clipRect[1];
		sz = clipRect[2];
		int h = clipRect[3];
		// The clip is offset by the screen origin and restored to the full screen at the end; an
		// early return would leave it narrowed.
		Graphics.setClip(x + Game.screenOffsetX,
				y + Game.screenOffsetY, sz, h);

		for (int i = 0; i < itemCount; ++i) {
			int slotPos = i * elementsPerItem;
			itt = availableIds[i];
			bounceCount = Game.getBundleSize(itt);

			// The players keep the positions last set by layoutItems, so the same icons are drawn
			// for every item in this loop.
			Game.drawAnimation(headerIcon);
			Game.drawAnimation(quickshopSlot2);
			if (lockShop) Game.drawAnimation(quickshopSlot3);
			if (lockQuickshop) Game.drawAnimation(quickshopSlot4);
			if (lockTabs) Game.drawAnimation(quickshopSlot5);
			if (lockPurchase) Game.drawAnimation(quickshopSlot6);
			if (lockDrag) Game.drawAnimation(quickshopSlot7);

			rowId = itt + 61;
			for (int e = 0; e < bounceCount; ++e) {
				itemId = Game.getTableValue(47, rowId, 6 + e);
				// Only entry ids below 15 or equal to 18 get a count label, and only when the
				// count is positive; -1 marks an unused entry.
				if (itemId != -1 && (itemId < 15 || itemId == 18)) {
					count = Game.getTableValue(47, rowId, 12 + e);
					if (count > 0) {
						if (bounceCount == 3) {
							drawStaticLabel(("x" + count), elements[slotPos + 15 + e], -scrollX, 30);
						} else {
							drawStaticLabel(("x" + count), elements[slotPos + 15 + e], -scrollX, 0);
						}
					}
				}
			}

			slot = Game.getOfferId(itt + 1);
			drawElement(elements[slotPos + 25], -scrollX, 0, false);

			hasPrice = Game.isOfferDiscounted(slot);

			attrText = Game.getOfferTitle(slot);
			if (attrText != null && !(attrText.equals(""))) {
				short width2 = elements[slotPos + 28][6];
				// Title width is estimated at 7 pixels per character and compared against element
				// column 6. A discounted offer uses row 30 for its title; otherwise row 28 is
				// used.
				if ((attrText.length() * 7) < width2) {
					if (hasPrice && Game.getDiscountPercent(slot, true) > 0) {
						drawStaticLabel(attrText, elements[slotPos + 30], -scrollX, 0);
					}
					else {
						drawStaticLabel(attrText, elements[slotPos + 28], -scrollX, 0);
					}
				} else if (hasPrice && Game.getDiscountPercent(slot, true) > 0) {
					// Smaller font for a title that does not fit
					Game.fonts[0].setFontSize(4);
					drawStaticLabel(attrText, elements[slotPos + 30], -scrollX, 5);
					Game.fonts[0].resetFontSize();
				} else {
					drawStaticLabel(attrText, elements[slotPos + 28], -scrollX, 0);
				}

				if (hasPrice && Game.getDiscountPercent(slot, true) > 0) {
					// The discount text is built per language: languages 17 and 11 put the percent
					// sign first, and 11 uses a fixed "-%" prefix instead of string 66; all other
					// languages append "%".
					if (Game.languageId == 17) {
						priceTxt = "%" + Graphics.formatString(Game.getString(66), new String[]{String.valueOf(Game.getDiscountPercent(slot, true))});
					}
					else if (Game.languageId == 11) {
						priceTxt = "-%" + Game.getDiscountPercent(slot, true);
					}
					else {
						priceTxt = Graphics.formatString(Game.getString(66), new String[]{String.valueOf(Game.getDiscountPercent(slot, true))}) + "%";
					}

					drawBackground(elements[slotPos + 33], -scrollX, 0);

					drawStaticLabel(priceTxt, elements[slotPos + 34], -scrollX, 0);

					subtitle = Game.getOfferSubtitle(slot);
					// The font size is reset right after drawing so the smaller size does not
					// carry over to later labels.
					Game.fonts[0].setFontSize(4);
					drawAnimatedLabel(subtitle, elements[slotPos + 29], -scrollX, 0);
					Game.fonts[0].resetFontSize();
				}
			} else {
				// An empty or null title draws a hint in the title element instead of the offer
				// text.
				drawHint(elements[slotPos + 28], -scrollX, 0);
			}

			// Draw the wrapped copy once the list is scrolled past its end
			if (friendsLoaded && scrollX > (scrollStart - clipRect[2])) {
				// dx places the first items right after the end of the list. Example: scrollStart
				// 1200 and scrollX 900 give dx 300.
				int dx = scrollStart - scrollX;
				for (int e = 0; e < bounceCount; ++e) {
					itemId = Game.getTableValue(47, rowId, 6 + e);
					if (itemId != -1 && (itemId < 15 || itemId == 18)) {
						count = Game.getTableValue(47, rowId, 12 + e);
						if (count > 0) {
							if (bounceCount == 3) {
								drawStaticLabel(("x" + count), elements[slotPos + 15 + e], dx, 30);
							} else {
								drawStaticLabel(("x" + count), elements[slotPos + 15 + e], dx, 0);
							}
						}
					}
				}

				slot = Game.getOfferId(itt + 1);
				drawElement(elements[slotPos + 25], dx, 0, false);

				hasPrice = Game.isOfferDiscounted(slot);

				attrText = Game.getOfferTitle(slot);
				if (attrText != null && !(attrText.equals(""))) {
					short width2 = elements[slotPos + 28][6];
					if ((attrText.length() * 7) < width2) {
						if (hasPrice && Game.getDiscountPercent(slot, true) > 0) {
							drawStaticLabel(attrText, elements[slotPos + 30], dx, 0);
						} else {
							drawStaticLabel(attrText, elements[slotPos + 28], dx, 0);
						}
					} else if (hasPrice && Game.getDiscountPercent(slot, true) > 0) {
						// Smaller font only when the title wraps to more than two lines
						short[] ga = Game.fonts[0].wrapText(attrText, elements[slotPos + 30][6],
								elements[slotPos + 30][7]);
						// Unlike the first pass, this copy shrinks the font only when wrapText
						// reports more than two lines in ga[0]; a null result keeps the normal
						// size.
						if (ga != null && ga[0] > 2) Game.fonts[0].setFontSize(4);
						else						Game.fonts[0].resetFontSize();
						drawStaticLabel(attrText, elements[slotPos + 30], dx, 5);
						Game.fonts[0].resetFontSize();
					} else {
						drawStaticLabel(attrText, elements[slotPos + 28], dx, 0);
					}

					if (hasPrice && Game.getDiscountPercent(slot, true) > 0) {
						if (Game.languageId == 17) {
							priceTxt = "%" + Graphics.formatString(Game.getString(66), new String[]{String.valueOf(Game.getDiscountPercent(slot, true))});
						}
						else if (Game.languageId == 11) {
							priceTxt = "-%" + Game.getDiscountPercent(slot, true);
						}
						else {
							priceTxt = Graphics.formatString(Game.getString(66), new String[]{String.valueOf(Game.getDiscountPercent(slot, true))}) + "%";
						}

						drawBackground(elements[slotPos + 33], dx, 0);

						drawStaticLabel(priceTxt, elements[slotPos + 34], dx, 0);

						subtitle = Game.getOfferSubtitle(slot);
						Game.fonts[0].setFontSize(4);
						drawAnimatedLabel(subtitle, elements[slotPos + 29], dx, 0);
						Game.fonts[0].resetFontSize();
					}
				} else {
					drawHint(elements[slotPos + 28], dx, 0);
				}
			}
		}
		Graphics.setClip(0, 0, Graphics.getWidth(), Graphics.getHeight());
	} // paintItems
}
