/*
 * Runs every scrolling slide panel of the menus from one shared table of layout elements.
 * setSlideType picks a slide type and builds its elements by copying rows from GameCore.layouts
 * and moving them into the clip rectangle. updateSlide then hit-tests the pointer, advances sprite
 * animations, scrolls the view and handles that type's actions, and drawCurrentPage paints it. All
 * state is static and shared, so elements, clipRect, scrollX, scrollY, contentHeight, itemCount
 * and elementsPerItem describe whichever slide was built last. setSlideType must run before
 * updateSlide or drawCurrentPage, because only it fills clipRect and elements.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import com.solsatra.android2d.core.AppState;
import com.solsatra.android2d.social.Friend;
import java.util.Arrays;

public final class InviteSlide
{
    /**
     * Number of rows built for each of the four shop tabs. A nonzero count tells buildTab that the
     * tab already exists and only needs reactivating, and openShop zeroes every count on each
     * opening.
     */
    private static int[] tabItemCounts;
    /**
     * Current vertical scroll offset of each shop tab, in content pixels. All tabs' rows are
     * stacked in one column, so a tab's offset starts at rowStarts[tab] * itemHeight, and
     * updateSlide keeps it between tabScrollMinimums and tabContentH.
     */
    static int s_tabOffsetY[];
    /**
     * Index of each tab's first row in the shared row sequence; multiplied by elementsPerItem it
     * gives the tab's first element in elements.
     */
    private static int rowStarts[];
    /**
     * Next action id that assignLayerIds gives to a type 6 element. assignLayerIds writes its
     * counter back here after each row, so action ids keep rising from row to row.
     */
    private static short layoutMinY;
    /**
     * Next layer id handed to assignLayerIds. Each call returns the id after the last one it used,
     * and the callers store that value back here.
     */
    private static short layoutMaxY;
    /**
     * Rows already copied into the element table across all shop tabs. It fixes both the element
     * index and the vertical offset of the next row placed.
     */
    private static short placedItemCount;
    private static int tabEnabled[];
    /**
     * Store item index of each tab 3 row; buildTab fills it with the row number itself.
     */
    private static int iapItemIds[];
    static int purchaseProgress;
    /**
     * Smallest scroll offset allowed for each tab. For tab 3 it also skips the rows beyond the
     * unlocked count.
     */
    private static int tabScrollMinimums[];
    /**
     * Largest scroll offset allowed for each tab. It grows by 100 when a row's info panel opens
     * and shrinks by 100 when the panel closes.
     */
    private static int tabContentH[];
    /**
     * Number of type 6 elements in one shop row template, counted in openShop. Action ids are
     * divided by it to find the row and reduced modulo it to find the button within the row.
     */
    private static int buttonsPerItem;
    /**
     * Tab-relative index of the row whose info panel is open, or -1. At most one row is open at a
     * time.
     */
    static int expandedItem;
    /**
     * Highlight animation drawn over the chosen shop row. selectItem moves and restarts it, and
     * updateSlide clears the selection once it finishes.
     */
    private static AnimationPlayer headerSprite;
  /**
   * Distribution of elements on the slide: [2] x position, [3] y position,
   * [7] height of the element.
   */
    private static short elements[][];
    /**
     * Working table that the builders fill first. Its row arrays are then copied by reference into
     * elements, so both tables share the same short arrays.
     */
    private static short elementsBackup[][];
    /**
     * Pointer x at the end of the previous horizontal scroll update; the difference to the current
     * x is the drag distance.
     */
    private static int lastPointerX;
    /**
     * Vertical fling speed in pixels per update. It is set on release and moved 10 closer to zero
     * on every update in updateVerticalScroll.
     */
    private static int touchDownX;
    /**
     * Order of the mutualCounts indices as returned by MathUtil.sortIndices. paintMutual walks it
     * from its last entry to its first to assign ranks.
     */
    private static int countTable[];
    /**
     * Leaderboard entry names, one per row, read once when the rows are built.
     */
    private static String captions[];
    /**
     * Checked flag per row for the inbox and friends slides. Both slides start with every row
     * checked.
     */
    private static boolean checked[];
    static String itemTitles[];
    private static AnimationPlayer closeButton;
    private static AnimationPlayer buyButton;
    /**
     * For the ranking slide: the id string of each friend with a positive score, followed by the
     * player's own id as the last entry.
     */
    static String itemDescriptions[];
    /**
     * Offset from firstIndex of the first element of each page in the horizontal page table slide.
     */
    private static int itemSlots[];
    /**
     * First table 47 row of each shop tab's entries. A tab-relative row index plus this value,
     * plus the hidden rows before it, gives the row's data row.
     */
    private static int slotOffsets[] = {1, 7, 5, 0};
    /**
     * Copy of the alternate row template that paintMutual swaps in for the player's own row.
     */
    private static short elementsPrev[][];
    /**
     * Last vertical pointer movement while dragging; on release it becomes the fling speed.
     */
    private static int dragDelta;
    /**
     * Last horizontal pointer movement while dragging, negated. On release it picks the fling or
     * page direction.
     */
    private static int dragDeltaX;
    /**
     * Horizontal scroll speed in pixels per update. updateHorizontalScroll adds it to scrollX on
     * every update.
     */
    private static int fadeTimer;

  /** Clip area: x, y, width, height */
    static int clipRect[];
    /**
     * Horizontal scroll offset. For wrapping slides it is kept in [0, scrollStart).
     */
    static int scrollX;
    /**
     * Slide type chosen by setSlideType. It selects the clip rectangle, the builder, the update
     * handler and the drawing routine.
     */
    static int rowSpacing;
    /**
     * Vertical scroll offset subtracted from element y when drawing and hit-testing.
     * updateVerticalScroll keeps it in [0, contentHeight].
     */
    static int scrollY;
    /**
     * Total width of the horizontal content, which is the period at which scrollX wraps. A value
     * of zero turns horizontal scrolling off.
     */
    private static int scrollStart;
    /**
     * Largest vertical scroll offset. A value of zero or less means the content fits the view, and
     * vertical scrolling does nothing.
     */
    static int contentHeight;
    /**
     * Animation players reused for every quickshop page and shop bundle. Their positions, sprites
     * and animations are set again before each draw.
     */
    private static AnimationPlayer quickshopSlot1;
    private static AnimationPlayer quickshopSlot2;
    private static AnimationPlayer quickshopSlot3;
    private static AnimationPlayer quickshopSlot4;
    private static AnimationPlayer quickshopSlot5;
    private static AnimationPlayer quickshopSlot6;
    private static AnimationPlayer quickshopSlot7;
    /**
     * Ids (0 to 2) of the quickshop offers currently shown, in display order.
     */
    static int availableIds[];
    /**
     * Checked flag per row of the invite slide; every row starts checked.
     */
    static boolean itemUnlocked[];
    private static String itemNames[];
    private static boolean flags[];
    private static String hints[];
    private static String itemImages[];
    /**
     * True when every invite row is checked.
     */
    private static boolean allSelected;
    private static int autoScrollDelay;
    /**
     * Rows in the current slide. Builders size elements as itemCount * elementsPerItem.
     */
    static int itemCount;
    /**
     * Number of template elements copied per row; element e of row r is at r * elementsPerItem +
     * e.
     */
    private static int elementsPerItem;
    /**
     * Layout entry chosen in the options slide, or -1 until one is picked.
     */
    static int currentIndex;
    private static int fadeTime;
    /**
     * lastItemNumber, lastItemCount and lastRowY hold the rank, score and on-screen y of the
     * player's own row from the last paintMutual pass; they feed the pinned band.
     */
    private static int lastItemNumber;
    private static int lastItemCount;
    private static int firstIndex;
    /**
     * Number of contents of the bundle being laid out or drawn. It picks which of layoutItems'
     * branches applies.
     */
    private static int bounceCount;
    private static int lastRowY;
    /**
     * Width of one page of horizontal content.
     */
    static int areaWidth;
    /**
     * Height of one row, or of the whole view for slides that page horizontally.
     */
    private static int itemHeight;
    /**
     * Number of entries on the starter items slide.
     */
    private static int slideSteps;
    /**
     * Shop tab shown, 0 to 3; tab 3 lists store purchases rather than table 47 rows.
     */
    static int currentTab = 0;
    private static boolean inputEnabled = true;
    /**
     * selectedItem and selectedTab name the shop row and tab highlighted by selectItem, or -1 when
     * none is.
     */
    private static int selectedItem = -1;
    private static int selectedTab = -1;
    /**
     * Unlock tier passed to GameCore.getUnlockedCount in the shop; initSlideTable also stores the
     * page count of the page table slide here.
     */
    static int cashTier = 0;
    /**
     * These five flags tell paintItems whether quickshopSlot3 to quickshopSlot7 hold a bundle
     * content to draw this update; layoutItems sets them.
     */
    private static boolean lockShop;
    private static boolean lockQuickshop;
    private static boolean lockTabs;
    private static boolean lockPurchase;
    private static boolean lockDrag;
    /**
     * Page shown by the page table slide, between 0 and cashTier - 1.
     */
    private static int scrollIndex;

  /** When set, the wrapped-around part of the content is not considered */
    private static boolean dirty;
    /**
     * True when every inbox row is checked; enableAll and disableAll also set it directly.
     */
    private static boolean active;
    static int selectedIndex;
    private static int dragStartY;
    private static int rowsVisible;
    private static int columnsVisible;
    private static boolean layoutDirty;
    /**
     * True after openShop and false after openQuickshop.
     */
    private static boolean isFullShop;
    /**
     * For horizontal slides, whether the content wraps. openQuickshop sets it for two or more
     * pages and initSlideTable always sets it; paintItems then draws the wrapped copy.
     */
    private static boolean friendsLoaded;
    private static boolean autoScrollActive;
    private static int pressedIndex;
    /**
     * Whether buildTab has already shifted template row 68, so that shift happens only once per
     * run.
     */
    private static boolean templateRowAdjusted;

    // ------------------------------------------------------------------ //
    //  Tab open (openShop)
    // ------------------------------------------------------------------ //

    static void openShop()
    {
        // Opens the full shop. It loads the highlight sprite once, sets the clip and row size,
        // counts the buttons per row, resets the per-tab counters so each tab is rebuilt on
        // demand, updates which table 47 rows are shown, and builds the current tab. Field 13 of a
        // table 47 row is the shown flag that buildTab and countHiddenBefore read.
        GameCore.prepareSlide();
        GameCore.slideActive = true;

        if (headerSprite == null)
        {
            headerSprite = new AnimationPlayer();
            headerSprite.setSprite(GameCore.sprites[13]);
            headerSprite.setAnimation(363, 1);
            headerSprite.setPosition(-100, -100);
        }

        // clipRect must be set here, before areaWidth is read from it below.
        initViewBounds();

        isFullShop = true;
        friendsLoaded = false;
        autoScrollActive = false;
        areaWidth = clipRect[2];
        itemHeight = GameCore.getLayoutValue(17, 116, 7);
        // Each shop row is built from 49 consecutive template rows of layout table 17.
        elementsPerItem = 49;

        // Action ids restart at 10000 and layer ids at 20000 for this shop build.
        layoutMinY = 10000;
        layoutMaxY = 20000;

        buttonsPerItem = 0;
        expandedItem = -1;

        // Counts the type 6 elements in the row template. updateSlide uses this count to tell both
        // the row and the button of a pressed action.
        for (int i = 64; i < 64 + elementsPerItem; i++)
            if (GameCore.getLayoutValue(17, i, 0) == 6)
                buttonsPerItem++;

        scrollStart = 0;

        // Counts are cleared on every opening so that buildTab rebuilds each tab the first time it
        // is shown. The offset, limit and row-start arrays are allocated only once.
        if (tabItemCounts == null)
            tabItemCounts = new int[4];

        for (int i = 0; i < 4; i++)
            tabItemCounts[i] = 0;

        if (s_tabOffsetY == null)
        {
            s_tabOffsetY = new int[4];
            for (int i = 0; i < 4; i++)
                s_tabOffsetY[i] = 0;
        }

        if (tabScrollMinimums == null)
        {
            tabScrollMinimums = new int[4];
            for (int i = 0; i < 4; i++)
                tabScrollMinimums[i] = 0;
        }

        if (tabContentH == null)
        {
            tabContentH = new int[4];
            for (int i = 0; i < 4; i++)
                tabContentH[i] = 0;
        }

        if (rowStarts == null)
        {
            rowStarts = new int[4];
            for (int i = 0; i < 4; i++)
                rowStarts[i] = 0;
        }

        if (tabEnabled == null)
        {
            tabEnabled = new int[4];
        }

        for (int i = 0; i < 4; i++)
            tabEnabled[i] = 1;

        // itemCount and placedItemCount restart at zero because the tabs are appended again, one
        // after another.
        itemCount = 0;
        placedItemCount = 0;

        // Rows 1 to 3 of table 47 are shown only once GameCore.getProgress reaches their
        // threshold. For example, progress between the first and second thresholds shows row 1 and
        // hides rows 2 and 3.
        if (GameCore.getProgress() >= GameCore.progressThreshold1)
            GameCore.setLayoutValue(47, 1, 13, 1);
        else
            GameCore.setLayoutValue(47, 1, 13, 0);

        if (GameCore.getProgress() >= GameCore.progressThreshold2)
            GameCore.setLayoutValue(47, 2, 13, 1);
        else
            GameCore.setLayoutValue(47, 2, 13, 0);

        if (GameCore.getProgress() >= GameCore.progressThreshold3)
            GameCore.setLayoutValue(47, 3, 13, 1);
        else
            GameCore.setLayoutValue(47, 3, 13, 0);

        // Afterwards, any row whose item GameCore reports as unavailable is hidden, even when its
        // threshold was reached.
        for (int i2 = 1; i2 < 40; i2++)
            if (!GameCore.isItemAvailable(GameCore.getItemKey(i2)))
                GameCore.setLayoutValue(47, i2, 13, 0);

        buildTab(currentTab);
    }

    // ------------------------------------------------------------------ //
    //  Build a tab
    // ------------------------------------------------------------------ //

    static void buildTab(int tab)
    {
        // When item 1 is enabled and layout 17 is current, row 68 moves 15 up in field 2 and grows
        // 15 in field 6. This is applied only once, so later buildTab calls do not shift it
        // further.
        if (!templateRowAdjusted && GameCore.getLayoutValue(47, 1, 13) == 1 && GameCore.language == 17)
        {
            templateRowAdjusted = true;
            GameCore.setLayoutValue(17, 68, 2, GameCore.getLayoutValue(17, 68, 2) - 15);
            GameCore.setLayoutValue(17, 68, 6, GameCore.getLayoutValue(17, 68, 6) + 15);
        }

        // Two paths. A tab that is already built, or tab 3 while the store status is not 1, only
        // gets its buttons re-enabled, the other tabs' buttons disabled and its scroll limits
        // recomputed. Any other tab has its rows counted, appended after all rows built so far,
        // and given new layer and action ids.
        if (tabItemCounts[tab] != 0 || (tab == 3 && GameCore.getIapStatus() != 1))
        {
            // The other tabs' buttons are turned off because all tabs share one element table and
            // updateSlide hit-tests every enabled type 6 element.
            activateTabItems(tab);
            for (int i = 0; i < 4; i++)
                if (i != tab)
                    deactivateTabItems(i);
            for (int i = 0; i < tabItemCounts[tab]; i++)
                activateItemDown(tab, i);

            int rowStart = rowStarts[tab];
            int scrollMin;
            if (tab == 3)
            {
                int unlocked = GameCore.getUnlockedCount(cashTier);
                // For tab 3 the first getIapItemCount() - unlocked rows lie above the minimum, so
                // only unlocked rows can be scrolled to. Example: rowStart 10, 6 store items, 4
                // unlocked and itemHeight 120 give scrollMin (10 + 2) * 120 = 1440.
                scrollMin = (rowStart + (GameCore.getIapItemCount() - unlocked)) * itemHeight;
                // The maximum is the height of the unlocked rows minus the view height, plus the
                // minimum and a 100 px margin. With the values above and a 400 px view: 480 - 400
                // + 1440 + 100 = 1620.
                contentHeight = unlocked * itemHeight - clipRect[3] + scrollMin + 100;
            }
            else
            {
                scrollMin = rowStart * itemHeight;
                contentHeight = tabItemCounts[tab] * itemHeight - clipRect[3] + scrollMin + 100;
            }

            tabScrollMinimums[tab] = scrollMin;

            // A negative maximum means the content is shorter than the view; it is clamped to
            // zero.
            if (contentHeight < 0)
                contentHeight = 0;

            tabContentH[tab] = contentHeight;
        }
        else
        {
            if (tab == 3)
            {
                // Tab 3 takes its row count from the store item count rather than from table 47,
                // and each row's store index is recorded in iapItemIds.
                tabItemCounts[tab] = GameCore.getIapItemCount();
                new StringBuffer().append("(cSlide_Shop.h:240) num IAP items ").append(tabItemCounts[tab]);
                iapItemIds = new int[tabItemCounts[tab]];
            }
            else
            {
                // A table 47 row counts for this tab when its field 10 equals the tab, its shown
                // flag (field 13) is 1, and its image name resolves to a bitmap. A row whose
                // bitmapIndex stays -1 still counts if it is shown.
                for (int itemNum = 1; itemNum < 40; itemNum++)
                {
                    boolean validBitmap = false;
                    int bitmapIndex = -1;
                    String bitmapName = GameCore.getString(47, itemNum);
                    if (bitmapName.length() > 0)
                    {
                        bitmapIndex = GameCore.getBitmapIndex(bitmapName);
                        if (bitmapIndex >= 0)
                            validBitmap = true;
                    }

                    if (bitmapIndex == -1)
                        validBitmap = (GameCore.getLayoutValue(47, itemNum, 13) == 1);

                    if (validBitmap && GameCore.getLayoutValue(47, itemNum, 13) == 1 && GameCore.getLayoutValue(47, itemNum, 10) == tab)
                        tabItemCounts[tab]++;
                }
            }

            // The tab's rows start after every row of the tabs built before it, whatever their tab
            // numbers.
            rowStarts[tab] = itemCount;

            int totalItems = 0;
            for (int i = 0; i < 4; i++)
                totalItems += tabItemCounts[i];

            itemCount += tabItemCounts[tab];

            short grown[][];
            // The grown table keeps the current length if that is already longer than needed;
            // otherwise it is sized for all rows counted so far. Existing rows are copied by
            // reference, so other tabs' rows stay in place.
            if (elements.length > elementsPerItem * totalItems)
            {
                grown = new short[elements.length][];
            }
            else
            {
                grown = new short[elementsPerItem * totalItems][];
            }

            System.arraycopy(elements, 0, grown, 0, elements.length);

            // The tab's initial scroll offset is the top of its first row, so the view opens on
            // the tab's own band of the stacked column.
            s_tabOffsetY[tab] = rowStarts[tab] * itemHeight;

            int startIdx = rowStarts[tab];

            // contentTop is the bottom edge of template row 116 (its y plus its height); every row
            // is placed below it.
            int contentTop = GameCore.getLayoutValue(17, 116, 3) + GameCore.getLayoutValue(17, 116, 7);

            if (tab == 3)
            {
                for (short iapItem = 0; iapItem < tabItemCounts[tab]; iapItem++)
                {
                    // Each row sits one itemHeight below the previously placed row. For example,
                    // the seventh row placed (placedItemCount 6) with itemHeight 120 is offset by
                    // 720 px.
                    int baseY = placedItemCount * itemHeight;

                    for (int col = 0; col < elementsPerItem; col++)
                    {
                        int idx = placedItemCount * elementsPerItem + col;

                        // Template rows are copied, not shared, so the offsets added next leave
                        // GameCore.layouts unchanged.
                        int defSize = GameCore.layouts[17][col + 65].length;
                        short defArr[] = new short[defSize];
                        System.arraycopy(GameCore.layouts[17][col + 65], 0, defArr, 0, defSize);
                        grown[idx] = defArr;

                        grown[idx][2] += (short)clipRect[0];
                        grown[idx][3] += (short)(contentTop + baseY);

                        iapItemIds[iapItem] = iapItem;
                    }

                    // assignLayerIds renumbers the row's layer ids from layoutMaxY and its action
                    // ids from layoutMinY. It updates layoutMinY itself and returns the next layer
                    // id.
                    layoutMaxY = assignLayerIds(placedItemCount * elementsPerItem, elementsPerItem, layoutMaxY, layoutMinY, grown);
                    placedItemCount++;
                }
            }
            else
            {
                for (short itemNum2 = 1; itemNum2 < 40; itemNum2++)
                {
                    boolean createItem = false;
                    boolean validBitmap = false;
                    int bitmapIndex = -1;

                    if (GameCore.getLayoutValue(47, itemNum2, 10) == tab && GameCore.getLayoutValue(47, itemNum2, 13) == 1)
                    {
                        String bitmapName = GameCore.getString(47, itemNum2);
                        if (bitmapName.length() > 0)
                        {
                            bitmapIndex = GameCore.getBitmapIndex(bitmapName);
                            if (bitmapIndex >= 0)
                                validBitmap = true;
                        }
                    }

                    // When bitmapIndex stays -1, the row is placed only if it is shown, belongs to
                    // this tab, and has field 16 set to 1.
                    if (bitmapIndex == -1)
                        validBitmap = (GameCore.getLayoutValue(47, itemNum2, 13) == 1 && GameCore.getLayoutValue(47, itemNum2, 10) == tab && GameCore.getLayoutValue(47, itemNum2, 16) == 1);

                    createItem = validBitmap;

                    if (createItem)
                    {
                        int baseY = placedItemCount * itemHeight;

                        for (int col = 0; col < elementsPerItem; col++)
                        {
                            int idx = placedItemCount * elementsPerItem + col;

                            int defSize = GameCore.layouts[17][col + 65].length;
                            short defArr[] = new short[defSize];
                            System.arraycopy(GameCore.layouts[17][col + 65], 0, defArr, 0, defSize);
                            grown[idx] = defArr;

                            grown[idx][2] += (short)clipRect[0];
                            grown[idx][3] += (short)(contentTop + baseY);

                            // Some template columns take per-row values in field 17: columns 76
                            // and 99 take the resolved bitmap index, and columns 66, 68 and 70
                            // take fields 11, 12 and 18 of the table 47 row.
                            switch (col + 65)
                            {
                                case 76:
                                    grown[idx][17] = (short)bitmapIndex;
                                    break;
                                case 66:
                                    grown[idx][17] = GameCore.getLayoutValue(47, itemNum2, 11);
                                    break;
                                case 68:
                                    grown[idx][17] = GameCore.getLayoutValue(47, itemNum2, 12);
                                    break;
                                case 70:
                                    grown[idx][17] = GameCore.getLayoutValue(47, itemNum2, 18);
                                    break;
                                case 99:
                                    grown[idx][17] = (short)bitmapIndex;
                                    break;
                            }
                        }

                        layoutMaxY = assignLayerIds(placedItemCount * elementsPerItem, elementsPerItem, layoutMaxY, layoutMinY, grown);
                        placedItemCount++;
                    }
                }
            }

            {
                // The new table becomes both elementsBackup and elements; elements gets a fresh
                // outer array that holds the same row arrays.
                elements = new short[(elementsBackup = new short[grown.length][]).length][];
                System.arraycopy(grown, 0, elementsBackup, 0, grown.length);
                System.arraycopy(elementsBackup, 0, elements, 0, elementsBackup.length);
            }

            // The limits are recomputed from startIdx, the tab's first row, the same way as in the
            // rebuild path above.
            int scrollMin;
            if (tab == 3)
            {
                int unlocked = GameCore.getUnlockedCount(cashTier);
                scrollMin = (GameCore.getIapItemCount() - unlocked + startIdx) * itemHeight;
                contentHeight = unlocked * itemHeight - clipRect[3] + scrollMin + 100;
            }
            else
            {
                scrollMin = itemHeight * startIdx;
                contentHeight = tabItemCounts[tab] * itemHeight - clipRect[3] + scrollMin + 100;
            }

            tabScrollMinimums[tab] = scrollMin;

            // Every row starts collapsed, with the show-info button enabled and the hide-info
            // button disabled.
            for (int i = 0; i < tabItemCounts[tab]; i++)
                activateItemDown(tab, i);

            if (contentHeight < 0)
                contentHeight = 0;

            tabContentH[tab] = contentHeight;
            activateTabItems(tab);

            for (int i = 0; i < 4; i++)
                if (i != tab)
                    deactivateTabItems(i);
        }
    }

    // ------------------------------------------------------------------ //
    //  Find tab item number for an action
    // ------------------------------------------------------------------ //

    private static int findTabForAction(int action)
    {
        // Maps an action id to a row within the current tab. It counts the type 6 elements from
        // the tab's first element until one carries the action, then divides the zero-based count
        // by buttonsPerItem. Example: with 4 buttons per row, a match at the tenth type 6 element
        // (count 9) gives row 2.
        int num = rowStarts[currentTab] * elementsPerItem;
        int i = -1;

        while (num < elements.length)
        {
            if (elements[num][0] == 6)
            {
                i++;
                if (elements[num][13] == action)
                    break;
            }
            num++;
        }

        i /= buttonsPerItem;
        if (i != -1)
        {
            new StringBuffer().append("GetTabItemNumFromAction action ").append(action).append(" tabItemNum ").append(i);
        }

        return i;
    }

    // ------------------------------------------------------------------ //
    //  Activate / deactivate tab items
    // ------------------------------------------------------------------ //

    private static void activateTabItems(int tab)
    {
        // Enables both flags of every type 6 element in the tab's rows, then resets each row to
        // its collapsed button state.
        int fromIdx = rowStarts[tab];
        int toIdx = fromIdx + tabItemCounts[tab];

        for (int i = fromIdx; i < toIdx; i++)
        {
            for (int j = 0; j < elementsPerItem; j++)
            {
                if (elements[i * elementsPerItem + j][0] == 6)
                {
                    elements[i * elementsPerItem + j][8] = 1;
                    elements[i * elementsPerItem + j][9] = 1;
                }
            }
            activateItemDown(tab, i - fromIdx);
        }
    }

    private static void deactivateTabItems(int tab)
    {
        // Clears both flags of the tab's type 6 elements. With field 8 at 0, updateSlide no longer
        // hit-tests them and findSlideAction ignores them.
        int fromIdx = rowStarts[tab];
        int toIdx = fromIdx + tabItemCounts[tab];

        for (int i = fromIdx; i < toIdx; i++)
        {
            for (int j = 0; j < elementsPerItem; j++)
            {
                if (elements[i * elementsPerItem + j][0] == 6)
                {
                    elements[i * elementsPerItem + j][8] = 0;
                    elements[i * elementsPerItem + j][9] = 0;
                }
            }
        }
    }

    private static void activateItemDown(int tab, int item)
    {
        // Elements 42 and 45 of a row are two buttons that replace each other. When the row is
        // collapsed, 42 is enabled and 45 disabled; activateItemUp swaps them. Example: a tab
        // starting at row 3, 49 elements per row and item 1 give index 3 * 49 + 49 + 42 = 238.
        int touchAreaDownElemIdx = (rowStarts[tab] * elementsPerItem) + (item * elementsPerItem) + 42;
        int touchAreaUpElemIdx = (rowStarts[tab] * elementsPerItem) + (item * elementsPerItem) + 45;

        new StringBuffer().append("ActivateInfoDown tab ").append(tab).append(" item ").append(item).append(" touchAreaDownElemIdx ").append(touchAreaDownElemIdx).append(" touchAreaUpElemIdx ").append(touchAreaUpElemIdx);

        elements[touchAreaDownElemIdx][8] = 1;
        elements[touchAreaDownElemIdx][9] = 1;
        elements[touchAreaUpElemIdx][8] = 0;
        elements[touchAreaUpElemIdx][9] = 0;

        new StringBuffer().append("ActivateInfoDown tab ").append(tab).append(" item ").append(item).append(" touchAreaUpElemIdx ").append(touchAreaUpElemIdx).append(" posY ").append(elements[touchAreaUpElemIdx][3]);
    }

    static void activateItemUp(int tab, int item)
    {
        // Opens the info panel of one row. Every later row of the tab moves 100 px down, both the
        // tab's maximum and the current maximum grow by 100, and then the row's two buttons are
        // swapped.
        expandedItem = item;

        shiftItemsY(tab, item + 1, 100);
        tabContentH[currentTab] += 100;
        contentHeight += 100;

        int touchAreaDownElemIdx = (rowStarts[tab] * elementsPerItem) + (item * elementsPerItem) + 42;
        int touchAreaUpElemIdx = (rowStarts[tab] * elementsPerItem) + (item * elementsPerItem) + 45;

        new StringBuffer().append("ActivateInfoUp tab ").append(tab).append(" item ").append(item).append(" touchAreaDownElemIdx ").append(touchAreaDownElemIdx).append(" touchAreaUpElemIdx ").append(touchAreaUpElemIdx);

        elements[touchAreaDownElemIdx][8] = 0;
        elements[touchAreaDownElemIdx][9] = 0;
        elements[touchAreaUpElemIdx][8] = 1;
        elements[touchAreaUpElemIdx][9] = 1;

        new StringBuffer().append("ActivateInfoUp tab ").append(tab).append(" item ").append(item).append(" touchAreaUpElemIdx ").append(touchAreaUpElemIdx).append(" posY ").append(elements[touchAreaUpElemIdx][3]).append(" gfx posY ").append(elements[touchAreaUpElemIdx + 1][3]);

        int unlocked = GameCore.getUnlockedCount(cashTier);

        // When the opened row is the tab's last row and not its only one, the view jumps to the
        // new maximum so the panel is visible. Tab 3 does this only when at least three items are
        // unlocked.
        if (item == tabItemCounts[tab] - 1 && item != 0 && (tab != 3 || unlocked >= 3))
        {
            scrollY = tabContentH[tab];
            s_tabOffsetY[tab] = tabContentH[tab];
        }
    }

    private static void collapseItem(int tab, int item)
    {
        new StringBuffer().append("collapsing tab ").append(tab).append(" item ").append(item);

        // Undoes activateItemUp: later rows move back up by 100 px and both maxima shrink by 100.
        // It has to run on the row that was opened, or the rows stay shifted.
        shiftItemsY(tab, item + 1, -100);
        tabContentH[currentTab] -= 100;
        contentHeight -= 100;

        activateItemDown(tab, item);
        expandedItem = -1;
    }

    private static void shiftItemsY(int tab, int fromItem, int dy)
    {
        // Adds dy to the y of every element in rows fromItem onward within the tab. Earlier rows
        // and other tabs are left alone.
        for (int item = fromItem; item < tabItemCounts[tab]; item++)
        {
            int base = item * elementsPerItem;
            for (int elemIdx = (rowStarts[tab] * elementsPerItem) + base, end = elemIdx + elementsPerItem; elemIdx < end; elemIdx++)
            {
                addToField(elemIdx, 3, dy);
            }
        }
    }

    // ------------------------------------------------------------------ //
    //  Item selection
    // ------------------------------------------------------------------ //

    static void selectItem(int shopItem, int tab)
    {
        // Marks a row as chosen and restarts the highlight animation on it. Tab 2 uses a fixed
        // point from layout table 22; other tabs take the x of element shopItem * elementsPerItem
        // and keep y at -100.
        short posX, posY = -100;

        selectedItem = shopItem;
        selectedTab = tab;

        // A finished animation is set again from the start; a running one is rewound to frame 0.
        if (headerSprite.isFinished())
            headerSprite.setAnimation(363, 1);
        else
            headerSprite.restartAnimation(0);

        int elemIdx = shopItem * elementsPerItem;

        new StringBuffer().append("ELEMIDX ").append(elemIdx).append(" slidedata ").append(elements.length).append(" shopItem ").append(shopItem).append(" tab ").append(tab).append(" s_tabOffsetY ").append(s_tabOffsetY.length);

        if (tab == 2)
        {
            posX = GameCore.getLayoutValue(22, 220, 2);
            posY = GameCore.getLayoutValue(22, 220, 3);
        }
        else
        {
            // An index past the end of elements leaves x at -100 instead of reading outside the
            // table.
            posX = (elemIdx < elements.length) ? (short)elements[elemIdx][2] : (short)-100;
        }

        headerSprite.setPosition(posX, posY);
    }

    static void collapseFocusedItem()
    {
        // Closes the open info panel on the current tab, if there is one.
        if (expandedItem != -1)
            collapseItem(currentTab, expandedItem);
    }

    // ------------------------------------------------------------------ //
    //  Quickshop open
    // ------------------------------------------------------------------ //

    private static int countHiddenBefore(int itemIndex)
    {
        // Converts a visible item index into a count of hidden items before it. Each pass widens
        // the range by the hidden items found so far, and the loop stops when a pass finds the
        // same count. The count starts at the current tab's first row, slotOffsets[currentTab].
        // For example, index 2 on the first tab with items 1 and 4 hidden gives 1 on the first
        // pass, then 2, then 2 again.
        int hiddenCount = 0, prevHiddenCount = -1;

        // Recount until the number of hidden items in range stops changing
        for (int hiddenCount2 = 0; hiddenCount != prevHiddenCount;
                prevHiddenCount = hiddenCount, hiddenCount = hiddenCount2)
        {
            hiddenCount2 = 0;
            for (int itemNum = slotOffsets[currentTab]; itemNum <= itemIndex + slotOffsets[currentTab] + hiddenCount; itemNum++)
                if (GameCore.getLayoutValue(47, itemNum, 13) == 0)
                {
                    hiddenCount2++;
                }
        }

        return hiddenCount;
    }

    private static void openQuickshop()
    {
        // Builds the horizontal quickshop: one page per available offer, each made from 35
        // template rows of layout table 17 starting at row 242 and shifted right by one clip width
        // per page. Offers come from initAvailableIds, so itemCount is 0 to 3.
        GameCore.prepareSlide();
        initViewBounds();
        isFullShop = false;
        dirty = false;
        autoScrollActive = false;
        areaWidth = clipRect[2];
        // Each page fills the whole clip height.
        itemHeight = clipRect[3];
        autoScrollDelay = 2000;

        // The players array is created only once and is not resized later.
        if (GameCore.quickshopPlayers == null)
        {
            GameCore.quickshopPlayers = new AnimationPlayer[itemCount];
            for (int i = 0; i < itemCount; i++)
                GameCore.quickshopPlayers[i] = new AnimationPlayer();
        }

        initAvailableIds();

        // With two or more pages the content wraps around; with a single page it does not.
        if (itemCount > 1)
            friendsLoaded = true;
        else
            friendsLoaded = false;

        int itemWidth = clipRect[2];
        int itemHeight = clipRect[3];

        if (quickshopSlot1 == null)
            quickshopSlot1 = new AnimationPlayer();
        if (quickshopSlot2 == null)
            quickshopSlot2 = new AnimationPlayer();
        if (quickshopSlot3 == null)
            quickshopSlot3 = new AnimationPlayer();
        if (quickshopSlot4 == null)
            quickshopSlot4 = new AnimationPlayer();
        if (quickshopSlot5 == null)
            quickshopSlot5 = new AnimationPlayer();
        if (quickshopSlot6 == null)
            quickshopSlot6 = new AnimationPlayer();
        if (quickshopSlot7 == null)
            quickshopSlot7 = new AnimationPlayer();

        // The bundle slot draw flags start off; layoutItems sets them as the slots come into view.
        lockShop = false;
        lockQuickshop = false;
        lockTabs = false;
        lockPurchase = false;
        lockDrag = false;

        elementsPerItem = 35;
        elements = new short[itemCount * elementsPerItem][];
        elementsBackup = new short[itemCount * elementsPerItem][];

        short layoutId = 10000;
        int slot = 0;
        short nextLayoutY = 20000;
        for (int currentItemNum = 0; currentItemNum < itemCount; currentItemNum++)
        {
            // Page n starts n clip widths to the right of the first page. For example, with a 480
            // px clip the third page (slot 2) starts 960 px to the right.
            int baseX = slot * itemWidth;
            int layerNum = availableIds[currentItemNum] + 1;

            new StringBuffer().append("Quickshop itemNum ").append(currentItemNum).append(" layerIdx ").append(layerNum);

            for (int fieldIdx = 0; fieldIdx < elementsPerItem; fieldIdx++)
            {
                int elementIdx = elementsPerItem * currentItemNum + fieldIdx;

                int size = GameCore.layouts[17][fieldIdx + 242].length;
                elementsBackup[elementIdx] = new short[size];
                System.arraycopy(GameCore.layouts[17][fieldIdx + 242], 0, elementsBackup[elementIdx], 0, size);

                // neededX also subtracts half the screen width beyond 480; on an 800 px screen
                // that is (800 - 480) >> 1 = 160 px.
                int neededX = clipRect[0] + baseX - ((Graphics.getWidth() - 480) >> 1);
                elementsBackup[elementIdx][2] += (short)neededX;

                // Template rows 242, 243 and 270 take per-offer values in field 17: fields 11 and
                // 18 of the offer's table 47 row, and the fixed value 248.
                switch (fieldIdx + 242)
                {
                    case 242:
                        elementsBackup[elementIdx][17] = GameCore.getLayoutValue(47, layerNum, 11);
                        break;

                    case 243:
                        elementsBackup[elementIdx][17] = GameCore.getLayoutValue(47, layerNum, 18);
                        break;

                    case 270:
                        elementsBackup[elementIdx][17] = 248;
                        break;
                }
            }

            // Layer ids run on from 20000 across pages, while each page's action ids start at
            // layoutId, which rises by one per page.
            nextLayoutY = assignLayerIds(elementsPerItem * currentItemNum, elementsPerItem, nextLayoutY, layoutId, elementsBackup);
            slot++;
            layoutId++;
        }

        System.arraycopy(elementsBackup, 0, elements, 0, elementsBackup.length);

        // When the content wraps, the wrap length is the full width of all pages. With one page it
        // is that width minus the clip width, which is 0 and turns horizontal scrolling off.
        // Example: 3 pages of 480 px give scrollStart 1440.
        if (friendsLoaded)
            scrollStart = slot * itemWidth;
        else
            scrollStart = slot * itemWidth - clipRect[2];

        contentHeight = slot * itemHeight;
    }

    static
    {
        // Table lookups whose results are not used
        GameCore.getLayoutValue(17, 72, 3);
        GameCore.getLayoutValue(17, 71, 3);
        // Defaults before any slide is built: bundle slot flags off, page index 3, no selection
        // and no pressed row.
        lockShop = false;
        lockQuickshop = false;
        lockTabs = false;
        lockPurchase = false;
        lockDrag = false;
        scrollIndex = 3;
        dirty = false;
        active = false;
        selectedIndex = -1;
        dragStartY = -10;
        rowsVisible = 3;
        columnsVisible = 3;
        layoutDirty = false;
        isFullShop = true;
        friendsLoaded = false;
        autoScrollActive = false;
        pressedIndex = -1;
    }

	// ====================================================================
	// ATTRIBUTES
	// ====================================================================

	static int baseIndex;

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

		// Per-update layout of the quickshop. For every page it marks the buy button (element 25),
		// places quickshopSlot1 on the offer's icon and quickshopSlot2 to 7 on its bundle
		// contents, then rounds scrollX to the nearest page in baseIndex. The players are shared
		// by all pages, so after the loop they hold the last page whose elements were in view.
		int action = findSlideAction();
		if (action != -1) {
			new StringBuffer("Quickshop action = ").append(action);
		}
		elemId = -1;

		// Element 25 gets field 8 set either way. The in-view test only decides whether its action
		// id is recorded in elemId.
		for (int i = 0; i < itemCount; ++ i) {
			slotPos = i * elementsPerItem;
			if (overlapsHorizontally(slotPos + 25)) {
				elements[slotPos + 25][8] = 1;
				elemId = elements[slotPos + 25][13];
			}
			else {
				elements[slotPos + 25][8] = 1;
			}

			slotId = availableIds[i];

			// The number of bundle contents decides which of the four layouts below applies; with
			// 3 contents the icons sit 30 px lower.
			bounceCount = GameCore.bundleItemCount(slotId + 1);

			// A bundle's contents are listed in table 47 at row offer id + 61, with content codes
			// from field 6 onward.
			rowId = slotId + 61;

			id = GameCore.getLayoutValue(47, slotId + 1, 6);
			tut = GameCore.getLayoutValue(47, slotId + 1, 8);

			// The icon's x is converted from content space to screen space. The wrap test moves an
			// element that has scrolled off the left of the last screen to just after the end.
			// Example: scrollStart 1440, clip x 0, clip width 480, scrollX 1200 and element x 0:
			// 1200 > 960 and 0 - 1200 < 0, so x becomes -1200 + 1440 = 240.
			if (overlapsHorizontally(slotPos + 2)) {
				int pivotx = elements[slotPos + 2][2];
				short pivoty = elements[slotPos + 2][3];
				pivotx -= scrollX;
				// Wrap around once the list is scrolled past its end
				if (!dirty && scrollX > scrollStart - clipRect[2] && pivotx < 0) {
					pivotx += scrollStart;
				}
				quickshopSlot1.setPosition(pivotx, pivoty);
				quickshopSlot1.setSprite(GameCore.sprites[id]);
				quickshopSlot1.setAnimation(tut, -1);
			}

			if (bounceCount == 3) {
				for (int e = 0; e < bounceCount; ++e) {
					// Each content code is mapped by remapIndex to a table 47 row. Field 6 of that
					// row gives the sprite, and field 8 minus one gives the animation.
					powerId = remapIndex(GameCore.getLayoutValue(47, rowId, 6 + e));

					power = GameCore.getLayoutValue(47, powerId, 6);
					powerLvl = GameCore.getLayoutValue(47, powerId, 8);

					powerLvl -= 1;

					switch (e) {
						case 0:
							if (overlapsHorizontally(slotPos + 3)) {
								powerExtra = elements[slotPos + 3][2];
								powerAltFrm = elements[slotPos + 3][3];
								powerAltFrm += 30;
								powerExtra -= scrollX;
								if (!dirty && scrollX > scrollStart - clipRect[2] && powerExtra < 0) {
									powerExtra += scrollStart;
								}
								quickshopSlot2.setPosition(powerExtra, powerAltFrm);
								quickshopSlot2.setSprite(GameCore.sprites[power]);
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
								quickshopSlot3.setSprite(GameCore.sprites[power]);
								quickshopSlot3.setAnimation(powerLvl, -1);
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
								quickshopSlot4.setSprite(GameCore.sprites[power]);
								quickshopSlot4.setAnimation(powerLvl, -1);
								lockQuickshop = true;
							}
							break;
					}
				}
				// For 3 contents, slots 5 to 7 are only positioned and their draw flags cleared,
				// so paintItems does not draw them.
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
				// With 4 contents slots 2 to 5 are used and 6 and 7 are switched off; 5 contents
				// use slots 2 to 6, and 6 contents use all of slots 2 to 7.
				for (int e = 0; e < bounceCount; ++e) {
					powerId = remapIndex(GameCore.getLayoutValue(47, rowId, 6 + e));

					power = GameCore.getLayoutValue(47, powerId, 6);
					powerLvl = GameCore.getLayoutValue(47, powerId, 8);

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
								quickshopSlot2.setSprite(GameCore.sprites[power]);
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
								quickshopSlot3.setSprite(GameCore.sprites[power]);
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
								quickshopSlot4.setSprite(GameCore.sprites[power]);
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
								quickshopSlot5.setSprite(GameCore.sprites[power]);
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
					powerId = remapIndex(GameCore.getLayoutValue(47, rowId, 6 + e));

					power = GameCore.getLayoutValue(47, powerId, 6);
					powerLvl = GameCore.getLayoutValue(47, powerId, 8);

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
								quickshopSlot2.setSprite(GameCore.sprites[power]);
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
								quickshopSlot3.setSprite(GameCore.sprites[power]);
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
								quickshopSlot4.setSprite(GameCore.sprites[power]);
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
								quickshopSlot5.setSprite(GameCore.sprites[power]);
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
								quickshopSlot6.setSprite(GameCore.sprites[power]);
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
					powerId = remapIndex(GameCore.getLayoutValue(47, rowId, 6 + e));

					power = GameCore.getLayoutValue(47, powerId, 6);
					powerLvl = GameCore.getLayoutValue(47, powerId, 8);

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
								quickshopSlot2.setSprite(GameCore.sprites[power]);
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
								quickshopSlot3.setSprite(GameCore.sprites[power]);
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
								quickshopSlot4.setSprite(GameCore.sprites[power]);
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
								quickshopSlot5.setSprite(GameCore.sprites[power]);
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
								quickshopSlot6.setSprite(GameCore.sprites[power]);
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
								quickshopSlot7.setSprite(GameCore.sprites[power]);
								quickshopSlot7.setAnimation(powerLvl, -1);
								lockDrag = true;
							}
							break;
					}
				}
			}
		}

		// The action id of the last in-view buy button goes into field 13 of table 17 row 267, or
		// -1 when none was in view.
		GameCore.setLayoutValue(17, 267, 13, elemId);

		// baseIndex is the page nearest scrollX, rounding up past half a page. Example: clip width
		// 480 and scrollX 1000 give a remainder of 40, which is not above 240, so baseIndex is 2.
		if (clipRect[2] >> 1 < (scrollX % clipRect[2])) {
			// Snap to the next page
			baseIndex = (scrollX + clipRect[2]) / clipRect[2];
		}
		else {
			baseIndex = scrollX / clipRect[2];
		}
	} // layoutItems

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

		// Draws the quickshop pages clipped to the view. Each page is drawn at -scrollX. When the
		// content wraps and the view reaches past the last page, the page is drawn a second time,
		// shifted by scrollStart - scrollX, so the first page appears after the last.
		int x = clipRect[0];
		int y = clipRect[1];
		sz = clipRect[2];
		int h = clipRect[3];
		Canvas.setScissor(x + GameCore.offsetX,
				y + GameCore.offsetY, sz, h);

		for (int i = 0; i < itemCount; ++i) {
			int slotPos = i * elementsPerItem;
			itt = availableIds[i];
			bounceCount = GameCore.bundleItemCount(itt + 1);

			// The shared slot players are drawn inside the per-page loop; slots 3 to 7 are gated
			// by the flags layoutItems set.
			GameCore.drawAnimation(quickshopSlot1);
			GameCore.drawAnimation(quickshopSlot2);
			if (lockShop) GameCore.drawAnimation(quickshopSlot3);
			if (lockQuickshop) GameCore.drawAnimation(quickshopSlot4);
			if (lockTabs) GameCore.drawAnimation(quickshopSlot5);
			if (lockPurchase) GameCore.drawAnimation(quickshopSlot6);
			if (lockDrag) GameCore.drawAnimation(quickshopSlot7);

			rowId = itt + 61;
			for (int e = 0; e < bounceCount; ++e) {
				itemId = GameCore.getLayoutValue(47, rowId, 6 + e);
				// Quantity labels are drawn only for content codes below 15 or equal to 18 with a
				// positive count. With 3 contents they move 30 px down, like the icons.
				if (itemId != -1 && (itemId < 15 || itemId == 18)) {
					count = GameCore.getLayoutValue(47, rowId, 12 + e);
					if (count > 0) {
						if (bounceCount == 3) {
							drawStaticLabel(("x" + count), elements[slotPos + 15 + e], -scrollX, 30);
						} else {
							drawStaticLabel(("x" + count), elements[slotPos + 15 + e], -scrollX, 0);
						}
					}
				}
			}

			slot = GameCore.offerIdAt(itt + 1);
			// The buy button is drawn through its linked layers, without hint text.
			activateElement(elements[slotPos + 25], -scrollX, 0, false);

			hasPrice = GameCore.offerOnSale(slot);

			attrText = GameCore.offerTitle(slot);
			if (attrText != null && !(attrText.equals(""))) {
				short width2 = elements[slotPos + 28][6];
				// Title width is estimated at 7 px per character. A title that fits goes into
				// element 28, or into element 30 when a discount is shown.
				if ((attrText.length() * 7) < width2) {
					if (hasPrice && GameCore.offerDiscountPercent(slot) > 0) {
						drawStaticLabel(attrText, elements[slotPos + 30], -scrollX, 0);
					}
					else {
						drawStaticLabel(attrText, elements[slotPos + 28], -scrollX, 0);
					}
				} else if (hasPrice && GameCore.offerDiscountPercent(slot) > 0) {
					// Smaller font for a title that does not fit
					GameCore.fonts[0].setLineSpacing(4);
					// The smaller spacing is undone with computeLineSpacing right after, because
					// fonts[0] is shared by every later label.
					drawStaticLabel(attrText, elements[slotPos + 30], -scrollX, 5);
					GameCore.fonts[0].computeLineSpacing();
				} else {
					drawStaticLabel(attrText, elements[slotPos + 28], -scrollX, 0);
				}

				if (hasPrice && GameCore.offerDiscountPercent(slot) > 0) {
					// The discount text puts the percent sign before the number for languages 17
					// and 11 and after the number otherwise.
					if (GameCore.language == 17) {
						priceTxt = "%" + Graphics.format(GameCore.getText(66), new String[]{String.valueOf(GameCore.offerDiscountPercent(slot))});
					}
					else if (GameCore.language == 11) {
						priceTxt = "-%" + GameCore.offerDiscountPercent(slot);
					}
					else {
						priceTxt = Graphics.format(GameCore.getText(66), new String[]{String.valueOf(GameCore.offerDiscountPercent(slot))}) + "%";
					}

					// Element 33 is drawn under the percentage shown in element 34. The sale label
					// in element 29 is drawn with a line across it.
					drawElement(elements[slotPos + 33], -scrollX, 0);

					drawStaticLabel(priceTxt, elements[slotPos + 34], -scrollX, 0);

					subtitle = GameCore.offerSaleLabel(slot);
					GameCore.fonts[0].setLineSpacing(4);
					drawAnimatedLabel(subtitle, elements[slotPos + 29], -scrollX, 0);
					GameCore.fonts[0].computeLineSpacing();
				}
			} else {
				// Without a title, element 28's own text id is drawn instead.
				drawHint(elements[slotPos + 28], -scrollX, 0);
			}

			// Draw the wrapped copy once the list is scrolled past its end
			if (friendsLoaded && scrollX > (scrollStart - clipRect[2])) {
				// dx puts the page one content width further right. For example, scrollStart 1440
				// and scrollX 1200 give dx 240, so the first page starts 240 px into the view.
				int dx = scrollStart - scrollX;
				for (int e = 0; e < bounceCount; ++e) {
					itemId = GameCore.getLayoutValue(47, rowId, 6 + e);
					if (itemId != -1 && (itemId < 15 || itemId == 18)) {
						count = GameCore.getLayoutValue(47, rowId, 12 + e);
						if (count > 0) {
							if (bounceCount == 3) {
								drawStaticLabel(("x" + count), elements[slotPos + 15 + e], dx, 30);
							} else {
								drawStaticLabel(("x" + count), elements[slotPos + 15 + e], dx, 0);
							}
						}
					}
				}

				slot = GameCore.offerIdAt(itt + 1);
				activateElement(elements[slotPos + 25], dx, 0, false);

				hasPrice = GameCore.offerOnSale(slot);

				attrText = GameCore.offerTitle(slot);
				if (attrText != null && !(attrText.equals(""))) {
					short width2 = elements[slotPos + 28][6];
					if ((attrText.length() * 7) < width2) {
						if (hasPrice && GameCore.offerDiscountPercent(slot) > 0) {
							drawStaticLabel(attrText, elements[slotPos + 30], dx, 0);
						} else {
							drawStaticLabel(attrText, elements[slotPos + 28], dx, 0);
						}
					} else if (hasPrice && GameCore.offerDiscountPercent(slot) > 0) {
						// Smaller font only when the title wraps to more than two lines
						short[] ga = GameCore.fonts[0].wrapText(attrText, elements[slotPos + 30][6],
								elements[slotPos + 30][7]);
						if (ga != null && ga[0] > 2) GameCore.fonts[0].setLineSpacing(4);
						else						GameCore.fonts[0].computeLineSpacing();
						drawStaticLabel(attrText, elements[slotPos + 30], dx, 5);
						GameCore.fonts[0].computeLineSpacing();
					} else {
						drawStaticLabel(attrText, elements[slotPos + 28], dx, 0);
					}

					if (hasPrice && GameCore.offerDiscountPercent(slot) > 0) {
						if (GameCore.language == 17) {
							priceTxt = "%" + Graphics.format(GameCore.getText(66), new String[]{String.valueOf(GameCore.offerDiscountPercent(slot))});
						}
						else if (GameCore.language == 11) {
							priceTxt = "-%" + GameCore.offerDiscountPercent(slot);
						}
						else {
							priceTxt = Graphics.format(GameCore.getText(66), new String[]{String.valueOf(GameCore.offerDiscountPercent(slot))}) + "%";
						}

						drawElement(elements[slotPos + 33], dx, 0);

						drawStaticLabel(priceTxt, elements[slotPos + 34], dx, 0);

						subtitle = GameCore.offerSaleLabel(slot);
						GameCore.fonts[0].setLineSpacing(4);
						drawAnimatedLabel(subtitle, elements[slotPos + 29], dx, 0);
						GameCore.fonts[0].computeLineSpacing();
					}
				} else {
					drawHint(elements[slotPos + 28], dx, 0);
				}
			}
		}
		// Restores a full-screen scissor for anything drawn outside the slide.
		Canvas.setScissor(0, 0, Graphics.getWidth(), Graphics.getHeight());
	} // paintItems

// Friend list slide: the element table for the friend rows, its layer id remapping,
// and the drawing and toggle helpers for the rows.
	private static AnimationPlayer headerIcon;
	private static String[] friendImages;

	private static int remapIndex(final int index) {
		// Translates a bundle content code into the table 47 row that holds its sprite and
		// animation. Codes not listed, such as 3, 7, 11, 13, 14 and -1, pass through unchanged.
		// Example: code 4 maps to row 12.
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
		// Collects the quickshop offers to show. Offer n (0 to 2) is included when
		// GameCore.getLevel() reaches its unlock level and flag 31 + n is not set. Included offers
		// always keep the order 0, 1, 2.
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
		// The count is at most three by construction; availableIds is reallocated only when its
		// length changes.
		itemCount = ((count < 3) ? count : 3);
		if (InviteSlide.availableIds == null || itemCount != InviteSlide.availableIds.length) {
			InviteSlide.availableIds = new int[InviteSlide.itemCount];
		}
		for (int i = 0; i < InviteSlide.itemCount; ++i) {
			InviteSlide.availableIds[i] = found[i];
		}
	}

	private static short assignLayerIds(final int start, final int count, short nextLayerId, final short minY, final short[][] table) {
		// Gives rows start to start + count - 1 fresh consecutive layer ids from nextLayerId. It
		// then rewrites each type 6 element's links in fields 10, 11, 14 and 17 that pointed to an
		// old id in the same block, so they follow the renumbering; links to ids outside the block
		// stay unchanged. Type 6 elements also get consecutive action ids in field 13, starting at
		// minY.
		final short[] oldIds = new short[count];
		for (int i = start; i < start + count; ++i) {
			if (table[i] != null) {
				// A null row keeps its oldIds entry at 0 and takes no id. Links equal to 0 are
				// skipped below, so such an entry never matches.
				oldIds[i - start] = table[i][1];
				table[i][1] = nextLayerId;
				++nextLayerId;
			}
		}
		short nextIndex = minY;
		for (int j = start; j < start + count; ++j) {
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
						// Example: old ids 5, 6 and 7 with nextLayerId 20000 become 20000, 20001
						// and 20002, so a field 10 holding 6 becomes 20001.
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
				// Action ids count type 6 elements in table order. The counter is saved in
				// layoutMinY so the next call continues from it, and the method returns the layer
				// id after the last one used.
				table[j][13] = nextIndex++;
			}
		}
		InviteSlide.layoutMinY = nextIndex;
		return nextLayerId;
	}

	private static short remapLinkedIds(final int start, final int count, short nextLayerId, final short[][] table) {
		// Performs the same layer id renumbering and link rewriting as assignLayerIds, without
		// assigning action ids. Callers invoke it once per index with a shrinking tail. After the
		// first call, element i already holds 20000 + i, so later calls give the same ids and only
		// match links inside the tail again.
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

	private static int findSlideAction() {
		// Returns the action id of the first type 6 element that fires this update, or -1. The
		// element must be enabled (field 8), in view (field 18 at 0) and have a non-negative
		// action. Field 15 decides when it fires: 1 fires while pressed (field 12 = 1), and 0
		// fires on a release inside it (field 12 = 2). When several fire, the earliest element in
		// the table wins.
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

	private static void drawElement(final short[] element, final int offsetX, final int offsetY) {
		// Draws one type 1 sprite element at its position plus the given offset and the screen
		// offset. Field 6 is the sprite and field 7 the frame; field 18 is an override animation
		// used when it is not negative, otherwise field 8 is used, and a negative result draws the
		// still frame. Field 15 is a delay in ms counted down by the frame time.
		if (element == null) {
			return;
		}
		if (element[0] != 1) {
			return;
		}
		final short spriteId = element[6];
		final short frame = element[7];
		short mode;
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
		// Example: delay 30 with a 33 ms frame gives remaining 0. That value is stored, but this
		// call still skips drawing; the element draws from the next call on.
		if (remaining == 0 && delay > 0) {
			element[15] = 0;
			return;
		}
		if (remaining == 0) {
			// The sprite's current palette is saved and restored around the draw because sprites
			// are shared. Field 10 at 1 selects the palette in field 9 for this element.
			final int paletteIndex = sprite.getPaletteIndex();
			if (element[10] == 1) {
				sprite.selectPaletteAll(element[9]);
			}
			if (mode < 0) {
				sprite.drawAt(frame, offsetX + element[2] + GameCore.offsetX, offsetY + element[3] + GameCore.offsetY);
			}
			else {
				// With flag 0x800 set and field 13 nonzero, the element is not drawn. updateSlide
				// sets field 13 when a play-once animation has ended.
				if ((mode & 0x800) != 0x0 && element[13] != 0) {
					sprite.selectPaletteAll(paletteIndex);
					return;
				}
				// The two flag bits 0xC00 are masked off to get the animation number.
				sprite.drawAtIndexed(mode & ~0xC00, frame, offsetX + element[2] + GameCore.offsetX, offsetY + element[3] + GameCore.offsetY);
			}
			sprite.selectPaletteAll(paletteIndex);
		}
	}

	private static void drawByLayerId(final int layerId, final int offsetX, final int offsetY) {
		// Draws every element whose layer id (field 1) equals layerId. Only type 1 elements
		// appear, because drawElement ignores all other types.
		for (int i = 0; i < InviteSlide.elements.length; ++i) {
			if (InviteSlide.elements[i] != null) {
				if (InviteSlide.elements[i][1] == layerId) {
					drawElement(InviteSlide.elements[i], offsetX, offsetY);
				}
			}
		}
	}

	private static void drawAnimatedLabel(final String text, final short[] element, final int offsetX, final int offsetY) {
		// Draws a label with a 4 px horizontal line across it; drawStaticLabel draws the same
		// label without the line.
		drawLabel(text, element, offsetX, offsetY, true);
	}

	private static void drawStaticLabel(final String text, final short[] element, final int offsetX, final int offsetY) {
		drawLabel(text, element, offsetX, offsetY, false);
	}

	private static void drawLabel(final String text, final short[] element, int offsetX, final int offsetY, final boolean underline) {
		// Draws text in a type 2 element's box. Field 8 is the font, 9 the palette, 10 the
		// alignment, 6 and 7 the box size, and 13 the mode: 1 scrolls text wider than the box, 2
		// wraps it. Field 14 is a countdown delay like drawElement's, but here the text is drawn
		// on the call that reaches zero.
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
			// The current scissor is saved and restored at the end because mode 1 narrows it to
			// the box.
			final int clipX = Canvas.getScissorX();
			final int clipY = Canvas.getScissorY();
			final int clipWidth = Canvas.getScissorW();
			final int clipHeight = Canvas.getScissorH();
			if (element[13] == 1) {
				GameCore.fonts[element[8]].computeTextWidth(text);
				Canvas.setScissor(element[2] + offsetX + GameCore.offsetX, element[3] + offsetY + GameCore.offsetY, element[6], element[7]);
				final int maxLineWidth = TextRenderer.getMaxLineWidth();
				// Text wider than its box is forced to alignment 1 and slides across it; one cycle
				// is box width + text width + 50 px. Example: 2000 ms elapsed, text 300 px, box
				// 200 px: scroll = (100 + 150) % 550 = 250, so x shifts by 300 - 250 = 50 px.
				// Language 17 slides the other way.
				if (maxLineWidth > element[6]) {
					alignment = 1;
					final int time = GameCore.elapsedTime;
					// text wider than its box scrolls through it at 50 px per second
					final int scroll = ((time < 0 ? 0 : time) * 50 / 1000 + (maxLineWidth >> 1)) % (element[6] + maxLineWidth + 50);
					if (GameCore.language == 17) {
						offsetX = scroll + offsetX - maxLineWidth;
					}
					else {
						offsetX = offsetX - scroll + maxLineWidth;
					}
				}
			}
			GameCore.drawTextInBox(text, element[2] + offsetX + GameCore.offsetX, element[3] + offsetY + GameCore.offsetY, element[6],
					element[7], element[11], alignment, element[8], element[9],
					element[13] == 2);
			// The line spans the widest text line plus 10 px and passes 2 px above the box's
			// vertical middle. It is centred in the box unless the alignment is 0.
			if (underline) {
				int lineX = element[2] + lineOffsetX + offsetX + GameCore.offsetX;
				final int lineY = element[3] + lineOffsetY + offsetY + GameCore.offsetY;
				final short boxWidth = element[6];
				final short boxHeight = element[7];
				Canvas.setColor(16711680);
				final int lineWidth = TextRenderer.getMaxLineWidth() + 10;
				final int centeredX = (boxWidth - lineWidth >> 1) + lineX;
				final int middleY = lineY + (boxHeight >> 1) - 2;
				if (alignment != 0) {
					lineX = centeredX;
				}
				final short fontId = element[8];
				short lineCount = 1;
				short lineGap = 1;
				// In wrap mode one line is drawn per wrapped text line, starting lineGap - 5 px
				// above the middle and stepping by the line spacing plus the gap. wrapText's
				// entries 0 and 4 supply the line count and the gap.
				if (element[13] == 2) {
					final short[] wrapText = GameCore.fonts[fontId].wrapText(text, boxWidth, boxHeight);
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
			Canvas.setScissor(clipX, clipY, clipWidth, clipHeight);
		}
	}

	private static void drawTextAligned(final String text, final short[] element, final int offsetX, final int offsetY, final int anchor) {
		// Draws one line of text at the element's position with the given anchor and y offset,
		// then restores the scissor.
		final short width = element[6];
		final int clipX = Canvas.getScissorX();
		final int clipY = Canvas.getScissorY();
		final int clipWidth = Canvas.getScissorW();
		final int clipHeight = Canvas.getScissorH();
		GameCore.drawTextLine(text, GameCore.offsetX + element[2], GameCore.offsetY + element[3], 0, offsetY, width, anchor);
		Canvas.setScissor(clipX, clipY, clipWidth, clipHeight);
	}

	private static void drawHint(final short[] element, final int offsetX, final int offsetY) {
		// Draws a type 2 element's own text, looked up from the text id in field 17. Ids of 0 or
		// below draw nothing.
		if (element == null) {
			return;
		}
		if (element[0] != 2) {
			return;
		}
		final short textId = element[17];
		if (textId > 0) {
			final String baseText = GameCore.getText(textId);
			String text;
			// For text id 8338, the %1 placeholder becomes either nothing or text 613 between
			// newlines, depending on GameCore.showExtraLine.
			if (textId == 8338) {
				String insert = "";
				if (GameCore.showExtraLine) {
					insert = new StringBuffer("\n").append(GameCore.getText(613)).append("\n").toString();
				}
				text = Graphics.replace(baseText, "%1", insert);
			}
			else {
				text = baseText;
			}
			drawStaticLabel(text, element, offsetX, offsetY);
		}
	}

	private static void activateElement(final short[] element, final int offsetX, final int offsetY, final boolean withHint) {
		// Draws a type 6 element through its linked layers, only when fields 8 and 9 are both 1.
		// Out of view (field 18 = 1) it shows layer field 17, pressed (field 12 = 1) layer field
		// 11, otherwise layer field 10. With withHint and a hint layer in field 14, the hint
		// element is drawn too; while pressed it is recoloured with field 16 and lowered by field
		// 19.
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
			// indexOfElement returns 0 when no element has the hint's layer id, so element 0 is
			// used in that case.
			InviteSlide.elements[indexOfElement(element[14])][9] = hintPalette;
		}
		drawHint(InviteSlide.elements[indexOfElement(element[14])], offsetX, hintOffsetY + offsetY);
	}

	private static int indexOfElement(final int layerId) {
		// Linear search for the element whose layer id is layerId; it returns 0, not -1, when none
		// matches.
		for (int i = 0; i < InviteSlide.elements.length; ++i) {
			if (InviteSlide.elements[i][1] == layerId) {
				return i;
			}
		}
		return 0;
	}

	private static void setSlideState(final int index, final boolean on, final boolean notify) {
		// Switches a toggle between two looks. On links fields 10 and 11 to the layer id of the
		// second type 1 element after it and field 14 to the second type 2 element; off uses the
		// first of each. notify plays the matching click sound.
		if (on) {
			if (notify) {
				GameCore.playClickSound(true);
			}
			final short nthFrameId = findNthFrameId(index, 2);
			setField(index, 10, nthFrameId);
			setField(index, 11, nthFrameId);
			setField(index, 14, findNthTextId(index, 2));
		}
		else {
			if (notify) {
				GameCore.playClickSound(false);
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
		// Adds delta to one field; the sum is narrowed back to a short.
		final short[] element = InviteSlide.elements[index];
		element[field] += (short)delta;
	}

	static short getField(final int index, final int field) {
		return InviteSlide.elements[index][field];
	}

	private static short findNthFrameId(final int index, final int nth) {
		// Scans forward from index + 1 and returns the layer id of the nth type 1 element it
		// meets, or -1 when the table ends first. Example: after index 5, elements 6 (type 1), 7
		// (type 2) and 8 (type 1) make nth 2 return element 8's id.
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
		// Same search as findNthFrameId, for type 2 elements.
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

	private static void buildElements() {
		// Builds the inbox rows. Each row copies elementsPerItem template rows of layout table 27,
		// starting at row 7 when GameCore.getFriendState(i) is 0 and at row 18 otherwise, and
		// moves them into the clip at the row's y. Each row's image name is fetched at the end.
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
				InviteSlide.elementsBackup[index] = new short[length];
				System.arraycopy(GameCore.layouts[27][firstLayout + k], 0, InviteSlide.elementsBackup[index], 0, length);
				final int rowY = InviteSlide.clipRect[1] + rowOffsetY;
				InviteSlide.elementsBackup[index][2] += (short)InviteSlide.clipRect[0];
				final short[] element = InviteSlide.elementsBackup[index];
				element[3] = (short)(rowY + element[3]);
			}
		}
		System.arraycopy(InviteSlide.elementsBackup, 0, InviteSlide.elements, 0, InviteSlide.elementsBackup.length);
		int slideIndex = 0;
		// Action ids count type 6 elements from 0 across all rows, so findItemIndex can map an id
		// back to its row.
		for (int i = 0; i < InviteSlide.elements.length; ++i) {
			if (InviteSlide.elements[i][0] == 6) {
				InviteSlide.elements[i][13] = (short)slideIndex++;
			}
		}
		InviteSlide.friendImages = new String[InviteSlide.itemCount];
		for (int i = 0; i < InviteSlide.itemCount; ++i) {
			new StringBuffer("(cSlide_Inbox.h:102) Load friend image: ").append(i);
			InviteSlide.friendImages[i] = GameCore.getInboxImage(i);
		}
	}

	private static void toggleSelectedAction() {
		// Inbox input: flips the checked flag of the row whose button fired, plays the on or off
		// click, refreshes the all-checked flag, and then recomputes baseIndex from scrollY.
		final int slideAction = findSlideAction();
		if (slideAction != -1) {
			new StringBuffer("(cSlide_Inbox.h:113) action: ").append(slideAction);
			final int itemIndex = findItemIndex(slideAction);
			InviteSlide.checked[itemIndex] = !InviteSlide.checked[itemIndex];
			if (InviteSlide.checked[itemIndex]) {
				GameCore.playClickSound(true);
			}
			else {
				GameCore.playClickSound(false);
			}
			updateAllFlag();
		}
		computeRoundedRow();
	}

	private static void drawFriends() {
		// Draws the inbox rows clipped to the view. A row is drawn when its element 10 lies within
		// the view extended by one row height above it. Element 4 appears only on checked rows.
		final int clipX = InviteSlide.clipRect[0];
		final int clipY = InviteSlide.clipRect[1];
		final int clipWidth = InviteSlide.clipRect[2];
		final int clipHeight = InviteSlide.clipRect[3];
		Canvas.setScissor(clipX + GameCore.offsetX, clipY + GameCore.offsetY, clipWidth, clipHeight);
		for (int i = 0; i < InviteSlide.itemCount; ++i) {
			final int base = i * InviteSlide.elementsPerItem;
			if (InviteSlide.contentHeight < 0) {
				InviteSlide.scrollY = 0;
			}
			final int rowX = InviteSlide.elements[base + 10][2];
			final int rowY = InviteSlide.elements[base + 10][3] - InviteSlide.scrollY;
			if (GameCore.isInRect(rowX, rowY, clipX, clipY - InviteSlide.itemHeight, clipWidth, InviteSlide.itemHeight + clipHeight)) {
				drawElement(InviteSlide.elements[base], 0, -InviteSlide.scrollY);
				drawElement(InviteSlide.elements[base + 1], 0, -InviteSlide.scrollY);
				drawElement(InviteSlide.elements[base + 2], 0, -InviteSlide.scrollY);
				drawElement(InviteSlide.elements[base + 3], 0, -InviteSlide.scrollY);
				if (InviteSlide.checked[i]) {
					drawElement(InviteSlide.elements[base + 4], 0, -InviteSlide.scrollY);
				}
				drawElement(InviteSlide.elements[base + 8], 0, -InviteSlide.scrollY);
				final String name = GameCore.getInboxName(i);
				// Language 17 draws the name as a label; other languages draw it as one aligned
				// line with anchor 6.
				if (GameCore.language == 17) {
					drawStaticLabel(name, InviteSlide.elements[base + 7], 0, -InviteSlide.scrollY);
				}
				else {
					drawTextAligned(name, InviteSlide.elements[base + 7], 0, -InviteSlide.scrollY, 6);
				}
				drawElement(InviteSlide.elements[base + 9], 0, -InviteSlide.scrollY);
				if (InviteSlide.friendImages[i] != null) {
					// The avatar's x is moved left by (screen width - 480) / 2, which is 160 px on
					// an 800 px screen.
					GameCore.drawAvatar(InviteSlide.friendImages[i], rowX + GameCore.offsetX - (Graphics.getWidth() - 480 >> 1), rowY + GameCore.offsetY);
				}
				// The header icon player is shared by all rows and set again before each draw. Its
				// sprite and animation come from fields 6 and 8 of the friend's avatar row in
				// table 47.
				final int avatarId = GameCore.getFriendAvatarId(i);
				final short spriteId = GameCore.getLayoutValue(47, avatarId, 6);
				final short animId = GameCore.getLayoutValue(47, avatarId, 8);
				final SpriteDecoder spriteDecoder = GameCore.sprites[spriteId];
				InviteSlide.headerIcon.setSprite(spriteDecoder);
				InviteSlide.headerIcon.setAnimation(animId, -1);
				InviteSlide.headerIcon.setPosition(InviteSlide.elements[base + 5][2], InviteSlide.elements[base + 5][3] - InviteSlide.scrollY);
				GameCore.drawAnimation(InviteSlide.headerIcon);
			}
		}
		Canvas.setScissor(0, 0, Graphics.getWidth(), Graphics.getHeight());
	}

	public static boolean[] getFriendEnabled() {
		// Returns the live checked array, not a copy, so callers see later changes and can make
		// them.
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

	private static void updateAllFlag() {
		// active ends true only when no row is unchecked; an empty list leaves it true.
		InviteSlide.active = true;
		for (int i = 0; i < InviteSlide.checked.length; ++i) {
			if (!InviteSlide.checked[i]) {
				InviteSlide.active = false;
				return;
			}
		}
	}

	public static boolean isScrolling() {
		// True when the content is taller than the view.
		return InviteSlide.contentHeight > 0;
	}

// Friends, leaderboard and options slides: slot layout, input handling, drawing,
// and the music, effects and vibration toggles.
    private static boolean dirty2;
    /**
     * First layout table 8 row copied into the options and settings slides. Element i is row
     * optionsBaseIndex + i, so row r is reached as r - optionsBaseIndex.
     */
    static int optionsBaseIndex;
    /**
     * True when every row of the friends slide is checked.
     */
    private static boolean allSelected2;
    private static boolean friendsShown;
    /**
     * Slide type last built by setSlideType. A matching type skips the rebuild, and -1 forces the
     * next one.
     */
    private static int lastSlideType;

    public static void clearStateFour() {
        // Forces the next setSlideType(4) to rebuild the inbox.
        if (lastSlideType == 4) {
            lastSlideType = -1;
        }
    }

    public static boolean isActive() {
        return active;
    }

    public static boolean hasAnyChecked() {
        if (checked != null) {
            for (int i = 0; i < checked.length; i++) {
                if (checked[i]) {
                    return true;
                }
            }
        }
        return false;
    }

    static void init() {
        // Builds the friends slide from a row template in layout table 26, with 18 elements per
        // row for language 17 and 17 otherwise; every row starts checked.
        initViewBounds();
        dirty = true;
        friendsLoaded = false;
        friendsShown = false;
        areaWidth = clipRect[2];
        itemHeight = GameCore.getLayoutValue(26, 34, 7);
        autoScrollDelay = 2000;
        elementsPerItem = GameCore.language == 17 ? 18 : 17;

        new StringBuffer("(cSlide_Friends.h:31) s_elementsInTemplate: ").append(elementsPerItem);

        itemCount = GameCore.getFriendCount();

        new StringBuffer("(cSlide_Friends.h:34) s_itemCount: ").append(itemCount);

        checked = new boolean[itemCount];
        Arrays.fill(checked, true);
        // Every row was just checked, so updateAllSelected finds all of them checked and selectAll
        // runs. An empty list leads to the same result.
        updateAllSelected();
        if (allSelected2) {
            selectAll();
        }
        scrollStart = 0;
        // The scroll maximum leaves a 10 px margin below the last row. For example, 8 rows of 90
        // px in a 500 px view give 720 - 500 + 10 = 230.
        contentHeight = (itemCount * itemHeight) - clipRect[3] + 10;

        buildSlots();
    }

    private static void buildSlots() {
        // Copies the friends row template, rows 16 onward of layout table 26, once per friend and
        // moves each copy into the clip at its row's y. It then numbers the type 6 elements from 0
        // as action ids and fetches each friend's image name into hints.
        int frameIdx = IDX_FRAME_FRIENDS_SLIDE;

        elements = new short[itemCount * elementsPerItem][];
        elementsBackup = new short[itemCount * elementsPerItem][];

        for (int i = 0; i < itemCount; i++) {
            int iy = i * itemHeight;

            for (int j = 0; j < elementsPerItem; j++) {
                int k = elementsPerItem * i + j;

                // Each template row is copied rather than shared, so the offsets added below never
                // change GameCore.layouts.
                int n = GameCore.layouts[frameIdx][FRAME_FRIENDS_SLIDE_ELEM_BASE + j].length;

                elementsBackup[k] = new short[n];

                System.arraycopy(GameCore.layouts[frameIdx][FRAME_FRIENDS_SLIDE_ELEM_BASE + j], 0,
                        elementsBackup[k], 0, n);

                elementsBackup[k][2] += clipRect[0];
                elementsBackup[k][3] += clipRect[1] + iy;
            }
        }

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
        // Friends input: when a row's button fires, its check is flipped only if the row's element
        // 3 (element 4's x for language 17) lies inside the view, with half the element's height
        // allowed above the top. A press on a mostly hidden row is ignored.
        int action = findSlideAction();

        if (action != -1) {

            new StringBuffer("(cSlide_Friends.h:106) action: ").append(action);

            int idx = findItemIndex(action);

            int ix = clipRect[0];
            int iy = clipRect[1];
            int iw = clipRect[2];
            int ih = clipRect[3];

            int offset = idx * elementsPerItem;

            short vx = GameCore.language == 17 ? elements[offset + 4][2] : elements[offset + 3][2];
            int vy = elements[offset + 3][3] - scrollY;
            int vh = elements[offset + 3][7];

            if (!GameCore.isInRect(vx, vy, ix, iy - vh / 2, iw, ih)) {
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
        // Draws the friends list when the request state is neither 0 nor 2, the request is done,
        // or the device is offline; otherwise it shows the loading indicator. In that first case,
        // request state 1 with the count not done while online shows a message instead of the
        // list.
        int ix = clipRect[0];
        int iy = clipRect[1];
        int iw = clipRect[2];
        int ih = clipRect[3];

        Canvas.setScissor(GameCore.offsetX + ix, GameCore.offsetY + iy, iw, ih);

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
                    if (GameCore.language == 17) {
                        vx = elements[i2 + 17][2];
                    } else {
                        vx = elements[i2 + 16][2];
                    }
                    int vy = elements[i2 + 16][3] - scrollY;

                    // only items inside the visible area are drawn
                    if (GameCore.isInRect(vx, vy, ix, iy - 50, iw, ih + 50)) {
                        drawElement(elements[i2], 0, -scrollY);
                        // In request state 2 the check box and the check mark are not drawn.
                        if (GameCore.friendsRequestState != 2) {
                            if (GameCore.language == 17) {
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
                        if (GameCore.language == 17) {
                            // Names are drawn 18 px below their element.
                            drawTextAligned(caption, elements[i2 + 9], 0, -scrollY + 18, 10);
                            drawElement(elements[i2 + 13], 0, -scrollY);
                        } else {
                            drawTextAligned(caption, elements[i2 + 8], 0, -scrollY + 18, 6);
                            drawElement(elements[i2 + 12], 0, -scrollY);
                        }

                        int dx = Graphics.getWidth() - 480;
                        GameCore.drawAvatar(hints[i],
                                vx + GameCore.offsetX - (dx >> 1),
                                vy + GameCore.offsetY);
                    }
                }
            }
        } else {
            GameCore.drawFriendsLoading();
        }

        Canvas.setScissor(0, 0, Graphics.getWidth(), Graphics.getHeight());
    }

    public static boolean[] getSelected() {
        return checked;
    }

    public static void selectAll() {
        // Checks every row and records the all-checked state directly.
        Arrays.fill(checked, true);
        allSelected2 = true;
    }

    public static void deselectAll() {
        Arrays.fill(checked, false);
        allSelected2 = false;
    }

    private static void updateAllSelected() {
        // allSelected2 becomes false at the first unchecked row and true otherwise, including for
        // an empty list.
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
        // Only when the last slide built was type 5: forces a rebuild on the next setSlideType(5)
        // and sets the all-checked flag.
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
        // Builds the leaderboard rows from layout table 25. Rows start at template row 8, or 16
        // rows further for entries that GameCore.isHighlightedEntry marks. Each row is moved into
        // the clip at its y, and entry names are read once into captions.
        int frameIdx = 25;

        elements = new short[itemCount * elementsPerItem][];
        elementsBackup = new short[itemCount * elementsPerItem][];

        for (int i = 0; i < itemCount; i++) {
            int iy = i * itemHeight;

            int j = FRAME_LEADERBOARD_SLIDE_ELEMENT_BASE;

            if (GameCore.isHighlightedEntry(i)) {
                j = FRAME_LEADERBOARD_SLIDE_ELEMENT_BASE + LEADERBOARD_SLIDE_HIGHLIGHT_OFFSET;
            }

            for (int k = 0; k < elementsPerItem; k++) {
                int n = elementsPerItem * i + k;

                int p = GameCore.layouts[frameIdx][j + k].length;

                elementsBackup[n] = new short[p];

                System.arraycopy(GameCore.layouts[frameIdx][j + k], 0, elementsBackup[n], 0, p);

                elementsBackup[n][2] += clipRect[0];
                elementsBackup[n][3] += clipRect[1] + iy;
            }
        }

        System.arraycopy(elementsBackup, 0, elements, 0, elementsBackup.length);

        captions = new String[itemCount];
        for (int i = 0; i < itemCount; i++) {
            captions[i] = GameCore.getEntryName(i, 18);
        }
    }

    private static void handleLeaderboardAction() {
        // The leaderboard has no row actions; only baseIndex is refreshed from scrollY.
        int action = findSlideAction();

        if (action != -1) {

            new StringBuffer("(cSlide_Leaderboard.h:92) action: ").append(action);
        }

        computeRoundedRow();
    }

    private static final int FRAME_LEADERBOARD_SLIDE_ELEMENT_BASE     = 8;
    private static final int LEADERBOARD_SLIDE_HIGHLIGHT_OFFSET = 16;

    private static void drawLeaderboard() {
        // Draws every leaderboard row with its rank (i + 1), its name and its score; element
        // indices shift by one for language 17. Rows are not culled here, so the scissor hides the
        // ones outside the view.
        int ix = clipRect[0];
        int iy = clipRect[1];
        int iw = clipRect[2];
        int ih = clipRect[3];

        Canvas.setScissor(ix + GameCore.offsetX, iy + GameCore.offsetY, iw, ih);

        for (int i = 0; i < itemCount; i++) {

            int i2 = i * elementsPerItem;

            if (contentHeight < 0) {
                scrollY = 0;
            }

            if (GameCore.language == 17) {
                drawElement(elements[i2 + 1], 0, -scrollY);
                drawElement(elements[i2 + 11], 0, -scrollY);

                drawStaticLabel(new StringBuffer().append(i + 1).toString(), elements[i2 + 3], 0, -scrollY);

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
            if (GameCore.language == 17) {
                px = elements[i2 + 15][2];
            } else {
                px = elements[i2 + 14][2];
            }

            // The avatar's y always comes from element 14, while its x comes from element 15 for
            // language 17.
            int py = elements[i2 + 14][3] - scrollY;

            int dx = Graphics.getWidth() - 480;
            GameCore.drawEntryAvatar(i, px - (dx >> 1), py);
        }

        Canvas.setScissor(0, 0, Graphics.getWidth(), Graphics.getHeight());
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
        // Builds the options slide from layout table 8: rows 51 to 121, or 56 to 74 when
        // GameCore.gameState is 27. Buttons are enabled, the three toggles are set from the stored
        // settings, and outside state 27 the layout choice entries are rearranged by layoutOrder.
        elements = null;
        elementsBackup = null;
        dirty = true;
        initViewBounds();

        int totalHeight = GameCore.getLayoutValue(8, 121, 3) - GameCore.getLayoutValue(8, 48, 3);
        if (GameCore.gameState == 27) {
            totalHeight = GameCore.getLayoutValue(8, 74, 3) - GameCore.getLayoutValue(8, 48, 3);
        }

        if (GameCore.gameState == 27) {
            optionsBaseIndex = 56;
        } else {
            optionsBaseIndex = 51;
        }

        int maxIdx = GameCore.gameState == 27 ? 74 : 121;
        // Example: state 27 gives 74 - 56 + 1 = 19 elements.
        int totalElements = maxIdx - optionsBaseIndex + 1;

        elements = new short[totalElements][];
        elementsBackup = new short[totalElements][];

        for (int i = 0; i < totalElements; i++) {
            int n = GameCore.layouts[8][optionsBaseIndex + i].length;
            elementsBackup[i] = new short[n];

            // Skipped rows stay all-zero arrays of the template's length. They have type 0, so
            // they are neither drawn nor hit-tested.
            if (!GameCore.isFeatureEnabled(9)) {
                int idx = optionsBaseIndex + i;
                boolean excluded = (idx == 73 || idx == 74 || idx == 68 || idx == 69 ||
                        idx == 70 || idx == 71 || idx == 72);

                // these elements stay empty when the feature is off
                if (excluded) {
                    continue;
                }
            }

            System.arraycopy(GameCore.layouts[8][optionsBaseIndex + i], 0, elementsBackup[i], 0, n);
        }

        for (int i = 0; i < totalElements; i++) {
            int elementType = elementsBackup[i][0];
            if (elementType == 6) {
                elementsBackup[i][8] = 1;
                elementsBackup[i][9] = 1;
            }
        }

        System.arraycopy(elementsBackup, 0, elements, 0, elementsBackup.length);

        if (GameCore.gameState == 27) {
            contentHeight = 0;
        } else {
            // The range runs from row 48's y to the last row's y. For example, rows at y 100 and
            // 900 in a 500 px view give 800 - 500 + 100 = 400; state 27 does not scroll.
            contentHeight = totalHeight - clipRect[3] + 100;
        }

        // Rows 56, 62 and 68 are the music, effects and vibration toggles. Their looks are set
        // here without a click sound.
        setSlideState(56 - optionsBaseIndex, GameCore.musicEnabled, false);
        setSlideState(62 - optionsBaseIndex, GameCore.soundEnabled, false);
        setSlideState(68 - optionsBaseIndex, GameCore.isVibrationEnabled(), false);

        if (GameCore.language == 17) {
            layoutOptionSlots();
        }

        if (GameCore.gameState != 27) {
            // Each layout choice uses three elements from row 76: a button and two graphics. The
            // button is moved 500 px left and gets action id deltaY + 120, which updateOptions
            // handles in cases 120 to 132. Its looks are linked to the graphics at position
            // deltaY.
            int optionCount = GameCore.layoutTypes.length;
            int baseIdx = 76 - optionsBaseIndex;

            for (int i = 0; i < optionCount; i++) {
                int idx = baseIdx + i * 3;

                // deltaY is the choice's place in layoutOrder relative to the first choice, and
                // the last choice is forced to optionCount - 1. Example: layoutOrder {3, 4, 7}
                // gives 0, 1 and then 2 for the last.
                int deltaY = GameCore.layoutOrder[i] - GameCore.layoutOrder[0];
                if (i == optionCount - 1) {
                    deltaY = optionCount - 1;
                }

                if (elements[idx][0] == 6) {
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

                        // Graphic j gets field 8 = deltaY * 2 + 2 - j. For example, deltaY 1 gives
                        // 3 for the first graphic and 2 for the second.
                        setField(idx + j, 8, (short) (deltaY * 2 + 2 - j));
                        setField(idx + j, 2, (short) (tx - 500));
                    }
                }
            }

            // The entry matching GameCore.language is marked as chosen.
            selectOptionIndicator(GameCore.indexOfLayout(GameCore.language));
        }

        currentIndex = -1;

        if (!GameCore.optionsPrepared) {
            GameCore.prepareOptions();
        }
    }

    private static void updateOptions() {
        // Per-update options logic. While a layout change is pending (layoutChangeStep >= 0) it
        // applies the chosen entry and, at step 1, realigns the toggles for the new layout. It
        // then handles the pressed action and refreshes which buttons are in view.
        if (GameCore.layoutChangeStep >= 0) {
            GameCore.applyLayout(currentIndex);

            if (GameCore.getVersion(GameCore.versionInfo) <= 12) {
                int[] layouts = GameCore.layoutTypes;
                GameCore.refreshLayout();
            }

            if (GameCore.layoutChangeStep == 1) {
                if (GameCore.layoutTypes[currentIndex] == 17) {
                    layoutOptionSlots();
                } else if (GameCore.language == 17) {
                    // When GameCore.language is 17 and the chosen entry is not, the toggles move
                    // back right by row 49's width, which reverses layoutOptionSlots, and rows 61,
                    // 67 and 73 go to row 50's x.
                    short x0 = GameCore.getLayoutValue(8, 49, 2);
                    int x1 = GameCore.getLayoutValue(8, 49, 2) +
                            GameCore.getLayoutValue(8, 49, 6);
                    short s0 = GameCore.getLayoutValue(8, 50, 2);

                    int y0 = x0 - x1;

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

        GameCore.updateTouch();
        int action = findSlideAction();

        // While GameCore.inputLocked is set, no action is handled this update.
        if (GameCore.inputLocked) {
            action = -1;
        }

        if (action != -1) {

            new StringBuffer("OptSettings action = ").append(action);

        }

        // The event for action 50 is sent on the update after the press, through dirty2.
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

                // Choosing the entry already in use does nothing. Choosing another starts a layout
                // change at step 0 and moves the chosen indicator.
                if (GameCore.language != GameCore.layoutTypes[slidx]) {

                    GameCore.playClickSound(true);
                    GameCore.trackEvent(41, 73);

                    GameCore.layoutChangeStep = 0;

                    currentIndex = slidx;

                    selectOptionIndicator(slidx);

                }
                break;
            }

            default:
                break;
        }

        // Buttons outside the view get field 18 = 1. findSlideAction then ignores them, and
        // activateElement draws their field 17 look, which is set here to their normal field 10
        // look.
        for (int i = 0; i < elements.length; i++) {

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
        // Every choice's button shows its first graphic, then the chosen one shows its second.
        // index counts choices, three elements each, starting at row 76.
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
        // Draws the options elements: enabled buttons (field 9 = 1) through their layers with
        // hints, type 1 elements flagged in field 11, and type 2 elements flagged in field 18.
        int ix = clipRect[0];
        int iy = clipRect[1];
        int iw = clipRect[2];
        int ih = clipRect[3];

        Canvas.setScissor(ix + GameCore.offsetX, iy + GameCore.offsetY, iw, ih);

        for (int i = 0; i < elements.length; i++) {

            if (elements[i][0] == 6 && elements[i][9] == 1) {

                activateElement(elements[i], 0, -scrollY, true);

            } else if (elements[i][0] == 1 && elements[i][11] == 1) {

                drawElement(elements[i], 0, -scrollY);

            } else if (elements[i][0] == 2 && elements[i][18] == 1) {

                drawHint(elements[i], 0, -scrollY);

            }
        }
        Canvas.setScissor(0, 0, Graphics.getWidth(), Graphics.getHeight());
    }

    private static void layoutOptionSlots() {

        // Language 17 arrangement of the three toggles. Their five elements each move left by row
        // 49's width, and rows 61, 67 and 73 go to x2, the right edge of row 50 minus row 61's
        // width. Example: a row 49 that is 100 px wide moves them 100 px left.
        short x0 = GameCore.getLayoutValue(8, 49, 2);
        int x1 = GameCore.getLayoutValue(8, 49, 2) +
                GameCore.getLayoutValue(8, 49, 6);
        int x2 = GameCore.getLayoutValue(8, 50, 2) +
                GameCore.getLayoutValue(8, 50, 6) -
                GameCore.getLayoutValue(8, 61, 6);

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
        // Flips music on or off, updates the toggle's look, stops the music when it is off, and
        // saves the settings.
        GameCore.musicEnabled = !GameCore.musicEnabled;

        int v = 56 - optionsBaseIndex;
        setSlideState(v, GameCore.musicEnabled, false);

        if (!GameCore.musicEnabled) {
            GameCore.stopMusic();
        }

        // restart the menu music when it was switched back on
        if (GameCore.musicEnabled && !GameCore.musicPaused && !SoundEngine.musicPlaying) {
            // The command is tried first. Any exception is caught, so the music still restarts
            // below.
            try {

                GloftZZHM.instance.invokeCommand("stopAllSound");

                new StringBuffer("cGame.isUserMusicActive: ").append(SoundEngine.musicPlaying);

            } catch (Exception e) {

                new StringBuffer("Exception: ").append(e.getMessage());

            }

            // gameState 27 starts track 7 with false; any other state starts track 8 with true.
            if (GameCore.gameState == 27) {
                GameCore.playMusic(7, false);
            } else {
                GameCore.playMusic(8, true);
            }
        }

        // Each option is saved once toggled.
        GameCore.saveSettings();
    }

    static void toggleEffects() {
        // The toggle's look is set to the new state before the flag flips. Sound 63 is played only
        // when effects are being switched on.
        int indx = 62 - optionsBaseIndex;
        setSlideState(indx, !GameCore.soundEnabled, false);

        if (!GameCore.soundEnabled) {
            GameCore.playSound(63, false, true);
        }

        GameCore.soundEnabled = !GameCore.soundEnabled;

        GameCore.saveSettings();
    }

    static void toggleOptionThree() {
        // Vibration toggle: the look follows the new setting and, unlike music and effects, a
        // click sound is played.
        GameCore.setVibrationEnabled(!GameCore.isVibrationEnabled());

        int indx = 68 - optionsBaseIndex;
        setSlideState(indx, GameCore.isVibrationEnabled(), true);
        GameCore.saveSettings();
    }

    private static void setupPurchaseButtons() {
        // Clears the element tables, sets the clip, sets field 8 of table 8 rows 135, 139 and 143
        // to values chosen by GameCore.isOnline, and then builds the slide.
        elements = null;
        elementsBackup = null;
        dirty = true;

        initViewBounds();

        if (GameCore.isOnline()) {
            GameCore.setLayoutValue(8, 135, 8, 618);
            GameCore.setLayoutValue(8, 139, 8, 618);
            GameCore.setLayoutValue(8, 143, 8, 624);
        } else {
            GameCore.setLayoutValue(8, 135, 8, 620);
            GameCore.setLayoutValue(8, 139, 8, 620);
            GameCore.setLayoutValue(8, 143, 8, 626);
        }

        initSlideLayout();
    }
	/**
	 * Action seen on the previous settings update; it makes action 95 fire once per press.
	 */
	private static int lastAction;
	/**
	 * Number of entries on the starter offer slide.
	 */
	private static int offerItemCount;

	private static void initSlideLayout() {
		// Builds the settings slide from table 8 rows 127 to 167 (41 elements). Outside mode 6 the
		// listed rows stay zero arrays, which draw nothing. Layer ids become 20000 + index,
		// buttons are enabled, and for languages other than 17 some elements are moved.
		int itemRegionHeight = GameCore.getLayoutValue(8, 167, 3) - GameCore.getLayoutValue(8, 48, 3);
		// Outside mode 6 the scroll range is based on the clip height minus the clip y.
		if (!GameCore.isModeActive(6)) {
			itemRegionHeight = clipRect[3] - clipRect[1];
		}

		baseIndex = 127;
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
			// Each pass renumbers the tail from itemIndex, so element i ends with layer id 20000 +
			// i; for example, element 5 gets 20005.
			remapLinkedIds(itemIndex, totalItemCount - itemIndex, itemId,
					elementsBackup);
			if (elementsBackup[itemIndex][0] == 6) {
				elementsBackup[itemIndex][8] = 1;
				elementsBackup[itemIndex][9] = 1;
			}
			itemId += 1;
		}

		System.arraycopy(elementsBackup, 0, elements, 0,
				elementsBackup.length);
		// A zero or negative result turns vertical scrolling off.
		contentHeight = itemRegionHeight - clipRect[3];
		if (GameCore.isModeActive(6)) {
			setSlideState(160 - baseIndex, GameCore.settingEnabled, false);
		}
		if (GameCore.language != 17) {
			// diff is minus row 49's width, so elements 160 to 164 move right by that width and
			// elements 165 and 166 move by 80 minus it. Example: a width of 100 moves them by +100
			// and -20.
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
		// Per-update settings input. The slide is rebuilt from table 8 on every call, so every
		// element field, press state included, starts from the template each update. The code then
		// sets which status buttons are enabled, handles the action, and refreshes the view and
		// press flags.
		int action = findSlideAction();
		if (action != -1) {
			new StringBuffer("OptConnectivity action = ").append(action);
		}

		if (GameCore.isOnline()) {
			GameCore.setLayoutValue(8, 135, 8, 618);
			GameCore.setLayoutValue(8, 139, 8, 618);
			GameCore.setLayoutValue(8, 143, 8, 624);
		} else {
			GameCore.setLayoutValue(8, 135, 8, 620);
			GameCore.setLayoutValue(8, 139, 8, 620);
			GameCore.setLayoutValue(8, 143, 8, 626);
		}
		initSlideLayout();

		int connectivityIcon = 134 - baseIndex;
		int languageIcon = 142 - baseIndex;
		int vibrationIcon = 138 - baseIndex;
		int sensorIcon = 146 - baseIndex;

		// In mode 6 exactly one of buttons 134, 138 and 142 is enabled: 138 when connected, 134
		// while a connection is pending, and 142 otherwise. Text element 146 is shown (field 18 =
		// 1), with field 17 set to 35, only in the last case.
		if (GameCore.isModeActive(6)) {
			int savedVy = GameCore.connectionState;
			// The connection state is refreshed before it is tested.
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

		switch (action) {
		default:
			break;
		case 95:
			// Action 95 acts once per press, because it is ignored while lastAction already equals
			// it, and only online. It sends its event once per run, then disconnects when
			// connected and connects otherwise.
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
			// Action 136 flags a sync request, then starts syncing when online or asks the player
			// to connect when offline.
			GameCore.setSyncRequested(true);
			if (!GameCore.isOnline()) {
				GameCore.showConnectionPrompt();
			} else {
				GameCore.startSync(true);
			}
			break;
		case 137:
			// Action 137 flips settingEnabled and updates toggle 160, with a click sound.
			GameCore.settingEnabled = !GameCore.settingEnabled;
			setSlide(160 - baseIndex, GameCore.settingEnabled);
		}

		for (int itemIndex = 0; itemIndex < elements.length; ++itemIndex) {
			if (overlapsVertically(itemIndex)) {
				if (elements[itemIndex][0] == 6) {
					setField(itemIndex, 18, 0);
				}
			} else if (elements[itemIndex][0] == 6) {
				setField(itemIndex, 18, 1);
				setField(itemIndex, 17, elements[itemIndex][10]);
			}

			// When online, every element's press flag is set from the pointer position with the
			// scroll applied; offline it stays as rebuilt.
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

		if (lastAction != action) {
			lastAction = action;
		}
	}

	private static void drawSlides() {
		// Draws the settings slide like drawOptions, except that element 146 shows a fixed "+30"
		// ("30+" for language 17) and element 0 shows text 46 filled with the application version.
		int boundsX = clipRect[0];
		int boundsY = clipRect[1];
		int boundsW = clipRect[2];
		int boundsH = clipRect[3];
		Canvas.setScissor(boundsX + GameCore.offsetX, boundsY
				+ GameCore.offsetY, boundsW, boundsH);

		for (int idx = 0; idx < elements.length; ++idx) {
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

		int versionTextIdx = 127 - baseIndex;
		drawStaticLabel(Graphics.format(GameCore.getText(46),
				new String[] { GameCore.midlet.getAppProperty("MIDlet-Version") }),
				elements[versionTextIdx], 0, -scrollY);
		Canvas.setScissor(0, 0, Graphics.getWidth(), Graphics.getHeight());
	}

	private static void initSlideTable() {
		// Builds the horizontally paged slide from table 8 rows 176 to 330. Pages are runs of
		// elements, each closed by a type 301 element. Every element is shifted right by its page
		// number times the page width, and the content wraps after cashTier pages.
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

		// Counts the type 301 elements, one per page.
		for (int i = firstIndex; i <= lastIndex; ++i) {
			if (GameCore.getLayoutValue(8, i, 0) == 301) {
				++pageCount;
			}
		}

		// itemSlots is allocated only on the first build and keeps that length afterwards.
		if (itemSlots == null) {
			itemSlots = new int[pageCount];
		}

		int itemIdx = firstIndex;
		int slotIdx = 0;

		for (int idx = firstIndex; idx <= lastIndex; ++idx) {

			// A type 435 element starts a run that is skipped up to the next 301; that 301 then
			// closes the page as usual.
			if (GameCore.getLayoutValue(8, idx, 0) == 435) {
				int tempIdx = 0;
				while (GameCore.getLayoutValue(8, idx + tempIdx, 0) != 301) {

					if (GameCore.getLayoutValue(8, idx + tempIdx, 0) == 2) {
						GameCore.getLayoutValue(8, idx + tempIdx, 17);

					}
					++tempIdx;
				}
				idx += tempIdx;
			}

			// Field 17 of rows 303 and 329 is written on every pass of the loop; the values depend
			// only on GameCore.useAlternateLabel.
			if (!GameCore.useAlternateLabel()) {
				GameCore.setLayoutValue(8, 303, 17, 8305);
			}

			else {
				GameCore.setLayoutValue(8, 303, 17, 8358);
			}

			GameCore.setLayoutValue(8, 329, 17, 8338);

			// Element type 301 closes a page
			if (GameCore.getLayoutValue(8, idx, 0) == 301) {

				// Records where the page began, relative to firstIndex, and starts the next page
				// after the 301.
				itemSlots[slotIdx] = itemIdx - firstIndex;
				++slotIdx;
				itemIdx = idx + 1;
			}
		}
		// cashTier becomes the page count; drawSlideTitle and updateSlide use it to wrap page
		// indices.
		cashTier = slotIdx;
		int itemCount = lastIndex - firstIndex + 1;
		elements = new short[itemCount][];
		elementsBackup = new short[itemCount][];
		short itemId = 20000;

		for (int idx = 0; idx < itemCount; ++idx) {
			int itemSize = GameCore.layouts[8][firstIndex + idx].length;
			elementsBackup[idx] = new short[itemSize];
			// Finds the page containing idx from itemSlots; indices at or past the last page's
			// start fall into the last page. Example: itemSlots {0, 40, 85} and idx 50 give page
			// 1, so the element moves one page width right.
			int page = 0;
			while (true) {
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
			row[2] += (short) (page * areaWidth);
		}
		for (int idx = 0; idx < itemCount; ++idx) {
			// As in initSlideLayout, element idx ends with layer id 20000 + idx.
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
		// friendsLoaded was set above, so scrollStart is always the page count times the page
		// width; for example, 4 pages of 480 px wrap at 1920.
		if (friendsLoaded) {
			scrollStart = cashTier * areaWidth;
		}
		contentHeight = 0;
	}

	private static void drawSlideTitle() {
		// Draws the page header with page and page-count text (in swapped order for language 17),
		// then the current, next and previous pages, so a page sliding in from either side is
		// already drawn.
		GameCore.drawLayoutElement(8, 170);
		GameCore.drawLayoutElement(8, 173);
		GameCore.drawLayoutElement(8, 169);
		String[] str = new String[2];
		if (GameCore.language == 17) {
			str[1] = GameCore.formatNumber(scrollIndex + 1);
			str[0] = GameCore.formatNumber(cashTier);
		} else {
			str[0] = GameCore.formatNumber(scrollIndex + 1);
			str[1] = GameCore.formatNumber(cashTier);
		}
		GameCore.drawTextAt(Graphics.format(GameCore.getText(125), str), 8, 168, 0, 0);
		int boundsX = clipRect[0];
		int boundsY = clipRect[1];
		int boundsW = clipRect[2];
		int boundsH = clipRect[3];
		Canvas.setScissor(boundsX + GameCore.offsetX, boundsY
				+ GameCore.offsetY, boundsW, boundsH);
		drawSlideAt(scrollIndex);
		drawSlideAt(scrollIndex + 1);
		drawSlideAt(scrollIndex - 1);
		Canvas.setScissor(0, 0, Graphics.getWidth(), Graphics.getHeight());
	}

	private static void drawSlideAt(int slot) {
		// Draws one page by walking its elements from itemSlots until the closing type 301. The
		// slot is wrapped into 0 to cashTier - 1; for example, slot -1 with 4 pages gives page 3.
		int idx = (cashTier + slot) % cashTier;
		int offerEnd = itemSlots[idx];
		int offset = 0;
		// Near the end, the first page is drawn again after the last one
		if (scrollStart - scrollX < areaWidth && idx == 0) {
			// An offset of -scrollStart draws the first page one content width further right,
			// after the last page.
			offset = -scrollStart;
		}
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
		// Builds the starter pack slide from table 23. It writes each pack entry's sprite,
		// animation and text into the template rows, then copies rows 1139 to lastIndex. Each
		// entry takes five rows: lastIndex grows by five per extra entry up to 1168 for six
		// entries, and stays 1148 for any count other than 3 to 6.
		elements = null;
		elementsBackup = null;
		dirty = true;
		initViewBounds();
		int rowHeight = clipRect[3] / 6;
		slideSteps = GameCore.getStarterItemCount();
		firstIndex = 1139;
		int lastIndex = 1148;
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
			// Entry idx reads its product code from field idx + 6 of the pack's table 47 row, maps
			// it through remapIndex, and copies that row's field 6, field 8 plus one, and field
			// 11.
			short productId = GameCore.getLayoutValue(47, GameCore.getStarterPackIndex(), idx + 6);
			int str47Index = remapIndex(productId);
			short price = GameCore.getLayoutValue(47, str47Index, 6);
			int quantity = GameCore.getLayoutValue(47, str47Index, 8);
			short graphic = GameCore.getLayoutValue(47, str47Index, 11);
			quantity += 1;
			GameCore.setLayoutValue(23, 1141 + idx * 5, 6, price);
			GameCore.setLayoutValue(23, 1141 + idx * 5, 8, quantity);
			// Product code 18 uses the fixed text id 8364 instead of the row's field 11.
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
		// Five elements make one row, so 20 elements give 4 rows. Rows are a sixth of the view
		// height h, so the range is 4 * h / 6 - h, which is negative, and the slide does not
		// scroll.
		rowCount /= 5;
		System.arraycopy(elementsBackup, 0, elements, 0,
				elementsBackup.length);
		contentHeight = rowCount * rowHeight - clipRect[3];
	}

	private static void updateStarterSlide() {
		// Per-update logic of the starter slide: refreshes the in-view flags, enables rows 1175
		// and 1178 of table 23, and sets GameCore.animationPlayer to animation 1 of sprite 1 at
		// row 1133's position.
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
		// Draws the starter slide over its background and overlay, then one "X" plus count label
		// per entry at element idx * 5 + 4, with counts taken from field 12 onward of the pack's
		// row.
		int boundsX = clipRect[0];
		int boundsY = clipRect[1];
		int boundsW = clipRect[2];
		int boundsH = clipRect[3];
		GameCore.drawStarterBackground();
		GameCore.fillOverlay(2, 500, 1);
		Canvas.setScissor(boundsX + GameCore.offsetX, boundsY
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
			drawStaticLabel(new StringBuffer("X").append(productId)
					.toString(), elements[idx * 5 + 4], 0, -scrollY);
		}
		Canvas.setScissor(0, 0, Graphics.getWidth(), Graphics.getHeight());
		GameCore.drawOverlayLayer(4);
	}

	private static void initOfferItems() {
		// Same build as initStarterItems, for the starter offer: table 23 rows from 911 and table
		// 47 row 64. Entry 0 is always product 17 and keeps its quantity unchanged, while the
		// other entries add one.
		elements = null;
		elementsBackup = null;
		dirty = true;
		initViewBounds();
		int rowHeight = clipRect[3] / 6;
		offerItemCount = GameCore.getStarterOfferItemCount();
		firstIndex = 911;
		int lastIndex = 925;
		// lastIndex is 930, 935 or 940 for 4, 5 or 6 entries and stays 925 for any other count.
		if (offerItemCount == 4) {
			lastIndex = 930;
		} else if (offerItemCount == 5) {
			lastIndex = 935;
		} else if (offerItemCount == 6) {
			lastIndex = 940;
		}
		for (int idx = 0; idx < offerItemCount; ++idx) {
			short productId = GameCore.getLayoutValue(47, 64, idx + 6);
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
		// Refreshes the in-view flags and enables rows 948 and 951 of table 23.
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
		// Draws the offer slide; entry 0 gets no count label.
		int boundsX = clipRect[0];
		int boundsY = clipRect[1];
		int boundsW = clipRect[2];
		int boundsH = clipRect[3];
		GameCore.drawStarterOfferBackground();
		GameCore.fillOverlay(2, 500, 1);
		Canvas.setScissor(boundsX + GameCore.offsetX, boundsY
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
			if (idx != 0) {
				short productId = GameCore.getLayoutValue(47, 64, idx + 12);
				drawStaticLabel(new StringBuffer("X").append(productId)
						.toString(), elements[idx * 5 + 4], 0, -scrollY);
			}
		}
		Canvas.setScissor(0, 0, Graphics.getWidth(), Graphics.getHeight());
		GameCore.drawOverlayLayer(4);
	}

/** Slide invite friend */
	private static int[] mutualCounts;

	/**
	 * Avatar and name keys of the invite rows: each friend's id behind a fixed prefix.
	 */
	static String[] friendIds;
	/**
	 * Display name of each invite row, fetched once when the ids are loaded.
	 */
	private static String[] friendNames;

	/**
	 * Invite and close buttons drawn under the invite list when there are no friends.
	 */
	private static AnimationPlayer inviteButton;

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
		int numElems = (347 - firstIndex) + 1; // base geometry entries 331-347
		if (GameCore.gameState == 27)
			numElems = (345 - firstIndex) + 1; // trimmed layout for alternate variant
		elements = new short[numElems][];
		elementsBackup = new short[numElems][];

		new StringBuffer("InitOptInfoItems numElems ").append(numElems);
		for (idx = 0; idx < numElems; idx++) {
			int length = GameCore.layouts[8][(firstIndex + idx)].length;

			elementsBackup[idx] = new short[length];
			System.arraycopy(GameCore.layouts[8][firstIndex + idx], 0, elementsBackup[idx], 0, length);
		}

		short dbI_index = 20000;
		for (idx = 0; idx < elementsBackup.length; idx++) {
			remapLinkedIds(idx, elementsBackup.length - idx, (short) dbI_index, elementsBackup);
			if (elementsBackup[idx][0] == 6) {
				elementsBackup[idx][8] = 1;
				elementsBackup[idx][9] = 1;
			}

			dbI_index = (short) (dbI_index + 1);
		}
		System.arraycopy(elementsBackup, 0, elements, 0, elementsBackup.length);

		if (GameCore.gameState != 27) {
			// the version text extends the content height by its wrapped lines
			int widgetIndex = 347 - firstIndex;
			int widgetVarIndex = elements[widgetIndex][8];

			GameCore.versionText = GameCore.getText(elements[widgetIndex][17]);
			GameCore.versionText = Graphics.format(GameCore.versionText, new String[] { GameCore.midlet.getAppProperty("MIDlet-Version"), });

			GameCore.wrappedLines = GameCore.fonts[widgetVarIndex].wrapText(GameCore.versionText, elements[widgetIndex][6], 0);

			// Height is the wrapped lines times the line height plus spacing; for example, 3 lines
			// of 20 px with 4 px spacing give 72.
			int visibleHeight = GameCore.wrappedLines[0] * (GameCore.fonts[widgetVarIndex].getLineHeight() + GameCore.fonts[widgetVarIndex].getLineSpacing());

			// The element's palette from field 9 is selected on that font.
			GameCore.fonts[widgetVarIndex].selectPaletteAll(elements[widgetIndex][9]);
			// viewHeight equals clipRect[3], so contentHeight is exactly the height of the wrapped
			// version text.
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
			// Actions 138, 142 and 177 open their option when online; offline, each shows the same
			// dialog with texts 80 and 438.
			case 138: {
				GameCore.playClickSound(true);
				if (GameCore.isOnline()) {
					GameCore.openFirstOnlineOption();
				} else {
					GameCore.showDialog(0, false, true, false, true,
							75,
							0, 0,
							GameCore.getText(80),
							GameCore.getText(438));
				}
			}
				break;
			case 142: {
				GameCore.playClickSound(true);
				if (GameCore.isOnline()) {
					GameCore.openSecondOnlineOption();
				} else {
					GameCore.showDialog(0, false, true, false, true,
							75,
							0, 0,
							GameCore.getText(80),
							GameCore.getText(438));
				}
			}
				break;
			case 177: {
				GameCore.playClickSound(true);
				if (GameCore.isOnline()) {
					GameCore.openThirdOnlineOption();
				} else {
					GameCore.showDialog(0, false, true, false, true,
							75,
							0, 0,
							GameCore.getText(80),
							GameCore.getText(438));
				}
			}
				break;
		}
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
		Canvas.setScissor(clipX + GameCore.offsetX,
				clipY + GameCore.offsetY,
				clipW, clipH);

		for (int idx = 0; idx < elements.length; idx++) {
			if (elements[idx][0] == 6 && elements[idx][9] == 1) {
				activateElement(elements[idx], 0, -scrollY, true);
			} else if (elements[idx][0] == 1 && elements[idx][11] == 1) {
				drawElement(elements[idx], 0, -scrollY);
			} else if (elements[idx][0] == 2 && elements[idx][18] == 1) {
				// The version text element is the last template row: 347, or 345 in state 27.
				int idx2 = (347 - firstIndex);
				if (GameCore.gameState == 27) {
					idx2 = (345 - firstIndex);
				}
				if (idx == idx2) {
					drawStaticLabel(GameCore.versionText, elements[idx], 0, -scrollY);
				} else {
					drawHint(elements[idx], 0, -scrollY);
				}
			} // end else if
		} // end for

		Canvas.setScissor(0, 0, Graphics.getWidth(), Graphics.getHeight());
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
		// Row size comes from row 117 of layout table 29, and each row has 15 elements from
		// template rows 118 to 132.
		areaWidth = GameCore.getLayoutValue(29, 117, 6);
		itemHeight = GameCore.getLayoutValue(29, 117, 7);
		baseIndex = 118;
		elementsPerItem = ((132 - baseIndex) + 1); // 132-118
		new StringBuffer("Invite Slide s_elementsInTemplate: ").append(elementsPerItem);

		loadFriendIds(0);

		if (friendIds != null) {
			itemCount = friendIds.length;

		} else
			itemCount = 0;

		itemUnlocked = new boolean[itemCount];
		Arrays.fill(itemUnlocked, true);
		scrollStart = 0;
		// The scroll range leaves 100 px below the last row. An empty list gives a negative range
		// and therefore no scrolling.
		contentHeight = itemCount * itemHeight - clipRect[3] + 100;
		buildFriendRows();
		refreshSelectionStates();
		updateAllSelected2();

		inviteButton = new AnimationPlayer();
		// Sprite 6 is used when sprite 0 is not loaded. Both buttons sit 70 px below their layout
		// rows.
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
				int length = GameCore.layouts[29][118 + elemIdx].length;

				elementsBackup[index] = new short[length];
				System.arraycopy(GameCore.layouts[29][118 + elemIdx], 0,
						elementsBackup[index], 0, length);

				int itemPosY = clipRect[1] + itemY;
				elementsBackup[index][2] = (short) (elementsBackup[index][2] + clipRect[0]);
				elementsBackup[index][3] = (short) (elementsBackup[index][3] + itemPosY);
			}

			// Rows are renumbered one by one, so layer and action ids keep rising through the
			// list; findItemIndex relies on the action ids in field 13.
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
		// A null list leaves friendIds null and friendNames unchanged, and initFriends then builds
		// zero rows.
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
				friendIds[i] = new StringBuffer("facebook:")
						.append(friends[i].getId()).toString();
			}
			friendNames = new String[friends.length];
			for (int i1 = 0; i1 < friends.length; i1++) {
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
			int index = findItemIndex(action);
			int clipX = clipRect[0];
			int clipY = clipRect[1];
			int w = clipRect[2];
			int h = clipRect[3];
			// The toggle applies only when the row's element 5 lies inside the view extended 50 px
			// above, so hidden rows cannot be flipped.
			if (GameCore.isInRect(elements[index * elementsPerItem + 5][2],
						elements[index * elementsPerItem + 5][3] - scrollY,
						clipX, clipY - 50, w, h)) {
				itemUnlocked[index] = !(itemUnlocked[index]);
				if (itemUnlocked[index]) {
					GameCore.playClickSound(true);
				} else {
					GameCore.playClickSound(false);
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
				// Field 9 of the row's first type 6 element follows the row's check.
				// activateElement draws only when field 9 is 1, while hit-testing needs only field
				// 8, so an unchecked box can still be tapped.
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

		Canvas.setScissor(clipX + GameCore.offsetX, clipY + GameCore.offsetY, clipW, clipH);

		// Until the list arrives, the request is sent once with a loading indicator and then
		// polled on every draw. Once it is ready the slide is rebuilt by initFriends.
		if (GameCore.friendListReady) {
			for (visibleIndex = 0; visibleIndex < itemCount; visibleIndex++) {
				int itemX;
				int itemY;
				if (GameCore.language == 17) {
					itemX = elements[visibleIndex * elementsPerItem + 11][2];
					itemY = elements[visibleIndex * elementsPerItem + 10][3] - scrollY;
				} else {
					itemX = elements[visibleIndex * elementsPerItem + 10][2];
					itemY = elements[visibleIndex * elementsPerItem + 10][3] - scrollY;
				}
				// Rows outside the view, with 50 px allowed above, are skipped.
				if (GameCore.isInRect(itemX, itemY, clipX, clipY - 50, clipW, clipH + 50)) {
					drawElement(elements[visibleIndex * elementsPerItem], 0, -scrollY);

					if (GameCore.language == 17) {
						drawTextAligned(friendNames[visibleIndex],
								elements[visibleIndex * elementsPerItem + 5],
								0, -scrollY, 10);
						drawElement(elements[visibleIndex * elementsPerItem + 7],
								0, -scrollY);
						// For language 17, element 14's x is reset to row 12 of table 29 on every
						// draw.
						elements[visibleIndex * elementsPerItem + 14][2] = GameCore.getLayoutValue(29, 12, 2);
						GameCore.drawAvatar(friendIds[visibleIndex], itemX + GameCore.offsetX
										- ((Graphics.getWidth() - 480) >> 1),
								itemY + GameCore.offsetY);
					} else {
						drawTextAligned(friendNames[visibleIndex],
								elements[visibleIndex * elementsPerItem + 4],
								0, -scrollY, 6);
						drawElement(elements[visibleIndex * elementsPerItem + 6],
								0, -scrollY);
						GameCore.drawAvatar(friendIds[visibleIndex], itemX + GameCore.offsetX
										- ((Graphics.getWidth() - 480) >> 1),
								itemY + GameCore.offsetY);
					}
				}
			}
			// An empty list shows the invite and close buttons with texts 236 and 239.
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
			if (!GameCore.friendListReady) {
				GameCore.updateFriendListRequest();
				if (GameCore.friendListReady) {
					GameCore.hideLoading();
					initFriends();
				}
			}
		}
		Canvas.setScissor(0, 0, Graphics.getWidth(), Graphics.getHeight());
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
		// A null or empty list leaves allSelected unchanged.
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
		initViewBounds();
		if (GameCore.isRankingReady()) {
			dirty = true;
			friendsLoaded = false;
			autoScrollActive = false;
			areaWidth = GameCore.getLayoutValue(29, 117, 6);
			itemHeight = GameCore.getLayoutValue(29, 117, 7);
			elementsPerItem = 16;
			// Only friends with a positive score get a row.
			int scoredCount = 0;
			if (GameCore.rankingIds != null) {
				for (int idx = 0; idx < GameCore.rankingIds.length; idx++) {
					if (GameCore.rankingScores[idx] > 0) {
						scoredCount++;
					}
				}
			}
			// one extra row for the player's own entry
			itemCount = scoredCount + 1;
			scrollStart = 0;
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
					int length = GameCore.layouts[29][85 + elemIdx].length;
					elementsBackup[index] = new short[length];
					System.arraycopy(GameCore.layouts[29][85 + elemIdx], 0,
							elementsBackup[index], 0, length);
					int rowPosY = clipRect[1] + itemY;
					elementsBackup[index][2] = (short) (elementsBackup[index][2] + clipRect[0]);
					elementsBackup[index][3] = (short) (elementsBackup[index][3] + rowPosY);
				}
				p = assignLayerIds(placedItemCount * elementsPerItem,
						elementsPerItem, layoutMaxY, layoutMinY, elementsBackup);
				layoutMaxY = (short) p;
				placedItemCount++;
			}
			System.arraycopy(elementsBackup, 0, elements, 0, elementsBackup.length);
			// elementsPrev holds template rows 101 to 116, copied once and later swapped into the
			// player's row.
			elementsPrev = new short[elementsPerItem][];
			for (int elemIdx = 0; elemIdx < elementsPerItem; elemIdx++) {
				int length = GameCore.layouts[29][101 + elemIdx].length;
				elementsPrev[elemIdx] = new short[length];
				System.arraycopy(GameCore.layouts[29][101 + elemIdx], 0,
						elementsPrev[elemIdx], 0, length);
			}

			new StringBuffer("s_itemCount:").append(itemCount);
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

				// The player's own id and score go last, so index itemCount - 1 marks the player's
				// entry.
				itemDescriptions[dbI_j] = GameCore.getMyId();
				mutualCounts[dbI_j] = GameCore.getScore(GameCore.player);
				// countTable orders the entry indices as MathUtil.sortIndices returns them;
				// paintMutual reads it from the end.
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

		Canvas.setScissor(clipX + GameCore.offsetX, clipY + GameCore.offsetY, clipW, clipH);

		if (GameCore.isRankingReady() && itemDescriptions != null
				&& itemDescriptions.length > 0) {
			for (int visibleIndex = 0; visibleIndex < itemCount; visibleIndex++) {
				int rowBase = visibleIndex * elementsPerItem;
				// Row visibleIndex shows the entry at countTable[itemCount - visibleIndex - 1], so
				// the last index of countTable is drawn first, with rank 1.
				int dbI_index = countTable[itemCount - visibleIndex - 1];
				String itemName = itemDescriptions[dbI_index];
				int mutualCount = mutualCounts[dbI_index];

				int itemX;
				int itemY;
				if (GameCore.language == 17) {
					itemX = elements[visibleIndex * elementsPerItem + 15][2];
					itemY = elements[visibleIndex * elementsPerItem + 14][3] - scrollY;
				} else {
					itemX = elements[visibleIndex * elementsPerItem + 14][2];
					itemY = elements[visibleIndex * elementsPerItem + 14][3] - scrollY;
				}
				// the player's own entry is the last one
				if (dbI_index == itemDescriptions.length - 1)
				{
					lastItemNumber = visibleIndex + 1;
					lastItemCount = mutualCount;
					lastRowY = itemY;
					// The player's row copies its current element positions into elementsPrev and
					// then uses those arrays in place of the row, so it draws with the alternate
					// template. This is repeated on every draw.
					for (int idx2 = 0; idx2 < elementsPerItem; idx2++) {
						elementsPrev[idx2][2] = elements[rowBase + idx2][2];
						elementsPrev[idx2][3] = elements[rowBase + idx2][3];

					}
					System.arraycopy(elementsPrev, 0, elements, rowBase, elementsPrev.length);
				}

				if (GameCore.isInRect(itemX, itemY, clipX, clipY - 50, clipW,
						clipH + 50)) {
					String displayName;
					if (dbI_index == itemDescriptions.length - 1) {
						displayName = GameCore.getMyName();
						if (GameCore.language == 17) {
							drawElement(elements[visibleIndex * elementsPerItem + 11], 0, -scrollY);
						} else {
							drawElement(elements[visibleIndex * elementsPerItem + 10], 0, -scrollY);
						}
					} else {
						displayName = GameCore.getUserName(itemName);
						if (GameCore.language == 17) {
							drawElement(elements[visibleIndex * elementsPerItem + 11], 0, -scrollY);
						} else {
							drawElement(elements[visibleIndex * elementsPerItem + 10], 0, -scrollY);
						}
					}

					if (GameCore.language == 17) {
						drawElement(elements[visibleIndex * elementsPerItem + 1], 0, -scrollY);
						drawStaticLabel(new StringBuffer().append(
								visibleIndex + 1).toString(),
								elements[visibleIndex * elementsPerItem + 3],
								0, -scrollY);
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

					// Names of 10 characters or more are cut to their first 10 characters plus
					// "...".
					if (displayName.length() >= 10) {
						displayName = new StringBuffer().append(
								displayName.substring(0, 10)).append("...")
								.toString();
					}
					if (GameCore.language == 17) {
						drawTextAligned(displayName,
								elements[visibleIndex * elementsPerItem + 7],
								0, -scrollY, 10);
						GameCore.drawAvatar(itemName, itemX + GameCore.offsetX
										- ((Graphics.getWidth() - 480) >> 1),
								itemY + GameCore.offsetY);
					} else {
						drawTextAligned(displayName,
								elements[visibleIndex * elementsPerItem + 6],
								0, -scrollY, 6);
						GameCore.drawAvatar(itemName, itemX + GameCore.offsetX
										- ((Graphics.getWidth() - 480) >> 1),
								itemY + GameCore.offsetY);
					}
				}
			}
			short topX = GameCore.language == 17 ? GameCore.getLayoutValue(29, 68, 2) : GameCore.getLayoutValue(29, 67, 2);
			short topY = GameCore.getLayoutValue(29, 67, 3); // Top
			short bottomX = GameCore.language == 17 ? GameCore.getLayoutValue(29, 84, 2) : GameCore.getLayoutValue(29, 83, 2);
			short bottomY = GameCore.getLayoutValue(29, 83, 3); // Bottom
			// When the player's row is at or above the top band's y, or at or below the bottom
			// band's y, a pinned band shows the player's rank, score, name and avatar. Language 17
			// uses the neighbouring layout rows and moves the score 20 px left.
			if (lastRowY <= topY) {
				int bandX = topX
						- ((Graphics.getWidth() - 480) >> 1);
				if (GameCore.language == 17) {
					GameCore.drawLayoutElement(29, 64);
					GameCore.drawTextAt(new StringBuffer().append(lastItemNumber)
							.toString(), 29, 56, 0, 0);
					GameCore.drawTextAt(new StringBuffer().append(lastItemCount)
							.toString(), 29, 62, -20, 0);
					GameCore.drawTextFitted(GameCore.getMyName(), 29, 60,
							6);
					GameCore.drawAvatar(GameCore.getMyId(), bandX, topY);
				} else {
					GameCore.drawLayoutElement(29, 63);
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
						- ((Graphics.getWidth() - 480) >> 1);
				if (GameCore.language == 17) {
					GameCore.drawLayoutElement(29, 80);
					GameCore.drawTextAt(new StringBuffer().append(lastItemNumber)
							.toString(), 29, 72, 0, 0);
					GameCore.drawTextAt(new StringBuffer().append(lastItemCount)
							.toString(), 29, 78, -20, 0);
					GameCore.drawTextFitted(GameCore.getMyName(), 29, 76,
							6);
					GameCore.drawAvatar(GameCore.getMyId(), bandX, bottomY);
				} else {
					GameCore.drawLayoutElement(29, 79);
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
			// If the ranking is not ready, it is requested once with a loading indicator and
			// polled until received; the slide is rebuilt once the names are ready too.
			if (!GameCore.rankingRequested) {
				GameCore.requestRanking();
				GameCore.showLoading(41, 73);
			}
			if (!GameCore.rankingReceived) {
				GameCore.updateRankingRequest();
			}
			if (GameCore.rankingReceived) {
				if (GameCore.rankingNamesReady) {
					GameCore.hideLoading();
					initMutualFriends();
				}
			}
		}

		Canvas.setScissor(0, 0, Graphics.getWidth(), Graphics.getHeight());
	}

	/**
	 * True when friend-list content height exceeds the viewport (scrolling
	 * enabled).
	 */
	public static boolean canScroll2() {
		return contentHeight > 0;
	}

// Slide screens (shop, leaderboard, inbox and others): setup, view bounds, element
// animation and the horizontal and vertical scrolling of their contents.
    static int itemCursor;

    private static void initViewBounds() {
        // Sets clipRect for the current slide type from a layout row's x, y, width and height.
        // Most types move x left and widen the area by half the screen width beyond 480, e.g. 160
        // px each on an 800 px screen; types 10 and 11 widen by the full excess. An unknown type
        // leaves all four values at 0.
        clipRect = new int[4];
        switch (rowSpacing) {
            case 1:
                clipRect[0] = GameCore.getLayoutValue(17, 115, 2) - (Graphics.getWidth() - 480 >> 1);
                clipRect[1] = GameCore.getLayoutValue(17, 115, 3);
                clipRect[2] = GameCore.getLayoutValue(17, 115, 6) + (Graphics.getWidth() - 480 >> 1);
                clipRect[3] = GameCore.getLayoutValue(17, 115, 7);
                break;
            case 2:
                clipRect[0] = GameCore.getLayoutValue(17, 289, 2);
                clipRect[1] = GameCore.getLayoutValue(17, 289, 3);
                clipRect[2] = GameCore.getLayoutValue(17, 289, 6);
                clipRect[3] = GameCore.getLayoutValue(17, 289, 7);
                break;
            case 3:
                clipRect[0] = GameCore.getLayoutValue(25, 7, 2) - (Graphics.getWidth() - 480 >> 1);
                clipRect[1] = GameCore.getLayoutValue(25, 7, 3);
                clipRect[2] = GameCore.getLayoutValue(25, 7, 6) + (Graphics.getWidth() - 480 >> 1);
                clipRect[3] = GameCore.getLayoutValue(25, 7, 7);
                break;
            case 4:
                clipRect[0] = GameCore.getLayoutValue(27, 6, 2) - (Graphics.getWidth() - 480 >> 1);
                clipRect[1] = GameCore.getLayoutValue(27, 6, 3);
                clipRect[2] = GameCore.getLayoutValue(27, 6, 6) + (Graphics.getWidth() - 480 >> 1);
                clipRect[3] = GameCore.getLayoutValue(27, 6, 7);
                break;
            case 5:
                int id = GameCore.getCurrentLayoutId();
                clipRect[0] = GameCore.getLayoutValue(26, id, 2) - (Graphics.getWidth() - 480 >> 1);
                clipRect[1] = GameCore.getLayoutValue(26, id, 3);
                clipRect[2] = GameCore.getLayoutValue(26, id, 6) + (Graphics.getWidth() - 480 >> 1);
                clipRect[3] = GameCore.getLayoutValue(26, id, 7);
                break;
            case 6:
            case 7:
            case 8:
            case 9:
                clipRect[0] = GameCore.getLayoutValue(8, 48, 2);
                clipRect[1] = GameCore.getLayoutValue(8, 48, 3);
                clipRect[2] = GameCore.getLayoutValue(8, 48, 6);
                clipRect[3] = GameCore.getLayoutValue(8, 48, 7);
                break;
            case 10:
            case 11:
                clipRect[0] = GameCore.getLayoutValue(29, 47, 2) - (Graphics.getWidth() - 480 >> 1);
                clipRect[1] = GameCore.getLayoutValue(29, 47, 3);
                clipRect[2] = GameCore.getLayoutValue(29, 47, 6) + (Graphics.getWidth() - 480);
                clipRect[3] = GameCore.getLayoutValue(29, 47, 7);
                break;
            case 12:
                // For language 17, type 12 rewrites the x of rows 1140 to 1168 in table 23 itself:
                // the first row of each pair gets row 1143's width plus the spacing, and the
                // second gets the spacing alone.
                if (GameCore.language == 17) {
                    short totalWidth = GameCore.getLayoutValue(23, 1143, 6);
                    short spacing = GameCore.getLayoutValue(23, 1140, 2);
                    GameCore.setLayoutValue(23, 1140, 2, totalWidth + spacing);
                    GameCore.setLayoutValue(23, 1143, 2, spacing);
                    GameCore.setLayoutValue(23, 1145, 2, totalWidth + spacing);
                    GameCore.setLayoutValue(23, 1148, 2, spacing);
                    GameCore.setLayoutValue(23, 1150, 2, totalWidth + spacing);
                    GameCore.setLayoutValue(23, 1153, 2, spacing);
                    GameCore.setLayoutValue(23, 1155, 2, totalWidth + spacing);
                    GameCore.setLayoutValue(23, 1158, 2, spacing);
                    GameCore.setLayoutValue(23, 1160, 2, totalWidth + spacing);
                    GameCore.setLayoutValue(23, 1163, 2, spacing);
                    GameCore.setLayoutValue(23, 1165, 2, totalWidth + spacing);
                    GameCore.setLayoutValue(23, 1168, 2, spacing);
                }
                clipRect[0] = GameCore.getLayoutValue(23, 1138, 2) - (Graphics.getWidth() - 480 >> 1);
                clipRect[1] = GameCore.getLayoutValue(23, 1138, 3);
                clipRect[2] = GameCore.getLayoutValue(23, 1138, 6) + (Graphics.getWidth() - 480 >> 1);
                clipRect[3] = GameCore.getLayoutValue(23, 1138, 7);
                break;
            case 13:
                // Type 13 does the same for rows 912 to 940.
                if (GameCore.language == 17) {
                    short totalWidth = GameCore.getLayoutValue(23, 920, 6);
                    short spacing = GameCore.getLayoutValue(23, 912, 2);
                    GameCore.setLayoutValue(23, 912, 2, totalWidth + spacing);
                    GameCore.setLayoutValue(23, 917, 2, totalWidth + spacing);
                    GameCore.setLayoutValue(23, 920, 2, spacing);
                    GameCore.setLayoutValue(23, 922, 2, totalWidth + spacing);
                    GameCore.setLayoutValue(23, 925, 2, spacing);
                    GameCore.setLayoutValue(23, 927, 2, totalWidth + spacing);
                    GameCore.setLayoutValue(23, 930, 2, spacing);
                    GameCore.setLayoutValue(23, 932, 2, totalWidth + spacing);
                    GameCore.setLayoutValue(23, 935, 2, spacing);
                    GameCore.setLayoutValue(23, 937, 2, totalWidth + spacing);
                    GameCore.setLayoutValue(23, 940, 2, spacing);
                }
                clipRect[0] = GameCore.getLayoutValue(23, 910, 2) - (Graphics.getWidth() - 480 >> 1);
                clipRect[1] = GameCore.getLayoutValue(23, 910, 3);
                clipRect[2] = GameCore.getLayoutValue(23, 910, 6) + (Graphics.getWidth() - 480 >> 1);
                clipRect[3] = GameCore.getLayoutValue(23, 910, 7);
                break;
        }
    }

    static void setSlideType(int type) {
        // Switches the slide shown. Scroll and drag state is always reset. The slide is rebuilt
        // when the type differs from the last one built, is one of 2, 4, 6, 8, 9, 11, 12 or 13, or
        // GameCore.forceSlideReload is set, so types 1, 3, 5, 7 and 10 keep their content when
        // entered again.
        scrollX = 0;
        scrollY = 0;
        lastPointerX = 0;
        fadeTimer = 0;
        fadeTime = 0;
        touchDownX = 0;
        dragDeltaX = 0;
        dragDelta = 0;
        rowSpacing = type;
        // A one-row placeholder gives updateSlide and buildTab's table copy something to read
        // before any builder has run.
        if (elements == null) {
            elements = new short[1][];
            elementsBackup = new short[1][];
        }
        new StringBuffer().append("s_slideType:").append(rowSpacing);
        if (rowSpacing != lastSlideType || rowSpacing == 2 || rowSpacing == 4 || GameCore.forceSlideReload || rowSpacing == 6 || rowSpacing == 8 || rowSpacing == 9 || rowSpacing == 11 || rowSpacing == 12 || rowSpacing == 13) {
            // baseIndex goes back to -1; some builders and updates set it again.
            baseIndex = -1;
            switch (rowSpacing) {
                case 1:
                    openShop();
                    break;
                case 2:
                    openQuickshop();
                    break;
                case 3:
                    initViewBounds();
                    friendsLoaded = false;
                    dirty = true;
                    autoScrollActive = false;
                    areaWidth = clipRect[2];
                    // Leaderboard: 16 elements per row and a 30 px margin below the last row.
                    itemHeight = GameCore.getLayoutValue(25, 40, 7);
                    autoScrollDelay = 2000;
                    elementsPerItem = 16;
                    new StringBuffer().append("(cSlide_Leaderboard.h:25) s_elementsInTemplate: ").append(elementsPerItem);
                    itemCount = GameCore.getLeaderboardCount();
                    new StringBuffer().append("(cSlide_Leaderboard.h:28) s_itemCount: ").append(itemCount);
                    scrollStart = 0;
                    contentHeight = (itemCount * itemHeight) - clipRect[3];
                    contentHeight += 30;
                    buildLeaderboardSlots();
                    break;
                case 4:
                    initViewBounds();
                    dirty = true;
                    friendsLoaded = false;
                    autoScrollActive = false;
                    areaWidth = clipRect[2];
                    // Inbox: 11 elements per row, every row checked, and a 10 px margin.
                    itemHeight = GameCore.getLayoutValue(27, 29, 7);
                    autoScrollDelay = 2000;
                    elementsPerItem = 11;
                    new StringBuffer().append("(cSlide_Inbox.h:25) s_elementsInTemplate: ").append(elementsPerItem);
                    itemCount = GameCore.getInboxCount();
                    new StringBuffer().append("(cSlide_Inbox.h:28) s_itemCount: ").append(itemCount);
                    checked = new boolean[itemCount];
                    Arrays.fill(checked, true);
                    updateAllFlag();
                    scrollStart = 0;
                    contentHeight = (itemCount * itemHeight) - clipRect[3];
                    contentHeight += 10;
                    if (headerIcon == null) {
                        headerIcon = new AnimationPlayer();
                    }
                    buildElements();
                    break;
                case 5:
                    init();
                    break;
                case 6:
                    buildOptionSlots();
                    break;
                case 7:
                    setupPurchaseButtons();
                    break;
                case 8:
                    initSlideTable();
                    break;
                case 9:
                    initOptInfo();
                    break;
                case 10:
                    initFriends();
                    break;
                case 11:
                    initMutualFriends();
                    break;
                case 12:
                    initStarterItems();
                    break;
                case 13:
                    initOfferItems();
                    break;
                default:
                    // An unknown type returns before lastSlideType is updated.
                    return;
            }
            lastSlideType = rowSpacing;
        }
    }

    static void updateSlide() {
        // Per-frame update of the current slide, skipped entirely when AppState.getState() is 2.
        // It reads touch input, sets press flags, advances the animations of type 1 elements, and
        // then runs the slide type's scroll and input handling.
        int item;
        if (AppState.getState() != 2) {
            // Touch is read unless a popup is open, except for popups 53 and 42.
            if (!GameCore.popupActive || GameCore.popupId == 53 || GameCore.popupId == 42) {
                GameCore.updateTouch();
            }
            boolean validateTouch = !GameCore.popupActive;
            // While a popup is open, press flags are not refreshed, so slide buttons keep their
            // last state.
            if (!(elements == null || !validateTouch)) {
                for (int anim = 0; anim < elements.length; anim++) {
                    short[] elem = elements[anim];
                    // Only enabled, in-view type 6 elements are hit-tested, at their position
                    // minus the scroll offsets. Field 12 becomes 1 while the pointer is inside and
                    // 2 on a release inside.
                    if (elem != null && elem[0] == 6 && elem[8] == 1 && elem[18] == 0) {
                        if (GameCore.isPointerInRect(elem[2] - scrollX, elem[3] - scrollY, elem[6], elem[7])) {
                            elem[12] = 1;
                        } else {
                            elem[12] = 0;
                        }
                        if (GameCore.isPointerReleasedInRect(elem[2] - scrollX, elem[3] - scrollY, elem[6], elem[7])) {
                            elem[12] = 2;
                        }
                    }
                }
            }
            if (elements != null) {
                for (int anim2 = 0; anim2 < elements.length; anim2++) {
                    short[] elem2 = elements[anim2];
                    if (elem2 != null && elem2[0] == 1) {
                        SpriteDecoder ss = GameCore.sprites[elem2[6]];
                        int fr = elem2[7];
                        // The animation is field 18 when set, otherwise field 8. Field 14 holds
                        // the milliseconds not yet spent on frames.
                        short ainm = elem2[18] >= 0 ? elem2[18] : elem2[8];
                        if (ainm >= 0 && ss != null) {
                            int dt = elem2[14] + Graphics.getFrameDelta();
                            if ((ainm & 3072) != 0) {
                                // play-once animation: advance until the last frame
                                int ainm3 = ainm & -3073;
                                int nfames = ss.getAnimIndex(ainm3);
                                while (fr < nfames - 1) {
                                    int wframe = ss.getFrameDuration(ainm3, fr) * GameCore.frameTimeScale;
                                    if (dt < wframe) {
                                        break;
                                    }
                                    dt -= wframe;
                                    fr = (fr + 1) % nfames;
                                }
                                elem2[7] = (short) fr;
                                // At the last frame, an override animation (field 18) ends and the
                                // element returns to frame 0 of its field 8 animation. A plain
                                // play-once animation sets field 13 instead, which drawElement
                                // uses to hide it when flag 0x800 is set.
                                if (fr >= nfames - 1) {
                                    if (elem2[18] >= 0) {
                                        elem2[18] = -1;
                                        dt = 0;
                                        elem2[7] = 0;
                                    } else {
                                        elem2[13] = 1;
                                    }
                                }
                            } else {
                                // For looping animations, frames advance while the stored time
                                // covers their duration, at most 20 frames per update. Example:
                                // frame duration 2 with frameTimeScale 50 is 100 ms, so 250 ms
                                // advance two frames and keep 50 ms.
                                int nfames2 = ss.getAnimIndex(ainm);
                                int nextTime = ss.getFrameDuration(ainm, fr) * GameCore.frameTimeScale;
                                int wtimes = 20;
                                while (dt >= nextTime) {
                                    dt -= nextTime;
                                    fr = (fr + 1) % nfames2;
                                    nextTime = ss.getFrameDuration(ainm, fr) * GameCore.frameTimeScale;
                                    wtimes--;
                                    if (wtimes <= 0) {
                                        break;
                                    }
                                }
                                elem2[7] = (short) fr;
                            }
                            elem2[14] = (short) dt;
                        }
                    }
                }
            }
            switch (rowSpacing) {
                case 1:
                    // Shop: the vertical scroll delta is applied to the tab's own offset, which is
                    // clamped to the tab's band, and scrollY follows the clamp.
                    int scrollPrevY = scrollY;
                    updateVerticalScroll();
                    int dy = scrollY - scrollPrevY;
                    s_tabOffsetY[currentTab] = s_tabOffsetY[currentTab] + dy;
                    int min2 = tabScrollMinimums[currentTab];
                    int max2 = tabContentH[currentTab];
                    // Example: with min 360 and max 660, an offset of 700 is set back to 660 and
                    // one of 300 to 360. A band whose max is below its min pins both values to the
                    // min.
                    if (max2 - min2 < 0 || s_tabOffsetY[currentTab] < min2) {
                        scrollY = min2;
                        s_tabOffsetY[currentTab] = min2;
                    } else if (s_tabOffsetY[currentTab] > max2) {
                        s_tabOffsetY[currentTab] = max2;
                        scrollY = max2;
                    }
                    int selectedSlot = findSlideAction();
                    int tabEnd = rowStarts[currentTab] + tabItemCounts[currentTab];
                    for (int k = rowStarts[currentTab]; k < tabEnd; k++) {
                        for (int m = 0; m < elementsPerItem; m++) {
                            if (elements[(elementsPerItem * k) + m][0] == 6) {
                                int[] attrs = {elements[(elementsPerItem * k) + m][2], elements[(elementsPerItem * k) + m][3], elements[(elementsPerItem * k) + m][6], elements[(elementsPerItem * k) + m][7]};
                                // A shop button counts as out of view (field 18 = 1) when its
                                // vertical middle is above the clip top or its bottom is below the
                                // clip bottom.
                                int top = attrs[1] - s_tabOffsetY[currentTab];
                                if (top + (attrs[3] / 2) < clipRect[1]) {
                                    elements[(elementsPerItem * k) + m][18] = 1;
                                } else if (top + attrs[3] > clipRect[1] + clipRect[3]) {
                                    elements[(elementsPerItem * k) + m][18] = 1;
                                } else {
                                    elements[(elementsPerItem * k) + m][18] = 0;
                                }
                            }
                        }
                    }
                    // An empty tab 2 ignores any action.
                    if (currentTab == 2 && tabItemCounts[2] == 0) {
                        selectedSlot = -1;
                    }
                    // The highlight runs until its animation finishes, then the selection clears.
                    if (selectedTab >= 0 && selectedItem >= 0) {
                        headerSprite.update(Graphics.getFrameDelta());
                        if (headerSprite.isFinished()) {
                            selectedTab = -1;
                            selectedItem = -1;
                        }
                    }
                    if (selectedSlot != -1 && !GameCore.popupActive) {
                        new StringBuffer("UpdatShopSlide shop action = ").append(selectedSlot).append(" s_numTouchAreasInTemplate ").append(buttonsPerItem);
                        // The action id modulo buttonsPerItem selects the handling: 0 is the buy
                        // button, 2 or 3 toggles the info panel, and any other remainder is
                        // ignored.
                        if (selectedSlot % buttonsPerItem == 0) {
                            itemCursor = findTabForAction(selectedSlot);
                            // Tab 3 buys the store item of that row when GameCore.canPurchase
                            // allows it; otherwise the break leaves the switch and nothing else
                            // happens.
                            if (currentTab == 3) {
                                int iapId = iapItemIds[itemCursor];
                                if (!GameCore.canPurchase()) {
                                    break;
                                } else {
                                    GameCore.purchase(iapId);
                                    return;
                                }
                            } else {
                                int cursor = itemCursor;
                                // Shop table rows start at the tab's first row and skip hidden
                                // entries, hence cursor + slotOffsets[currentTab] + countHiddenBefore(cursor).
                                int cat = GameCore.getTableValue(47, cursor + slotOffsets[currentTab] + countHiddenBefore(cursor));
                                GameCore.setShopSelection(cat);
                                int itemType = GameCore.getShopItemType(countHiddenBefore(cursor) + cursor + slotOffsets[currentTab]);
                                // Nothing is bought for item type 21 when the selected slot's
                                // state is 8, or for type 20 when the active slot is the selected
                                // one. Otherwise an owned item calls onOwnedItemSelected and any
                                // other item starts a purchase.
                                if ((itemType != 21 || GameCore.getSlotState(GameCore.selectedSlot) != 8) && (itemType != 20 || GameCore.activeSlot != GameCore.selectedSlot)) {
                                    if (GameCore.isItemOwned(itemType)) {
                                        GameCore.onOwnedItemSelected();
                                    } else {
                                        GameCore.pendingPurchase = GameCore.getPurchaseInfo(itemType);
                                        new StringBuffer("(cSlide_Shop.h:1757) Click buy DIAP: ").append(GameCore.getItemName(itemType));
                                        GameCore.buyItem(itemType);
                                    }
                                }
                                int itemTypeAfter = GameCore.getShopItemType(itemCursor + slotOffsets[currentTab] + countHiddenBefore(itemCursor));
                                if ((itemTypeAfter != 21 || GameCore.getSlotState(GameCore.selectedSlot) != 8) && (itemTypeAfter != 20 || GameCore.activeSlot != GameCore.selectedSlot)) {
                                    GameCore.setInputHandled(true);
                                    return;
                                }
                                return;
                            }
                        } else if (selectedSlot % buttonsPerItem == 2 || selectedSlot % buttonsPerItem == 3) {
                            GameCore.setInputHandled(true);
                            item = findTabForAction(selectedSlot);
                            new StringBuffer("item ").append(item).append(" tab ").append(currentTab).append(" s_expandedItem ").append(expandedItem);
                            // If no row is open, this row opens. Otherwise the open row closes,
                            // and this row opens only if it is a different one, so pressing the
                            // open row just closes it.
                            if (expandedItem == -1) {
                                activateItemUp(currentTab, item);
                                return;
                            }
                            int oldItem = expandedItem;
                            collapseItem(currentTab, oldItem);
                            if (oldItem != item) {
                                activateItemUp(currentTab, item);
                                return;
                            }
                            return;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                case 2:
                    // Quickshop: horizontal scroll first, then the layout of the visible pages.
                    updateHorizontalScroll();
                    layoutItems();
                    return;
                case 3:
                    updateVerticalScroll();
                    handleLeaderboardAction();
                    return;
                case 4:
                    updateVerticalScroll();
                    toggleSelectedAction();
                    return;
                case 5:
                    updateVerticalScroll();
                    handleSelect();
                    return;
                case 6:
                    updateVerticalScroll();
                    updateOptions();
                    return;
                case 7:
                    updateVerticalScroll();
                    handleSlideInput();
                    return;
                case 8:
                    updateHorizontalScroll();
                    // Page table: baseIndex is the nearest page, rounding up past half a page, and
                    // scrollIndex wraps it into 0 to cashTier - 1. Example: page width 480 and 4
                    // pages. scrollX 1000 gives baseIndex 2 and scrollIndex 2; scrollX 1700 leaves
                    // remainder 260, giving baseIndex 4 and scrollIndex 0.
                    if ((scrollX % areaWidth) > (areaWidth >> 1)) {
                        baseIndex = (scrollX + areaWidth) / areaWidth;
                    } else {
                        baseIndex = scrollX / areaWidth;
                    }
                    scrollIndex = (baseIndex + cashTier) % cashTier;
                    return;
                case 9:
                    updateVerticalScroll();
                    updateItemStates();
                    return;
                case 10:
                    updateVerticalScroll();
                    handleItemTap();
                    return;
                case 11:
                    updateVerticalScroll();
                    logInviteAction();
                    return;
                case 12:
                    updateVerticalScroll();
                    updateStarterSlide();
                    return;
                case 13:
                    updateVerticalScroll();
                    updateOfferSlide();
                    return;
                default:
                    return;
            }
        }
    }

    private static void updateHorizontalScroll() {
        // Moves scrollX for wrapping horizontal slides; nothing moves while scrollStart is 0.
        // During a drag inside the clip the content follows the pointer. On release it either
        // flings (dirty) or turns the swipe into a page move, and when idle it eases to the
        // nearest page. Finally scrollX wraps into [0, scrollStart).
        if (scrollStart > 0) {
            int autoScrollSpeed = 70;
            int scrollSpeed = 10;
            int inertiaStep = 10;
            // Pointer states 4 and 2 stop any running motion.
            if (GameCore.pointerState == 4 || GameCore.pointerState == 2) {
                fadeTimer = 0;
            }
            release:
            {
                if (GameCore.pointerState == 4) {
                    if (GameCore.isPointerInRect(clipRect[0], clipRect[1], clipRect[2], clipRect[3])) {
                        // While dragging, scrollX moves opposite to the pointer, and the negated
                        // delta is kept for the release.
                        int deltaX = GameCore.pointerX - lastPointerX;
                        scrollX -= deltaX;
                        dragDeltaX = -deltaX;
                        autoScrollDelay = 2000;
                        inertiaStep = -10;
                    }
                } else if (GameCore.pointerState == 3) {
                    // On a dirty slide the release flings freely at the last drag speed, capped at
                    // 70 px per update.
                    if (dirty) {
                        fadeTimer = dragDeltaX;
                        if (fadeTimer > autoScrollSpeed) {
                            fadeTimer = autoScrollSpeed;
                        } else if (fadeTimer < (-autoScrollSpeed)) {
                            fadeTimer = -autoScrollSpeed;
                            autoScrollDelay = 2000;
                            inertiaStep = -10;
                        }
                        dragDeltaX = 0;
                    } else if (MathUtil.absInt(dragDeltaX) > 5 && MathUtil.absInt(GameCore.swipeDeltaX) > MathUtil.absInt(GameCore.swipeDeltaY)) {
                        // horizontal swipe: jump one page in the swipe direction
                        fadeTimer = dragDeltaX;
                        if (fadeTimer > 0) {
                            fadeTimer = autoScrollSpeed;
                        } else if (fadeTimer < 0) {
                            fadeTimer = -autoScrollSpeed;
                            autoScrollDelay = 2000;
                            inertiaStep = -10;
                        }
                        dragDeltaX = 0;
                        if (GameCore.wasSwipedInRect(clipRect[0], clipRect[1], clipRect[2], clipRect[3])) {
                            GameCore.playSound(64);
                        }
                    } else {
                        // A short swipe without drag speed: a leftward swipe moves to the next
                        // page unless scrollX is already less than a quarter page past the current
                        // page start, and a rightward swipe does the same toward the previous
                        // page. Example: page 480 and baseIndex 2 put the page start at 960;
                        // scrollX 1000 is 40 px past it, under 120, so no page move happens.
                        if (GameCore.swipeDeltaX < 0) {
                            int currentPosX0 = baseIndex * clipRect[2];
                            int thirdOfDistance = clipRect[2] / 4;
                            new StringBuffer("ScrollToRightItem? currentPosX0 ").append(currentPosX0).append(" s_itemsOffsetX ")
                                    .append(scrollX).append(" thirdOfDistance ").append(thirdOfDistance).append(" s_firstElemShown ")
                                    .append(baseIndex).append(" s_itemsOffsetX - currentPosX0 ").append(scrollX - currentPosX0);
                            if (!(scrollX - currentPosX0 > 0 && scrollX - currentPosX0 < thirdOfDistance)) {
                                fadeTimer = autoScrollSpeed;
                                autoScrollDelay = 2000;
                                if (GameCore.wasSwipedInRect(clipRect[0], clipRect[1], clipRect[2], clipRect[3])) {
                                    GameCore.playSound(64);
                                }
                                break release;
                            }
                        }
                        if (GameCore.swipeDeltaX > 0) {
                            int currentPosX0 = baseIndex * clipRect[2];
                            int thirdOfDistance = clipRect[2] / 4;
                            new StringBuffer("ScrollToLeftItem? currentPosX0 ").append(currentPosX0).append(" s_itemsOffsetX ")
                                    .append(scrollX).append(" thirdOfDistance ").append(thirdOfDistance).append(" s_firstElemShown ")
                                    .append(baseIndex).append(" currentPosX0 - s_itemsOffsetX ").append(currentPosX0 - scrollX);
                            if (!(currentPosX0 - scrollX > 0 && currentPosX0 - scrollX < thirdOfDistance)) {
                                fadeTimer = -autoScrollSpeed;
                                autoScrollDelay = 2000;
                                if (GameCore.wasSwipedInRect(clipRect[0], clipRect[1], clipRect[2], clipRect[3])) {
                                    GameCore.playSound(64);
                                }
                                inertiaStep = -10;
                                break release;
                            }
                        }
                        // Otherwise the speed is 35 px toward the nearer page edge given by
                        // wrapOffsetX.
                        int wOff = wrapOffsetX();
                        if (wOff > 0) {
                            fadeTimer = autoScrollSpeed / 2;
                        } else {
                            fadeTimer = (-autoScrollSpeed) / 2;
                            autoScrollDelay = 2000;
                            inertiaStep = -10;
                        }
                    }
                }
            }
            // When idle or released, dirty slides slow down by inertiaStep per update. Paged
            // slides settle toward the nearest page at 10 px per update within 70 px and at 1 px
            // within 7 px.
            if (GameCore.pointerState == 0 || GameCore.pointerState == 3) {
                if (dirty) {
                    decelerateVelocity(inertiaStep);
                } else {
                    // settle onto the nearest page
                    int wOff2 = wrapOffsetX();
                    if (7 < wOff2 && wOff2 <= autoScrollSpeed && fadeTimer >= 0) {
                        fadeTimer = scrollSpeed;
                    } else if (wOff2 > 0 && wOff2 <= 7 && fadeTimer >= 0) {
                        fadeTimer = 1;
                    } else if ((-autoScrollSpeed) <= wOff2 && wOff2 < -7 && fadeTimer <= 0) {
                        fadeTimer = -scrollSpeed;
                    } else if (-7 <= wOff2 && wOff2 < 0 && fadeTimer <= 0) {
                        fadeTimer = -1;
                    } else if (wOff2 == 0) {
                        fadeTimer = 0;
                    } else {
                        decelerateVelocity(inertiaStep);
                    }
                    // When no speed was chosen, a tenth of the remaining distance is used; for
                    // example, 40 px away gives 4.
                    if (wOff2 > 0 && fadeTimer == 0) {
                        fadeTimer = wOff2 / scrollSpeed;
                    } else if (wOff2 < 0 && fadeTimer == 0) {
                        fadeTimer = wOff2 / scrollSpeed;
                    }
                }
            }
            scrollX += fadeTimer;
            // Java's % keeps the dividend's sign, so scrollStart is added back before the second
            // modulo. Example: scrollStart 1440 and scrollX -30 give (-30 + 1440) % 1440 = 1410.
            scrollX = ((scrollX % scrollStart) + scrollStart) % scrollStart;
            lastPointerX = GameCore.pointerX;
        }
    }

    private static void decelerateVelocity(int step) {
        // Moves fadeTimer toward zero by step and snaps it to zero once its size is below step.
        // Example: 25 with step 10 becomes 15, then 5, which is below 10 and snaps to 0.
        if (fadeTimer > 0) {
            fadeTimer -= step;
        } else if (fadeTimer < 0) {
            fadeTimer += step;
        }
        if (MathUtil.absInt(fadeTimer) < step) {
            fadeTimer = 0;
        }
    }

    private static void updateVerticalScroll() {
        // Vertical drag and fling for content taller than the view; fadeTime holds the previous
        // pointer y. On release the last drag delta becomes a fling speed clamped to ±100 px,
        // which drops by 10 on every update.
        if (contentHeight > 0) {
            if (GameCore.pointerState == 4) {
                if (GameCore.isPointerInRect(clipRect[0], clipRect[1], clipRect[2], clipRect[3])) {
                    int deltaY = GameCore.pointerY - fadeTime;
                    scrollY -= deltaY;
                    dragDelta = deltaY;
                }
            } else if (GameCore.pointerState == 3) {
                touchDownX = dragDelta;
                if (touchDownX > 100) {
                    touchDownX = 100;
                } else if (touchDownX < -100) {
                    touchDownX = -100;
                }
                dragDelta = 0;
            }
            if (touchDownX > 0) {
                touchDownX -= 10;
            } else if (touchDownX < 0) {
                touchDownX += 10;
            }
            if (MathUtil.absInt(touchDownX) < 10) {
                touchDownX = 0;
            }
            // Example: a release after a 150 px drag step clamps to 100, drops to 90 in the same
            // update and moves scrollY by 90, then 80, 70 and so on. scrollY is then clamped to
            // [0, contentHeight].
            scrollY -= touchDownX;
            if (scrollY > contentHeight) {
                scrollY = contentHeight;
            } else if (scrollY < 0) {
                scrollY = 0;
            }
            fadeTime = GameCore.pointerY;
        }
    }

    /**
     * While false, shop tab 3 draws nothing.
     */
    private static boolean iapTabEnabled = true;

    static void drawCurrentPage() {
        // Draws the current slide by type. Type 1 draws the shop tab here; the other types call
        // their own drawing routine.
        switch (rowSpacing) {
            case 1: {
                if (currentTab == 3 && !iapTabEnabled) {
                    break;
                }
                int x = clipRect[0];
                int y = clipRect[1];
                int width = clipRect[2];
                int height = clipRect[3];
                Canvas.setScissor(x + GameCore.offsetX, y + GameCore.offsetY, width, height);

                int tab = currentTab;
                // Only the current tab's rows are drawn, each at its content y minus the tab's
                // offset.
                int start = rowStarts[tab];
                int end = rowStarts[tab] + tabItemCounts[tab];
                // offer index at which the list of each tab begins
                int slotOffset = slotOffsets[tab];

                drawItems:
                {
                    for (int i = start; i < end; i++) {
                        // The players are created here when missing because the shop can be drawn
                        // without openQuickshop ever having run.
                        if (headerIcon == null) {
                            headerIcon = new AnimationPlayer();
                        }
                        if (quickshopSlot2 == null) {
                            quickshopSlot2 = new AnimationPlayer();
                        }
                        if (quickshopSlot3 == null) {
                            quickshopSlot3 = new AnimationPlayer();
                        }
                        if (quickshopSlot4 == null) {
                            quickshopSlot4 = new AnimationPlayer();
                        }
                        if (quickshopSlot5 == null) {
                            quickshopSlot5 = new AnimationPlayer();
                        }
                        if (quickshopSlot6 == null) {
                            quickshopSlot6 = new AnimationPlayer();
                        }
                        if (quickshopSlot7 == null) {
                            quickshopSlot7 = new AnimationPlayer();
                        }

                        int elementIndex = i * elementsPerItem;
                        if (tab == 3) {
                            // without store data the rest of the list and the expanded item are skipped
                            if (GameCore.getIapStatus() != 1) break drawItems;

                            String itemId = GameCore.iapItemTitle(iapItemIds[i - start]);
                            // The title is drawn when element 1's field 13 is not 1, or when its y
                            // lies strictly inside the view.
                            if (elements[elementIndex + 1][13] != 1 || (elements[elementIndex + 1][3] - s_tabOffsetY[tab] > clipRect[1] && elements[elementIndex + 1][3] - s_tabOffsetY[tab] < clipRect[1] + clipRect[3])) {
                                drawStaticLabel(itemId, elements[elementIndex + 1], 0, -s_tabOffsetY[tab]);
                            }
                        }

                        // Element 6 is left out for the open row.
                        if (i != expandedItem + start) {
                            drawElement(elements[elementIndex + 6], 0, -s_tabOffsetY[tab]);
                        }

                        if (tab == 3) {
                            activateElement(elements[elementIndex + 31], 0, -s_tabOffsetY[tab], false);
                        }

                        int relativeIndex = i - rowStarts[tab];
                        int baseElementIndex = elementsPerItem * relativeIndex + rowStarts[tab] * elementsPerItem;
                        // This gives the row in table 47, counted from the tab's first row, that
                        // skips entries counted as hidden before this position. For example,
                        // relative index 2 on the first tab with one hidden entry gives row 4.
                        int itemValue = countHiddenBefore(relativeIndex) + (relativeIndex + slotOffset);
                        // Header icon: the sprite comes from field 6 and the animation from field
                        // 8 of that table 47 row.
                        short headerSetIndex = GameCore.getLayoutValue(47, itemValue, 6);
                        SpriteDecoder headerSet = GameCore.sprites[headerSetIndex];
                        headerIcon.setSprite(headerSet);
                        short headerAnimation = GameCore.getLayoutValue(47, itemValue, 8);
                        headerIcon.setAnimation(headerAnimation, -1);
                        headerIcon.setPosition(elements[baseElementIndex][2], elements[baseElementIndex][3] - s_tabOffsetY[tab]);
                        GameCore.drawAnimation(headerIcon);

                        // slotIndex is the same table 47 row, computed from i - start;
                        // GameCore.offerIdAt turns it into the offer id.
                        int slotIndex = countHiddenBefore(i - start) + (i - start + slotOffset);
                        if (tab == 3) {
                            int iapId = iapItemIds[i - start];
                            boolean hasDiscount = GameCore.iapHasDiscount(iapId);
                            boolean hasBonus = GameCore.iapHasBonus(iapId);
                            String rateText = GameCore.iapItemLabel(iapId);

                            drawStaticLabel(rateText, elements[elementIndex + 34], 0, -s_tabOffsetY[tab]);
                            activateElement(elements[elementIndex + 31], 0, -s_tabOffsetY[tab], false);

                            // With a discount, the old amount gets a line across it and the
                            // percentage goes in element 41; the percent sign is placed by
                            // language as in paintItems.
                            if (hasDiscount) {
                                String baseRate = GameCore.iapOldLabel(iapId);
                                String leftText;
                                if (GameCore.language == 17) {
                                    leftText = new StringBuffer("%").append(Graphics.format(GameCore.getText(66), new String[]{GameCore.formatNumber(GameCore.iapDiscountPercent(iapId))})).toString();
                                } else if (GameCore.language == 11) {
                                    leftText = new StringBuffer("-%").append(GameCore.iapDiscountPercent(iapId)).toString();
                                } else {
                                    leftText = new StringBuffer().append(Graphics.format(GameCore.getText(66), new String[]{GameCore.formatNumber(GameCore.iapDiscountPercent(iapId))})).append("%").toString();
                                }

                                drawStaticLabel(rateText, elements[elementIndex + 36], 0, -s_tabOffsetY[tab]);
                                drawAnimatedLabel(baseRate, elements[elementIndex + 35], 0, -s_tabOffsetY[tab]);
                                activateElement(elements[elementIndex + 38], 0, -s_tabOffsetY[tab], false);
                                drawStaticLabel(leftText, elements[elementIndex + 41], 0, -s_tabOffsetY[tab]);
                            } else {
                                drawStaticLabel(rateText, elements[elementIndex + 34], 0, -s_tabOffsetY[tab]);
                            }

                            String priceText = GameCore.iapAmount(iapId);
                            String formattedPrice = Graphics.format(GameCore.getText(396), new String[]{new StringBuffer().append(priceText).toString()});
                            // With a bonus, the base price gets a line across it and the new price
                            // goes in element 4; without a bonus, the price goes in element 3.
                            if (hasBonus) {
                                String bonusText;
                                if (GameCore.language == 17) {
                                    bonusText = new StringBuffer("%").append(Graphics.format(GameCore.getText(66), new String[]{GameCore.formatNumber(GameCore.iapBonusPercent(iapId))})).toString();
                                } else if (GameCore.language == 11) {
                                    bonusText = new StringBuffer("-%").append(GameCore.iapBonusPercent(iapId)).toString();
                                } else {
                                    bonusText = new StringBuffer().append(Graphics.format(GameCore.getText(66), new String[]{GameCore.formatNumber(GameCore.iapBonusPercent(iapId))})).append("%").toString();
                                }

                                drawElement(elements[elementIndex + 8], 0, -s_tabOffsetY[tab]);
                                if (elements[elementIndex + 13][3] - s_tabOffsetY[tab] > clipRect[1] && elements[elementIndex + 13][3] - s_tabOffsetY[tab] < clipRect[1] + clipRect[3]) {
                                    drawStaticLabel(bonusText, elements[elementIndex + 13], 0, -s_tabOffsetY[tab]);
                                }

                                String basePriceText = GameCore.iapBaseAmount(iapId);
                                String basePrice = Graphics.format(GameCore.getText(396), new String[]{new StringBuffer().append(basePriceText).toString()});
                                drawAnimatedLabel(basePrice, elements[elementIndex + 3], 0, -s_tabOffsetY[tab]);
                                drawStaticLabel(formattedPrice, elements[elementIndex + 4], 0, -s_tabOffsetY[tab]);
                            } else {
                                drawStaticLabel(formattedPrice, elements[elementIndex + 3], 0, -s_tabOffsetY[tab]);
                            }

                            // For store items other than 0, with neither a discount nor a bonus
                            // and no promo time left, a positive extra amount is shown with text
                            // 477.
                            if (iapId != 0 && !hasDiscount && !hasBonus && GameCore.promoTimeLeft <= 0L) {
                                String availabilityText = Graphics.format(GameCore.getText(477), new String[]{GameCore.formatNumber(GameCore.iapExtraAmount(iapId))});
                                if (GameCore.iapExtraAmount(iapId) > 0) {
                                    drawElement(elements[elementIndex + 8], 0, -s_tabOffsetY[tab]);
                                    if (elements[elementIndex + 13][3] - s_tabOffsetY[tab] > clipRect[1] && elements[elementIndex + 13][3] - s_tabOffsetY[tab] < clipRect[1] + clipRect[3]) {
                                        drawStaticLabel(availabilityText, elements[elementIndex + 13], 0, -s_tabOffsetY[tab]);
                                    }
                                }
                            }
                        } else {
                            String title = GameCore.offerTitle(GameCore.offerIdAt(slotIndex));
                            boolean hasActiveOffer = GameCore.offerOnSale(GameCore.offerIdAt(slotIndex));
                            boolean showDiscount = GameCore.offerLimited(GameCore.offerIdAt(slotIndex));
                            int countValue = GameCore.offerCost(GameCore.offerIdAt(slotIndex));
                            int completedCount = GameCore.offerRemaining(GameCore.offerIdAt(slotIndex));
                            String countText = new StringBuffer().append(countValue).toString();

                            if (hasActiveOffer) {
                                // Slot 6, when the current and unlocked stages share a group,
                                // shows element 37 and disables the buy button by clearing its
                                // fields 8 and 9.
                                if (slotIndex == 6 && GameCore.stageGroup(GameCore.currentStage) == GameCore.stageGroup(GameCore.unlockedStage)) {
                                    drawElement(elements[elementIndex + 37], 0, -s_tabOffsetY[tab]);
                                    elements[elementIndex + 31][9] = 0;
                                    elements[elementIndex + 31][8] = 0;
                                } else {
                                    activateElement(elements[elementIndex + 31], 0, -s_tabOffsetY[tab], false);
                                }

                                String timeText = GameCore.offerSaleLabel(GameCore.offerIdAt(slotIndex));
                                String leftText;
                                if (GameCore.language == 17) {
                                    leftText = new StringBuffer("%").append(Graphics.format(GameCore.getText(66), new String[]{GameCore.formatNumber(GameCore.offerDiscountPercent(GameCore.offerIdAt(slotIndex)))})).toString();
                                } else if (GameCore.language == 11) {
                                    leftText = new StringBuffer("-%").append(GameCore.offerDiscountPercent(GameCore.offerIdAt(slotIndex))).toString();
                                } else {
                                    leftText = new StringBuffer().append(Graphics.format(GameCore.getText(66), new String[]{GameCore.formatNumber(GameCore.offerDiscountPercent(GameCore.offerIdAt(slotIndex)))})).append("%").toString();
                                }

                                // Titles that wrap to more than two lines use tighter spacing,
                                // which is restored right after.
                                if (elements[elementIndex + 36][3] - s_tabOffsetY[tab] > clipRect[1] && elements[elementIndex + 36][3] - s_tabOffsetY[tab] < clipRect[1] + clipRect[3]) {
                                    short[] bounds = GameCore.fonts[0].wrapText(title, elements[elementIndex + 36][6], elements[elementIndex + 36][7]);
                                    if (bounds != null && bounds[0] > 2) {
                                        GameCore.fonts[0].setLineSpacing(4);
                                    } else {
                                        GameCore.fonts[0].computeLineSpacing();
                                    }
                                    drawStaticLabel(title, elements[elementIndex + 36], 0, -s_tabOffsetY[tab]);
                                    GameCore.fonts[0].computeLineSpacing();
                                }

                                if (elements[elementIndex + 35][3] - s_tabOffsetY[tab] > clipRect[1] && elements[elementIndex + 35][3] - s_tabOffsetY[tab] < clipRect[1] + clipRect[3]) {
                                    drawAnimatedLabel(timeText, elements[elementIndex + 35], 0, -s_tabOffsetY[tab]);
                                }

                                drawElement(elements[elementIndex + 39], 0, -s_tabOffsetY[tab]);
                                drawStaticLabel(leftText, elements[elementIndex + 41], 0, -s_tabOffsetY[tab]);
                            } else {
                                // Slot 5 gets the same treatment when GameCore.stageGroup of the
                                // unlocked stage is 8.
                                if ((slotIndex == 5 && GameCore.stageGroup(GameCore.unlockedStage) == 8) || (slotIndex == 6 && GameCore.stageGroup(GameCore.currentStage) == GameCore.stageGroup(GameCore.unlockedStage))) {
                                    drawElement(elements[elementIndex + 37], 0, -s_tabOffsetY[tab]);
                                    elements[elementIndex + 31][9] = 0;
                                    elements[elementIndex + 31][8] = 0;
                                } else {
                                    activateElement(elements[elementIndex + 31], 0, -s_tabOffsetY[tab], false);
                                }

                                if (!GameCore.offerUnavailable(GameCore.offerIdAt(slotIndex))) {
                                    if (elements[elementIndex + 34][3] - s_tabOffsetY[tab] > clipRect[1] && elements[elementIndex + 34][3] - s_tabOffsetY[tab] < clipRect[1] + clipRect[3]) {
                                        drawStaticLabel(title, elements[elementIndex + 34], 0, -s_tabOffsetY[tab]);
                                    }
                                } else {
                                    if (elements[elementIndex + 34][3] - s_tabOffsetY[tab] > clipRect[1] && elements[elementIndex + 34][3] - s_tabOffsetY[tab] < clipRect[1] + clipRect[3]) {
                                        String serviceText = GameCore.getText(248);
                                        drawStaticLabel(serviceText, elements[elementIndex + 34], 0, -s_tabOffsetY[tab]);
                                    }
                                }
                            }

                            // The info touch area is enabled again on every frame for every
                            // non-IAP row; the special and small bundle slots below turn it off.
                            elements[elementIndex + 42][9] = 1;
                            elements[elementIndex + 42][8] = 1;

                            if (slotIndex == 5 || slotIndex == 6 || slotIndex == 1 || slotIndex == 2 || slotIndex == 3) {
                                if (slotIndex == 5 || slotIndex == 6 || ((slotIndex == 1 || slotIndex == 2 || slotIndex == 3) && GameCore.bundleItemCount(slotIndex) <= 3)) {
                                    elements[elementIndex + 42][9] = 0;
                                    elements[elementIndex + 42][8] = 0;
                                }

                                elements[elementIndex + 5][9] = 3;
                            } else {
                                // Limited offers with a positive remaining limit show text 638
                                // with that number. The cost, and for limited offers the remaining
                                // count, are shown when the cost is positive.
                                if (showDiscount) {
                                    int discountValue = GameCore.offerLimitLeft(GameCore.offerIdAt(slotIndex));
                                    if (discountValue > 0) {
                                        String discountLabel = GameCore.getText(638);
                                        String discountText = Graphics.format(discountLabel, new String[]{new StringBuffer().append(discountValue).toString()});
                                        drawElement(elements[elementIndex + 8], 0, -s_tabOffsetY[tab]);
                                        if (elements[elementIndex + 13][3] - s_tabOffsetY[tab] > clipRect[1] && elements[elementIndex + 13][3] - s_tabOffsetY[tab] < clipRect[1] + clipRect[3]) {
                                            drawStaticLabel(new StringBuffer().append(discountText).toString(), elements[elementIndex + 13], 0, -s_tabOffsetY[tab]);
                                        }
                                    }
                                }

                                if (countValue > 0) {
                                    drawStaticLabel(countText, elements[elementIndex + 17], 0, -s_tabOffsetY[tab]);
                                    if (showDiscount) {
                                        String limitText = new StringBuffer().append(completedCount).toString();
                                        drawAnimatedLabel(limitText, elements[elementIndex + 18], 0, -s_tabOffsetY[tab]);
                                    }
                                }
                            }

                            // Unavailable offers show element 1's own text and other offers their
                            // description, in both cases only when element 1 is inside the view.
                            if (GameCore.offerUnavailable(GameCore.offerIdAt(slotIndex))) {
                                if (elements[elementIndex + 1][3] - s_tabOffsetY[tab] > clipRect[1] && elements[elementIndex + 1][3] - s_tabOffsetY[tab] < clipRect[1] + clipRect[3]) {
                                    drawHint(elements[elementIndex + 1], 0, -s_tabOffsetY[tab]);
                                }
                            } else {
                                String targetText = GameCore.offerDescription(GameCore.offerIdAt(slotIndex));
                                if (elements[elementIndex + 1][3] - s_tabOffsetY[tab] > clipRect[1] && elements[elementIndex + 1][3] - s_tabOffsetY[tab] < clipRect[1] + clipRect[3]) {
                                    drawStaticLabel(targetText, elements[elementIndex + 1], 0, -s_tabOffsetY[tab]);
                                }
                            }

                            // bundle contents: up to six items with their quantities
                            if (slotIndex == 1 || slotIndex == 2 || slotIndex == 3) {
                                if (slotIndex == 1) {
                                    int slotIndex2 = 0;
                                    // A three-item bundle is drawn 30 px lower; only content
                                    // positions 0 to 2 take that offset.
                                    if (GameCore.bundleOneSize == 3) {
                                        slotIndex2 = 30;
                                    }

                                    for (int itemIndexInContainer = 0; itemIndexInContainer < GameCore.bundleOneSize; itemIndexInContainer++) {
                                        // Bundle 1 lists its contents in table 47 row 61, with
                                        // codes from field 6 and counts from field 12. Codes of -1
                                        // and counts of 0 or less are skipped.
                                        short itemCode = GameCore.getLayoutValue(47, 61, itemIndexInContainer + 6);
                                        int mappedCode = remapIndex(itemCode);
                                        short itemSetIndex = GameCore.getLayoutValue(47, mappedCode, 6);
                                        int itemAnimation = GameCore.getLayoutValue(47, mappedCode, 8) - 1;
                                        if (itemCode == -1) continue;

                                        short itemCount = GameCore.getLayoutValue(47, 61, itemIndexInContainer + 12);
                                        if (itemCount <= 0) continue;

                                        String quantityText = new StringBuffer().append(itemCount).append("x").toString();
                                        drawStaticLabel(quantityText, elements[elementIndex + 25 + itemIndexInContainer], 0, -s_tabOffsetY[tab] + slotIndex2);
                                        switch (itemIndexInContainer) {
                                            case 0:
                                                quickshopSlot2.setPosition(elements[elementIndex + 19][2], elements[elementIndex + 19][3] - s_tabOffsetY[tab] + slotIndex2);
                                                quickshopSlot2.setSprite(GameCore.sprites[itemSetIndex]);
                                                quickshopSlot2.setAnimation(itemAnimation, -1);
                                                GameCore.drawAnimation(quickshopSlot2);
                                                break;
                                            case 1:
                                                quickshopSlot3.setPosition(elements[elementIndex + 20][2], elements[elementIndex + 20][3] - s_tabOffsetY[tab] + slotIndex2);
                                                quickshopSlot3.setSprite(GameCore.sprites[itemSetIndex]);
                                                quickshopSlot3.setAnimation(itemAnimation, -1);
                                                GameCore.drawAnimation(quickshopSlot3);
                                                break;
                                            case 2:
                                                quickshopSlot4.setPosition(elements[elementIndex + 21][2], elements[elementIndex + 21][3] - s_tabOffsetY[tab] + slotIndex2);
                                                quickshopSlot4.setSprite(GameCore.sprites[itemSetIndex]);
                                                quickshopSlot4.setAnimation(itemAnimation, -1);
                                                GameCore.drawAnimation(quickshopSlot4);
                                                break;
                                            case 3:
                                                quickshopSlot5.setPosition(elements[elementIndex + 22][2], elements[elementIndex + 22][3] - s_tabOffsetY[tab]);
                                                quickshopSlot5.setSprite(GameCore.sprites[itemSetIndex]);
                                                quickshopSlot5.setAnimation(itemAnimation, -1);
                                                GameCore.drawAnimation(quickshopSlot5);
                                                break;
                                            case 4:
                                                quickshopSlot6.setPosition(elements[elementIndex + 23][2], elements[elementIndex + 23][3] - s_tabOffsetY[tab]);
                                                quickshopSlot6.setSprite(GameCore.sprites[itemSetIndex]);
                                                quickshopSlot6.setAnimation(itemAnimation, -1);
                                                GameCore.drawAnimation(quickshopSlot6);
                                                break;
                                            case 5:
                                                quickshopSlot7.setPosition(elements[elementIndex + 24][2], elements[elementIndex + 24][3] - s_tabOffsetY[tab]);
                                                quickshopSlot7.setSprite(GameCore.sprites[itemSetIndex]);
                                                quickshopSlot7.setAnimation(itemAnimation, -1);
                                                GameCore.drawAnimation(quickshopSlot7);
                                                break;
                                        }
                                    }
                                } else if (slotIndex == 2) {
                                    // Bundle 2 reads row 62 the same way.
                                    int slotIndex2 = 0;
                                    if (GameCore.bundleTwoSize == 3) {
                                        slotIndex2 = 30;
                                    }

                                    for (int itemIndexInContainer = 0; itemIndexInContainer < GameCore.bundleTwoSize; itemIndexInContainer++) {
                                        short itemCode = GameCore.getLayoutValue(47, 62, itemIndexInContainer + 6);
                                        int mappedCode = remapIndex(itemCode);
                                        short itemSetIndex = GameCore.getLayoutValue(47, mappedCode, 6);
                                        int itemAnimation = GameCore.getLayoutValue(47, mappedCode, 8) - 1;
                                        if (itemCode == -1) continue;

                                        short itemCount = GameCore.getLayoutValue(47, 62, itemIndexInContainer + 12);
                                        if (itemCount <= 0) continue;

                                        String quantityText = new StringBuffer().append(itemCount).append("x").toString();
                                        drawStaticLabel(quantityText, elements[elementIndex + 25 + itemIndexInContainer], 0, -s_tabOffsetY[tab] + slotIndex2);
                                        switch (itemIndexInContainer) {
                                            case 0:
                                                quickshopSlot2.setPosition(elements[elementIndex + 19][2], elements[elementIndex + 19][3] - s_tabOffsetY[tab] + slotIndex2);
                                                quickshopSlot2.setSprite(GameCore.sprites[itemSetIndex]);
                                                quickshopSlot2.setAnimation(itemAnimation, -1);
                                                GameCore.drawAnimation(quickshopSlot2);
                                                break;
                                            case 1:
                                                quickshopSlot3.setPosition(elements[elementIndex + 20][2], elements[elementIndex + 20][3] - s_tabOffsetY[tab] + slotIndex2);
                                                quickshopSlot3.setSprite(GameCore.sprites[itemSetIndex]);
                                                quickshopSlot3.setAnimation(itemAnimation, -1);
                                                GameCore.drawAnimation(quickshopSlot3);
                                                break;
                                            case 2:
                                                quickshopSlot4.setPosition(elements[elementIndex + 21][2], elements[elementIndex + 21][3] - s_tabOffsetY[tab] + slotIndex2);
                                                quickshopSlot4.setSprite(GameCore.sprites[itemSetIndex]);
                                                quickshopSlot4.setAnimation(itemAnimation, -1);
                                                GameCore.drawAnimation(quickshopSlot4);
                                                break;
                                            case 3:
                                                quickshopSlot5.setPosition(elements[elementIndex + 22][2], elements[elementIndex + 22][3] - s_tabOffsetY[tab]);
                                                quickshopSlot5.setSprite(GameCore.sprites[itemSetIndex]);
                                                quickshopSlot5.setAnimation(itemAnimation, -1);
                                                GameCore.drawAnimation(quickshopSlot5);
                                                break;
                                            case 4:
                                                quickshopSlot6.setPosition(elements[elementIndex + 23][2], elements[elementIndex + 23][3] - s_tabOffsetY[tab]);
                                                quickshopSlot6.setSprite(GameCore.sprites[itemSetIndex]);
                                                quickshopSlot6.setAnimation(itemAnimation, -1);
                                                GameCore.drawAnimation(quickshopSlot6);
                                                break;
                                            case 5:
                                                quickshopSlot7.setPosition(elements[elementIndex + 24][2], elements[elementIndex + 24][3] - s_tabOffsetY[tab]);
                                                quickshopSlot7.setSprite(GameCore.sprites[itemSetIndex]);
                                                quickshopSlot7.setAnimation(itemAnimation, -1);
                                                GameCore.drawAnimation(quickshopSlot7);
                                                break;
                                        }
                                    }
                                } else if (slotIndex == 3) {
                                    // Bundle 3 reads row 63 the same way.
                                    int tabIndex2 = 0;
                                    if (GameCore.bundleThreeSize == 3) {
                                        tabIndex2 = 30;
                                    }

                                    for (int saleIndex = 0; saleIndex < GameCore.bundleThreeSize; saleIndex++) {
                                        short itemCode = GameCore.getLayoutValue(47, 63, saleIndex + 6);
                                        int mappedCode = remapIndex(itemCode);
                                        short itemSetIndex = GameCore.getLayoutValue(47, mappedCode, 6);
                                        int itemAnimation = GameCore.getLayoutValue(47, mappedCode, 8) - 1;
                                        if (itemCode == -1) continue;
                                        short itemCount = GameCore.getLayoutValue(47, 63, saleIndex + 12);
                                        if (itemCount <= 0) continue;
                                        String quantityText = new StringBuffer().append(itemCount).append("x").toString();
                                        drawStaticLabel(quantityText, elements[elementIndex + 25 + saleIndex], 0, -s_tabOffsetY[tab] + tabIndex2);
                                        switch (saleIndex) {
                                            case 0:
                                                quickshopSlot2.setPosition(elements[elementIndex + 19][2], elements[elementIndex + 19][3] - s_tabOffsetY[tab] + tabIndex2);
                                                quickshopSlot2.setSprite(GameCore.sprites[itemSetIndex]);
                                                quickshopSlot2.setAnimation(itemAnimation, -1);
                                                GameCore.drawAnimation(quickshopSlot2);
                                                break;
                                            case 1:
                                                quickshopSlot3.setPosition(elements[elementIndex + 20][2], elements[elementIndex + 20][3] - s_tabOffsetY[tab] + tabIndex2);
                                                quickshopSlot3.setSprite(GameCore.sprites[itemSetIndex]);
                                                quickshopSlot3.setAnimation(itemAnimation, -1);
                                                GameCore.drawAnimation(quickshopSlot3);
                                                break;
                                            case 2:
                                                quickshopSlot4.setPosition(elements[elementIndex + 21][2], elements[elementIndex + 21][3] - s_tabOffsetY[tab] + tabIndex2);
                                                quickshopSlot4.setSprite(GameCore.sprites[itemSetIndex]);
                                                quickshopSlot4.setAnimation(itemAnimation, -1);
                                                GameCore.drawAnimation(quickshopSlot4);
                                                break;
                                            case 3:
                                                quickshopSlot5.setPosition(elements[elementIndex + 22][2], elements[elementIndex + 22][3] - s_tabOffsetY[tab]);
                                                quickshopSlot5.setSprite(GameCore.sprites[itemSetIndex]);
                                                quickshopSlot5.setAnimation(itemAnimation, -1);
                                                GameCore.drawAnimation(quickshopSlot5);
                                                break;
                                            case 4:
                                                quickshopSlot6.setPosition(elements[elementIndex + 23][2], elements[elementIndex + 23][3] - s_tabOffsetY[tab]);
                                                quickshopSlot6.setSprite(GameCore.sprites[itemSetIndex]);
                                                quickshopSlot6.setAnimation(itemAnimation, -1);
                                                GameCore.drawAnimation(quickshopSlot6);
                                                break;
                                            case 5:
                                                quickshopSlot7.setPosition(elements[elementIndex + 24][2], elements[elementIndex + 24][3] - s_tabOffsetY[tab]);
                                                quickshopSlot7.setSprite(GameCore.sprites[itemSetIndex]);
                                                quickshopSlot7.setAnimation(itemAnimation, -1);
                                                GameCore.drawAnimation(quickshopSlot7);
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The open row's panel is drawn after all rows, so it lies on top of them.
                    if (expandedItem != -1) {
                        int expandedIndex = expandedItem;
                        int expandedElementIndex = elementsPerItem * expandedIndex + rowStarts[tab] * elementsPerItem;
                        drawElement(elements[expandedElementIndex + 7], 0, -s_tabOffsetY[tab]);
                        if (tab == 3) {
                            String statusText;
                            int iapId = iapItemIds[expandedIndex];
                            // Store amounts are parsed with Integer.parseInt, so a non-numeric
                            // amount throws NumberFormatException here. With a bonus, the extra
                            // count is the amount minus the base amount; for example, 120 and 100
                            // give text 401 with 120 and 20.
                            int baseCount = Integer.parseInt(GameCore.iapAmount(iapId));
                            if (GameCore.iapHasBonus(iapId)) {
                                int saleCount = baseCount - Integer.parseInt(GameCore.iapBaseAmount(iapId));
                                statusText = Graphics.format(GameCore.getText(401), new String[]{new StringBuffer().append(baseCount).toString(), new StringBuffer().append(saleCount).toString()});
                            } else {
                                statusText = Graphics.format(GameCore.getText(400), new String[]{new StringBuffer().append(baseCount).toString()});
                            }
                            drawStaticLabel(statusText,
                                            elements[expandedIndex * elementsPerItem + rowStarts[tab] * elementsPerItem + 5],
                                            ((Graphics.getWidth() - 480) >> 1) + 0, -s_tabOffsetY[tab]);
                        } else {
                            int xOffset = ((Graphics.getWidth() - 480) >> 1) + 0;
                            int elementIndex = expandedIndex * elementsPerItem + rowStarts[tab] * elementsPerItem + 5;
                            drawHint(elements[elementIndex], xOffset, -s_tabOffsetY[tab]);
                        }
                    }
                }

                Canvas.setScissor(0, 0, Graphics.getWidth(), Graphics.getHeight());
                // The highlight is drawn after the scissor is reset, so it is not clipped to the
                // list.
                GameCore.drawAnimation(headerSprite);
                break;
            }
            case 2:
                paintItems();
                break;
            case 3:
                drawLeaderboard();
                break;
            case 4:
                drawFriends();
                break;
            case 5:
                drawItems();
                break;
            case 6:
                drawOptions();
                break;
            case 7:
                drawSlides();
                break;
            case 8:
                drawSlideTitle();
                break;
            case 9:
                drawItems2();
                break;
            case 10:
                paintInvite();
                break;
            case 11:
                paintMutual();
                break;
            case 12:
                drawStarterItems();
                break;
            case 13:
                drawOfferItems();
                break;
            default:
                break;
        }
    }

  private static boolean overlapsHorizontally(int rowIndex) {
    // True when the element's x lies in the visible window [clipX + scrollX, clipX + clipW +
    // scrollX). For wrapping content that is not dirty, once scrollX passes scrollStart - clipW, x
    // is also accepted in the window shifted back by scrollStart. Example: scrollStart 1440, clip
    // x 0, width 480 and scrollX 1200 give windows [1200, 1680) and [-240, 240), so x 0 is
    // visible.
    if ((clipRect[0] + scrollX > elements[rowIndex][2])
        || (elements[rowIndex][2] >= clipRect[0] + clipRect[2] + scrollX))
      // check again against the content wrapped around past its end
      if (dirty || !(scrollX > scrollStart - clipRect[2] && clipRect[0]
          + (scrollX - scrollStart) <= elements[rowIndex][2]
          && (elements[rowIndex][2] < (scrollX - scrollStart)
              + (clipRect[0] + clipRect[2]))))
        return false;
    return true;
  }

  private static boolean overlapsVertically(int rowIndex) {
    // Vertical counterpart: the element is out of view when its middle is above the top or its top
    // is at or below the bottom. When not dirty, the wrapped test uses contentHeight as the
    // period.
    if ((clipRect[1] + scrollY > elements[rowIndex][3] + elements[rowIndex][7]
        / 2)
        || (elements[rowIndex][3] >= clipRect[1] + clipRect[3] + scrollY))
      // check again against the content wrapped around past its end
      if (dirty || !(scrollY > contentHeight - clipRect[3] && clipRect[1]
          + (scrollY - contentHeight) <= elements[rowIndex][3]
          && (elements[rowIndex][3] < (scrollY - contentHeight)
              + (clipRect[1] + clipRect[3]))))
        return false;
    return true;
  }

  private static int wrapOffsetX() {
    // Signed distance from scrollX to the nearest page edge: negative means back, positive means
    // forward. Example: with width 480, scrollX 1000 gives -40, and scrollX 1300 leaves remainder
    // 340, giving 140.
    int clipGap = clipRect[2] >> 1;
    int offset = scrollX % clipRect[2];
    return offset <= clipGap ? -offset : clipRect[2] - offset;
  }

  private static void computeRoundedRow() {
    // Stores in baseIndex the view-height step nearest scrollY. Example: view height 300 and
    // scrollY 460 leave remainder 160, which exceeds 150, so the result is (460 + 300) / 300 = 2.
    int margin = clipRect[3] >> 1;
    int nbRow;

    // round scrollY to the nearest row
    if (scrollY % clipRect[3] > margin)
      nbRow = (scrollY + clipRect[3]) / clipRect[3];
    else
      nbRow = scrollY / clipRect[3];

    baseIndex = nbRow;
  }
}
