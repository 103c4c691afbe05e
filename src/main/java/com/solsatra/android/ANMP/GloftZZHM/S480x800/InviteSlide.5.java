package com.solsatra.android.ANMP.GloftZZHM.S480x800;

public final class InviteSlide {
	private static short[][] elements;
	private static short[][] elementsBackup;
	private static int scrollIndex;
	private static int cashTier;
	private static int[] itemSlots;
	static int[] clipRect;
	static int scrollX;
	static int scrollY;
	private static int scrollStart;
	static int contentHeight;
	static int baseIndex;
	static int areaWidth;
	private static int itemHeight;
	private static int firstIndex;
	private static int lastAction;
	private static int slideSteps;
	private static int offerItemCount;
	private static boolean dirty;

	private static boolean friendsLoaded;
	private static boolean autoScrollActive;

	private static void initSlideLayout() {
		int itemRegionHeight = GameCore.getLayoutValue(8, 167, 3) - GameCore.getLayoutValue(8, 48, 3);
		if (!GameCore.isModeActive(6)) {
			itemRegionHeight = clipRect[3] - clipRect[1];
		}

		baseIndex = 127;
		// Rows 127 through 167 are inclusive, so that is 41 elements. Row N lives at index N -
		// baseIndex.
		int totalItemCount = 167 - baseIndex + 1;
		elements = new short[totalItemCount][];
		elementsBackup = new short[totalItemCount][];

		for (int itemIndex = 0; itemIndex < totalItemCount; ++itemIndex) {
			int itemSize = GameCore.layouts[8][baseIndex + itemIndex].length;
			elementsBackup[itemIndex] = new short[itemSize];

			// Outside mode 6 these elements are left empty
			if (GameCore.isModeActive(6)
					|| !((baseIndex + itemIndex == 133) || (baseIndex + itemIndex == 134)
							|| (baseIndex + itemIndex == 135)
							|| (baseIndex + itemIndex == 136)
							|| (baseIndex + itemIndex == 137)
							|| (baseIndex + itemIndex == 138)
							|| (baseIndex + itemIndex == 139)
							|| (baseIndex + itemIndex == 140)
							|| (baseIndex + itemIndex == 141)
							|| (baseIndex + itemIndex == 142)
							|| (baseIndex + itemIndex == 143)
							|| (baseIndex + itemIndex == 144)
							|| (baseIndex + itemIndex == 145)
							|| (baseIndex + itemIndex == 159)
							|| (baseIndex + itemIndex == 166)
							|| (baseIndex + itemIndex == 160)
							|| (baseIndex + itemIndex == 161)
							|| (baseIndex + itemIndex == 162)
							|| (baseIndex + itemIndex == 163)
							|| (baseIndex + itemIndex == 164)
							|| (baseIndex + itemIndex == 165) || (baseIndex + itemIndex == 167))) {
				System.arraycopy(GameCore.layouts[8][baseIndex + itemIndex],
						0, elementsBackup[itemIndex], 0, itemSize);
			}
		}

		short itemId = 20000;
		for (int itemIndex = 0; itemIndex < totalItemCount; ++itemIndex) {
			// Each element gets an id counting up from 20000 in row order. remapLinkedIds is given
			// the number of rows left from this one.
			remapLinkedIds(itemIndex, totalItemCount - itemIndex, itemId,
					elementsBackup);
			// Buttons (type 6) are forced to 8 = 1 and 9 = 1, so they start out active and
			// visible.
			if (elementsBackup[itemIndex][0] == 6) {
				elementsBackup[itemIndex][8] = 1;
				elementsBackup[itemIndex][9] = 1;
			}
			itemId += 1;
		}

		// This copies references only, so elements and elementsBackup share the same row arrays.
		System.arraycopy(elementsBackup, 0, elements, 0,
				elementsBackup.length);
		contentHeight = itemRegionHeight - clipRect[3];
		if (GameCore.isModeActive(6)) {
			setSlideState(160 - baseIndex, GameCore.settingEnabled, false);
		}
		if (GameCore.language != 17) {
			// This works out to minus field 6 of row 49, so -diff is that width. Rows 160-164 move
			// right by it, and 165-166 move by 80 minus it.
			int diff = GameCore.getLayoutValue(8, 49, 2)
					- (GameCore.getLayoutValue(8, 49, 2) + GameCore.getLayoutValue(8, 49, 6));
			addToField(160 - baseIndex, 2, -diff);
			addToField(161 - baseIndex, 2, -diff);
			addToField(162 - baseIndex, 2, -diff);
			addToField(163 - baseIndex, 2, -diff);
			addToField(164 - baseIndex, 2, -diff);
			addToField(165 - baseIndex, 2, diff + 80);
			addToField(166 - baseIndex, 2, diff + 80);
		}
	}

	private static void handleSlideInput() {
		int action = findSlideAction();
		if (action != -1) {
			new StringBuffer("OptConnectivity action = ").append(action);
		}

		// These writes go to layout rows 135, 139 and 143 before initSlideLayout copies them, so
		// the copies pick up the current online state.
		if (GameCore.isOnline()) {
			GameCore.setLayoutValue(8, 135, 8, 618);
			GameCore.setLayoutValue(8, 139, 8, 618);
			GameCore.setLayoutValue(8, 143, 8, 624);
		} else {
			GameCore.setLayoutValue(8, 135, 8, 620);
			GameCore.setLayoutValue(8, 139, 8, 620);
			GameCore.setLayoutValue(8, 143, 8, 626);
		}
		// The layout is rebuilt on every call, so the icon state below is set again each frame
		// from connection state.
		initSlideLayout();

		int connectivityIcon = 134 - baseIndex;
		int languageIcon = 142 - baseIndex;
		int vibrationIcon = 138 - baseIndex;
		int sensorIcon = 146 - baseIndex;

		if (GameCore.isModeActive(6)) {
			int savedVy = GameCore.connectionState;
			GameCore.refreshConnectionState();

			if (GameCore.isConnectionEstablished()) {
				setField(connectivityIcon, 8, 0);
				setField(connectivityIcon, 9, 0);
				setField(languageIcon, 8, 0);
				setField(languageIcon, 9, 0);
				setField(vibrationIcon, 8, 1);
				setField(vibrationIcon, 9, 1);
				setField(sensorIcon, 18, 0);
			} else if (GameCore.connectionPending) {
				setField(connectivityIcon, 8, 1);
				setField(connectivityIcon, 9, 1);
				setField(languageIcon, 8, 0);
				setField(languageIcon, 9, 0);
				setField(vibrationIcon, 8, 0);
				setField(vibrationIcon, 9, 0);
				setField(sensorIcon, 18, 0);
			} else {
				setField(connectivityIcon, 8, 0);
				setField(connectivityIcon, 9, 0);
				setField(languageIcon, 8, 1);
				setField(languageIcon, 9, 1);
				setField(vibrationIcon, 8, 0);
				setField(vibrationIcon, 9, 0);
				setField(sensorIcon, 17, 35);
				setField(sensorIcon, 18, 1);
			}
		} else {
			setField(connectivityIcon, 8, 0);
			setField(connectivityIcon, 9, 0);
			setField(languageIcon, 8, 0);
			setField(languageIcon, 9, 0);
			setField(vibrationIcon, 8, 0);
			setField(vibrationIcon, 9, 0);
			setField(sensorIcon, 18, 0);
		}

		// The case labels are action ids returned by findSlideAction, not layout rows.
		switch (action) {
		default:
			break;
		case 95:
			// Connect and disconnect fire only when the action changes, so a held press toggles
			// just once. The tracking event is sent once for the whole session.
			if (lastAction != action && GameCore.isOnline()) {
				if (!GameCore.connectionEventSent) {
					GameCore.connectionEventSent = true;
					GameCore.trackEvent(151626);
				}
				GameCore.prepareConnectionChange();
				if (GameCore.isConnectionEstablished()) {
					GameCore.disconnect();
					break;
				}
				GameCore.connect();
			}
			break;
		case 136:
			GameCore.setSyncRequested(true);
			if (!GameCore.isOnline()) {
				GameCore.showConnectionPrompt();
			} else {
				GameCore.startSync(true);
			}
			break;
		case 137:
			GameCore.settingEnabled = !GameCore.settingEnabled;
			setSlide(160 - baseIndex, GameCore.settingEnabled);
		}

		// A button whose row overlaps vertically is hidden (18 = 0). The others are shown, and
		// field 17 is restored from field 10.
		for (int itemIndex = 0; itemIndex < elements.length; ++itemIndex) {
			if (overlapsVertically(itemIndex)) {
				if (elements[itemIndex][0] == 6) {
					setField(itemIndex, 18, 0);
				}
			} else if (elements[itemIndex][0] == 6) {
				setField(itemIndex, 18, 1);
				setField(itemIndex, 17, elements[itemIndex][10]);
			}

			// Field 12 marks whether the pointer is over the element, adjusted for scroll. It is
			// only updated while online, so offline it keeps its last value.
			if (GameCore.isOnline()) {
				if (GameCore.isPointerInRect(elements[itemIndex][2] - scrollX,
						elements[itemIndex][3] - scrollY,
						elements[itemIndex][6], elements[itemIndex][7])) {
					elements[itemIndex][12] = 1;
				} else {
					elements[itemIndex][12] = 0;
				}
			}
		}

		// lastAction is kept so that the edge check in case 95 can tell a new press from a held
		// one.
		if (lastAction != action) {
			lastAction = action;
		}
	}

	private static void drawSlides() {
		int boundsX = clipRect[0];
		int boundsY = clipRect[1];
		int boundsW = clipRect[2];
		int boundsH = clipRect[3];
		Graphics.setClip(boundsX + GameCore.offsetX, boundsY
				+ GameCore.offsetY, boundsW, boundsH);

		for (int idx = 0; idx < elements.length; ++idx) {
			// Row 146 is drawn as a fixed "+30" label, and language 17 reverses it to "30+".
			int str47Index = 146 - baseIndex;
			if (elements[idx][0] == 6 && elements[idx][9] == 1) {
				activateElement(elements[idx], 0, -scrollY, true);
			} else if (elements[idx][0] == 1 && elements[idx][11] == 1) {
				drawElement(elements[idx], 0, -scrollY);
			} else if (elements[idx][0] == 2 && elements[idx][18] == 1) {
				if (idx == str47Index) {
					if (GameCore.language != 17) {
						drawStaticLabel("+30", elements[idx], 0, -scrollY);
					} else {
						drawStaticLabel("30+", elements[idx], 0, -scrollY);
					}
				} else {
					drawHint(elements[idx], 0, -scrollY);
				}
			}
		}

		// Row 127 holds the version text, formatted with the app's version property.
		int versionTextIdx = 127 - baseIndex;
		drawStaticLabel(Graphics.formatText(GameCore.getText(46),
				new String[] { Graphics.midlet.getAppProperty("MIDlet-Version") }),
				elements[versionTextIdx], 0, -scrollY);
		Graphics.setClip(0, 0, Graphics.getScreenWidth(), Graphics.getScreenHeight());
	}

	private static void initSlideTable() {
		elements = null;
		elementsBackup = null;
		initViewBounds();
		dirty = false;
		friendsLoaded = true;
		autoScrollActive = false;

		areaWidth = clipRect[2];
		itemHeight = clipRect[3];
		firstIndex = 176;
		int lastIndex = 330;
		int pageCount = 0;

		for (int i = firstIndex; i <= lastIndex; ++i) {
			if (GameCore.getLayoutValue(8, i, 0) == 301) {
				++pageCount;
			}
		}

		// The array is sized only on the first call. A later call that finds more 301 rows than
		// before would index past its end.
		if (itemSlots == null) {
			itemSlots = new int[pageCount];
		}

		int itemIdx = firstIndex;
		int slotIdx = 0;

		for (int idx = firstIndex; idx <= lastIndex; ++idx) {

			if (GameCore.getLayoutValue(8, idx, 0) == 435) {
				int tempIdx = 0;
				// This skips the rows after a type 435 row up to the next 301 row. If no 301 row
				// follows, the lookup runs beyond lastIndex.
				while (GameCore.getLayoutValue(8, idx + tempIdx, 0) != 301) {

					if (GameCore.getLayoutValue(8, idx + tempIdx, 0) == 2) {
						GameCore.getLayoutValue(8, idx + tempIdx, 17);

					}
					++tempIdx;
				}
				// idx now points at the 301 row, so the page-closing check below still counts it.
				idx += tempIdx;
			}

			if (!GameCore.useAlternateLabel()) {
				GameCore.setLayoutValue(8, 303, 17, 8305);
			}

			else {
				GameCore.setLayoutValue(8, 303, 17, 8358);
			}

			GameCore.setLayoutValue(8, 329, 17, 8338);

			// Element type 301 closes a page
			if (GameCore.getLayoutValue(8, idx, 0) == 301) {

				// itemSlots holds each page's first row as an offset from firstIndex. itemIdx
				// moves just past the closing 301 row, so the next page starts there.
				itemSlots[slotIdx] = itemIdx - firstIndex;
				++slotIdx;
				itemIdx = idx + 1;
			}
		}
		// cashTier is the number of pages actually closed by 301 rows, which the title shows as
		// the page total.
		cashTier = slotIdx;
		int itemCount = lastIndex - firstIndex + 1;
		elements = new short[itemCount][];
		elementsBackup = new short[itemCount][];
		short itemId = 20000;

		for (int idx = 0; idx < itemCount; ++idx) {
			int itemSize = GameCore.layouts[8][firstIndex + idx].length;
			elementsBackup[idx] = new short[itemSize];
			int page = 0;
			while (true) {
				// This finds the page whose start offset is at or below idx. Rows past the last
				// start offset fall to the final page, and a single-page table always picks page
				// 0.
				if (page >= itemSlots.length - 1) {
					page = itemSlots.length - 1;
					break;
				}
				if (itemSlots[page] <= idx && idx < itemSlots[page + 1]) {
					break;
				}
				++page;
			}

			System.arraycopy(GameCore.layouts[8][firstIndex + idx],
					0, elementsBackup[idx], 0, itemSize);
			short[] row = elementsBackup[idx];
			// Each page is shifted right by a whole view width, so page 2 with areaWidth 480
			// starts 960 pixels to the right. drawSlideAt then scrolls across them with scrollX.
			row[2] += (short) (page * areaWidth);
		}
		for (int idx = 0; idx < itemCount; ++idx) {
			remapLinkedIds(idx, itemCount - idx, itemId,
					elementsBackup);
			if (elementsBackup[idx][0] == 6) {
				elementsBackup[idx][8] = 1;
				elementsBackup[idx][9] = 1;
			}
			itemId += 1;
		}
		System.arraycopy(elementsBackup, 0, elements, 0,
				elementsBackup.length);
		if (friendsLoaded) {
			// This is the full strip width, for example 3 pages * 480 = 1440. drawSlideAt uses it
			// to tell when the view is close enough to the end to draw page 0 again.
			scrollStart = cashTier * areaWidth;
		}
		contentHeight = 0;
	}

	private static void drawSlideTitle() {
		GameCore.drawLayoutElement(8, 170);
		GameCore.drawLayoutElement(8, 173);
		GameCore.paintLayoutElement(8, 169);
		String[] str = new String[2];
		// Language 17 swaps the format arguments, so current-page and total can appear in either
		// order in text 125.
		if (GameCore.language == 17) {
			str[1] = GameCore.numberToText(scrollIndex + 1);
			str[0] = GameCore.numberToText(cashTier);
		} else {
			str[0] = GameCore.numberToText(scrollIndex + 1);
			str[1] = GameCore.numberToText(cashTier);
		}
		GameCore.drawLayoutString(Graphics.formatText(GameCore.getText(125), str), 8, 168);
		int boundsX = clipRect[0];
		int boundsY = clipRect[1];
		int boundsW = clipRect[2];
		int boundsH = clipRect[3];
		Graphics.setClip(boundsX + GameCore.offsetX, boundsY
				+ GameCore.offsetY, boundsW, boundsH);
		// Only the current page and its two neighbours are drawn, because at most two can be seen
		// while scrolling.
		drawSlideAt(scrollIndex);
		drawSlideAt(scrollIndex + 1);
		drawSlideAt(scrollIndex - 1);
		Graphics.setClip(0, 0, Graphics.getScreenWidth(), Graphics.getScreenHeight());
	}

	private static void drawSlideAt(int slot) {
		// cashTier is added before the modulo so that slot -1 (the page left of page 0) wraps to
		// the last page; with 3 pages, slot -1 gives (3 - 1) % 3 = 2. A cashTier of 0 makes this
		// divide by zero, so it may only run after initSlideTable has found at least one page.
		int idx = (cashTier + slot) % cashTier;
		int offerEnd = itemSlots[idx];
		int offset = 0;
		// Near the end, the first page is drawn again after the last one
		if (scrollStart - scrollX < areaWidth && idx == 0) {
			offset = -scrollStart;
		}
		// A page is drawn from its first element up to the element of type 301 that closes it. The
		// loop has no other bound, so every page must end with a 301 row inside elements.
		while (elements[offerEnd][0] != 301) {
			if (elements[offerEnd][0] == 1) {
				drawElement(elements[offerEnd], -scrollX - offset, 0);
			} else if (elements[offerEnd][0] == 2) {
				drawHint(elements[offerEnd], -scrollX - offset, 0);
			} else if (elements[offerEnd][0] == 6) {
				activateElement(elements[offerEnd], -scrollX - offset, 0, true);
			}
			++offerEnd;
		}
	}

	private static void initStarterItems() {
		elements = null;
		elementsBackup = null;
		dirty = true;
		initViewBounds();
		int rowHeight = clipRect[3] / 6;
		slideSteps = GameCore.getStarterItemCount();
		firstIndex = 1139;
		int lastIndex = 1148;
		// Each extra item adds 5 layout rows, for example 3 items end at 1153. Counts outside 3 to
		// 6 keep the default end of 1148.
		if (slideSteps == 3) {
			lastIndex = 1153;
		} else if (slideSteps == 4) {
			lastIndex = 1158;
		} else if (slideSteps == 5) {
			lastIndex = 1163;
		} else if (slideSteps == 6) {
			lastIndex = 1168;
		}

		for (int idx = 0; idx < slideSteps; ++idx) {
			int str23Index = GameCore.selectedOffer;
			short productId = GameCore.getLayoutValue(47, GameCore.getStarterPackIndex(), idx + 6);
			int str47Index = remapIndex(productId);
			short price = GameCore.getLayoutValue(47, str47Index, 6);
			int quantity = GameCore.getLayoutValue(47, str47Index, 8);
			short graphic = GameCore.getLayoutValue(47, str47Index, 11);
			// The stored quantity is shown plus one.
			quantity += 1;
			// Each item uses 5 rows. Row +2 holds price and quantity, row +1 holds the graphic,
			// and product 18 uses a fixed graphic.
			GameCore.setLayoutValue(23, 1141 + idx * 5, 6, price);
			GameCore.setLayoutValue(23, 1141 + idx * 5, 8, quantity);
			if (productId == 18) {
				GameCore.setLayoutValue(23, 1140 + idx * 5, 17, 8364);
			} else {
				GameCore.setLayoutValue(23, 1140 + idx * 5, 17, graphic);
			}
		}

		int itemCount = lastIndex - firstIndex + 1;
		elements = new short[itemCount][];
		elementsBackup = new short[itemCount][];
		new StringBuffer("InitOverlayStarterItems numElems ").append(itemCount);
		GameCore.loadStarterItems();
		for (int idx = 0; idx < itemCount; ++idx) {
			int itemSize = GameCore.layouts[23][firstIndex + idx].length;
			elementsBackup[idx] = new short[itemSize];
			System.arraycopy(GameCore.layouts[23][firstIndex + idx],
					0, elementsBackup[idx], 0, itemSize);
		}
		int rowCount = 0;
		short itemId = 20000;
		for (int idx = 0; idx < itemCount; ++idx) {
			remapLinkedIds(idx, itemCount - idx, itemId,
					elementsBackup);
			if (elementsBackup[idx][0] == 6) {
				elementsBackup[idx][8] = 1;
				elementsBackup[idx][9] = 1;
			}
			itemId += 1;
			++rowCount;
		}
		// 5 rows per item gives the row count. The scroll limit is rows * (view height / 6) minus
		// the view height, and it goes negative when the content fits.
		rowCount /= 5;
		System.arraycopy(elementsBackup, 0, elements, 0,
				elementsBackup.length);
		contentHeight = rowCount * rowHeight - clipRect[3];
	}

	private static void updateStarterSlide() {
		int action = findSlideAction();
		new StringBuffer("OptInfo UpdateOverlayStarterSlide = ").append(action);
		new StringBuffer("InitOverlayStarterItems s_maxOffsetY ").append(contentHeight);
		for (int idx = 0; idx < elements.length; ++idx) {
			if (overlapsVertically(idx)) {
				if (elements[idx][0] == 6) {
					setField(idx, 18, 0);
				}
			} else if (elements[idx][0] == 6) {
				setField(idx, 18, 1);
				setField(idx, 17, elements[idx][10]);
			}
		}
		GameCore.setLayoutValue(23, 1178, 8, 1);
		GameCore.setLayoutValue(23, 1178, 9, 1);
		GameCore.setLayoutValue(23, 1175, 8, 1);
		GameCore.setLayoutValue(23, 1175, 9, 1);
		if (GameCore.animationPlayer == null) {
			GameCore.animationPlayer = new AnimationPlayer();
		}
		GameCore.animationPlayer.setSprite(null);
		GameCore.animationPlayer.setSprite(GameCore.sprites[1]);
		GameCore.animationPlayer.setAnimation(1, -1);
		GameCore.animationPlayer.setPosition(GameCore.getLayoutValue(23, 1133, 2),
				GameCore.getLayoutValue(23, 1133, 3));
	}

	private static void drawStarterItems() {
		int boundsX = clipRect[0];
		int boundsY = clipRect[1];
		int boundsW = clipRect[2];
		int boundsH = clipRect[3];
		GameCore.drawStarterBackground();
		GameCore.fillOverlay(2, 500, 1);
		Graphics.setClip(boundsX + GameCore.offsetX, boundsY
				+ GameCore.offsetY, boundsW, boundsH);

		for (int idx = 0; idx < elements.length; ++idx) {
			if (elements[idx][0] == 6) {
				activateElement(elements[idx], 0, -scrollY, true);
			} else if (elements[idx][0] == 1) {
				drawElement(elements[idx], 0, -scrollY);
			} else if (elements[idx][0] == 2) {
				drawHint(elements[idx], 0, -scrollY);
			}
		}
		for (int idx = 0; idx < slideSteps; ++idx) {
			int str23Index = GameCore.selectedOffer;
			short productId = GameCore.getLayoutValue(47, GameCore.getStarterPackIndex(), idx + 12);
			// Row idx * 5 + 4 of each item gets the "X" label built from field idx + 12 of the
			// pack row.
			drawStaticLabel(new StringBuffer("X").append(productId)
					.toString(), elements[idx * 5 + 4], 0, -scrollY);
		}
		Graphics.setClip(0, 0, Graphics.getScreenWidth(), Graphics.getScreenHeight());
		GameCore.drawOverlayLayer(4);
	}

	private static void initOfferItems() {
		elements = null;
		elementsBackup = null;
		dirty = true;
		initViewBounds();
		int rowHeight = clipRect[3] / 6;
		offerItemCount = GameCore.getStarterOfferItemCount();
		firstIndex = 911;
		int lastIndex = 925;
		if (offerItemCount == 4) {
			lastIndex = 930;
		} else if (offerItemCount == 5) {
			lastIndex = 935;
		} else if (offerItemCount == 6) {
			lastIndex = 940;
		}
		for (int idx = 0; idx < offerItemCount; ++idx) {
			short productId = GameCore.getLayoutValue(47, 64, idx + 6);
			// Item 0 is always product 17 and shows its stored quantity without the plus one.
			if (idx == 0) {
				productId = 17;
			}
			int str47Index = remapIndex(productId);
			short price = GameCore.getLayoutValue(47, str47Index, 6);
			int quantity = GameCore.getLayoutValue(47, str47Index, 8);
			short graphic = GameCore.getLayoutValue(47, str47Index, 11);
			quantity += 1;
			if (idx == 0) {
				quantity = GameCore.getLayoutValue(47, str47Index, 8);
			}
			GameCore.setLayoutValue(23, 913 + idx * 5, 6, price);
			GameCore.setLayoutValue(23, 913 + idx * 5, 8, quantity);
			if (productId == 18) {
				GameCore.setLayoutValue(23, 912 + idx * 5, 17, 8364);
			} else {
				GameCore.setLayoutValue(23, 912 + idx * 5, 17, graphic);
			}
		}
		int itemCount = lastIndex - firstIndex + 1;
		elements = new short[itemCount][];
		elementsBackup = new short[itemCount][];
		new StringBuffer("InitOverlayStarterOfferItems numElems ").append(itemCount);
		GameCore.loadStarterOfferItems();
		for (int idx = 0; idx < itemCount; ++idx) {
			int itemSize = GameCore.layouts[23][firstIndex + idx].length;
			elementsBackup[idx] = new short[itemSize];
			System.arraycopy(GameCore.layouts[23][firstIndex + idx],
					0, elementsBackup[idx], 0, itemSize);
		}
		int rowCount = 0;
		short itemId = 20000;
		for (int idx = 0; idx < itemCount; ++idx) {
			remapLinkedIds(idx, itemCount - idx, itemId,
					elementsBackup);
			if (elementsBackup[idx][0] == 6) {
				elementsBackup[idx][8] = 1;
				elementsBackup[idx][9] = 1;
			}
			itemId += 1;
			++rowCount;
		}

		rowCount /= 5;
		System.arraycopy(elementsBackup, 0, elements, 0,
				elementsBackup.length);
		contentHeight = rowCount * rowHeight - clipRect[3];
	}

	private static void updateOfferSlide() {
		int action = findSlideAction();
		new StringBuffer("OptInfo UpdateOverlayStarterOfferSlide = ").append(action);
		new StringBuffer("InitOverlayStarterOfferItems s_maxOffsetY ").append(contentHeight);
		for (int idx = 0; idx < elements.length; ++idx) {
			if (overlapsVertically(idx)) {
				if (elements[idx][0] == 6) {
					setField(idx, 18, 0);
				}
			} else if (elements[idx][0] == 6) {
				setField(idx, 18, 1);
				setField(idx, 17, elements[idx][10]);
			}
		}
		GameCore.setLayoutValue(23, 951, 8, 1);
		GameCore.setLayoutValue(23, 951, 9, 1);
		GameCore.setLayoutValue(23, 948, 8, 1);
		GameCore.setLayoutValue(23, 948, 9, 1);
	}

	private static void drawOfferItems() {
		int boundsX = clipRect[0];
		int boundsY = clipRect[1];
		int boundsW = clipRect[2];
		int boundsH = clipRect[3];
		GameCore.drawStarterOfferBackground();
		GameCore.fillOverlay(2, 500, 1);
		Graphics.setClip(boundsX + GameCore.offsetX, boundsY
				+ GameCore.offsetY, boundsW, boundsH);
		for (int idx = 0; idx < elements.length; ++idx) {
			if (elements[idx][0] == 6) {
				activateElement(elements[idx], 0, -scrollY, true);
			} else if (elements[idx][0] == 1) {
				drawElement(elements[idx], 0, -scrollY);
			} else if (elements[idx][0] == 2) {
				drawHint(elements[idx], 0, -scrollY);
			}
		}
		for (int idx = 0; idx < offerItemCount; ++idx) {
			// Item 0 has no "X" label.
			if (idx != 0) {
				short productId = GameCore.getLayoutValue(47, 64, idx + 12);
				drawStaticLabel(new StringBuffer("X").append(productId)
						.toString(), elements[idx * 5 + 4], 0, -scrollY);
			}
		}
		Graphics.setClip(0, 0, Graphics.getScreenWidth(), Graphics.getScreenHeight());
		GameCore.drawOverlayLayer(4);
	}
}
