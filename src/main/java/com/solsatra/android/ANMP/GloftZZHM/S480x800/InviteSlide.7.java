package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import com.solsatra.android2d.core.AppState;
import java.util.Arrays;

// Slide screens (shop, leaderboard, inbox and others): setup, view bounds, element
// animation and the horizontal and vertical scrolling of their contents.
public final class InviteSlide {
    static int currentTab = 0;
    static int itemCount;
    static int rowSpacing;
    static int contentHeight;
    static int areaWidth;
    static int[] clipRect;
    static int scrollX;
    static int scrollY;
    static int baseIndex;
    static int[] scrollOffsets;
    static int itemCursor;
    static int expandedItem;
    private static short[][] elements;
    private static short[][] elementsBackup;
    private static int elementsPerItem;
    private static int itemHeight;
    private static int touchDownX;
    private static int scrollStart;
    private static boolean[] checked;
    private static AnimationPlayer headerSprite;
    private static AnimationPlayer headerIcon;
    private static int buttonsPerItem;
    private static int fadeTime;
    private static int autoScrollDelay;
    private static int scrollIndex;
    private static int cashTier;
    private static int[] tabScrollMinimums;
    private static int[] tabContentH;
    private static int[] rowStarts;
    private static int[] tabItemCounts;
    private static boolean dirty;
    private static int[] iapItemIds;
    private static int pendingTab = -1;
    private static int pendingItem = -1;
    private static boolean friendsLoaded;
    private static boolean autoScrollActive;
    private static int lastSlideType;
    private static int fadeTimer;
    private static int dragDeltaX;
    private static int dragDelta;
    private static int lastPointerX;

    private static void initViewBounds() {
        clipRect = new int[4];
        switch (rowSpacing) {
            case 1:
                // Widens the view to screens wider than 480: half the extra width goes on each
                // side. With width 540, 30 goes off x and 30 onto the width.
                clipRect[0] = GameCore.getLayoutParam(17, 115, 2) - (DisplayInfo.getScreenWidth() - 480 >> 1);
                clipRect[1] = GameCore.getLayoutParam(17, 115, 3);
                clipRect[2] = GameCore.getLayoutParam(17, 115, 6) + (DisplayInfo.getScreenWidth() - 480 >> 1);
                clipRect[3] = GameCore.getLayoutParam(17, 115, 7);
                break;
            case 2:
                clipRect[0] = GameCore.getLayoutParam(17, 289, 2);
                clipRect[1] = GameCore.getLayoutParam(17, 289, 3);
                clipRect[2] = GameCore.getLayoutParam(17, 289, 6);
                clipRect[3] = GameCore.getLayoutParam(17, 289, 7);
                break;
            case 3:
                clipRect[0] = GameCore.getLayoutParam(25, 7, 2) - (DisplayInfo.getScreenWidth() - 480 >> 1);
                clipRect[1] = GameCore.getLayoutParam(25, 7, 3);
                clipRect[2] = GameCore.getLayoutParam(25, 7, 6) + (DisplayInfo.getScreenWidth() - 480 >> 1);
                clipRect[3] = GameCore.getLayoutParam(25, 7, 7);
                break;
            case 4:
                clipRect[0] = GameCore.getLayoutParam(27, 6, 2) - (DisplayInfo.getScreenWidth() - 480 >> 1);
                clipRect[1] = GameCore.getLayoutParam(27, 6, 3);
                clipRect[2] = GameCore.getLayoutParam(27, 6, 6) + (DisplayInfo.getScreenWidth() - 480 >> 1);
                clipRect[3] = GameCore.getLayoutParam(27, 6, 7);
                break;
            case 5:
                int id = GameCore.getCurrentLayoutId();
                clipRect[0] = GameCore.getLayoutParam(26, id, 2) - (DisplayInfo.getScreenWidth() - 480 >> 1);
                clipRect[1] = GameCore.getLayoutParam(26, id, 3);
                clipRect[2] = GameCore.getLayoutParam(26, id, 6) + (DisplayInfo.getScreenWidth() - 480 >> 1);
                clipRect[3] = GameCore.getLayoutParam(26, id, 7);
                break;
            case 6:
            case 7:
            case 8:
            case 9:
                clipRect[0] = GameCore.getLayoutParam(8, 48, 2);
                clipRect[1] = GameCore.getLayoutParam(8, 48, 3);
                clipRect[2] = GameCore.getLayoutParam(8, 48, 6);
                clipRect[3] = GameCore.getLayoutParam(8, 48, 7);
                break;
            case 10:
            case 11:
                clipRect[0] = GameCore.getLayoutParam(29, 47, 2) - (DisplayInfo.getScreenWidth() - 480 >> 1);
                clipRect[1] = GameCore.getLayoutParam(29, 47, 3);
                // Here the whole extra width is added to the width, unlike the half on other slide
                // types.
                clipRect[2] = GameCore.getLayoutParam(29, 47, 6) + (DisplayInfo.getScreenWidth() - 480);
                clipRect[3] = GameCore.getLayoutParam(29, 47, 7);
                break;
            case 12:
                // In layout mode 17 the x positions of paired entries are shifted by the layout's
                // total width, one entry to totalWidth+spacing and the next to spacing.
                if (GameCore.layoutMode == 17) {
                    short totalWidth = GameCore.getLayoutParam(23, 1143, 6);
                    short spacing = GameCore.getLayoutParam(23, 1140, 2);
                    GameCore.setLayoutParam(23, 1140, 2, totalWidth + spacing);
                    GameCore.setLayoutParam(23, 1143, 2, spacing);
                    GameCore.setLayoutParam(23, 1145, 2, totalWidth + spacing);
                    GameCore.setLayoutParam(23, 1148, 2, spacing);
                    GameCore.setLayoutParam(23, 1150, 2, totalWidth + spacing);
                    GameCore.setLayoutParam(23, 1153, 2, spacing);
                    GameCore.setLayoutParam(23, 1155, 2, totalWidth + spacing);
                    GameCore.setLayoutParam(23, 1158, 2, spacing);
                    GameCore.setLayoutParam(23, 1160, 2, totalWidth + spacing);
                    GameCore.setLayoutParam(23, 1163, 2, spacing);
                    GameCore.setLayoutParam(23, 1165, 2, totalWidth + spacing);
                    GameCore.setLayoutParam(23, 1168, 2, spacing);
                }
                clipRect[0] = GameCore.getLayoutParam(23, 1138, 2) - (DisplayInfo.getScreenWidth() - 480 >> 1);
                clipRect[1] = GameCore.getLayoutParam(23, 1138, 3);
                clipRect[2] = GameCore.getLayoutParam(23, 1138, 6) + (DisplayInfo.getScreenWidth() - 480 >> 1);
                clipRect[3] = GameCore.getLayoutParam(23, 1138, 7);
                break;
            case 13:
                if (GameCore.layoutMode == 17) {
                    short totalWidth = GameCore.getLayoutParam(23, 920, 6);
                    short spacing = GameCore.getLayoutParam(23, 912, 2);
                    GameCore.setLayoutParam(23, 912, 2, totalWidth + spacing);
                    GameCore.setLayoutParam(23, 917, 2, totalWidth + spacing);
                    GameCore.setLayoutParam(23, 920, 2, spacing);
                    GameCore.setLayoutParam(23, 922, 2, totalWidth + spacing);
                    GameCore.setLayoutParam(23, 925, 2, spacing);
                    GameCore.setLayoutParam(23, 927, 2, totalWidth + spacing);
                    GameCore.setLayoutParam(23, 930, 2, spacing);
                    GameCore.setLayoutParam(23, 932, 2, totalWidth + spacing);
                    GameCore.setLayoutParam(23, 935, 2, spacing);
                    GameCore.setLayoutParam(23, 937, 2, totalWidth + spacing);
                    GameCore.setLayoutParam(23, 940, 2, spacing);
                }
                clipRect[0] = GameCore.getLayoutParam(23, 910, 2) - (DisplayInfo.getScreenWidth() - 480 >> 1);
                clipRect[1] = GameCore.getLayoutParam(23, 910, 3);
                clipRect[2] = GameCore.getLayoutParam(23, 910, 6) + (DisplayInfo.getScreenWidth() - 480 >> 1);
                clipRect[3] = GameCore.getLayoutParam(23, 910, 7);
                break;
        }
    }

    static void setSlideType(int type) {
        scrollX = 0;
        scrollY = 0;
        lastPointerX = 0;
        fadeTimer = 0;
        fadeTime = 0;
        touchDownX = 0;
        dragDeltaX = 0;
        dragDelta = 0;
        rowSpacing = type;
        if (elements == null) {
            elements = new short[1][];
            elementsBackup = new short[1][];
        }
        new StringBuffer().append("s_slideType:").append(rowSpacing);
        // These slide types are rebuilt on every open; others are rebuilt only when the type
        // changes or a reload is forced.
        if (rowSpacing != lastSlideType || rowSpacing == 2 || rowSpacing == 4 || GameCore.forceSlideReload || rowSpacing == 6 || rowSpacing == 8 || rowSpacing == 9 || rowSpacing == 11 || rowSpacing == 12 || rowSpacing == 13) {
            // baseIndex is reset to -1 before any rebuild.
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
                    itemHeight = GameCore.getLayoutParam(25, 40, 7);
                    autoScrollDelay = 2000;
                    elementsPerItem = 16;
                    new StringBuffer().append("(cSlide_Leaderboard.h:25) s_elementsInTemplate: ").append(elementsPerItem);
                    itemCount = GameCore.getLeaderboardCount();
                    new StringBuffer().append("(cSlide_Leaderboard.h:28) s_itemCount: ").append(itemCount);
                    scrollStart = 0;
                    // The scroll range is the height the list overflows the view by, plus 30
                    // pixels of bottom margin: 20 rows of 80 in a 600 high view give 1000+30.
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
                    itemHeight = GameCore.getLayoutParam(27, 29, 7);
                    autoScrollDelay = 2000;
                    elementsPerItem = 11;
                    new StringBuffer().append("(cSlide_Inbox.h:25) s_elementsInTemplate: ").append(elementsPerItem);
                    itemCount = GameCore.getInboxCount();
                    new StringBuffer().append("(cSlide_Inbox.h:28) s_itemCount: ").append(itemCount);
                    // Every inbox entry starts checked; the array length follows itemCount, so it
                    // is rebuilt on each inbox open.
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
                    // Unknown types return before lastSlideType is stored, so the next call still
                    // counts as a change.
                    return;
            }
            lastSlideType = rowSpacing;
        }
    }

    static void updateSlide() {
        int item;
        if (AppState.getState() != 2) {
            if (!GameCore.popupActive || GameCore.popupId == 53 || GameCore.popupId == 42) {
                GameCore.updateTouch();
            }
            boolean validateTouch = !GameCore.popupActive;
            if (!(elements == null || !validateTouch)) {
                for (int anim = 0; anim < elements.length; anim++) {
                    short[] elem = elements[anim];
                    // Only type 6 touch elements whose element 8 is 1 and element 18 is 0 are
                    // hit-tested, in screen space minus the scroll.
                    if (elem != null && elem[0] == 6 && elem[8] == 1 && elem[18] == 0) {
                        if (GameCore.isPointerInRect(elem[2] - scrollX, elem[3] - scrollY, elem[6], elem[7])) {
                            elem[12] = 1;
                        } else {
                            elem[12] = 0;
                        }
                        // A release inside the rectangle overrides the pressed state with 2 for
                        // this frame.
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
                        short ainm = elem2[18] >= 0 ? elem2[18] : elem2[8];
                        if (ainm >= 0 && ss != null) {
                            int dt = elem2[14] + DisplayInfo.getFrameTime();
                            // Bits 1024 and 2048 mark a play-once animation; they are masked off
                            // to get the animation index.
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
                                // At the last frame a one-shot override animation in element 18 is
                                // cleared and restarts at frame 0; otherwise element 13 is set to
                                // 1 as the finished flag.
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
                                int nfames2 = ss.getAnimIndex(ainm);
                                int nextTime = ss.getFrameDuration(ainm, fr) * GameCore.frameTimeScale;
                                // Caps frame skipping at 20 steps per update so a long frame time
                                // or zero-length frames cannot loop forever.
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
                    int scrollPrevY = scrollY;
                    updateVerticalScroll();
                    int dy = scrollY - scrollPrevY;
                    scrollOffsets[currentTab] = scrollOffsets[currentTab] + dy;
                    int min2 = tabScrollMinimums[currentTab];
                    int max2 = tabContentH[currentTab];
                    // Each shop tab keeps its own scroll offset clamped to its own range; an empty
                    // or negative range pins it to the minimum.
                    if (max2 - min2 < 0 || scrollOffsets[currentTab] < min2) {
                        scrollY = min2;
                        scrollOffsets[currentTab] = min2;
                    } else if (scrollOffsets[currentTab] > max2) {
                        scrollOffsets[currentTab] = max2;
                        scrollY = max2;
                    }
                    int selectedSlot = findSlideAction();
                    int tabEnd = rowStarts[currentTab] + tabItemCounts[currentTab];
                    for (int k = rowStarts[currentTab]; k < tabEnd; k++) {
                        for (int m = 0; m < elementsPerItem; m++) {
                            if (elements[(elementsPerItem * k) + m][0] == 6) {
                                int[] attrs = {elements[(elementsPerItem * k) + m][2], elements[(elementsPerItem * k) + m][3], elements[(elementsPerItem * k) + m][6], elements[(elementsPerItem * k) + m][7]};
                                int top = attrs[1] - scrollOffsets[currentTab];
                                // Touch areas more than half above the view or partly below it are
                                // marked hidden (element 18 is 1) so they ignore taps.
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
                    if (currentTab == 2 && tabItemCounts[2] == 0) {
                        selectedSlot = -1;
                    }
                    if (pendingTab >= 0 && pendingItem >= 0) {
                        headerSprite.update(DisplayInfo.getFrameTime());
                        if (headerSprite.isFinished()) {
                            pendingTab = -1;
                            pendingItem = -1;
                        }
                    }
                    if (selectedSlot != -1 && !GameCore.popupActive) {
                        new StringBuffer("UpdatShopSlide shop action = ").append(selectedSlot).append(" s_numTouchAreasInTemplate ").append(buttonsPerItem);
                        // Each item owns buttonsPerItem touch areas; index 0 buys or selects, and
                        // 2 or 3 expand or collapse the item.
                        if (selectedSlot % buttonsPerItem == 0) {
                            itemCursor = findTabForAction(selectedSlot);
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
                                // Shop table indices are 1-based and skip hidden entries, hence
                                // cursor + 1 + countHiddenBefore(cursor).
                                int cat = GameCore.getTableValue(47, cursor + 1 + countHiddenBefore(cursor));
                                GameCore.setShopSelection(cat);
                                int itemType = GameCore.getShopItemType(countHiddenBefore(cursor) + cursor + 1);
                                if ((itemType != 21 || GameCore.getSlotState(GameCore.selectedSlot) != 8) && (itemType != 20 || GameCore.activeSlot != GameCore.selectedSlot)) {
                                    if (GameCore.isItemOwned(itemType)) {
                                        GameCore.onOwnedItemSelected();
                                    } else {
                                        GameCore.pendingPurchase = GameCore.getPurchaseInfo(itemType);
                                        new StringBuffer("(cSlide_Shop.h:1757) Click buy DIAP: ").append(GameCore.getItemName(itemType));
                                        GameCore.buyItem(itemType);
                                    }
                                }
                                int itemTypeAfter = GameCore.getShopItemType(itemCursor + 1 + countHiddenBefore(itemCursor));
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
                            if (expandedItem == -1) {
                                activateItemUp(currentTab, item);
                                return;
                            }
                            int oldItem = expandedItem;
                            collapseItem(currentTab, oldItem);
                            // Tapping the expanded item only collapses it; tapping another item
                            // collapses the old one and expands the new one.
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
                    // The page index rounds to nearest: past half a page width the next page
                    // counts as shown. Example: areaWidth 400, scrollX 1250 gives remainder 50, so
                    // baseIndex is 3.
                    if ((scrollX % areaWidth) > (areaWidth >> 1)) {
                        baseIndex = (scrollX + areaWidth) / areaWidth;
                    } else {
                        baseIndex = scrollX / areaWidth;
                    }
                    // The added cashTier keeps the result non-negative before the modulo; cashTier
                    // must be non-zero.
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
        // Horizontal scrolling runs only when scrollStart is positive, which also guards the
        // modulo by scrollStart at the end against division by zero. The leaderboard and inbox
        // setups set scrollStart to 0, so horizontal scrolling stays off for them.
        if (scrollStart > 0) {
            int autoScrollSpeed = 70;
            int scrollSpeed = 10;
            int inertiaStep = 10;
            // Any press or drag cancels the current auto or inertia velocity so the content
            // follows the finger.
            if (GameCore.pointerState == 4 || GameCore.pointerState == 2) {
                fadeTimer = 0;
            }
            release:
            {
                // Dragging inside the clip area moves the content opposite to the finger and
                // records the delta as the fling velocity used on release.
                if (GameCore.pointerState == 4) {
                    if (GameCore.isPointerInRect(clipRect[0], clipRect[1], clipRect[2], clipRect[3])) {
                        int deltaX = GameCore.pointerX - lastPointerX;
                        scrollX -= deltaX;
                        dragDeltaX = -deltaX;
                        autoScrollDelay = 2000;
                        inertiaStep = -10;
                    }
                } else if (GameCore.pointerState == 3) {
                    // With dirty set, release turns the last drag delta into fling velocity
                    // clamped to plus or minus autoScrollSpeed, so a fast drag scrolls at most 70
                    // per frame.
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
                        if (GameCore.swipeDeltaX < 0) {
                            int currentPosX0 = baseIndex * clipRect[2];
                            int thirdOfDistance = clipRect[2] / 4;
                            new StringBuffer("ScrollToRightItem? currentPosX0 ").append(currentPosX0).append(" s_itemsOffsetX ")
                                    .append(scrollX).append(" thirdOfDistance ").append(thirdOfDistance).append(" s_firstElemShown ")
                                    .append(baseIndex).append(" s_itemsOffsetX - currentPosX0 ").append(scrollX - currentPosX0);
                            // A right swipe that moved less than a quarter of a page past the
                            // current page start does not turn the page; it falls through to the
                            // settle branch below. Example: clipRect[2] 400 gives a threshold of
                            // 100, so scrollX 80 past the start stays.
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
                            // Mirror of the right-swipe rule: a left swipe only turns the page
                            // when scrollX is at least a quarter page before the current page
                            // start, or at or after it.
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
                        // Neither swipe turned the page: drift at half speed toward the nearest
                        // page, picked by the sign of wrapOffsetX().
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
            if (GameCore.pointerState == 0 || GameCore.pointerState == 3) {
                if (dirty) {
                    decelerateVelocity(inertiaStep);
                } else {
                    // settle onto the nearest page
                    int wOff2 = wrapOffsetX();
                    // Settling ladder by remaining offset: beyond 7 and within autoScrollSpeed it
                    // moves at scrollSpeed, within 7 at speed 1, at exactly 0 it stops. Each
                    // branch applies only while the current velocity does not point away from the
                    // target.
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
                    // If the ladder left the velocity at zero while still off target, restart it
                    // from the offset: with wOff2 35 and scrollSpeed 10 it moves 3 per frame.
                    // Offsets under 10 give 0 here.
                    if (wOff2 > 0 && fadeTimer == 0) {
                        fadeTimer = wOff2 / scrollSpeed;
                    } else if (wOff2 < 0 && fadeTimer == 0) {
                        fadeTimer = (-wOff2) / scrollSpeed;
                    }
                }
            }
            scrollX += fadeTimer;
            // Wraps scrollX into [0, scrollStart) even when it went negative: with scrollStart
            // 1000 and scrollX -30, (-30 % 1000) is -30, plus 1000 gives 970, and % 1000 keeps
            // 970. A plain % would leave negative offsets.
            scrollX = ((scrollX % scrollStart) + scrollStart) % scrollStart;
            lastPointerX = GameCore.pointerX;
        }
    }

    /**
     * Moves fadeTimer toward zero by step each frame, keeping its sign; the caller picks the step,
     * normally 10 or -10.
     */
    private static void decelerateVelocity(int step) {
        if (fadeTimer > 0) {
            fadeTimer -= step;
        } else if (fadeTimer < 0) {
            fadeTimer += step;
        }
        // Below one step of speed the velocity snaps to zero, so it never oscillates around zero.
        // With step 10 and fadeTimer 15: 15-10=5, and 5<10 gives 0. A negative step (used while
        // dragging or flinging left) makes this test always false, so those values never snap to
        // zero here.
        if (MathUtil.absInt(fadeTimer) < step) {
            fadeTimer = 0;
        }
    }

    private static void updateVerticalScroll() {
        // Vertical scrolling is disabled when the content fits (contentHeight <= 0), since it is
        // total item height minus the view height.
        if (contentHeight > 0) {
            if (GameCore.pointerState == 4) {
                if (GameCore.isPointerInRect(clipRect[0], clipRect[1], clipRect[2], clipRect[3])) {
                    int deltaY = GameCore.pointerY - fadeTime;
                    scrollY -= deltaY;
                    dragDelta = deltaY;
                }
            } else if (GameCore.pointerState == 3) {
                // Release velocity is the last drag delta clamped to plus or minus 100, then loses
                // 10 per frame until under 10 and zero.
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
            scrollY -= touchDownX;
            // Keeps scrollY within [0, contentHeight] after drag and inertia.
            if (scrollY > contentHeight) {
                scrollY = contentHeight;
            } else if (scrollY < 0) {
                scrollY = 0;
            }
            // fadeTime holds the previous pointer Y so the next frame's drag delta is measured
            // from it; it is updated even when the pointer is outside the clip area.
            fadeTime = GameCore.pointerY;
        }
    }

}
