package com.solsatra.android.ANMP.GloftZZHM.S480x800;

/**
 * Draws the shop pages. Page 1 is a scrolling list of offers per tab, and tab 3 holds the in-app
 * purchase items. Other pages go to their own draw methods.
 */
public final class InviteSlide {

    private static int[] tabItemCounts;
    static int[] scrollOffsets;
    private static int[] rowStarts;
    private static int[] iapItemIds;
    static int expandedItem;
    private static AnimationPlayer headerSprite;
    private static short[][] elements;
    static int[] clipRect;
    static int currentPage;
    private static AnimationPlayer headerIcon;
    private static AnimationPlayer quickshopSlot2;
    private static AnimationPlayer quickshopSlot3;
    private static AnimationPlayer quickshopSlot4;
    private static AnimationPlayer quickshopSlot5;
    private static AnimationPlayer quickshopSlot6;
    private static AnimationPlayer quickshopSlot7;
    private static int elementsPerItem;
    static int currentTab = 0;
    private static boolean iapTabEnabled = true;

    static void drawCurrentPage() {
        switch (currentPage) {
            case 1: {
                // When the IAP tab is disabled, nothing is drawn and the clip is left unchanged.
                if (currentTab == 3 && !iapTabEnabled) {
                    break;
                }
                int x = clipRect[0];
                int y = clipRect[1];
                int width = clipRect[2];
                int height = clipRect[3];
                // The clip is given in view coordinates, so the view offset is added to place it
                // on screen.
                Graphics.setClip(x + GameCore.viewOffsetX, y + GameCore.viewOffsetY, width, height);

                int tab = currentTab;
                int start = rowStarts[tab];
                int end = rowStarts[tab] + tabItemCounts[tab];
                // offer index at which the list of each tab begins
                int slotOffset = 0;
                if (tab == 0) {
                    slotOffset = 1;
                } else if (tab == 1) {
                    slotOffset = 7;
                } else if (tab == 2) {
                    slotOffset = 5;
                }

                drawItems:
                {
                    // The players are created on first use and then reused for every row and
                    // frame.
                    for (int i = start; i < end; i++) {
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

                        // Each item owns elementsPerItem consecutive entries in elements, and the
                        // offsets below (+1, +6, +31, +42 and so on) pick parts inside that block.
                        // For example, with 43 per item, item 5 starts at entry 215.
                        int elementIndex = i * elementsPerItem;
                        if (tab == 3) {
                            // without store data the rest of the list and the expanded item are skipped
                            if (GameCore.storeState() != 1) break drawItems;

                            String itemId = GameCore.iapItemTitle(iapItemIds[i - start]);
                            // A label whose field 13 is 1 is drawn only while its y, shifted by
                            // the scroll, lies strictly inside the clip rectangle. Any other label
                            // is always drawn.
                            if (elements[elementIndex + 1][13] != 1 || (elements[elementIndex + 1][3] - scrollOffsets[tab] > clipRect[1] && elements[elementIndex + 1][3] - scrollOffsets[tab] < clipRect[1] + clipRect[3])) {
                                drawStaticLabel(itemId, elements[elementIndex + 1], 0, -scrollOffsets[tab]);
                            }
                        }

                        // The expanded row's normal background is skipped here. It is drawn with
                        // element +7 after the loop, so it ends up on top of the other rows.
                        if (i != expandedItem + start) {
                            drawElement(elements[elementIndex + 6], 0, -scrollOffsets[tab]);
                        }

                        if (tab == 3) {
                            activateElement(elements[elementIndex + 31], 0, -scrollOffsets[tab], false);
                        }

                        int relativeIndex = i - rowStarts[tab];
                        // Since relativeIndex + rowStarts[tab] equals i, this is the same value as
                        // elementIndex.
                        int baseElementIndex = elementsPerItem * relativeIndex + rowStarts[tab] * elementsPerItem;
                        // This gives a 1-based row in table 47 that skips entries counted as
                        // hidden before this position. For example, relative index 2 with one
                        // hidden entry gives row 4.
                        int itemValue = countHiddenBefore(relativeIndex) + (relativeIndex + 1);
                        short headerSetIndex = GameCore.tableValue(47, itemValue, 6);
                        SpriteCollection headerSet = GameCore.spriteSets[headerSetIndex];
                        headerIcon.setSprite(headerSet);
                        short headerAnimation = GameCore.tableValue(47, itemValue, 8);
                        headerIcon.setAnimation(headerAnimation, -1);
                        headerIcon.setPosition(elements[baseElementIndex][2], elements[baseElementIndex][3] - scrollOffsets[tab]);
                        GameCore.drawAnimation(headerIcon);

                        // This maps the list position to an offer slot by adding the tab's
                        // starting offset. On tab 0, the first item is slot 1. On tab 1 it is slot
                        // 7, and on tab 2 it is slot 5, plus any hidden entries before it.
                        int slotIndex = countHiddenBefore(i - start) + (i - start + slotOffset);
                        if (tab == 3) {
                            int iapId = iapItemIds[i - start];
                            boolean hasDiscount = GameCore.iapHasDiscount(iapId);
                            boolean hasBonus = GameCore.iapHasBonus(iapId);
                            String rateText = GameCore.iapItemLabel(iapId);

                            drawStaticLabel(rateText, elements[elementIndex + 34], 0, -scrollOffsets[tab]);
                            activateElement(elements[elementIndex + 31], 0, -scrollOffsets[tab], false);

                            if (hasDiscount) {
                                String baseRate = GameCore.iapOldLabel(iapId);
                                String leftText;
                                // Percent text is placed by language. Language 17 puts "%" before
                                // the formatted number, and language 11 writes "-%" followed by
                                // the raw number. Every other language appends "%" after it.
                                if (GameCore.languageId == 17) {
                                    leftText = new StringBuffer("%").append(Graphics.format(GameCore.getText(66), new String[]{GameCore.formatNumber(GameCore.iapDiscountPercent(iapId))})).toString();
                                } else if (GameCore.languageId == 11) {
                                    leftText = new StringBuffer("-%").append(GameCore.iapDiscountPercent(iapId)).toString();
                                } else {
                                    leftText = new StringBuffer().append(Graphics.format(GameCore.getText(66), new String[]{GameCore.formatNumber(GameCore.iapDiscountPercent(iapId))})).append("%").toString();
                                }

                                drawStaticLabel(rateText, elements[elementIndex + 36], 0, -scrollOffsets[tab]);
                                drawAnimatedLabel(baseRate, elements[elementIndex + 35], 0, -scrollOffsets[tab]);
                                activateElement(elements[elementIndex + 38], 0, -scrollOffsets[tab], false);
                                drawStaticLabel(leftText, elements[elementIndex + 41], 0, -scrollOffsets[tab]);
                            } else {
                                drawStaticLabel(rateText, elements[elementIndex + 34], 0, -scrollOffsets[tab]);
                            }

                            String priceText = GameCore.iapAmount(iapId);
                            String formattedPrice = Graphics.format(GameCore.getText(396), new String[]{new StringBuffer().append(priceText).toString()});
                            if (hasBonus) {
                                String bonusText;
                                if (GameCore.languageId == 17) {
                                    bonusText = new StringBuffer("%").append(Graphics.format(GameCore.getText(66), new String[]{GameCore.formatNumber(GameCore.iapBonusPercent(iapId))})).toString();
                                } else if (GameCore.languageId == 11) {
                                    bonusText = new StringBuffer("-%").append(GameCore.iapBonusPercent(iapId)).toString();
                                } else {
                                    bonusText = new StringBuffer().append(Graphics.format(GameCore.getText(66), new String[]{GameCore.formatNumber(GameCore.iapBonusPercent(iapId))})).append("%").toString();
                                }

                                drawElement(elements[elementIndex + 8], 0, -scrollOffsets[tab]);
                                // Labels inside the list are skipped unless their y, after
                                // scrolling, is strictly between the top and bottom of the clip.
                                if (elements[elementIndex + 13][3] - scrollOffsets[tab] > clipRect[1] && elements[elementIndex + 13][3] - scrollOffsets[tab] < clipRect[1] + clipRect[3]) {
                                    drawStaticLabel(bonusText, elements[elementIndex + 13], 0, -scrollOffsets[tab]);
                                }

                                String basePriceText = GameCore.iapBaseAmount(iapId);
                                String basePrice = Graphics.format(GameCore.getText(396), new String[]{new StringBuffer().append(basePriceText).toString()});
                                drawAnimatedLabel(basePrice, elements[elementIndex + 3], 0, -scrollOffsets[tab]);
                                drawStaticLabel(formattedPrice, elements[elementIndex + 4], 0, -scrollOffsets[tab]);
                            } else {
                                drawStaticLabel(formattedPrice, elements[elementIndex + 3], 0, -scrollOffsets[tab]);
                            }

                            // The extra-amount label appears only on a nonzero IAP id with no
                            // discount and no bonus, after the promo timer has run out. It also
                            // needs a positive extra amount.
                            if (iapId != 0 && !hasDiscount && !hasBonus && GameCore.promoTimeLeft <= 0L) {
                                String availabilityText = Graphics.format(GameCore.getText(477), new String[]{GameCore.formatNumber(GameCore.iapExtraAmount(iapId))});
                                if (GameCore.iapExtraAmount(iapId) > 0) {
                                    drawElement(elements[elementIndex + 8], 0, -scrollOffsets[tab]);
                                    if (elements[elementIndex + 13][3] - scrollOffsets[tab] > clipRect[1] && elements[elementIndex + 13][3] - scrollOffsets[tab] < clipRect[1] + clipRect[3]) {
                                        drawStaticLabel(availabilityText, elements[elementIndex + 13], 0, -scrollOffsets[tab]);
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
                                // When slot 6 is in the same stage group as the unlocked stage,
                                // element 37 is drawn instead of activating the buy element.
                                // Fields 8 and 9 of element 31 are then zeroed.
                                if (slotIndex == 6 && GameCore.stageGroup(GameCore.currentStage) == GameCore.stageGroup(GameCore.unlockedStage)) {
                                    drawElement(elements[elementIndex + 37], 0, -scrollOffsets[tab]);
                                    elements[elementIndex + 31][9] = 0;
                                    elements[elementIndex + 31][8] = 0;
                                } else {
                                    activateElement(elements[elementIndex + 31], 0, -scrollOffsets[tab], false);
                                }

                                String timeText = GameCore.offerSaleLabel(GameCore.offerIdAt(slotIndex));
                                String leftText;
                                if (GameCore.languageId == 17) {
                                    leftText = new StringBuffer("%").append(Graphics.format(GameCore.getText(66), new String[]{GameCore.formatNumber(GameCore.offerDiscountPercent(GameCore.offerIdAt(slotIndex)))})).toString();
                                } else if (GameCore.languageId == 11) {
                                    leftText = new StringBuffer("-%").append(GameCore.offerDiscountPercent(GameCore.offerIdAt(slotIndex))).toString();
                                } else {
                                    leftText = new StringBuffer().append(Graphics.format(GameCore.getText(66), new String[]{GameCore.formatNumber(GameCore.offerDiscountPercent(GameCore.offerIdAt(slotIndex)))})).append("%").toString();
                                }

                                if (elements[elementIndex + 36][3] - scrollOffsets[tab] > clipRect[1] && elements[elementIndex + 36][3] - scrollOffsets[tab] < clipRect[1] + clipRect[3]) {
                                    // A title that splits into more than two lines gets spacing 4
                                    // so it fits. Spacing is reset right after drawing so later
                                    // labels keep the default.
                                    short[] bounds = GameCore.fonts[0].splitLines(title, elements[elementIndex + 36][6], elements[elementIndex + 36][7]);
                                    if (bounds != null && bounds[0] > 2) {
                                        GameCore.fonts[0].setSpacing(4);
                                    } else {
                                        GameCore.fonts[0].resetSpacing();
                                    }
                                    drawStaticLabel(title, elements[elementIndex + 36], 0, -scrollOffsets[tab]);
                                    GameCore.fonts[0].resetSpacing();
                                }

                                if (elements[elementIndex + 35][3] - scrollOffsets[tab] > clipRect[1] && elements[elementIndex + 35][3] - scrollOffsets[tab] < clipRect[1] + clipRect[3]) {
                                    drawAnimatedLabel(timeText, elements[elementIndex + 35], 0, -scrollOffsets[tab]);
                                }

                                drawElement(elements[elementIndex + 39], 0, -scrollOffsets[tab]);
                                drawStaticLabel(leftText, elements[elementIndex + 41], 0, -scrollOffsets[tab]);
                            } else {
                                // When a slot is not on sale, slot 5 is also replaced this way
                                // once the unlocked stage is in group 8.
                                if ((slotIndex == 5 && GameCore.stageGroup(GameCore.unlockedStage) == 8) || (slotIndex == 6 && GameCore.stageGroup(GameCore.currentStage) == GameCore.stageGroup(GameCore.unlockedStage))) {
                                    drawElement(elements[elementIndex + 37], 0, -scrollOffsets[tab]);
                                    elements[elementIndex + 31][9] = 0;
                                    elements[elementIndex + 31][8] = 0;
                                } else {
                                    activateElement(elements[elementIndex + 31], 0, -scrollOffsets[tab], false);
                                }

                                if (!GameCore.offerUnavailable(GameCore.offerIdAt(slotIndex))) {
                                    if (elements[elementIndex + 34][3] - scrollOffsets[tab] > clipRect[1] && elements[elementIndex + 34][3] - scrollOffsets[tab] < clipRect[1] + clipRect[3]) {
                                        drawStaticLabel(title, elements[elementIndex + 34], 0, -scrollOffsets[tab]);
                                    }
                                } else {
                                    if (elements[elementIndex + 34][3] - scrollOffsets[tab] > clipRect[1] && elements[elementIndex + 34][3] - scrollOffsets[tab] < clipRect[1] + clipRect[3]) {
                                        String serviceText = GameCore.getText(248);
                                        drawStaticLabel(serviceText, elements[elementIndex + 34], 0, -scrollOffsets[tab]);
                                    }
                                }
                            }

                            // These fields are reset on every frame for every non-IAP row, so
                            // values from an earlier frame or row never carry over.
                            elements[elementIndex + 42][9] = 0;
                            elements[elementIndex + 42][8] = 0;

                            if (slotIndex == 5 || slotIndex == 6 || slotIndex == 1 || slotIndex == 2 || slotIndex == 3) {
                                if (slotIndex == 5 || slotIndex == 6 || ((slotIndex == 1 || slotIndex == 2 || slotIndex == 3) && GameCore.bundleItemCount(slotIndex) <= 3)) {
                                    elements[elementIndex + 42][9] = 0;
                                    elements[elementIndex + 42][8] = 0;
                                }

                                // Bundle and special slots set field 9 of element 5 to 3. They
                                // skip the cost and limit labels that ordinary offers show.
                                elements[elementIndex + 5][9] = 3;
                            } else {
                                if (showDiscount) {
                                    // The limit label appears only while some of the limit is
                                    // left.
                                    int discountValue = GameCore.offerLimitLeft(GameCore.offerIdAt(slotIndex));
                                    if (discountValue > 0) {
                                        String discountLabel = GameCore.getText(638);
                                        String discountText = Graphics.format(discountLabel, new String[]{new StringBuffer().append(discountValue).toString()});
                                        drawElement(elements[elementIndex + 8], 0, -scrollOffsets[tab]);
                                        if (elements[elementIndex + 13][3] - scrollOffsets[tab] > clipRect[1] && elements[elementIndex + 13][3] - scrollOffsets[tab] < clipRect[1] + clipRect[3]) {
                                            drawStaticLabel(new StringBuffer().append(discountText).toString(), elements[elementIndex + 13], 0, -scrollOffsets[tab]);
                                        }
                                    }
                                }

                                // The cost is shown only when it is positive. The remaining count
                                // appears next to it only for limited offers.
                                if (countValue > 0) {
                                    drawStaticLabel(countText, elements[elementIndex + 17], 0, -scrollOffsets[tab]);
                                    if (showDiscount) {
                                        String limitText = new StringBuffer().append(completedCount).toString();
                                        drawAnimatedLabel(limitText, elements[elementIndex + 18], 0, -scrollOffsets[tab]);
                                    }
                                }
                            }

                            // An unavailable offer shows a hint in place of its description. Its
                            // title slot shows text 248 instead.
                            if (GameCore.offerUnavailable(GameCore.offerIdAt(slotIndex))) {
                                if (elements[elementIndex + 1][3] - scrollOffsets[tab] > clipRect[1] && elements[elementIndex + 1][3] - scrollOffsets[tab] < clipRect[1] + clipRect[3]) {
                                    drawHint(elements[elementIndex + 1], 0, -scrollOffsets[tab]);
                                }
                            } else {
                                String targetText = GameCore.offerDescription(GameCore.offerIdAt(slotIndex));
                                if (elements[elementIndex + 1][3] - scrollOffsets[tab] > clipRect[1] && elements[elementIndex + 1][3] - scrollOffsets[tab] < clipRect[1] + clipRect[3]) {
                                    drawStaticLabel(targetText, elements[elementIndex + 1], 0, -scrollOffsets[tab]);
                                }
                            }

                            // bundle contents: up to six items with their quantities
                            if (slotIndex == 1 || slotIndex == 2 || slotIndex == 3) {
                                if (slotIndex == 1) {
                                    int slotIndex2 = 0;
                                    // A bundle of exactly 3 items moves its first three icons and
                                    // quantities down by 30 pixels. Positions 3 to 5 never get
                                    // this shift.
                                    if (GameCore.bundleOneSize == 3) {
                                        slotIndex2 = 30;
                                    }

                                    // Bundle slots 1, 2 and 3 read rows 61, 62 and 63 of table 47.
                                    // Columns 6 to 11 hold item codes and columns 12 to 17 hold
                                    // quantities.
                                    for (int itemIndexInContainer = 0; itemIndexInContainer < GameCore.bundleOneSize; itemIndexInContainer++) {
                                        short itemCode = GameCore.tableValue(47, 61, itemIndexInContainer + 6);
                                        int mappedCode = remapIndex(itemCode);
                                        short itemSetIndex = GameCore.tableValue(47, mappedCode, 6);
                                        // The animation is stored 1-based in the table, so 1 is
                                        // subtracted here.
                                        int itemAnimation = GameCore.tableValue(47, mappedCode, 8) - 1;
                                        // An entry with code -1 or a count of zero or less is
                                        // skipped, and its icon position stays empty.
                                        if (itemCode == -1) continue;

                                        short itemCount = GameCore.tableValue(47, 61, itemIndexInContainer + 12);
                                        if (itemCount <= 0) continue;

                                        String quantityText = new StringBuffer().append(itemCount).append("x").toString();
                                        drawStaticLabel(quantityText, elements[elementIndex + 25 + itemIndexInContainer], 0, -scrollOffsets[tab] + slotIndex2);
                                        // Each bundle position has its own player, so all six
                                        // icons can be drawn with separate sprite and animation
                                        // settings in the same frame.
                                        switch (itemIndexInContainer) {
                                            case 0:
                                                quickshopSlot2.setPosition(elements[elementIndex + 19][2], elements[elementIndex + 19][3] - scrollOffsets[tab] + slotIndex2);
                                                quickshopSlot2.setSprite(GameCore.spriteSets[itemSetIndex]);
                                                quickshopSlot2.setAnimation(itemAnimation, -1);
                                                GameCore.drawAnimation(quickshopSlot2);
                                                break;
                                            case 1:
                                                quickshopSlot3.setPosition(elements[elementIndex + 20][2], elements[elementIndex + 20][3] - scrollOffsets[tab] + slotIndex2);
                                                quickshopSlot3.setSprite(GameCore.spriteSets[itemSetIndex]);
                                                quickshopSlot3.setAnimation(itemAnimation, -1);
                                                GameCore.drawAnimation(quickshopSlot3);
                                                break;
                                            case 2:
                                                quickshopSlot4.setPosition(elements[elementIndex + 21][2], elements[elementIndex + 21][3] - scrollOffsets[tab] + slotIndex2);
                                                quickshopSlot4.setSprite(GameCore.spriteSets[itemSetIndex]);
                                                quickshopSlot4.setAnimation(itemAnimation, -1);
                                                GameCore.drawAnimation(quickshopSlot4);
                                                break;
                                            case 3:
                                                quickshopSlot5.setPosition(elements[elementIndex + 22][2], elements[elementIndex + 22][3] - scrollOffsets[tab]);
                                                quickshopSlot5.setSprite(GameCore.spriteSets[itemSetIndex]);
                                                quickshopSlot5.setAnimation(itemAnimation, -1);
                                                GameCore.drawAnimation(quickshopSlot5);
                                                break;
                                            case 4:
                                                quickshopSlot6.setPosition(elements[elementIndex + 23][2], elements[elementIndex + 23][3] - scrollOffsets[tab]);
                                                quickshopSlot6.setSprite(GameCore.spriteSets[itemSetIndex]);
                                                quickshopSlot6.setAnimation(itemAnimation, -1);
                                                GameCore.drawAnimation(quickshopSlot6);
                                                break;
                                            case 5:
                                                quickshopSlot7.setPosition(elements[elementIndex + 24][2], elements[elementIndex + 24][3] - scrollOffsets[tab]);
                                                quickshopSlot7.setSprite(GameCore.spriteSets[itemSetIndex]);
                                                quickshopSlot7.setAnimation(itemAnimation, -1);
                                                GameCore.drawAnimation(quickshopSlot7);
                                                break;
                                        }
                                    }
                                } else if (slotIndex == 2) {
                                    int slotIndex2 = 0;
                                    if (GameCore.bundleTwoSize == 3) {
                                        slotIndex2 = 30;
                                    }

                                    for (int itemIndexInContainer = 0; itemIndexInContainer < GameCore.bundleTwoSize; itemIndexInContainer++) {
                                        short itemCode = GameCore.tableValue(47, 62, itemIndexInContainer + 6);
                                        int mappedCode = remapIndex(itemCode);
                                        short itemSetIndex = GameCore.tableValue(47, mappedCode, 6);
                                        int itemAnimation = GameCore.tableValue(47, mappedCode, 8) - 1;
                                        if (itemCode == -1) continue;

                                        short itemCount = GameCore.tableValue(47, 62, itemIndexInContainer + 12);
                                        if (itemCount <= 0) continue;

                                        String quantityText = new StringBuffer().append(itemCount).append("x").toString();
                                        drawStaticLabel(quantityText, elements[elementIndex + 25 + itemIndexInContainer], 0, -scrollOffsets[tab] + slotIndex2);
                                        switch (itemIndexInContainer) {
                                            case 0:
                                                quickshopSlot2.setPosition(elements[elementIndex + 19][2], elements[elementIndex + 19][3] - scrollOffsets[tab] + slotIndex2);
                                                quickshopSlot2.setSprite(GameCore.spriteSets[itemSetIndex]);
                                                quickshopSlot2.setAnimation(itemAnimation, -1);
                                                GameCore.drawAnimation(quickshopSlot2);
                                                break;
                                            case 1:
                                                quickshopSlot3.setPosition(elements[elementIndex + 20][2], elements[elementIndex + 20][3] - scrollOffsets[tab] + slotIndex2);
                                                quickshopSlot3.setSprite(GameCore.spriteSets[itemSetIndex]);
                                                quickshopSlot3.setAnimation(itemAnimation, -1);
                                                GameCore.drawAnimation(quickshopSlot3);
                                                break;
                                            case 2:
                                                quickshopSlot4.setPosition(elements[elementIndex + 21][2], elements[elementIndex + 21][3] - scrollOffsets[tab] + slotIndex2);
                                                quickshopSlot4.setSprite(GameCore.spriteSets[itemSetIndex]);
                                                quickshopSlot4.setAnimation(itemAnimation, -1);
                                                GameCore.drawAnimation(quickshopSlot4);
                                                break;
                                            case 3:
                                                quickshopSlot5.setPosition(elements[elementIndex + 22][2], elements[elementIndex + 22][3] - scrollOffsets[tab]);
                                                quickshopSlot5.setSprite(GameCore.spriteSets[itemSetIndex]);
                                                quickshopSlot5.setAnimation(itemAnimation, -1);
                                                GameCore.drawAnimation(quickshopSlot5);
                                                break;
                                            case 4:
                                                quickshopSlot6.setPosition(elements[elementIndex + 23][2], elements[elementIndex + 23][3] - scrollOffsets[tab]);
                                                quickshopSlot6.setSprite(GameCore.spriteSets[itemSetIndex]);
                                                quickshopSlot6.setAnimation(itemAnimation, -1);
                                                GameCore.drawAnimation(quickshopSlot6);
                                                break;
                                            case 5:
                                                quickshopSlot7.setPosition(elements[elementIndex + 24][2], elements[elementIndex + 24][3] - scrollOffsets[tab]);
                                                quickshopSlot7.setSprite(GameCore.spriteSets[itemSetIndex]);
                                                quickshopSlot7.setAnimation(itemAnimation, -1);
                                                GameCore.drawAnimation(quickshopSlot7);
                                                break;
                                        }
                                    }
                                } else if (slotIndex == 3) {
                                    int tabIndex2 = 0;
                                    if (GameCore.bundleThreeSize == 3) {
                                        tabIndex2 = 30;
                                    }

                                    for (int saleIndex = 0; saleIndex < GameCore.bundleThreeSize; saleIndex++) {
                                        short itemCode = GameCore.tableValue(47, 63, saleIndex + 6);
                                        int mappedCode = remapIndex(itemCode);
                                        short itemSetIndex = GameCore.tableValue(47, mappedCode, 6);
                                        int itemAnimation = GameCore.tableValue(47, mappedCode, 8) - 1;
                                        if (itemCode == -1) continue;
                                        short itemCount = GameCore.tableValue(47, 63, saleIndex + 12);
                                        if (itemCount <= 0) continue;
                                        String quantityText = new StringBuffer().append(itemCount).append("x").toString();
                                        drawStaticLabel(quantityText, elements[elementIndex + 25 + saleIndex], 0, -scrollOffsets[tab] + tabIndex2);
                                        switch (saleIndex) {
                                            case 0:
                                                quickshopSlot2.setPosition(elements[elementIndex + 19][2], elements[elementIndex + 19][3] - scrollOffsets[tab] + tabIndex2);
                                                quickshopSlot2.setSprite(GameCore.spriteSets[itemSetIndex]);
                                                quickshopSlot2.setAnimation(itemAnimation, -1);
                                                GameCore.drawAnimation(quickshopSlot2);
                                                break;
                                            case 1:
                                                quickshopSlot3.setPosition(elements[elementIndex + 20][2], elements[elementIndex + 20][3] - scrollOffsets[tab] + tabIndex2);
                                                quickshopSlot3.setSprite(GameCore.spriteSets[itemSetIndex]);
                                                quickshopSlot3.setAnimation(itemAnimation, -1);
                                                GameCore.drawAnimation(quickshopSlot3);
                                                break;
                                            case 2:
                                                quickshopSlot4.setPosition(elements[elementIndex + 21][2], elements[elementIndex + 21][3] - scrollOffsets[tab] + tabIndex2);
                                                quickshopSlot4.setSprite(GameCore.spriteSets[itemSetIndex]);
                                                quickshopSlot4.setAnimation(itemAnimation, -1);
                                                GameCore.drawAnimation(quickshopSlot4);
                                                break;
                                            case 3:
                                                quickshopSlot5.setPosition(elements[elementIndex + 22][2], elements[elementIndex + 22][3] - scrollOffsets[tab]);
                                                quickshopSlot5.setSprite(GameCore.spriteSets[itemSetIndex]);
                                                quickshopSlot5.setAnimation(itemAnimation, -1);
                                                GameCore.drawAnimation(quickshopSlot5);
                                                break;
                                            case 4:
                                                quickshopSlot6.setPosition(elements[elementIndex + 23][2], elements[elementIndex + 23][3] - scrollOffsets[tab]);
                                                quickshopSlot6.setSprite(GameCore.spriteSets[itemSetIndex]);
                                                quickshopSlot6.setAnimation(itemAnimation, -1);
                                                GameCore.drawAnimation(quickshopSlot6);
                                                break;
                                            case 5:
                                                quickshopSlot7.setPosition(elements[elementIndex + 24][2], elements[elementIndex + 24][3] - scrollOffsets[tab]);
                                                quickshopSlot7.setSprite(GameCore.spriteSets[itemSetIndex]);
                                                quickshopSlot7.setAnimation(itemAnimation, -1);
                                                GameCore.drawAnimation(quickshopSlot7);
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // This runs after every row has been drawn, so the expanded panel overlaps its
                    // neighbours. expandedItem is relative to the tab, and -1 means nothing is
                    // expanded.
                    if (expandedItem != -1) {
                        int expandedIndex = expandedItem;
                        int expandedElementIndex = elementsPerItem * expandedIndex + rowStarts[tab] * elementsPerItem;
                        drawElement(elements[expandedElementIndex + 7], 0, -scrollOffsets[tab]);
                        if (tab == 3) {
                            String statusText;
                            int iapId = iapItemIds[expandedIndex];
                            // The amount strings are parsed as integers. A non-numeric amount
                            // throws NumberFormatException and interrupts the frame.
                            int baseCount = Integer.parseInt(GameCore.iapAmount(iapId));
                            if (GameCore.iapHasBonus(iapId)) {
                                // This is the bonus portion: the total amount minus the base
                                // amount. For example, 120 total and 100 base gives 20.
                                int saleCount = baseCount - Integer.parseInt(GameCore.iapBaseAmount(iapId));
                                statusText = Graphics.format(GameCore.getText(401), new String[]{new StringBuffer().append(baseCount).toString(), new StringBuffer().append(saleCount).toString()});
                            } else {
                                statusText = Graphics.format(GameCore.getText(400), new String[]{new StringBuffer().append(baseCount).toString()});
                            }
                            drawStaticLabel(statusText,
                                            elements[expandedIndex * elementsPerItem + rowStarts[tab] * elementsPerItem + 5],
                                            ((Graphics.screenWidth() - 480) >> 1) + 0, -scrollOffsets[tab]);
                        } else {
                            int xOffset = ((Graphics.screenWidth() - 480) >> 1) + 0;
                            int elementIndex = expandedIndex * elementsPerItem + rowStarts[tab] * elementsPerItem + 5;
                            drawHint(elements[elementIndex], xOffset, -scrollOffsets[tab]);
                        }
                    }
                }

                // The full-screen clip is restored before the header, so the header is never cut
                // off by the list area.
                Graphics.setClip(0, 0, Graphics.screenWidth(), Graphics.screenHeight());
                GameCore.drawAnimation(headerSprite);
                break;
            }
            case 2:
                drawPage2();
                break;
            case 3:
                drawPage3();
                break;
            case 4:
                drawPage4();
                break;
            case 5:
                drawPage5();
                break;
            case 6:
                drawPage6();
                break;
            case 7:
                drawPage7();
                break;
            case 8:
                drawPage8();
                break;
            case 9:
                drawPage9();
                break;
            case 10:
                drawPage10();
                break;
            case 11:
                drawPage11();
                break;
            case 12:
                drawPage12();
                break;
            case 13:
                drawPage13();
                break;
            default:
                break;
        }
    }

}
