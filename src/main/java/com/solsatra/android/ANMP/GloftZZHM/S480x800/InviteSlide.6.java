package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import java.util.Arrays;

/** Slide invite friend */
public final class InviteSlide {

	private static int lastItemNumber;
	private static int lastItemCount;
	private static int lastRowY;

	static String[] itemDescriptions;
	private static int[] mutualCounts;
	private static int[] countTable;
	private static short[][] elements;
	private static short[][] elementsBackup;
	private static int firstIndex;

	private static short[][] elementsPrev;

	static int areaWidth;
	private static int itemHeight;

	static int itemCount;

	private static boolean[] itemUnlocked;

	static int[] clipRect;
	static int scrollY;
	private static int scrollStart;
	static int contentHeight;

	static String[] friendIds;
	private static String[] friendNames;

	private static boolean dirty;

	private static boolean friendsLoaded;

	private static short layoutMinY;
	private static short layoutMaxY;
	private static short placedItemCount;

	static int baseIndex;

	private static AnimationPlayer inviteButton;
	private static AnimationPlayer closeButton;

	private static boolean allSelected;

	private static boolean autoScrollActive;
	private static int elementsPerItem;

	/**
	 * Copies the option-info template elements, assigns layer ids and
	 * measures the version text to compute the content height.
	 */
	private static void initOptInfo() {
		int idx;
		elements = null;
		elementsBackup = null;
		dirty = true;
		initViewBounds();
		int viewHeight = clipRect[3];
		firstIndex = 331;
		// The option-info layout takes template entries 331..347 inclusive, 17 elements; layout 27
		// stops at 345, which drops the version text widget.
		int numElems = (347 - firstIndex) + 1; // base geometry entries 331-347
		if (GameCore.optionLayout == 27)
			numElems = (345 - firstIndex) + 1; // trimmed layout for alternate variant
		elements = new short[numElems][];
		elementsBackup = new short[numElems][];

		new StringBuffer("InitOptInfoItems numElems ").append(numElems);
		for (idx = 0; idx < numElems; idx++) {
			int length = GameCore.layoutData[8][(firstIndex + idx)].length;

			elementsBackup[idx] = new short[length];
			System.arraycopy(GameCore.layoutData[8][firstIndex + idx], 0, elementsBackup[idx], 0, length);
		}

		short dbI_index = 20000;
		for (idx = 0; idx < elementsBackup.length; idx++) {
			// Layer ids start at 20000 and go up by one per element, so linked ids within the
			// copied block are remapped to match.
			remapLinkedIds(idx, elementsBackup.length - idx, (short) dbI_index, elementsBackup);
			// Check-box elements (type 6) start with fields 8 and 9 set to 1.
			if (elementsBackup[idx][0] == 6) {
				elementsBackup[idx][8] = 1;
				elementsBackup[idx][9] = 1;
			}

			dbI_index = (short) (dbI_index + 1);
		}
		System.arraycopy(elementsBackup, 0, elements, 0, elementsBackup.length);

		if (GameCore.optionLayout != 27) {
			// the version text extends the content height by its wrapped lines
			int widgetIndex = 347 - firstIndex;
			int widgetVarIndex = elements[widgetIndex][8];

			GameCore.versionText = GameCore.getText(elements[widgetIndex][17]);
			GameCore.versionText = Graphics.format(GameCore.versionText, new String[] { Graphics.midlet.getAppProperty("MIDlet-Version"), });

			GameCore.wrappedLines = GameCore.fonts[widgetVarIndex].wrapText(GameCore.versionText, elements[widgetIndex][6], 0);

			// The version text's height is its wrapped line count times line height plus spacing.
			int visibleHeight = GameCore.wrappedLines[0] * (GameCore.fonts[widgetVarIndex].getLineHeight() + GameCore.fonts[widgetVarIndex].getLineSpacing());

			GameCore.fonts[widgetVarIndex].setPalette(elements[widgetIndex][9]);
			// viewHeight equals clipRect[3], so contentHeight reduces to the version text height.
			contentHeight = viewHeight + visibleHeight - clipRect[3];
		} else {
			contentHeight = 0;
		}
	}

	/**
	 * Handles the tapped option action and updates the check-box elements
	 * depending on their visibility.
	 */
	private static void updateItemStates() {
		int action = findSlideAction();
		switch (action) {
			case 138: {
				GameCore.setSoundOn(true);
				if (GameCore.isConnected()) {
					GameCore.openFirstOnlineOption();
				} else {
					GameCore.showPopup(0, false, true, false, true,
							75,
							0, 0,
							GameCore.getText(80),
							GameCore.getText(438));
				}
			}
				break;
			case 142: {
				GameCore.setSoundOn(true);
				if (GameCore.isConnected()) {
					GameCore.openSecondOnlineOption();
				} else {
					GameCore.showPopup(0, false, true, false, true,
							75,
							0, 0,
							GameCore.getText(80),
							GameCore.getText(438));
				}
			}
				break;
			case 177: {
				GameCore.setSoundOn(true);
				if (GameCore.isConnected()) {
					GameCore.openThirdOnlineOption();
				} else {
					GameCore.showPopup(0, false, true, false, true,
							75,
							0, 0,
							GameCore.getText(80),
							GameCore.getText(438));
				}
			}
				break;
		}
		// Check boxes that overlap the view have field 18 cleared; those outside it have field 18
		// set and field 17 reset from field 10.
		for (int idx = 0; idx < elements.length; idx++) {
			if (overlapsVertically(idx)) {
				if (elements[idx][0] == 6) {
					setField(idx, 18, 0);
				}
			} else if (elements[idx][0] == 6) {
				setField(idx, 18, 1);
				setField(idx, 17, elements[idx][10]);
			}
		}
	}

	/**
	 * Draws the option-info elements clipped to the view, then resets the
	 * clip.
	 */
	private static void drawItems2() {
		int clipX = clipRect[0];
		int clipY = clipRect[1];
		int clipW = clipRect[2];
		int clipH = clipRect[3];
		Graphics.setClip(clipX + GameCore.offsetX,
				clipY + GameCore.offsetY,
				clipW, clipH);

		for (int idx = 0; idx < elements.length; idx++) {
			if (elements[idx][0] == 6 && elements[idx][9] == 1) {
				activateElement(elements[idx], 0, -scrollY, true);
			} else if (elements[idx][0] == 1 && elements[idx][11] == 1) {
				drawElement(elements[idx], 0, -scrollY);
			} else if (elements[idx][0] == 2 && elements[idx][18] == 1) {
				// The version text widget is the last element, and its index depends on which
				// layout was used.
				int idx2 = (347 - firstIndex);
				if (GameCore.optionLayout == 27) {
					idx2 = (345 - firstIndex);
				}
				if (idx == idx2) {
					drawStaticLabel(GameCore.versionText, elements[idx], 0, -scrollY);
				} else {
					drawHint(elements[idx], 0, -scrollY);
				}
			} // end else if
		} // end for

		// The clip is reset to the full screen so later drawing is not cut off.
		Graphics.setClip(0, 0, Graphics.getScreenWidth(), Graphics.getScreenHeight());
	} // end drawItems2

	/**
	 * Loads friend IDs from store data, allocates the per-row element copies,
	 * and prepares scroll/selected states for the invite list.
	 */
	private static void initFriends() {
		initViewBounds();

		allSelected = false;

		dirty = true;
		friendsLoaded = false;
		autoScrollActive = false;
		areaWidth = GameCore.getLayoutValue(29, 117, 6);
		itemHeight = GameCore.getLayoutValue(29, 117, 7);
		baseIndex = 118;
		// A row is 15 elements, template entries 118..132 inclusive.
		elementsPerItem = ((132 - baseIndex) + 1); // 132-118
		new StringBuffer("Invite Slide s_elementsInTemplate: ").append(elementsPerItem);

		loadFriendIds(0);

		if (friendIds != null) {
			itemCount = friendIds.length;

		} else
			itemCount = 0;

		itemUnlocked = new boolean[itemCount];
		// Every friend starts selected, so allSelected comes out true as soon as there is at least
		// one friend.
		Arrays.fill(itemUnlocked, true);
		scrollStart = 0;
		// Same scroll range rule as the ranked list; with no friends it is negative, and
		// canScroll2 then reports false.
		contentHeight = itemCount * itemHeight - clipRect[3] + 100;
		buildFriendRows();
		refreshSelectionStates();
		updateAllSelected2();

		inviteButton = new AnimationPlayer();
		SpriteDecoder checkSprite = GameCore.sprites[0];
		if (checkSprite == null) {
			checkSprite = GameCore.sprites[6];
		}
		short btnX = GameCore.getLayoutValue(26, 79, 2);
		int btnY = GameCore.getLayoutValue(26, 79, 3) + 70;
		inviteButton.setSprite(checkSprite);
		inviteButton.setAnimation(2, -1);
		inviteButton.setPosition(btnX, btnY);
		closeButton = new AnimationPlayer();
		SpriteDecoder noSprite = GameCore.sprites[3];
		if (noSprite == null) {
			noSprite = GameCore.sprites[6];
		}
		short noX = GameCore.getLayoutValue(26, 80, 2);
		int noY = GameCore.getLayoutValue(26, 80, 3) + 70;
		closeButton.setSprite(noSprite);
		closeButton.setAnimation(4, -1);
		closeButton.setPosition(noX, noY);
	} // end initFriends

	/**
	 * Copies the row template elements once per friend, offsets them by the
	 * row position and assigns layer ids.
	 */
	private static void buildFriendRows() {
		elements = new short[itemCount * elementsPerItem][];
		elementsBackup = new short[itemCount * elementsPerItem][];

		layoutMinY = 10000;
		layoutMaxY = 20000;
		placedItemCount = 0;
		for (int idx = 0; idx < itemCount; idx++) {
			int itemY = idx * itemHeight;

			for (int elemIdx = 0; elemIdx < elementsPerItem; elemIdx++) {
				int index = idx * elementsPerItem + elemIdx;
				int length = GameCore.layoutData[29][118 + elemIdx].length;

				elementsBackup[index] = new short[length];
				System.arraycopy(GameCore.layoutData[29][118 + elemIdx], 0,
						elementsBackup[index], 0, length);

				// Each copy is moved into the view by clipRect[0] and clipRect[1] and placed idx *
				// itemHeight lower; scrollY is subtracted only when drawing.
				int itemPosY = clipRect[1] + itemY;
				elementsBackup[index][2] = (short) (elementsBackup[index][2] + clipRect[0]);
				elementsBackup[index][3] = (short) (elementsBackup[index][3] + itemPosY);
			}

			// The returned layer id is carried into the next row so that ids never repeat across
			// rows.
			layoutMaxY = assignLayerIds(placedItemCount
							* elementsPerItem, elementsPerItem,
					layoutMaxY, layoutMinY, elementsBackup);

			placedItemCount++;
		}
		System.arraycopy(elementsBackup, 0, elements, 0, elementsBackup.length);
	}

	/**
	 * Fetches friend list from GameCore, maps ids and preloads usernames for
	 * rendering.
	 */
	private static void loadFriendIds(int mode) {
		Friend[] friends = GameCore.getFriends(0);
		if (friends == null) {
			friendIds = null;
		} else {
			friendIds = new String[friends.length];
			for (int i = 0; i < friends.length; i++) {
				if (friends[i] == null) {
					Graphics.log(new StringBuffer("friend null at i = ")
							.append(i).toString());
				}
				// A null entry is only logged; the call that follows still dereferences it.
				friendIds[i] = new StringBuffer("facebook:")
						.append(friends[i].getId()).toString();
			}
			friendNames = new String[friends.length];
			for (int i1 = 0; i1 < friends.length; i1++) {
				// friendNames is filled index for index with friendIds, and paintInvite relies on
				// that.
				friendNames[i1] = GameCore.getUserName(friendIds[i1]);
			}
		}
	}

	/**
	 * Toggles selection for the tapped row when the slide action hit its
	 * checkbox.
	 */
	private static void handleItemTap() {
		int action = findSlideAction();
		if (action != -1) {
			// findItemIndex returns -1 when no check box carries this action id.
			int index = findItemIndex(action);
			int clipX = clipRect[0];
			int clipY = clipRect[1];
			int w = clipRect[2];
			int h = clipRect[3];
			// The tap only toggles when the row's check box (element 5 of the row), moved by
			// scroll, lies within the view extended 50 pixels upward.
			if (GameCore.isInRect(elements[index * elementsPerItem + 5][2],
						elements[index * elementsPerItem + 5][3] - scrollY,
						clipX, clipY - 50, w, h)) {
				itemUnlocked[index] = !(itemUnlocked[index]);
				if (itemUnlocked[index]) {
					GameCore.setSoundOn(true);
				} else {
					GameCore.setSoundOn(false);
				}
				updateAllSelected2();
				refreshSelectionStates();
			}
		}
	}

	/**
	 * Mirrors per-item unlock state into the checkbox layer visibility.
	 */
	private static void refreshSelectionStates() {
		for (int idx = 0; idx < itemCount; idx++) {
			int selectorIndex = -1;
			for (int idx2 = 0; idx2 < elementsPerItem; idx2++) {
				// Each row is expected to have a check box; if none is found, selectorIndex stays
				// -1 when passed to setField.
				if (elements[idx * elementsPerItem + idx2][0] == 6) { // CHECK_BOX
					selectorIndex = idx * elementsPerItem + idx2;
					break;
				}
			}
			if (itemUnlocked[idx]) {
				setField(selectorIndex, 9, 1);
			} else {
				setField(selectorIndex, 9, 0);
			}
		}
	}

	/**
	 * Draws the invite friend list, or requests the friend list and rebuilds
	 * the rows once it has arrived.
	 */
	private static void paintInvite() {
		int visibleIndex;
		int clipX = clipRect[0];
		int clipY = clipRect[1];
		int clipW = clipRect[2];
		int clipH = clipRect[3];

		Graphics.setClip(clipX + GameCore.offsetX, clipY + GameCore.offsetY, clipW, clipH);

		if (GameCore.friendListReady) {
			for (visibleIndex = 0; visibleIndex < itemCount; visibleIndex++) {
				int itemX;
				int itemY;
				if (GameCore.layoutStyle == 17) {
					itemX = elements[visibleIndex * elementsPerItem + 11][2];
					itemY = elements[visibleIndex * elementsPerItem + 10][3] - scrollY;
				} else {
					itemX = elements[visibleIndex * elementsPerItem + 10][2];
					itemY = elements[visibleIndex * elementsPerItem + 10][3] - scrollY;
				}
				// Rows are skipped when their anchor element lies outside the view extended by 50
				// pixels, so rows that are partly visible at the top still draw.
				if (GameCore.isInRect(itemX, itemY, clipX, clipY - 50, clipW, clipH + 50)) {
					drawElement(elements[visibleIndex * elementsPerItem], 0, -scrollY);

					if (GameCore.layoutStyle == 17) {
						drawTextAligned(friendNames[visibleIndex],
								elements[visibleIndex * elementsPerItem + 5],
								0, -scrollY, 10);
						drawElement(elements[visibleIndex * elementsPerItem + 7],
								0, -scrollY);
						elements[visibleIndex * elementsPerItem + 14][2] = GameCore.getLayoutValue(29, 12, 2);
						// The avatar x takes away half of the width beyond 480, the layout's base
						// width; on a 540-wide screen that is 30 pixels.
						GameCore.drawAvatar(friendIds[visibleIndex], itemX + GameCore.offsetX
										- ((Graphics.getScreenWidth() - 480) >> 1),
								itemY + GameCore.offsetY);
					} else {
						drawTextAligned(friendNames[visibleIndex],
								elements[visibleIndex * elementsPerItem + 4],
								0, -scrollY, 6);
						drawElement(elements[visibleIndex * elementsPerItem + 6],
								0, -scrollY);
						GameCore.drawAvatar(friendIds[visibleIndex], itemX + GameCore.offsetX
										- ((Graphics.getScreenWidth() - 480) >> 1),
								itemY + GameCore.offsetY);
					}
				}
			}
			// With no friends, the invite and close buttons and their two prompts are drawn
			// instead of rows.
			if (itemCount == 0) {
				GameCore.drawAnimation(inviteButton);
				GameCore.drawAnimation(closeButton);
				GameCore.drawStringIdAt(236, 26, 76, 0, 70);
				GameCore.drawStringIdAt(239, 26, 77, 0, 70);
			}
		} else {
			if (!GameCore.friendListRequested) {
				GameCore.requestFriendList();
				GameCore.showLoading(41, 73);
			}
			// friendListReady is checked again after the request is polled, so the rows are built
			// in the same frame the list arrives.
			if (!GameCore.friendListReady) {
				GameCore.updateFriendListRequest();
				if (GameCore.friendListReady) {
					GameCore.hideLoading();
					initFriends();
				}
			}
		}
		Graphics.setClip(0, 0, Graphics.getScreenWidth(), Graphics.getScreenHeight());
	} // end paintInvite

	/**
	 * Finds the row whose check box carries the given action id.
	 */
	private static int findItemIndex(int slotId) {
		for (int idx = 0; idx < itemCount; idx++) {
			for (int idx2 = 0; idx2 < elementsPerItem; idx2++) {
				if (elements[idx * elementsPerItem + idx2][0] == 6 && // CHECK_BOX
						slotId == elements[idx * elementsPerItem + idx2][13]) {
					return idx;
				}
			}
		}
		return -1;
	}

	/**
	 * Returns cached all-selected flag for UI gating.
	 */
	public static boolean isAllSelected2() {
		return allSelected;
	}

	/**
	 * Recomputes allSelected from itemUnlocked flags.
	 */
	private static void updateAllSelected2() {
		// For an empty or missing list, allSelected is left as it was rather than set.
		if (itemUnlocked == null || itemUnlocked.length == 0)
			return;
		else {
			for (int j = 0; j < itemUnlocked.length; j++) {
				if (!itemUnlocked[j]) {
					allSelected = false;
					return;
				}
			}
			allSelected = true;
		}
	}

	/**
	 * True if at least one row is currently checked.
	 */
	public static boolean hasAnySelected2() {
		if (itemUnlocked == null)
			return false;
		else {
			for (int idx = 0; idx < itemUnlocked.length; idx++) {
				if (itemUnlocked[idx]) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * Builds the ranked friend rows from the scored friends plus the player's
	 * own entry, and keeps a copy of the row template used for the player's
	 * row.
	 */
	private static void initMutualFriends() {
		if (GameCore.isRankingReady()) {
			initViewBounds();
			dirty = true;
			friendsLoaded = false;
			autoScrollActive = false;
			areaWidth = GameCore.getLayoutValue(29, 117, 6);
			itemHeight = GameCore.getLayoutValue(29, 117, 7);
			elementsPerItem = 16;
			int scoredCount = 0;
			if (GameCore.rankingIds != null) {
				for (int idx = 0; idx < GameCore.rankingIds.length; idx++) {
					// Only friends with a score above zero get a row; this filter must match the
					// one used when filling itemDescriptions, or the arrays sized by itemCount
					// will not line up.
					if (GameCore.rankingScores[idx] > 0) {
						scoredCount++;
					}
				}
			}
			// one extra row for the player's own entry
			itemCount = scoredCount + 1;
			scrollStart = 0;
			// contentHeight is the scroll range: total row height minus the view height plus a
			// 100-pixel margin. For example, 5 rows of 80 in a 300-high view give 5*80-300+100 =
			// 200.
			contentHeight = itemCount * itemHeight - clipRect[3] + 100;
			elements = new short[itemCount * elementsPerItem][];
			elementsBackup = new short[itemCount * elementsPerItem][];
			layoutMinY = 10000;
			layoutMaxY = 20000;
			int p = 0;
			placedItemCount = 0;
			for (int idx = 0; idx < itemCount; idx++) {
				int itemY = idx * itemHeight;
				for (int elemIdx = 0; elemIdx < elementsPerItem; elemIdx++) {
					int index = idx * elementsPerItem + elemIdx;
					// Rows are copied from template entries 85..100; each copy is moved by the
					// clip origin and down by idx * itemHeight.
					int length = GameCore.layoutData[29][85 + elemIdx].length;
					elementsBackup[index] = new short[length];
					System.arraycopy(GameCore.layoutData[29][85 + elemIdx], 0,
							elementsBackup[index], 0, length);
					int rowPosY = clipRect[1] + itemY;
					elementsBackup[index][2] = (short) (elementsBackup[index][2] + clipRect[0]);
					elementsBackup[index][3] = (short) (elementsBackup[index][3] + rowPosY);
				}
				// assignLayerIds returns the next free layer id, so each row's ids continue after
				// those of the row above it.
				p = assignLayerIds(placedItemCount * elementsPerItem,
						elementsPerItem, layoutMaxY, layoutMinY, elementsBackup);
				layoutMaxY = (short) p;
				placedItemCount++;
			}
			System.arraycopy(elementsBackup, 0, elements, 0, elementsBackup.length);
			// elementsPrev holds one row of the template at entries 101..116, the same size as a
			// normal row because elementsPerItem is 16.
			elementsPrev = new short[elementsPerItem][];
			for (int elemIdx = 0; elemIdx < elementsPerItem; elemIdx++) {
				int length = GameCore.layoutData[29][101 + elemIdx].length;
				elementsPrev[elemIdx] = new short[length];
				System.arraycopy(GameCore.layoutData[29][101 + elemIdx], 0,
						elementsPrev[elemIdx], 0, length);
			}

			new StringBuffer("s_itemCount:").append(itemCount);
			// When rankingIds is null, itemDescriptions and countTable stay unset, and paintMutual
			// keeps falling back to the loading branch as long as itemDescriptions is null or
			// empty.
			if (GameCore.rankingIds != null) {
				new StringBuffer("s_itemCount2:").append(itemCount);
				itemDescriptions = new String[itemCount];
				mutualCounts = new int[itemCount];
				int dbI_j = 0;
				for (int idx = 0; idx < GameCore.rankingIds.length; idx++) {
					if (GameCore.rankingScores[idx] > 0) {
						itemDescriptions[dbI_j] = new StringBuffer("facebook:")
								.append(GameCore.rankingIds[idx]).toString();
						mutualCounts[dbI_j] = GameCore.rankingScores[idx];
						dbI_j++;
					}
				}

				// dbI_j now equals scoredCount, the last slot, which is kept for the player.
				itemDescriptions[dbI_j] = GameCore.getMyId();
				mutualCounts[dbI_j] = GameCore.getScore(GameCore.player);
				countTable = MathUtil.sortIndices(mutualCounts);
			}
		}
	} // end initMutualFriends

	/**
	 * Reads the tapped action and builds a debug message for it.
	 */
	private static void logInviteAction() {

		int action = findSlideAction();
		if (action != -1) {
			new StringBuffer("Invite action: ").append(action);
		}
	}

	/**
	 * Draws the ranked rows, then pins the player's own row at the top or
	 * bottom of the view when it is scrolled out of sight.
	 */
	private static void paintMutual() {
		int clipX = clipRect[0];
		int clipY = clipRect[1];
		int clipW = clipRect[2];
		int clipH = clipRect[3];

		Graphics.setClip(clipX + GameCore.offsetX, clipY + GameCore.offsetY, clipW, clipH);

		if (GameCore.isRankingReady() && itemDescriptions != null
				&& itemDescriptions.length > 0) {
			for (int visibleIndex = 0; visibleIndex < itemCount; visibleIndex++) {
				int rowBase = visibleIndex * elementsPerItem;
				// countTable indexes mutualCounts; reading it from the end lists rows from the
				// highest count down, so visibleIndex 0 gets the largest count, assuming
				// sortIndices orders ascending.
				int dbI_index = countTable[itemCount - visibleIndex - 1];
				String itemName = itemDescriptions[dbI_index];
				int mutualCount = mutualCounts[dbI_index];

				int itemX;
				int itemY;
				if (GameCore.layoutStyle == 17) {
					itemX = elements[visibleIndex * elementsPerItem + 15][2];
					itemY = elements[visibleIndex * elementsPerItem + 14][3] - scrollY;
				} else {
					itemX = elements[visibleIndex * elementsPerItem + 14][2];
					itemY = elements[visibleIndex * elementsPerItem + 14][3] - scrollY;
				}
				// the player's own entry is the last one
				if (dbI_index == itemDescriptions.length - 1)
				{
					// These values drive the pinned band drawn after the loop; until the player's
					// row has been visited once, they hold zero.
					lastItemNumber = visibleIndex + 1;
					lastItemCount = mutualCount;
					lastRowY = itemY;
					// The player's row takes the alternate template copied into elementsPrev, but
					// keeps the x and y of the ranked slot it replaces so it stays in line with
					// the other rows.
					for (int idx2 = 0; idx2 < elementsPerItem; idx2++) {
						elementsPrev[idx2][2] = elements[rowBase + idx2][2];
						elementsPrev[idx2][3] = elements[rowBase + idx2][3];

					}
					// This replaces the row's element references, so later draws of this row use
					// the elementsPrev arrays, and each later paint writes positions into those
					// same arrays again.
					System.arraycopy(elementsPrev, 0, elements, rowBase, elementsPrev.length);
				}

				if (GameCore.isInRect(itemX, itemY, clipX, clipY - 50, clipW,
						clipH + 50)) {
					String displayName;
					if (dbI_index == itemDescriptions.length - 1) {
						displayName = GameCore.getMyName();
						if (GameCore.layoutStyle == 17) {
							drawElement(elements[visibleIndex * elementsPerItem + 11], 0, -scrollY);
						} else {
							drawElement(elements[visibleIndex * elementsPerItem + 10], 0, -scrollY);
						}
					} else {
						displayName = GameCore.getUserName(itemName);
						if (GameCore.layoutStyle == 17) {
							drawElement(elements[visibleIndex * elementsPerItem + 11], 0, -scrollY);
						} else {
							drawElement(elements[visibleIndex * elementsPerItem + 10], 0, -scrollY);
						}
					}

					if (GameCore.layoutStyle == 17) {
						drawElement(elements[visibleIndex * elementsPerItem + 1], 0, -scrollY);
						drawStaticLabel(new StringBuffer().append(
								visibleIndex + 1).toString(),
								elements[visibleIndex * elementsPerItem + 3],
								0, -scrollY);
						// In layout 17 the count label is moved 60 pixels left.
						drawStaticLabel(new StringBuffer().append(
								mutualCount).toString(),
								elements[visibleIndex * elementsPerItem + 9],
								-60, -scrollY);
					} else {
						drawElement(elements[visibleIndex * elementsPerItem + 0], 0, -scrollY);
						drawStaticLabel(new StringBuffer().append(visibleIndex + 1).toString(),
								elements[visibleIndex * elementsPerItem + 2], 0, -scrollY);
						drawStaticLabel(new StringBuffer().append(mutualCount).toString(),
								elements[visibleIndex * elementsPerItem + 8], 0, -scrollY);
					}

					// Names of 10 or more characters are cut to the first 10 plus "...", so a name
					// of exactly 10 still gains the ellipsis.
					if (displayName.length() >= 10) {
						displayName = new StringBuffer().append(
								displayName.substring(0, 10)).append("...")
								.toString();
					}
					if (GameCore.layoutStyle == 17) {
						drawTextAligned(displayName,
								elements[visibleIndex * elementsPerItem + 7],
								0, -scrollY, 10);
						GameCore.drawAvatar(itemName, itemX + GameCore.offsetX
										- ((Graphics.getScreenWidth() - 480) >> 1),
								itemY + GameCore.offsetY);
					} else {
						drawTextAligned(displayName,
								elements[visibleIndex * elementsPerItem + 6],
								0, -scrollY, 6);
						GameCore.drawAvatar(itemName, itemX + GameCore.offsetX
										- ((Graphics.getScreenWidth() - 480) >> 1),
								itemY + GameCore.offsetY);
					}
				}
			}
			short topX = GameCore.layoutStyle == 17 ? GameCore.getLayoutValue(29, 68, 2) : GameCore.getLayoutValue(29, 67, 2);
			short topY = GameCore.getLayoutValue(29, 67, 3); // Top
			short bottomX = GameCore.layoutStyle == 17 ? GameCore.getLayoutValue(29, 84, 2) : GameCore.getLayoutValue(29, 83, 2);
			short bottomY = GameCore.getLayoutValue(29, 83, 3); // Bottom
			// The player's row is pinned to the top band when it has scrolled above topY and to
			// the bottom band when it is at or below bottomY; between the two it is drawn in place
			// only.
			if (lastRowY <= topY) {
				int bandX = topX
						- ((Graphics.getScreenWidth() - 480) >> 1);
				if (GameCore.layoutStyle == 17) {
					GameCore.drawTemplateItem(29, 64);
					GameCore.drawTextAt(new StringBuffer().append(lastItemNumber)
							.toString(), 29, 56, 0, 0);
					GameCore.drawTextAt(new StringBuffer().append(lastItemCount)
							.toString(), 29, 62, -20, 0);
					GameCore.drawTextFitted(GameCore.getMyName(), 29, 60,
							6);
					GameCore.drawAvatar(GameCore.getMyId(), bandX, topY);
				} else {
					GameCore.drawTemplateItem(29, 63);
					GameCore.drawTextAt(new StringBuffer().append(lastItemNumber)
							.toString(), 29, 55, 0, 0);
					GameCore.drawTextAt(new StringBuffer().append(lastItemCount)
							.toString(), 29, 61, 0, 0);
					GameCore.drawTextFitted(GameCore.getMyName(), 29, 59,
							6);
					GameCore.drawAvatar(GameCore.getMyId(), bandX, topY);
				}
			} else if (lastRowY >= bottomY) {
				int bandX = bottomX
						- ((Graphics.getScreenWidth() - 480) >> 1);
				if (GameCore.layoutStyle == 17) {
					GameCore.drawTemplateItem(29, 80);
					GameCore.drawTextAt(new StringBuffer().append(lastItemNumber)
							.toString(), 29, 72, 0, 0);
					GameCore.drawTextAt(new StringBuffer().append(lastItemCount)
							.toString(), 29, 78, -20, 0);
					GameCore.drawTextFitted(GameCore.getMyName(), 29, 76,
							6);
					GameCore.drawAvatar(GameCore.getMyId(), bandX, bottomY);
				} else {
					GameCore.drawTemplateItem(29, 79);
					GameCore.drawTextAt(new StringBuffer().append(lastItemNumber)
							.toString(), 29, 71, 0, 0);
					GameCore.drawTextAt(new StringBuffer().append(lastItemCount)
							.toString(), 29, 77, 0, 0);
					GameCore.drawTextFitted(GameCore.getMyName(), 29, 75,
							6);
					GameCore.drawAvatar(GameCore.getMyId(), bandX, bottomY);
				}

			}
		} else {
			if (!GameCore.rankingRequested) {
				GameCore.requestRanking();
				GameCore.showLoading(41, 73);
			}
			if (!GameCore.rankingReceived) {
				GameCore.updateRankingRequest();
			}
			if (GameCore.rankingReceived) {
				// Rows are built only once the names have also arrived, so getUserName has data
				// when the list is drawn.
				if (GameCore.rankingNamesReady) {
					GameCore.hideLoading();
					initMutualFriends();
				}
			}
		}

		Graphics.setClip(0, 0, Graphics.getScreenWidth(), Graphics.getScreenHeight());
	}

	/**
	 * True when friend-list content height exceeds the viewport (scrolling
	 * enabled).
	 */
	public static boolean canScroll2() {
		return contentHeight > 0;
	}

}
