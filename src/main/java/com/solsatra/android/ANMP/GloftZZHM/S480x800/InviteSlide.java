package com.solsatra.android.ANMP.GloftZZHM.S480x800;

public final class InviteSlide
{
    private static int[] tabItemCounts;
    static int s_tabOffsetY[];
    private static int rowStarts[];
    private static short layoutMinY;
    private static short layoutMaxY;
    private static short placedItemCount;
    private static int tabEnabled[];
    private static int iapItemIds[];
    static int purchaseProgress;
    private static int tabScrollMinimums[];
    private static int tabContentH[];
    private static int buttonsPerItem;
    static int expandedItem;
    private static AnimationPlayer headerSprite;
    private static short elements[][];
    private static short elementsBackup[][];
    private static int lastPointerX;
    private static int touchDownX;
    private static int countTable[];
    private static String captions[];
    private static boolean checked[];
    static String itemTitles[];
    private static AnimationPlayer closeButton;
    private static AnimationPlayer buyButton;
    static String itemDescriptions[];
    private static int itemSlots[];
    private static int slotOffsets[];
    private static short elementsPrev[][];
    private static int dragDelta;
    private static int dragDeltaX;
    private static int fadeTimer;
    static int clipRect[];
    static int scrollX;
    static int rowSpacing;
    static int scrollY;
    private static int scrollStart;
    static int contentHeight;
    private static AnimationPlayer quickshopSlot1;
    private static AnimationPlayer quickshopSlot2;
    private static AnimationPlayer quickshopSlot3;
    private static AnimationPlayer quickshopSlot4;
    private static AnimationPlayer quickshopSlot5;
    private static AnimationPlayer quickshopSlot6;
    private static AnimationPlayer quickshopSlot7;
    static int availableIds[];
    private static boolean itemUnlocked[];
    private static String itemNames[];
    private static boolean flags[];
    private static String hints[];
    private static String itemImages[];
    private static boolean allSelected;
    private static int autoScrollDelay;
    static int itemCount;
    private static int elementsPerItem;
    static int currentIndex;
    private static int fadeTime;
    private static int lastItemNumber;
    private static int lastItemCount;
    private static int firstIndex;
    private static int bounceCount;
    private static int lastRowY;
    static int areaWidth;
    private static int itemHeight;
    private static int slideSteps;
    static int currentTab = 0;
    private static boolean inputEnabled = true;
    private static int selectedItem = -1;
    private static int selectedTab = -1;
    static int cashTier = 0;
    private static boolean lockShop;
    private static boolean lockQuickshop;
    private static boolean lockTabs;
    private static boolean lockPurchase;
    private static boolean lockDrag;
    private static int scrollIndex;
    private static boolean dirty;
    private static boolean active;
    static int selectedIndex;
    private static int dragStartY;
    private static int rowsVisible;
    private static int columnsVisible;
    private static boolean layoutDirty;
    private static boolean isFullShop;
    private static boolean friendsLoaded;
    private static boolean autoScrollActive;
    private static int pressedIndex;

    // ------------------------------------------------------------------ //
    //  Tab open (openShop)
    // ------------------------------------------------------------------ //

    static void openShop()
    {
        GameCore.prepareSlide();
        GameCore.slideActive = true;

        if (headerSprite == null)
        {
            headerSprite = new AnimationPlayer();
            headerSprite.setSprite(GameCore.sprites[13]);
            headerSprite.setAnimation(363, 1);
            headerSprite.setPosition(-100, -100);
        }

        initViewBounds();

        isFullShop = true;
        friendsLoaded = false;
        autoScrollActive = false;
        areaWidth = clipRect[2];
        itemHeight = GameCore.getValue(17, 116, 7);
        elementsPerItem = 49;

        // The layer-id counters restart every time the shop opens.
        layoutMinY = 10000;
        layoutMaxY = 20000;

        buttonsPerItem = 0;
        expandedItem = -1;

        // Count the type-6 rows in one item template. findTabForAction relies on this count to
        // turn a button index into an item index.
        for (int i = 64; i < 64 + elementsPerItem; i++)
            if (GameCore.getValue(17, i, 0) == 6)
                buttonsPerItem++;

        scrollStart = 0;

        if (tabItemCounts == null)
            tabItemCounts = new int[4];

        // Item counts are cleared on every open, so each tab is counted again. The offsets and
        // minimums allocated below keep their old values.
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

        itemCount = 0;
        placedItemCount = 0;

        // Items 1 to 3 are enabled through field 13 only once progress reaches their threshold.
        // Line 191 can still turn them off again.
        if (GameCore.getProgress() >= GameCore.progressThreshold1)
            GameCore.setValue(47, 1, 13, 1);
        else
            GameCore.setValue(47, 1, 13, 0);

        if (GameCore.getProgress() >= GameCore.progressThreshold2)
            GameCore.setValue(47, 2, 13, 1);
        else
            GameCore.setValue(47, 2, 13, 0);

        if (GameCore.getProgress() >= GameCore.progressThreshold3)
            GameCore.setValue(47, 3, 13, 1);
        else
            GameCore.setValue(47, 3, 13, 0);

        // This pass runs after the threshold pass, so an unavailable item ends up hidden whatever
        // its progress.
        for (int i2 = 1; i2 < 40; i2++)
            if (!GameCore.isItemAvailable(GameCore.getItemKey(i2)))
                GameCore.setValue(47, i2, 13, 0);

        buildTab(currentTab);
    }

    // ------------------------------------------------------------------ //
    //  Build a tab
    // ------------------------------------------------------------------ //

    static void buildTab(int tab)
    {
        // When item 1 is enabled and layout 17 is current, row 68 moves 15 up in field 2 and grows
        // 15 in field 6. Because this runs on every buildTab call, the shift builds up with each
        // call.
        if (GameCore.getValue(47, 1, 13) == 1 && GameCore.currentLayout == 17)
        {
            GameCore.setValue(17, 68, 2, GameCore.getValue(17, 68, 2) - 15);
            GameCore.setValue(17, 68, 6, GameCore.getValue(17, 68, 6) + 15);
        }

        // A tab whose items were already counted only has its buttons re-enabled and its scroll
        // range recomputed; nothing is rebuilt. Tab 3 also takes this path whenever the IAP status
        // is not 1, even with zero items.
        if (tabItemCounts[tab] != 0 || (tab == 3 && GameCore.getIapStatus() != 1))
        {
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
                // In tab 3, items that are not unlocked sit above the scroll range. For example,
                // with rowStart 4, 6 IAP items, 2 unlocked and itemHeight 100, scrollMin = (4 + 4)
                // × 100 = 800.
                scrollMin = (rowStart + (GameCore.getIapItemCount() - unlocked)) * itemHeight;
                // The content height counts only unlocked rows, less one view height, plus
                // scrollMin and 100 of slack. It is clamped at 0 below.
                contentHeight = unlocked * itemHeight - clipRect[3] + scrollMin + 100;
            }
            else
            {
                scrollMin = rowStart * itemHeight;
                contentHeight = tabItemCounts[tab] * itemHeight - clipRect[3] + scrollMin + 100;
            }

            tabScrollMinimums[tab] = scrollMin;

            if (contentHeight < 0)
                contentHeight = 0;

            tabContentH[tab] = contentHeight;
        }
        else
        {
            if (tab == 3)
            {
                tabItemCounts[tab] = GameCore.getIapItemCount();
                new StringBuffer().append("(cSlide_Shop.h:240) num IAP items ").append(tabItemCounts[tab]);
                iapItemIds = new int[tabItemCounts[tab]];
            }
            else
            {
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

                    // With no bitmap name, or one whose lookup returns -1, visibility falls back
                    // to the flag in field 13 alone.
                    if (bitmapIndex == -1)
                        validBitmap = (GameCore.getValue(47, itemNum, 13) == 1);

                    if (validBitmap && GameCore.getValue(47, itemNum, 13) == 1 && GameCore.getValue(47, itemNum, 10) == tab)
                        tabItemCounts[tab]++;
                }
            }

            // Tabs get contiguous blocks of item slots in the order they are first built. The
            // block for this tab begins at the running itemCount before its own items are added.
            rowStarts[tab] = itemCount;

            int totalItems = 0;
            for (int i = 0; i < 4; i++)
                totalItems += tabItemCounts[i];

            itemCount += tabItemCounts[tab];

            short grown[][];
            // The grown array never shrinks. It is sized for every tab counted so far at
            // elementsPerItem rows per item, e.g. 49 × (3 + 5) = 392 rows once two tabs hold 3 and
            // 5 items.
            if (elements.length > elementsPerItem * totalItems)
            {
                grown = new short[elements.length][];
            }
            else
            {
                grown = new short[elementsPerItem * totalItems][];
            }

            // Copy the old rows first so layout rows built for tabs opened earlier stay at their
            // indices; rows for this tab are placed after them.
            System.arraycopy(elements, 0, grown, 0, elements.length);

            // A tab's rows start at rowStarts[tab] items into the shared list, so its default
            // scroll offset is that many item heights down.
            s_tabOffsetY[tab] = rowStarts[tab] * itemHeight;

            int startIdx = rowStarts[tab];

            int contentTop = GameCore.getValue(17, 116, 3) + GameCore.getValue(17, 116, 7);

            if (tab == 3)
            {
                for (short iapItem = 0; iapItem < tabItemCounts[tab]; iapItem++)
                {
                    int baseY = placedItemCount * itemHeight;

                    for (int col = 0; col < elementsPerItem; col++)
                    {
                        int idx = placedItemCount * elementsPerItem + col;

                        // Each item copies the 49 template rows starting at layout 17 row 65 into
                        // fresh arrays, so the offsets below never touch the template.
                        int defSize = GameCore.layouts[17][col + 65].length;
                        short defArr[] = new short[defSize];
                        System.arraycopy(GameCore.layouts[17][col + 65], 0, defArr, 0, defSize);
                        grown[idx] = defArr;

                        // Fields 2 and 3 are treated as x and y. They are shifted into the clip
                        // area, and y also steps down one itemHeight per placed item.
                        grown[idx][2] += (short)clipRect[0];
                        grown[idx][3] += (short)(contentTop + baseY);

                        // Every column writes the same value; the IAP id simply equals its
                        // position within the tab.
                        iapItemIds[iapItem] = iapItem;
                    }

                    // Layer ids run on across every item ever placed, because layoutMaxY is
                    // carried over from one call to the next.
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

                    if (GameCore.getValue(47, itemNum2, 10) == tab && GameCore.getValue(47, itemNum2, 13) == 1)
                    {
                        String bitmapName = GameCore.getString(47, itemNum2);
                        if (bitmapName.length() > 0)
                        {
                            bitmapIndex = GameCore.getBitmapIndex(bitmapName);
                            if (bitmapIndex >= 0)
                                validBitmap = true;
                        }
                    }

                    // This counting loop also requires field 16 == 1 for items without a bitmap,
                    // but the earlier counting loop does not. If the counts differ, tabItemCounts
                    // and the rows actually placed disagree.
                    if (bitmapIndex == -1)
                        validBitmap = (GameCore.getValue(47, itemNum2, 13) == 1 && GameCore.getValue(47, itemNum2, 10) == tab && GameCore.getValue(47, itemNum2, 16) == 1);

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

                            // Only these template rows take per-item data in field 17: rows 76 and
                            // 99 get the bitmap index, and rows 66, 68 and 70 get fields 11, 12
                            // and 18 of the item record.
                            switch (col + 65)
                            {
                                case 76:
                                    grown[idx][17] = (short)bitmapIndex;
                                    break;
                                case 66:
                                    grown[idx][17] = GameCore.getValue(47, itemNum2, 11);
                                    break;
                                case 68:
                                    grown[idx][17] = GameCore.getValue(47, itemNum2, 12);
                                    break;
                                case 70:
                                    grown[idx][17] = GameCore.getValue(47, itemNum2, 18);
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
                // elementsBackup keeps its own copy of the row references, so later changes to
                // entries of elements do not reach it.
                elements = new short[(elementsBackup = new short[grown.length][]).length][];
                System.arraycopy(grown, 0, elementsBackup, 0, grown.length);
                System.arraycopy(elementsBackup, 0, elements, 0, elementsBackup.length);
            }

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

            // Every item starts collapsed: its "down" touch area is enabled and its "up" area is
            // disabled.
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
        // Scan the type-6 rows from the current tab's first row to the end of the list. i counts
        // the buttons passed; the loop stops on the one whose field 13 matches.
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

        // Divide the button index by buttonsPerItem to get the item index. When nothing matches, i
        // is left at the last button index rather than -1. If no button exists at all, -1 / n
        // gives 0, so the -1 check below is not reached.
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
        int fromIdx = rowStarts[tab];
        int toIdx = fromIdx + tabItemCounts[tab];

        for (int i = fromIdx; i < toIdx; i++)
        {
            for (int j = 0; j < elementsPerItem; j++)
            {
                // Fields 8 and 9 of type-6 rows act as the enable flags for the button and its
                // touch area.
                if (elements[i * elementsPerItem + j][0] == 6)
                {
                    elements[i * elementsPerItem + j][8] = 1;
                    elements[i * elementsPerItem + j][9] = 1;
                }
            }
            // activateItemDown takes an item index relative to the tab, so the absolute slot is
            // converted back here.
            activateItemDown(tab, i - fromIdx);
        }
    }

    private static void deactivateTabItems(int tab)
    {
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
        // Within each item, row 42 is the expand touch area and row 45 the collapse touch area.
        // Exactly one of the two is enabled at a time.
        int touchAreaDownElemIdx = (rowStarts[tab] * elementsPerItem) + (item * elementsPerItem) + 42;
        int touchAreaUpElemIdx = (rowStarts[tab] * elementsPerItem) + (item * elementsPerItem) + 45;

        new StringBuffer().append("ActivateInfoDown tab ").append(tab).append(" item ").append(item).append(" touchAreaDownElemIdx ").append(touchAreaDownElemIdx).append(" touchAreaUpElemIdx ").append(touchAreaUpElemIdx);

        elements[touchAreaDownElemIdx][8] = 1;
        elements[touchAreaDownElemIdx][9] = 1;
        elements[touchAreaUpElemIdx][8] = 0;
        elements[touchAreaUpElemIdx][9] = 0;

        new StringBuffer().append("ActivateInfoDown tab ").append(tab).append(" item ").append(item).append(" touchAreaUpElemIdx ").append(touchAreaUpElemIdx).append(" posY ").append(elements[touchAreaUpElemIdx][3]);
    }

    /**
     * Expanding pushes every later item down by 100 and adds 100 to both the tab's stored height
     * and the live height. collapseItem undoes exactly this, so calls must come in pairs.
     */
    static void activateItemUp(int tab, int item)
    {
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

        // For the last item of a tab with more than one item, jump the scroll to the bottom so the
        // opened panel shows. In tab 3 this happens only when at least 3 items are unlocked.
        if (item == tabItemCounts[tab] - 1 && item != 0 && (tab != 3 || unlocked >= 3))
        {
            scrollY = tabContentH[tab];
            s_tabOffsetY[tab] = tabContentH[tab];
        }
    }

    private static void collapseItem(int tab, int item)
    {
        new StringBuffer().append("collapsing tab ").append(tab).append(" item ").append(item);

        // Collapsing reverses the 100 shift. If it runs without a matching expand, the heights
        // drift.
        shiftItemsY(tab, item + 1, -100);
        tabContentH[currentTab] -= 100;
        contentHeight -= 100;

        activateItemDown(tab, item);
        expandedItem = -1;
    }

    private static void shiftItemsY(int tab, int fromItem, int dy)
    {
        for (int item = fromItem; item < tabItemCounts[tab]; item++)
        {
            int base = item * elementsPerItem;
            // The element index adds the tab's first row to the item's offset. Only items after
            // fromItem move; the tab's own range stays put.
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
        short posX, posY = -100;

        selectedItem = shopItem;
        selectedTab = tab;

        if (headerSprite.isFinished())
            headerSprite.setAnimation(363, 1);
        else
            headerSprite.restartAnimation(0);

        // This uses shopItem as an absolute item slot, with no rowStarts offset. If it points past
        // the list, x falls back to -100, which is off screen.
        int elemIdx = shopItem * elementsPerItem;

        new StringBuffer().append("ELEMIDX ").append(elemIdx).append(" slidedata ").append(elements.length).append(" shopItem ").append(shopItem).append(" tab ").append(tab).append(" s_tabOffsetY ").append(s_tabOffsetY.length);

        // Tab 2 takes the header position from a fixed row of layout 22 instead of from an item
        // row.
        if (tab == 2)
        {
            posX = GameCore.getValue(22, 220, 2);
            posY = GameCore.getValue(22, 220, 3);
        }
        else
        {
            posX = (elemIdx < elements.length) ? (short)elements[elemIdx][2] : (short)-100;
        }

        headerSprite.setPosition(posX, posY);
    }

    /**
     * Does nothing when no item is expanded, which is shown by expandedItem == -1.
     */
    static void collapseFocusedItem()
    {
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
        // same count. For example, index 2 with items 1 and 4 hidden gives 1 on the first pass,
        // then 2, then 2 again.
        int hiddenCount = 0, prevHiddenCount = -1;

        // Recount until the number of hidden items in range stops changing
        for (int hiddenCount2 = 0; hiddenCount != prevHiddenCount;
                prevHiddenCount = hiddenCount, hiddenCount = hiddenCount2)
        {
            hiddenCount2 = 0;
            for (int itemNum = 1; itemNum <= itemIndex + 1 + hiddenCount; itemNum++)
                if (GameCore.getValue(47, itemNum, 13) == 0)
                {
                    hiddenCount2++;
                }
        }

        return hiddenCount;
    }

    private static void openQuickshop()
    {
        GameCore.prepareSlide();
        initViewBounds();
        isFullShop = false;
        autoScrollActive = false;
        areaWidth = clipRect[2];
        // In the quickshop each item fills the whole clip rectangle and items are laid out side by
        // side horizontally.
        itemHeight = clipRect[3];
        autoScrollDelay = 2000;

        if (GameCore.quickshopPlayers == null)
        {
            // The players are allocated once using the itemCount at that moment. A later, larger
            // itemCount would index past this array.
            GameCore.quickshopPlayers = new AnimationPlayer[itemCount];
            for (int i = 0; i < itemCount; i++)
                GameCore.quickshopPlayers[i] = new AnimationPlayer();
        }

        initAvailableIds();

        // friendsLoaded is used here as "more than one item", and it picks the starting scroll
        // position below.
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

        lockShop = false;
        lockQuickshop = false;
        lockTabs = false;
        lockPurchase = false;
        lockDrag = false;

        // The quickshop uses a 35-row template from layout 17, starting at row 242, instead of the
        // 49-row shop template.
        elementsPerItem = 35;
        elements = new short[itemCount * elementsPerItem][];
        elementsBackup = new short[itemCount * elementsPerItem][];

        short layoutId = 10000;
        int slot = 0;
        short nextLayoutY = 20000;
        for (int currentItemNum = 0; currentItemNum < itemCount; currentItemNum++)
        {
            int baseX = slot * itemWidth;
            // availableIds holds zero-based indices, while item records in table 47 start at 1.
            int layerNum = availableIds[currentItemNum] + 1;

            new StringBuffer().append("Quickshop itemNum ").append(currentItemNum).append(" layerIdx ").append(layerNum);

            for (int fieldIdx = 0; fieldIdx < elementsPerItem; fieldIdx++)
            {
                int elementIdx = elementsPerItem * currentItemNum + fieldIdx;

                int size = GameCore.layouts[17][fieldIdx + 242].length;
                elementsBackup[elementIdx] = new short[size];
                System.arraycopy(GameCore.layouts[17][fieldIdx + 242], 0, elementsBackup[elementIdx], 0, size);

                // The x position is centred for screens wider than 480. For example, on a 540-wide
                // screen the shift is 30 less than the plain slot offset.
                int neededX = clipRect[0] + baseX - ((Graphics.getScreenWidth() - 480) >> 1);
                elementsBackup[elementIdx][2] += (short)neededX;

                switch (fieldIdx + 242)
                {
                    case 242:
                        elementsBackup[elementIdx][17] = GameCore.getValue(47, layerNum, 11);
                        break;

                    case 243:
                        elementsBackup[elementIdx][17] = GameCore.getValue(47, layerNum, 18);
                        break;

                    // Row 270 always receives the constant 248 in field 17, whatever the item.
                    case 270:
                        elementsBackup[elementIdx][17] = 248;
                        break;
                }
            }

            nextLayoutY = assignLayerIds(elementsPerItem * currentItemNum, elementsPerItem, nextLayoutY, layoutId, elementsBackup);
            slot++;
            layoutId++;
        }

        System.arraycopy(elementsBackup, 0, elements, 0, elementsBackup.length);

        // With several items the scroll starts one full strip width in; with a single item it
        // starts at the strip width minus one view, which is 0.
        if (friendsLoaded)
            scrollStart = slot * itemWidth;
        else
            scrollStart = slot * itemWidth - clipRect[2];

        // contentHeight here holds the strip length in units of clipRect[3] per slot, not a
        // vertical content height.
        contentHeight = slot * itemHeight;
    }

    static
    {
        // Table lookups whose results are not used
        GameCore.getValue(17, 72, 3);
        GameCore.getValue(17, 71, 3);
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
}
