package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import java.util.Arrays;

// Friends, leaderboard and options slides: slot layout, input handling, drawing,
// and the music, effects and vibration toggles.
public final class InviteSlide {
    private static short[][] elements;
    private static short[][] elementsBackup;
    static int[] s_barH;
    static int scrollY;
    private static int scrollStart;
    static int contentHeight;
    private static boolean[] marked;
    private static boolean[] checked;
    private static String[] hints;
    private static String[] captions;
    private static boolean dirty2;
    private static int autoScrollDelay;
    static int itemCount;
    private static int elementsPerItem;
    static int optionsBaseIndex;
    static int areaWidth;
    private static int itemHeight;
    private static boolean active;
    private static boolean allSelected2;
    static int currentIndex;
    private static boolean dirty;
    private static boolean friendsLoaded;
    private static boolean friendsShown;
    private static int lastSlideType;

    public static void clearStateFour() {
        if (lastSlideType == 4) {
            lastSlideType = -1;
        }
    }

    public static boolean isActive() {
        return active;
    }

    public static boolean hasAnyChecked() {
        if (marked != null) {
            for (int i = 0; i < marked.length; i++) {
                if (marked[i]) {
                    return true;
                }
            }
        }
        return false;
    }

    static void init() {
        initViewBounds();
        dirty = true;
        friendsLoaded = false;
        friendsShown = false;
        areaWidth = s_barH[2];
        itemHeight = GameCore.getElementField(26, 34, 7);
        autoScrollDelay = 2000;
        // Layout 17 has one extra element per item, which is why every per-item index under layout
        // 17 is one higher than in the other layout.
        elementsPerItem = GameCore.layoutType == 17 ? 18 : 17;

        new StringBuffer("(cSlide_Friends.h:31) s_elementsInTemplate: ").append(elementsPerItem);

        itemCount = GameCore.getFriendCount();

        new StringBuffer("(cSlide_Friends.h:34) s_itemCount: ").append(itemCount);

        checked = new boolean[itemCount];
        // Every friend starts checked, so updateAllSelected always sets allSelected2 here, even
        // with zero friends, and selectAll runs.
        Arrays.fill(checked, true);
        updateAllSelected();
        if (allSelected2) {
            selectAll();
        }
        scrollStart = 0;
        // Scroll range beyond the visible height, plus a margin of 10. For example, 5 items of 80
        // in a 300-high bar give 400 - 300 + 10 = 110. A value of 0 or less means the list fits,
        // and the draw loops then pin scrollY to 0.
        contentHeight = (itemCount * itemHeight) - s_barH[3] + 10;

        buildSlots();
    }

    private static void buildSlots() {
        int frameIdx = IDX_FRAME_FRIENDS_SLIDE;

        elements = new short[itemCount * elementsPerItem][];
        elementsBackup = new short[itemCount * elementsPerItem][];

        for (int i = 0; i < itemCount; i++) {
            int iy = i * itemHeight;

            for (int j = 0; j < elementsPerItem; j++) {
                // Items are stored flat, elementsPerItem per item. Item i starts at i *
                // elementsPerItem, so item 2 with 17 per item starts at 34.
                int k = elementsPerItem * i + j;

                // Each template row is copied rather than shared, so the offsets added below never
                // change GameCore.layoutElements.
                int n = GameCore.layoutElements[frameIdx][FRAME_FRIENDS_SLIDE_ELEM_BASE + j].length;

                elementsBackup[k] = new short[n];

                System.arraycopy(GameCore.layoutElements[frameIdx][FRAME_FRIENDS_SLIDE_ELEM_BASE + j], 0,
                        elementsBackup[k], 0, n);

                // Shifts the template into the bar, and each item down by one itemHeight. With
                // itemHeight 80, item 3 moves down by 240.
                elementsBackup[k][2] += s_barH[0];
                elementsBackup[k][3] += s_barH[1] + iy;
            }
        }

        // This copies references only, so elements[k] and elementsBackup[k] are the same short
        // arrays. Any later write to one, such as the numbering below, shows in both.
        System.arraycopy(elementsBackup, 0, elements, 0, elementsBackup.length);

        // number the type 6 elements in order
        short id = 0;
        for (int i = 0; i < elements.length; i++) {
            if (elements[i][0] == 6) {
                elements[i][13] = id;
                id++;
            }
        }

        hints = new String[itemCount];
        for (int i = 0; i < itemCount; i++) {

            new StringBuffer("(cSlide_Friends.h:95) Load FriendsSlider image: ").append(i);

            hints[i] = GameCore.getFriendImage(i);
        }
    }

    private static final int IDX_FRAME_FRIENDS_SLIDE  = 26;
    private static final int FRAME_FRIENDS_SLIDE_ELEM_BASE = 16;

    private static void handleSelect() {
        int action = findSlideAction();

        if (action != -1) {

            new StringBuffer("(cSlide_Friends.h:106) action: ").append(action);

            int idx = findItemIndex(action);

            int ix = s_barH[0];
            int iy = s_barH[1];
            int iw = s_barH[2];
            int ih = s_barH[3];

            int offset = idx * elementsPerItem;

            short vx = GameCore.layoutType == 17 ? elements[offset + 4][2] : elements[offset + 3][2];
            // Uses the item's screen position after scrolling, so a tap only toggles a row that is
            // currently inside the bar.
            int vy = elements[offset + 3][3] - scrollY;
            int vh = elements[offset + 3][7];

            // The rectangle is raised by half the element's field 7, so a row whose reference
            // point sits just above the top edge still counts.
            if (!GameCore.pointInRect(vx, vy, ix, iy - vh / 2, iw, ih)) {
                return;
            }

            checked[idx] = !checked[idx];

            if (checked[idx]) {
                GameCore.playClickSound(true);
            } else {
                GameCore.playClickSound(false);
            }

            updateAllSelected();
        }

        computeRoundedRow();
    }

    private static void drawItems() {
        int ix = s_barH[0];
        int iy = s_barH[1];
        int iw = s_barH[2];
        int ih = s_barH[3];

        Graphics.setClip(GameCore.offsetX + ix, GameCore.offsetY + iy, iw, ih);

        if (GameCore.friendsRequestState != 0 && GameCore.friendsRequestState != 2
                || GameCore.friendsRequestDone || !GameCore.isOnline()) {
            if (GameCore.friendsRequestState == 1 && !GameCore.friendsCountDone && GameCore.isOnline()) {
                GameCore.drawFriendsMessage();
            } else {
                for (int i = 0; i < itemCount; i++) {
                    int i2 = i * elementsPerItem;

                    if (contentHeight < 0) {
                        scrollY = 0;
                    }

                    short vx;
                    if (GameCore.layoutType == 17) {
                        vx = elements[i2 + 17][2];
                    } else {
                        vx = elements[i2 + 16][2];
                    }
                    int vy = elements[i2 + 16][3] - scrollY;

                    // only items inside the visible area are drawn
                    if (GameCore.pointInRect(vx, vy, ix, iy - 50, iw, ih + 50)) {
                        drawElement(elements[i2], 0, -scrollY);
                        if (GameCore.friendsRequestState != 2) {
                            if (GameCore.layoutType == 17) {
                                drawElement(elements[i2 + 3], 0, -scrollY);
                                if (checked[i])
                                    drawElement(elements[i2 + 5], 0, -scrollY);
                            } else {
                                drawElement(elements[i2 + 2], 0, -scrollY);
                                if (checked[i])
                                    drawElement(elements[i2 + 4], 0, -scrollY);
                            }
                        }

                        String caption = GameCore.getFriendName(i);
                        if (GameCore.layoutType == 17) {
                            drawTextAligned(caption, elements[i2 + 9], 0, -scrollY + 18, 10);
                            drawElement(elements[i2 + 13], 0, -scrollY);
                        } else {
                            drawTextAligned(caption, elements[i2 + 8], 0, -scrollY + 18, 6);
                            drawElement(elements[i2 + 12], 0, -scrollY);
                        }

                        // Positions are laid out for a 480-wide screen. Half the extra width is
                        // subtracted, so a 540-wide screen shifts the image left by 30.
                        int dx = Graphics.getScreenWidth() - 480;
                        GameCore.drawFriendImage(hints[i],
                                vx + GameCore.offsetX - (dx >> 1),
                                vy + GameCore.offsetY);
                    }
                }
            }
        } else {
            GameCore.drawFriendsLoading();
        }

        Graphics.setClip(0, 0, Graphics.getScreenWidth(), Graphics.getScreenHeight());
    }

    public static boolean[] getSelected() {
        return checked;
    }

    public static void selectAll() {
        Arrays.fill(checked, true);
        allSelected2 = true;
    }

    public static void deselectAll() {
        Arrays.fill(checked, false);
        allSelected2 = false;
    }

    private static void updateAllSelected() {
        // An empty array leaves allSelected2 true.
        for (int i = 0; i < checked.length; i++) {
            if (!checked[i]) {
                allSelected2 = false;
                return;
            }
        }
        allSelected2 = true;
    }

    public static boolean canScroll() {
        return contentHeight > 0;
    }

    public static void onStateFive() {
        if (lastSlideType == 5) {
            lastSlideType = -1;
            allSelected2 = true;
        }
    }

    public static boolean hasImages() {
        return hints != null && hints.length > 0;
    }

    public static boolean isAllSelected() {
        return allSelected2;
    }

    public static boolean hasAnySelected() {
        if (checked != null) {
            for (int i = 0; i < checked.length; i++) {
                if (checked[i]) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void buildLeaderboardSlots() {
        int frameIdx = 25;

        elements = new short[itemCount * elementsPerItem][];
        elementsBackup = new short[itemCount * elementsPerItem][];

        for (int i = 0; i < itemCount; i++) {
            int iy = i * itemHeight;

            int j = FRAME_LEADERBOARD_SLIDE_ELEMENT_BASE;

            // Highlighted entries take their template from a block 16 rows further on in frame 25.
            if (GameCore.isHighlightedEntry(i)) {
                j = FRAME_LEADERBOARD_SLIDE_ELEMENT_BASE + LEADERBOARD_SLIDE_HIGHLIGHT_OFFSET;
            }

            for (int k = 0; k < elementsPerItem; k++) {
                int n = elementsPerItem * i + k;

                int p = GameCore.layoutElements[frameIdx][j + k].length;

                elementsBackup[n] = new short[p];

                System.arraycopy(GameCore.layoutElements[frameIdx][j + k], 0, elementsBackup[n], 0, p);

                elementsBackup[n][2] += s_barH[0];
                elementsBackup[n][3] += s_barH[1] + iy;
            }
        }

        System.arraycopy(elementsBackup, 0, elements, 0, elementsBackup.length);

        captions = new String[itemCount];
        for (int i = 0; i < itemCount; i++) {
            captions[i] = GameCore.getEntryName(i, 18);
        }
    }

    private static void handleLeaderboardAction() {
        int action = findSlideAction();

        if (action != -1) {

            new StringBuffer("(cSlide_Leaderboard.h:92) action: ").append(action);
        }

        computeRoundedRow();
    }

    private static final int FRAME_LEADERBOARD_SLIDE_ELEMENT_BASE     = 8;
    private static final int LEADERBOARD_SLIDE_HIGHLIGHT_OFFSET = 16;

    private static void drawLeaderboard() {
        int ix = s_barH[0];
        int iy = s_barH[1];
        int iw = s_barH[2];
        int ih = s_barH[3];

        Graphics.setClip(ix + GameCore.offsetX, iy + GameCore.offsetY, iw, ih);

        for (int i = 0; i < itemCount; i++) {

            int i2 = i * elementsPerItem;

            if (contentHeight < 0) {
                scrollY = 0;
            }

            if (GameCore.layoutType == 17) {
                drawElement(elements[i2 + 1], 0, -scrollY);
                drawElement(elements[i2 + 11], 0, -scrollY);

                drawStaticLabel(new StringBuffer().append(i + 1).toString(), elements[i2 + 3], 0, -scrollY);

                // Names of 10 characters or more are cut to their first 10 characters plus "...",
                // so "ABCDEFGHIJKL" is shown as "ABCDEFGHIJ...".
                drawTextAligned(captions[i].length() < 10 ? captions[i]
                        : captions[i].substring(0, 10) + "...", elements[i2 + 5], 0,
                        -scrollY, 10);

                drawStaticLabel(new StringBuffer().append(GameCore.getEntryScore(i)).toString(), elements[i2 + 9], 0, -scrollY);
            } else {
                drawElement(elements[i2], 0, -scrollY);
                drawElement(elements[i2 + 10], 0, -scrollY);

                drawStaticLabel(new StringBuffer().append(i + 1).toString(), elements[i2 + 2], 0, -scrollY);

                drawTextAligned(captions[i].length() < 10 ? captions[i]
                        : captions[i].substring(0, 10) + "...", elements[i2 + 4], 0,
                        -scrollY, 6);

                drawStaticLabel(new StringBuffer().append(GameCore.getEntryScore(i)).toString(), elements[i2 + 8], 0, -scrollY);
            }

            int px;
            if (GameCore.layoutType == 17) {
                px = elements[i2 + 15][2];
            } else {
                px = elements[i2 + 14][2];
            }

            int py = elements[i2 + 14][3] - scrollY;

            int dx = Graphics.getScreenWidth() - 480;
            GameCore.drawEntryAvatar(i, px - (dx >> 1), py);
        }

        Graphics.setClip(0, 0, Graphics.getScreenWidth(), Graphics.getScreenHeight());
    }

    public static boolean hasScrollRange() {
        return contentHeight > 0;
    }

    public static void resetStateThree() {
        if (lastSlideType == 3) {
            lastSlideType = -1;
        }
    }

    public static boolean hasItems() {
        return itemCount > 0;
    }

    private static void buildOptionSlots() {
        elements = null;
        elementsBackup = null;
        dirty = true;
        initViewBounds();

        int totalHeight = GameCore.getElementField(8, 121, 3) - GameCore.getElementField(8, 48, 3);
        if (GameCore.gameState == 27) {
            totalHeight = GameCore.getElementField(8, 74, 3) - GameCore.getElementField(8, 48, 3);
        }

        if (GameCore.gameState == 27) {
            optionsBaseIndex = 56;
        } else {
            optionsBaseIndex = 51;
        }

        int maxIdx = GameCore.gameState == 27 ? 74 : 121;
        // Inclusive range: 121 - 51 + 1 = 71 elements normally, and 74 - 56 + 1 = 19 in state 27.
        int totalElements = maxIdx - optionsBaseIndex + 1;

        elements = new short[totalElements][];
        elementsBackup = new short[totalElements][];

        for (int i = 0; i < totalElements; i++) {
            int n = GameCore.layoutElements[8][optionsBaseIndex + i].length;
            elementsBackup[i] = new short[n];

            // With feature 9 off, the listed elements stay all-zero arrays. Their type 0 matches
            // no branch in drawOptions, so they are never drawn.
            if (!GameCore.isFeatureEnabled(9)) {
                int idx = optionsBaseIndex + i;
                boolean excluded = (idx == 73 || idx == 74 || idx == 68 || idx == 69 ||
                        idx == 70 || idx == 71 || idx == 72);

                // these elements stay empty when the feature is off
                if (excluded) {
                    continue;
                }
            }

            System.arraycopy(GameCore.layoutElements[8][optionsBaseIndex + i], 0, elementsBackup[i], 0, n);
        }

        for (int i = 0; i < totalElements; i++) {
            int elementType = elementsBackup[i][0];
            if (elementType == 6) {
                // Fields 8 and 9 are set to 1 on every type 6 element; drawOptions draws type 6
                // only when field 9 is 1.
                elementsBackup[i][8] = 1;
                elementsBackup[i][9] = 1;
            }
        }

        System.arraycopy(elementsBackup, 0, elements, 0, elementsBackup.length);

        if (GameCore.gameState == 27) {
            contentHeight = 0;
        } else {
            contentHeight = totalHeight - s_barH[3] + 100;
        }

        // Slide indices are absolute layout indices minus optionsBaseIndex. In state 27 the base
        // is 56, so music is element 0.
        setSlideState(56 - optionsBaseIndex, GameCore.musicEnabled, false);
        setSlideState(62 - optionsBaseIndex, GameCore.soundEnabled, false);
        setSlideState(68 - optionsBaseIndex, GameCore.isVibrationEnabled(), false);

        if (GameCore.layoutType == 17) {
            layoutOptionSlots();
        }

        if (GameCore.gameState != 27) {
            int optionCount = GameCore.layoutTypes.length;
            int baseIdx = 76 - optionsBaseIndex;

            for (int i = 0; i < optionCount; i++) {
                int idx = baseIdx + i * 3;

                int deltaY = GameCore.layoutOrder[i] - GameCore.layoutOrder[0];
                // The last option takes its row directly from its position, not from layoutOrder.
                if (i == optionCount - 1) {
                    deltaY = optionCount - 1;
                }

                if (elements[idx][0] == 6) {
                    // Indicator and labels are moved 500 to the left of their template x.
                    setField(idx, 2, elements[idx][2] - 500);
                    setField(idx, 13, deltaY + 120);

                    short x = elements[baseIdx + 1 + deltaY * 3][1];
                    short y = elements[baseIdx + 1 + deltaY * 3 + 1][1];
                    setField(idx, 10, x);
                    setField(idx, 11, y);
                }
                for (int j = 1; j < 3; j++) {
                    if (elements[idx + j][0] == 1) {
                        short tx = elements[idx + j][2];

                        setField(idx + j, 8, (short) (deltaY * 2 + 2 - j));
                        setField(idx + j, 2, (short) (tx - 500));
                    }
                }
            }

            // Must run after the indicator loop above, which sets field 10 that the marking
            // overwrites.
            selectOptionIndicator(GameCore.indexOfLayout(GameCore.layoutType));
        }

        currentIndex = -1;

        if (!GameCore.optionsPrepared) {
            GameCore.prepareOptions();
        }
    }

    private static void updateOptions() {
        if (GameCore.layoutChangeStep >= 0) {
            GameCore.applyLayout(currentIndex);

            if (GameCore.getVersion(GameCore.versionInfo) <= 12) {
                int[] layouts = GameCore.layoutTypes;
                GameCore.refreshLayout();
            }

            // The slot shift runs only on step 1 of a layout change, so it is applied once per
            // switch. It depends on whether the switch goes into layout 17 or out of it.
            if (GameCore.layoutChangeStep == 1) {
                if (GameCore.layoutTypes[currentIndex] == 17) {
                    layoutOptionSlots();
                } else if (GameCore.layoutType == 17) {
                    short x0 = GameCore.getElementField(8, 49, 2);
                    int x1 = GameCore.getElementField(8, 49, 2) +
                            GameCore.getElementField(8, 49, 6);
                    short s0 = GameCore.getElementField(8, 50, 2);

                    int y0 = x0 - x1;

                    // This undoes layoutOptionSlots. Here y0 is x0 - x1, the negative of element
                    // 49's field 6, so the rows move back right by the same amount they were moved
                    // left.
                    addToField(56 - optionsBaseIndex, 2, -y0);
                    addToField(57 - optionsBaseIndex, 2, -y0);
                    addToField(58 - optionsBaseIndex, 2, -y0);
                    addToField(59 - optionsBaseIndex, 2, -y0);
                    addToField(60 - optionsBaseIndex, 2, -y0);
                    setField(61 - optionsBaseIndex, 2, s0);
                    addToField(62 - optionsBaseIndex, 2, -y0);
                    addToField(63 - optionsBaseIndex, 2, -y0);
                    addToField(64 - optionsBaseIndex, 2, -y0);
                    addToField(65 - optionsBaseIndex, 2, -y0);
                    addToField(66 - optionsBaseIndex, 2, -y0);
                    setField(67 - optionsBaseIndex, 2, s0);
                    addToField(68 - optionsBaseIndex, 2, -y0);
                    addToField(69 - optionsBaseIndex, 2, -y0);
                    addToField(70 - optionsBaseIndex, 2, -y0);
                    addToField(71 - optionsBaseIndex, 2, -y0);
                    addToField(72 - optionsBaseIndex, 2, -y0);
                    setField(73 - optionsBaseIndex, 2, s0);
                }
            }
        }

        GameCore.updateSlideInput();
        int action = findSlideAction();

        // A locked input still runs the rest of the update, but it discards the action.
        if (GameCore.inputLocked) {
            action = -1;
        }

        if (action != -1) {

            new StringBuffer("OptSettings action = ").append(action);

        }

        // The event for action 50 is sent on the next update after the click, through dirty2.
        if (dirty2) {
            GameCore.trackEvent(1, 54);
            dirty2 = false;
        }

        switch (action) {
            case 50:
                GameCore.playClickSound(true);
                dirty2 = true;
                break;

            case 76: {
                GameCore.playClickSound(true);
                GameCore.handleOptionButton();
                break;
            }

            case 120:
            case 121:
            case 122:
            case 123:
            case 124:
            case 125:
            case 126:
            case 127:
            case 128:
            case 129:
            case 130:
            case 131:
            case 132: {
                int slidx = GameCore.layoutIndexForAction(action);

                // Choosing the layout that is already active does nothing, with no sound and no
                // event.
                if (GameCore.layoutType != GameCore.layoutTypes[slidx]) {

                    GameCore.playClickSound(true);
                    GameCore.trackEvent(41, 73);

                    // Starts the layout change; the block at the top of the next update applies
                    // it.
                    GameCore.layoutChangeStep = 0;

                    currentIndex = slidx;

                    selectOptionIndicator(slidx);

                }
                break;
            }

            default:
                break;
        }

        for (int i = 0; i < elements.length; i++) {

            // Type 6 elements inside the vertical band clear field 18. The others set it and copy
            // field 10 into field 17.
            if (overlapsVertically(i)) {
                if (elements[i][0] == 6) {
                    setField(i, 18, 0);
                }
            } else {
                if (elements[i][0] == 6) {
                    setField(i, 18, 1);
                    setField(i, 17, elements[i][10]);
                }
            }
        }
    }

    private static void selectOptionIndicator(int index) {
        // reset indicators
        int base = 76 - optionsBaseIndex;
        // Option indicators sit every third element from 76. Each one is first reset to its first
        // frame id, then only the chosen one gets the second.
        for (int i = 0; i < GameCore.layoutTypes.length; i++) {
            int idx = base + i * 3;
            if (elements[idx][0] == 6) {
                setField(idx, 10, findNthFrameId(idx, 1));
            }
        }

        int slideIdx = base + index * 3;

        // mark the chosen indicator
        setField(slideIdx, 10, findNthFrameId(slideIdx, 2));

    }

    private static void drawOptions() {
        int ix = s_barH[0];
        int iy = s_barH[1];
        int iw = s_barH[2];
        int ih = s_barH[3];

        Graphics.setClip(ix + GameCore.offsetX, iy + GameCore.offsetY, iw, ih);

        for (int i = 0; i < elements.length; i++) {

            if (elements[i][0] == 6 && elements[i][9] == 1) {

                activateElement(elements[i], 0, -scrollY, true);

            } else if (elements[i][0] == 1 && elements[i][11] == 1) {

                drawElement(elements[i], 0, -scrollY);

            } else if (elements[i][0] == 2 && elements[i][18] == 1) {

                drawHint(elements[i], 0, -scrollY);

            }
        }
        Graphics.setClip(0, 0, Graphics.getScreenWidth(), Graphics.getScreenHeight());
    }

    private static void layoutOptionSlots() {

        short x0 = GameCore.getElementField(8, 49, 2);
        int x1 = GameCore.getElementField(8, 49, 2) +
                GameCore.getElementField(8, 49, 6);
        int x2 = GameCore.getElementField(8, 50, 2) +
                GameCore.getElementField(8, 50, 6) -
                GameCore.getElementField(8, 61, 6);

        // y0 equals element 49's field 6, since its field 2 cancels out. Rows 56-60, 62-66 and
        // 68-72 move left by it, and elements 61, 67 and 73 are placed at x2. Running this twice
        // moves the rows twice, so it must be paired with the reverse shift in updateOptions.
        int y0 = x1 - x0;

        addToField(56 - optionsBaseIndex, 2, -y0);
        addToField(57 - optionsBaseIndex, 2, -y0);
        addToField(58 - optionsBaseIndex, 2, -y0);
        addToField(59 - optionsBaseIndex, 2, -y0);
        addToField(60 - optionsBaseIndex, 2, -y0);
        setField(61 - optionsBaseIndex, 2, x2);
        addToField(62 - optionsBaseIndex, 2, -y0);
        addToField(63 - optionsBaseIndex, 2, -y0);
        addToField(64 - optionsBaseIndex, 2, -y0);
        addToField(65 - optionsBaseIndex, 2, -y0);
        addToField(66 - optionsBaseIndex, 2, -y0);
        setField(67 - optionsBaseIndex, 2, x2);
        addToField(68 - optionsBaseIndex, 2, -y0);
        addToField(69 - optionsBaseIndex, 2, -y0);
        addToField(70 - optionsBaseIndex, 2, -y0);
        addToField(71 - optionsBaseIndex, 2, -y0);
        addToField(72 - optionsBaseIndex, 2, -y0);
        setField(73 - optionsBaseIndex, 2, x2);
    }

    static void toggleMusic() {
        GameCore.musicEnabled = !GameCore.musicEnabled;

        int v = 56 - optionsBaseIndex;
        setSlideState(v, GameCore.musicEnabled, false);

        // Music is stopped only when it is switched off. It is restarted only if it is not paused
        // and no user music is playing, with a different track in state 27.
        if (!GameCore.musicEnabled) {
            GameCore.stopMusic();
        }

        // restart the menu music when it was switched back on
        if (GameCore.musicEnabled && !GameCore.musicPaused && !GameCore.isUserMusicActive) {
            try {

                GloftZZHM.instance.invokeCommand("stopAllSound");

                new StringBuffer("cGame.isUserMusicActive: ").append(GameCore.isUserMusicActive);

            } catch (Exception e) {

                new StringBuffer("Exception: ").append(e.getMessage());

            }

            if (GameCore.gameState == 27) {
                GameCore.playMusic(7, false);
            } else {
                GameCore.playMusic(8, true);
            }
        }

        // Music and effects are saved after each toggle; the vibration toggle calls no save here.
        GameCore.saveSettings();
    }

    static void toggleEffects() {
        int indx = 62 - optionsBaseIndex;
        // Passes the state effects are about to take, because the flag itself is flipped only
        // further down.
        setSlideState(indx, !GameCore.soundEnabled, false);

        if (!GameCore.soundEnabled) {
            GameCore.playSound(63, false, true);
        }

        // The flip comes after the click, so the sound plays only when effects are being switched
        // on. The slide was already set to the new value above, from the negated old flag.
        GameCore.soundEnabled = !GameCore.soundEnabled;

        GameCore.saveSettings();
    }

    static void toggleOptionThree() {
        GameCore.setVibrationEnabled(!GameCore.isVibrationEnabled());

        int indx = 68 - optionsBaseIndex;
        setSlideState(indx, GameCore.isVibrationEnabled(), true);
    }

    private static void setupPurchaseButtons() {
        elements = null;
        elementsBackup = null;
        dirty = true;

        initViewBounds();

        // Elements 135, 139 and 143 get different field 8 values online and offline, so they must
        // be set before initSlideLayout reads them.
        if (GameCore.isOnline()) {
            GameCore.setElementField(8, 135, 8, 618);
            GameCore.setElementField(8, 139, 8, 618);
            GameCore.setElementField(8, 143, 8, 624);
        } else {
            GameCore.setElementField(8, 135, 8, 620);
            GameCore.setElementField(8, 139, 8, 620);
            GameCore.setElementField(8, 143, 8, 626);
        }

        initSlideLayout();
    }

}
