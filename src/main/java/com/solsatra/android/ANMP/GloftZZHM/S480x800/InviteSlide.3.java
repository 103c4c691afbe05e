package com.solsatra.android.ANMP.GloftZZHM.S480x800;

// Friend list slide: the element table for the friend rows, its layer id remapping,
// and the drawing and toggle helpers for the rows.
public final class InviteSlide
{
	private static short layoutMinY;
	
	private static short[][] elements;
	private static short[][] elementsBackup;
	static int[] clipRect;
	static int scrollY;
	static int contentHeight;
	private static AnimationPlayer headerIcon;
	static int[] availableIds;
	private static boolean[] checked;
	private static String[] friendImages;
	static int itemCount;
	private static int elementsPerItem;
	private static int itemHeight;
	private static boolean active;

	/**
	 * Maps a layout index to the index used for this slide; only the listed indices change and
	 * every other value passes through unchanged.
	 */
	private static int remapIndex(final int index) {
		switch (index) {
		case 0:
			return 7;
		case 1:
			return 8;
		case 2:
			return 9;
		case 4:
			return 12;
		case 5:
			return 11;
		case 6:
			return 13;
		case 8:
			return 15;
		case 9:
			return 16;
		case 10:
			return 17;
		case 12:
			return 21;
		case 15:
			return 6;
		case 16:
			return 27;
		case 17:
			return 5;
		case 18:
			return 28;
		default:
			return index;
		}
	}

	static void initAvailableIds() {
		final int[] candidates = new int[3];
		int count = 0;
		if (GameCore.getLevel() >= GameCore.unlockLevel0 && !GameCore.isFlagSet(31)) {
			candidates[count++] = 0;
		}
		if (GameCore.getLevel() >= GameCore.unlockLevel1 && !GameCore.isFlagSet(32)) {
			candidates[count++] = 1;
		}
		if (GameCore.getLevel() >= GameCore.unlockLevel2 && !GameCore.isFlagSet(33)) {
			candidates[count++] = 2;
		}
		final int[] found = new int[count];
		for (int i = 0; i < count; ++i) {
			found[i] = candidates[i];
		}
		itemCount = ((count < 3) ? count : 3);
		if (InviteSlide.availableIds == null || itemCount != InviteSlide.availableIds.length) {
			InviteSlide.availableIds = new int[InviteSlide.itemCount];
		}
		for (int i = 0; i < InviteSlide.itemCount; ++i) {
			InviteSlide.availableIds[i] = found[i];
		}
	}

	/**
	 * Gives the count rows starting at start new consecutive layer ids beginning at nextLayerId
	 * and returns the next unused id. Null rows are skipped in this pass, but the second pass
	 * reads table[j][0] without a null check, so every row in the range must be non-null.
	 */
	private static short assignLayerIds(final int start, final int count, short nextLayerId, final short minY, final short[][] table) {
		// Old ids are indexed by position relative to start, so a null row leaves a 0 in its slot.
		final short[] oldIds = new short[count];
		for (int i = start; i < start + count; ++i) {
			if (table[i] != null) {
				oldIds[i - start] = table[i][1];
				table[i][1] = nextLayerId;
				++nextLayerId;
			}
		}
		// Rows of type 6 are also numbered in order from minY into field 13, and the next free
		// number is kept in layoutMinY.
		short nextIndex = minY;
		for (int j = start; j < start + count; ++j) {
			// Only type-6 rows carry links to other layers in fields 10, 11, 14 and 17. A link is
			// rewritten only when it points at a row inside the same range; links to ids outside
			// the range keep their value.
			if (table[j][0] == 6) {
				if (table[j][10] != 0) {
					boolean found = false;
					int k;
					for (k = 0; k < count; ++k) {
						if (oldIds[k] == table[j][10]) {
							found = true;
							break;
						}
					}
					if (found) {
						// k is the position of the matching old id, so start + k is the row that
						// held that id and now holds its new id in field 1.
						table[j][10] = table[start + k][1];
					}
				}
				if (table[j][11] != 0) {
					boolean found = false;
					int k;
					for (k = 0; k < count; ++k) {
						if (oldIds[k] == table[j][11]) {
							found = true;
							break;
						}
					}
					if (found) {
						table[j][11] = table[start + k][1];
						final StringBuffer sb = new StringBuffer("changed touchAreas's ");
						sb.append(j).append(" selectedGfx layer id from ").append(oldIds[k]).append(" to ")
								.append(table[j][11]);
					}
				}
				if (table[j][14] != 0) {
					boolean found = false;
					int k;
					for (k = 0; k < count; ++k) {
						if (oldIds[k] == table[j][14]) {
							found = true;
							break;
						}
					}
					if (found) {
						table[j][14] = table[start + k][1];
					}
				}
				if (table[j][17] != 0) {
					boolean found = false;
					int k;
					for (k = 0; k < count; ++k) {
						if (oldIds[k] == table[j][17]) {
							found = true;
							break;
						}
					}
					if (found) {
						table[j][17] = table[start + k][1];
					}
				}
				// Numbers type-6 rows in order: with minY 3 and two such rows, they get 3 and 4,
				// and layoutMinY becomes 5.
				table[j][13] = nextIndex++;
			}
		}
		InviteSlide.layoutMinY = nextIndex;
		return nextLayerId;
	}

	/**
	 * Does the same renumbering and link rewriting as assignLayerIds, but leaves field 13 and
	 * layoutMinY untouched.
	 */
	private static short remapLinkedIds(final int start, final int count, short nextLayerId, final short[][] table) {
		final short[] oldIds = new short[count];
		for (int i = start; i < start + count; ++i) {
			if (table[i] != null) {
				oldIds[i - start] = table[i][1];
				table[i][1] = nextLayerId;
				++nextLayerId;
			}
		}
		for (int j = start; j < start + count; ++j) {
			if (table[j][0] == 6) {
				if (table[j][10] != 0) {
					boolean found = false;
					int k = 0;
					while (k < count) {
						if (oldIds[k] == table[j][10]) {
							found = true;
							break;
						}
						++k;
					}
					if (found) {
						table[j][10] = table[start + k][1];
					}
				}
				if (table[j][11] != 0) {
					boolean found = false;
					int k = 0;
					while (k < count) {
						if (oldIds[k] == table[j][11]) {
							found = true;
							break;
						}
						++k;
					}
					if (found) {
						table[j][11] = table[start + k][1];
					}
				}
				if (table[j][14] != 0) {
					boolean found = false;
					int k = 0;
					while (k < count) {
						if (oldIds[k] == table[j][14]) {
							found = true;
							break;
						}
						++k;
					}
					if (found) {
						table[j][14] = table[start + k][1];
					}
				}
				if (table[j][17] != 0) {
					boolean found = false;
					int k = 0;
					while (k < count) {
						if (oldIds[k] == table[j][17]) {
							found = true;
							break;
						}
						++k;
					}
					if (found) {
						table[j][17] = table[start + k][1];
					}
				}
			}
		}
		return nextLayerId;
	}

	/**
	 * Returns the field-13 index of the first type-6 element that is enabled (field 8 is 1), has
	 * field 18 at 0, and has one of the two accepted pairs of fields 15 and 12. It returns -1 when
	 * there is no table or no match.
	 */
	private static int findSlideAction() {
		final int none = -1;
		if (InviteSlide.elements == null) {
			return -1;
		}
		for (int i = 0; i < InviteSlide.elements.length; ++i) {
			if (InviteSlide.elements[i] != null && InviteSlide.elements[i][0] == 6 && InviteSlide.elements[i][13] >= 0) {
				if (InviteSlide.elements[i][0] == 6 && InviteSlide.elements[i][8] == 1 && InviteSlide.elements[i][18] == 0) {
					if (InviteSlide.elements[i][15] == 1 && InviteSlide.elements[i][12] == 1) {
						return InviteSlide.elements[i][13];
					}
					if (InviteSlide.elements[i][15] == 0 && InviteSlide.elements[i][12] == 2) {
						new StringBuffer("GOT SLIDE ACTION FROM elementIdx ").append(i);
						return InviteSlide.elements[i][13];
					}
				}
			}
		}
		return none;
	}

	/**
	 * Only type-1 rows are drawn. Field 15 acts as a countdown in milliseconds that is reduced by
	 * the frame delta each call. While it is still running nothing is drawn, and the frame on
	 * which it reaches zero is skipped as well.
	 */
	private static void drawElement(final short[] element, final int offsetX, final int offsetY) {
		if (element == null) {
			return;
		}
		if (element[0] != 1) {
			return;
		}
		final short spriteId = element[6];
		final short frame = element[7];
		short mode;
		// A negative field 18 falls back to field 8 as the draw mode.
		if ((mode = element[18]) < 0) {
			mode = element[8];
		}
		final short delay = element[15];
		final SpriteDecoder sprite = GameCore.sprites[spriteId];
		if (sprite == null) {
			return;
		}
		int remaining;
		if (delay != 0) {
			if ((remaining = delay - Graphics.getFrameDelta()) < 0) {
				remaining = 0;
			}
			element[15] = (short)remaining;
		}
		else {
			remaining = delay;
		}
		if (remaining == 0 && delay > 0) {
			element[15] = 0;
			return;
		}
		if (remaining == 0) {
			// The current palette is saved and restored on every path after drawing, so the
			// palette that field 9 selects affects only this element.
			final int paletteIndex = sprite.getPaletteIndex();
			if (element[10] == 1) {
				sprite.selectPaletteAll(element[9]);
			}
			if (mode < 0) {
				sprite.drawAt(frame, offsetX + element[2] + GameCore.originX, offsetY + element[3] + GameCore.originY);
			}
			else {
				// With flag 0x800 set and field 13 nonzero, the element is hidden. The palette is
				// still restored before returning.
				if ((mode & 0x800) != 0x0 && element[13] != 0) {
					sprite.selectPaletteAll(paletteIndex);
					return;
				}
				// The two flag bits 0x400 and 0x800 are cleared before the mode is passed on as
				// draw flags.
				sprite.drawAtIndexed(mode & ~0xC00, frame, offsetX + element[2] + GameCore.originX, offsetY + element[3] + GameCore.originY);
			}
			sprite.selectPaletteAll(paletteIndex);
		}
	}

	/**
	 * Draws every element whose layer id matches, so several rows can share one layer.
	 */
	private static void drawByLayerId(final int layerId, final int offsetX, final int offsetY) {
		for (int i = 0; i < InviteSlide.elements.length; ++i) {
			if (InviteSlide.elements[i] != null) {
				if (InviteSlide.elements[i][1] == layerId) {
					drawElement(InviteSlide.elements[i], offsetX, offsetY);
				}
			}
		}
	}

	private static void drawAnimatedLabel(final String text, final short[] element, final int offsetX, final int offsetY) {
		drawLabel(text, element, offsetX, offsetY, true);
	}

	private static void drawStaticLabel(final String text, final short[] element, final int offsetX, final int offsetY) {
		drawLabel(text, element, offsetX, offsetY, false);
	}

	/**
	 * Field 14 is the countdown for labels; as in drawElement it is reduced by the frame delta.
	 * Unlike drawElement, the label is drawn on the same frame the countdown reaches zero.
	 */
	private static void drawLabel(final String text, final short[] element, int offsetX, final int offsetY, final boolean underline) {
		final short delay = element[14];
		final short lineOffsetX = element[15];
		final short lineOffsetY = element[16];
		int remaining;
		if (delay != 0) {
			if ((remaining = delay - Graphics.getFrameDelta()) < 0) {
				remaining = 0;
			}
			element[14] = (short)remaining;
		}
		else {
			remaining = delay;
		}
		if (remaining == 0 && delay > 0) {
			element[14] = 0;
		}
		if (remaining == 0) {
			short alignment = element[10];
			final int clipX = Graphics.getClipX();
			final int clipY = Graphics.getClipY();
			final int clipWidth = Graphics.getClipWidth();
			final int clipHeight = Graphics.getClipHeight();
			// Mode 1 clips the text to its box. If the text is wider than the box, it is
			// left-aligned and moved by the scroll offset; for language 17 the scroll runs the
			// other way.
			if (element[13] == 1) {
				GameCore.fonts[element[8]].computeTextWidth(text);
				Graphics.setClip(element[2] + offsetX + GameCore.originX, element[3] + offsetY + GameCore.originY, element[6], element[7]);
				final int maxLineWidth = TextRenderer.getMaxLineWidth();
				if (maxLineWidth > element[6]) {
					alignment = 1;
					final int time = GameCore.elapsedTime;
					// text wider than its box scrolls through it at 50 px per second
					final int scroll = ((time < 0 ? 0 : time) * 50 / 1000 + (maxLineWidth >> 1)) % (element[6] + maxLineWidth + 50);
					if (GameCore.languageId == 17) {
						offsetX = scroll + offsetX - maxLineWidth;
					}
					else {
						offsetX = offsetX - scroll + maxLineWidth;
					}
				}
			}
			GameCore.drawTextInBox(text, element[2] + offsetX + GameCore.originX, element[3] + offsetY + GameCore.originY, element[6],
					element[7], element[11], alignment, element[8], element[9],
					element[13] == 2);
			// The underline is drawn 10 px wider than the text. When the text is not left-aligned
			// it is centered in the box. Wrapped text (mode 2) gets one line per text line.
			if (underline) {
				int lineX = element[2] + lineOffsetX + offsetX + GameCore.originX;
				final int lineY = element[3] + lineOffsetY + offsetY + GameCore.originY;
				final short boxWidth = element[6];
				final short boxHeight = element[7];
				Graphics.setColor(16711680);
				final int lineWidth = TextRenderer.getMaxLineWidth() + 10;
				final int centeredX = (boxWidth - lineWidth >> 1) + lineX;
				final int middleY = lineY + (boxHeight >> 1) - 2;
				if (alignment != 0) {
					lineX = centeredX;
				}
				final short fontId = element[8];
				short lineCount = 1;
				short lineGap = 1;
				if (element[13] == 2) {
					final short[] wrapText = GameCore.fonts[fontId].wrapText(text, boxWidth, boxHeight);
					// wrapText is read only when it has more than four entries; entry 0 holds the
					// line count and entry 4 holds the gap.
					if (wrapText != null && wrapText.length > 4) {
						lineCount = wrapText[0];
						lineGap = wrapText[4];
					}
				}
				if (lineCount == 1) {
					Graphics.drawThickLine(lineX, middleY, lineWidth, 4.0f);
				}
				else {
					int y = middleY - lineGap + 5;
					int line = 0;
					while (line < lineCount) {
						Graphics.drawThickLine(lineX, y, lineWidth, 4.0f);
						y += GameCore.fonts[fontId].getLineSpacing() + lineGap;
						++line;
					}
				}
			}
			// The caller's clip is restored after both text and underline are drawn.
			Graphics.setClip(clipX, clipY, clipWidth, clipHeight);
		}
	}

	private static void drawTextAligned(final String text, final short[] element, final int offsetX, final int offsetY, final int anchor) {
		final short width = element[6];
		final int clipX = Graphics.getClipX();
		final int clipY = Graphics.getClipY();
		final int clipWidth = Graphics.getClipWidth();
		final int clipHeight = Graphics.getClipHeight();
		// offsetX is not used; the horizontal position comes only from the element and the origin.
		GameCore.drawTextLine(text, GameCore.originX + element[2], GameCore.originY + element[3], 0, offsetY, width, anchor);
		Graphics.setClip(clipX, clipY, clipWidth, clipHeight);
	}

	/**
	 * Only type-2 elements with a positive text id are drawn.
	 */
	private static void drawHint(final short[] element, final int offsetX, final int offsetY) {
		if (element == null) {
			return;
		}
		if (element[0] != 2) {
			return;
		}
		final short textId = element[17];
		if (textId > 0) {
			final String baseText = GameCore.getString(textId);
			String text;
			// Text 8338 has a %1 placeholder. It is filled with string 613 on a line of its own
			// when showExtraLine is set, and removed otherwise.
			if (textId == 8338) {
				String insert = "";
				if (GameCore.showExtraLine) {
					insert = new StringBuffer("\n").append(GameCore.getString(613)).append("\n").toString();
				}
				text = Graphics.replace(baseText, "%1", insert);
			}
			else {
				text = baseText;
			}
			drawStaticLabel(text, element, offsetX, offsetY);
		}
	}

	/**
	 * Acts only when fields 8 and 9 are both 1. It draws the linked layer in order of priority:
	 * field 17 when field 18 is 1, then field 11 when field 12 is 1, then field 10.
	 */
	private static void activateElement(final short[] element, final int offsetX, final int offsetY, final boolean withHint) {
		if (element[8] != 1 || element[9] != 1) {
			return;
		}
		if (element[18] == 1) {
			if (element[17] > 0) {
				drawByLayerId(element[17], offsetX, offsetY);
			}
		}
		else if (element[12] == 1) {
			if (element[11] > 0) {
				drawByLayerId(element[11], offsetX, offsetY);
			}
		}
		else if (element[10] > 0) {
			drawByLayerId(element[10], offsetX, offsetY);
		}
		if (!(withHint && element[14] > 0 && element[14] > 0)) {
			return;
		}
		short hintPalette = -1;
		short hintOffsetY = 0;
		if (element[12] == 1) {
			hintPalette = element[16];
			hintOffsetY = element[19];
		}
		if (hintPalette >= 0) {
			// Recolors the hint element before it is drawn, and the new palette stays set on the
			// element after the call.
			InviteSlide.elements[indexOfElement(element[14])][9] = hintPalette;
		}
		drawHint(InviteSlide.elements[indexOfElement(element[14])], offsetX, hintOffsetY + offsetY);
	}

	/**
	 * Returns 0, not -1, when no element matches, so a missing layer id falls back to the first
	 * element. Rows are not checked for null.
	 */
	private static int indexOfElement(final int layerId) {
		for (int i = 0; i < InviteSlide.elements.length; ++i) {
			if (InviteSlide.elements[i][1] == layerId) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Moves the slide's links to the second frame and text that follow it when on, or to the first
	 * ones when off.
	 */
	private static void setSlideState(final int index, final boolean on, final boolean notify) {
		if (on) {
			if (notify) {
				GameCore.notifyToggle(true);
			}
			final short nthFrameId = findNthFrameId(index, 2);
			setField(index, 10, nthFrameId);
			setField(index, 11, nthFrameId);
			setField(index, 14, findNthTextId(index, 2));
		}
		else {
			if (notify) {
				GameCore.notifyToggle(false);
			}
			final short nthFrameId2 = findNthFrameId(index, 1);
			setField(index, 10, nthFrameId2);
			setField(index, 11, nthFrameId2);
			setField(index, 14, findNthTextId(index, 1));
		}
	}

	private static void setSlide(final int index, final boolean on) {
		setSlideState(index, on, true);
	}

	private static void setField(final int index, final int field, final int value) {
		InviteSlide.elements[index][field] = (short)value;
	}

	private static void addToField(final int index, final int field, final int delta) {
		final short[] element = InviteSlide.elements[index];
		element[field] += (short)delta;
	}

	static short getField(final int index, final int field) {
		return InviteSlide.elements[index][field];
	}

	/**
	 * Searches forward from index + 1 for the nth type-1 element and returns its layer id. It
	 * returns -1 when the end of the table comes first.
	 */
	private static short findNthFrameId(final int index, final int nth) {
		int found = 0;
		int offset = 1;
		while (found <= nth) {
			if (InviteSlide.elements[index + offset] != null && InviteSlide.elements[index + offset][0] == 1 && ++found == nth) {
				return InviteSlide.elements[index + offset][0] != 1 ? -1 : InviteSlide.elements[index + offset][1];
			}
			++offset;
			if (index + offset >= InviteSlide.elements.length) {
				return -1;
			}
		}
		return -1;
	}

	private static short findNthTextId(final int index, final int nth) {
		int found = 0;
		int offset = 1;
		while (found <= nth) {
			if (InviteSlide.elements[index + offset] != null && InviteSlide.elements[index + offset][0] == 2 && ++found == nth) {
				return InviteSlide.elements[index + offset][0] != 2 ? -1 : InviteSlide.elements[index + offset][1];
			}
			++offset;
			if (offset >= InviteSlide.elements.length - index) {
				return -1;
			}
		}
		return -1;
	}

	/**
	 * Each friend row copies elementsPerItem layout entries from layout set 27. The copies start
	 * at entry 7 for friend state 0 and at entry 18 otherwise. Each copy is moved to the clip
	 * origin and shifted down by the row number times itemHeight.
	 */
	private static void buildElements() {
		InviteSlide.elements = new short[InviteSlide.itemCount * InviteSlide.elementsPerItem][];
		InviteSlide.elementsBackup = new short[InviteSlide.itemCount * InviteSlide.elementsPerItem][];
		for (int i = 0; i < InviteSlide.itemCount; ++i) {
			final int rowOffsetY = i * InviteSlide.itemHeight;
			final int friendState = GameCore.getFriendState(i);
			int firstLayout = 18;
			if (friendState == 0) {
				firstLayout = 7;
			}
			for (int k = 0; k < InviteSlide.elementsPerItem; ++k) {
				final int index = InviteSlide.elementsPerItem * i + k;
				final int length = GameCore.layouts[27][firstLayout + k].length;
				// The entries are copied so that the position changes below do not alter the
				// shared layout data.
				InviteSlide.elementsBackup[index] = new short[length];
				System.arraycopy(GameCore.layouts[27][firstLayout + k], 0, InviteSlide.elementsBackup[index], 0, length);
				final int rowY = InviteSlide.clipRect[1] + rowOffsetY;
				InviteSlide.elementsBackup[index][2] += (short)InviteSlide.clipRect[0];
				final short[] element = InviteSlide.elementsBackup[index];
				element[3] = (short)(rowY + element[3]);
			}
		}
		// elements shares the same inner arrays as elementsBackup, so changes to one show in the
		// other.
		System.arraycopy(InviteSlide.elementsBackup, 0, InviteSlide.elements, 0, InviteSlide.elementsBackup.length);
		int slideIndex = 0;
		for (int i = 0; i < InviteSlide.elements.length; ++i) {
			// Slide indices are numbered across all rows, so the second row's first slide follows
			// the last slide of the first row.
			if (InviteSlide.elements[i][0] == 6) {
				InviteSlide.elements[i][13] = (short)slideIndex++;
			}
		}
		InviteSlide.friendImages = new String[InviteSlide.itemCount];
		for (int i = 0; i < InviteSlide.itemCount; ++i) {
			new StringBuffer("(cSlide_Inbox.h:102) Load friend image: ").append(i);
			InviteSlide.friendImages[i] = GameCore.getFriendImage(i);
		}
	}

	/**
	 * Flips the checked state of the item that belongs to the slide action, then recomputes
	 * whether every item is checked.
	 */
	private static void toggleSelectedAction() {
		final int slideAction = findSlideAction();
		if (slideAction != -1) {
			new StringBuffer("(cSlide_Inbox.h:113) action: ").append(slideAction);
			final int itemIndex = findItemIndex(slideAction);
			InviteSlide.checked[itemIndex] = !InviteSlide.checked[itemIndex];
			if (InviteSlide.checked[itemIndex]) {
				GameCore.notifyToggle(true);
			}
			else {
				GameCore.notifyToggle(false);
			}
			updateAllFlag();
		}
		computeRoundedRow();
	}

	private static void drawFriends() {
		final int clipX = InviteSlide.clipRect[0];
		final int clipY = InviteSlide.clipRect[1];
		final int clipWidth = InviteSlide.clipRect[2];
		final int clipHeight = InviteSlide.clipRect[3];
		Graphics.setClip(clipX + GameCore.originX, clipY + GameCore.originY, clipWidth, clipHeight);
		for (int i = 0; i < InviteSlide.itemCount; ++i) {
			final int base = i * InviteSlide.elementsPerItem;
			// A negative content height means the content fits in the box, so the scroll is reset
			// to 0.
			if (InviteSlide.contentHeight < 0) {
				InviteSlide.scrollY = 0;
			}
			final int rowX = InviteSlide.elements[base + 10][2];
			final int rowY = InviteSlide.elements[base + 10][3] - InviteSlide.scrollY;
			// Rows are drawn only when they lie within one item height above the clip area and the
			// clip area itself, so a row that is partly visible at the top is still drawn.
			if (GameCore.isPointInRect(rowX, rowY, clipX, clipY - InviteSlide.itemHeight, clipWidth, InviteSlide.itemHeight + clipHeight)) {
				drawElement(InviteSlide.elements[base], 0, -InviteSlide.scrollY);
				drawElement(InviteSlide.elements[base + 1], 0, -InviteSlide.scrollY);
				drawElement(InviteSlide.elements[base + 2], 0, -InviteSlide.scrollY);
				drawElement(InviteSlide.elements[base + 3], 0, -InviteSlide.scrollY);
				if (InviteSlide.checked[i]) {
					drawElement(InviteSlide.elements[base + 4], 0, -InviteSlide.scrollY);
				}
				drawElement(InviteSlide.elements[base + 8], 0, -InviteSlide.scrollY);
				final String name = GameCore.getFriendName(i);
				if (GameCore.languageId == 17) {
					drawStaticLabel(name, InviteSlide.elements[base + 7], 0, -InviteSlide.scrollY);
				}
				else {
					drawTextAligned(name, InviteSlide.elements[base + 7], 0, -InviteSlide.scrollY, 6);
				}
				drawElement(InviteSlide.elements[base + 9], 0, -InviteSlide.scrollY);
				if (InviteSlide.friendImages[i] != null) {
					// The friend image x is moved left by half the screen width beyond 480, which
					// keeps the image in line on wider screens.
					GameCore.drawImage(InviteSlide.friendImages[i], rowX + GameCore.originX - (Graphics.getScreenWidth() - 480 >> 1), rowY + GameCore.originY);
				}
				final int avatarId = GameCore.getFriendAvatarId(i);
				final short spriteId = GameCore.getTableValue(47, avatarId, 6);
				final short animId = GameCore.getTableValue(47, avatarId, 8);
				final SpriteDecoder spriteDecoder = GameCore.sprites[spriteId];
				// One AnimationPlayer is shared by all rows; it is given a new sprite, animation
				// and position for each row before it is drawn.
				InviteSlide.headerIcon.setSprite(spriteDecoder);
				InviteSlide.headerIcon.setAnimation(animId, -1);
				InviteSlide.headerIcon.setPosition(InviteSlide.elements[base + 5][2], InviteSlide.elements[base + 5][3] - InviteSlide.scrollY);
				GameCore.drawAnimation(InviteSlide.headerIcon);
			}
		}
		// The clip is reset to the full screen, not to the clip that was set before.
		Graphics.setClip(0, 0, Graphics.getScreenWidth(), Graphics.getScreenHeight());
	}

	/**
	 * Returns the internal array itself, so writes by the caller change the checked state.
	 */
	public static boolean[] getFriendEnabled() {
		return InviteSlide.checked;
	}

	public static void enableAll() {
		for (int i = 0; i < InviteSlide.checked.length; ++i) {
			InviteSlide.checked[i] = true;
		}
		InviteSlide.active = true;
	}

	public static void disableAll() {
		for (int i = 0; i < InviteSlide.checked.length; ++i) {
			InviteSlide.checked[i] = false;
		}
		InviteSlide.active = false;
	}

	/**
	 * active is true only when every item is checked; an empty list counts as all checked.
	 */
	private static void updateAllFlag() {
		InviteSlide.active = true;
		for (int i = 0; i < InviteSlide.checked.length; ++i) {
			if (!InviteSlide.checked[i]) {
				InviteSlide.active = false;
				return;
			}
		}
	}

	public static boolean isScrolling() {
		return InviteSlide.contentHeight > 0;
	}
}
