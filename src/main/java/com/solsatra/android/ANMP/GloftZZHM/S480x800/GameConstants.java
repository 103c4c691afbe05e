/*
 * Read-only lookup tables of int, byte, long and String values, declared as implicitly public
 * static final fields of a package-private interface, so classes in this package read them by name
 * or by implementing it. No method here reads or writes them. The final modifier fixes only each
 * array reference, so writing to an element changes it for every reader. Several tables come in
 * groups of equal length, noted below.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

interface GameConstants {
    /**
     * Seven values in ascending order, from 8 to 22.
     */
    int[] smallIds = {8, 9, 10, 15, 17, 20, 22};

    /**
     * 33 entries; stepCodesB starts with these same 33 values.
     */
    int[] stepCodesA = new int[]{96, 12, 0, 69, 9, 0, 96, 12, 0, 96, 12, 0, 96, 12, 0, 96, 12, 0, 10, 0, 0, 96, 12, 0, 96, 12, 0, 10, 0, 0, 116, 24, 0};
    /**
     * Repeats the 33 entries of stepCodesA and appends 6, 0, 0, giving 36 entries; the two are
     * separate arrays, so editing the shared prefix in one leaves the other unchanged.
     */
    int[] stepCodesB = new int[]{96, 12, 0, 69, 9, 0, 96, 12, 0, 96, 12, 0, 96, 12, 0, 96, 12, 0, 10, 0, 0, 96, 12, 0, 96, 12, 0, 10, 0, 0, 116, 24, 0, 6, 0, 0};
    /**
     * This array and stepCodesD through stepCodesH each hold 33 entries, the same length as
     * stepCodesA but not stepCodesB.
     */
    int[] stepCodesC = new int[]{29, 49, 0, 49, 29, 0, 29, 49, 0, 29, 49, 0, 29, 49, 0, 49, 29, 0, 39, 5, 0, 29, 39, 0, 29, 39, 0, 49, 10, 0, 146, 98, 49};
    int[] stepCodesD = new int[]{0, 35, 35, 0, 35, 35, 0, 35, 35, 0, 35, 35, 0, 35, 35, 0, 35, 35, 105, 56, 0, 0, 35, 35, 0, 35, 35, 105, 70, 0, 0, 35, 70};
    int[] stepCodesE = new int[]{0, 12, 61, 0, 12, 61, 0, 12, 61, 0, 12, 61, 0, 12, 61, 0, 12, 61, 12, 121, 61, 0, 12, 61, 0, 12, 61, 12, 121, 61, 0, 0, 30};
    int[] stepCodesF = new int[]{0, 0, 35, 0, 0, 35, 0, 0, 35, 0, 0, 35, 0, 0, 35, 0, 0, 35, 0, 213, 128, 0, 0, 35, 0, 0, 35, 0, 213, 128, 0, 0, 35};
    int[] stepCodesG = new int[]{0, 0, 27, 0, 0, 27, 0, 0, 27, 0, 0, 27, 0, 0, 27, 0, 0, 27, 0, 137, 301, 0, 0, 27, 0, 0, 27, 0, 68, 274, 0, 0, 0};
    /**
     * The triple 15, 10, 5 repeated eleven times, giving 33 entries.
     */
    int[] stepCodesH = new int[]{15, 10, 5, 15, 10, 5, 15, 10, 5, 15, 10, 5, 15, 10, 5, 15, 10, 5, 15, 10, 5, 15, 10, 5, 15, 10, 5, 15, 10, 5, 15, 10, 5};
    /**
     * Three consecutive values, 870 to 872.
     */
    int[] offerIds = new int[]{870, 871, 872};
    /**
     * 11 entries in a non-ascending order, with 81 placed between 75 and 76; itemIdsB is this same
     * list with 84 appended.
     */
    int[] itemIdsA = new int[]{73, 74, 75, 81, 76, 77, 78, 79, 80, 82, 83};
    int[] itemIdsB = new int[]{73, 74, 75, 81, 76, 77, 78, 79, 80, 82, 83, 84};
    /**
     * 12 entries, the same length as itemIdsB, and it also ends in 84.
     */
    int[] itemIdsC = new int[]{7, 8, 9, 17, 11, 12, 13, 15, 16, 21, 22, 84};
    /**
     * A shared zero-length array, so a loop over it runs no iterations.
     */
    int[] emptyIds = new int[0];
    /**
     * 11 entries, the same count as shopCodes and unusedCodes.
     */
    int[] shopIds = new int[]{318, 319, 320, 329, 323, 322, 325, 327, 328, 331, 404};
    /**
     * Holds each value from 4114 to 4124 exactly once, in a shuffled order.
     */
    int[] shopCodes = new int[]{4116, 4120, 4118, 4124, 4122, 4114, 4119, 4123, 4121, 4117, 4115};
    /**
     * Eleven entries, and every one is -3.
     */
    int[] unusedCodes = new int[]{-3, -3, -3, -3, -3, -3, -3, -3, -3, -3, -3};

    /**
     * flagsA through flagsO are 15 arrays of nine bytes each. All of them begin with 1, 3, 2, 3, 1
     * and differ only in their last four entries, each of which is 1, 2 or 3.
     */
    byte[] flagsA = new byte[]{1, 3, 2, 3, 1, 2, 2, 3, 3};
    /**
     * All four trailing entries are 1.
     */
    byte[] flagsB = new byte[]{1, 3, 2, 3, 1, 1, 1, 1, 1};
    /**
     * All four trailing entries are 2.
     */
    byte[] flagsC = new byte[]{1, 3, 2, 3, 1, 2, 2, 2, 2};
    /**
     * All four trailing entries are 3.
     */
    byte[] flagsD = new byte[]{1, 3, 2, 3, 1, 3, 3, 3, 3};
    byte[] flagsE = new byte[]{1, 3, 2, 3, 1, 3, 1, 3, 1};
    byte[] flagsF = new byte[]{1, 3, 2, 3, 1, 3, 3, 2, 2};
    byte[] flagsG = new byte[]{1, 3, 2, 3, 1, 1, 2, 1, 3};
    byte[] flagsH = new byte[]{1, 3, 2, 3, 1, 1, 3, 2, 1};
    byte[] flagsI = new byte[]{1, 3, 2, 3, 1, 1, 2, 2, 1};
    byte[] flagsJ = new byte[]{1, 3, 2, 3, 1, 3, 3, 2, 1};
    byte[] flagsK = new byte[]{1, 3, 2, 3, 1, 1, 2, 3, 3};
    byte[] flagsL = new byte[]{1, 3, 2, 3, 1, 3, 1, 2, 3};
    byte[] flagsM = new byte[]{1, 3, 2, 3, 1, 3, 1, 1, 3};
    byte[] flagsN = new byte[]{1, 3, 2, 3, 1, 3, 3, 3, 2};
    byte[] flagsO = new byte[]{1, 3, 2, 3, 1, 3, 3, 3, 1};

    /**
     * 16 labels; each label's index comes from its position, so inserting one shifts every later
     * index.
     */
    String[] cheatNames = new String[]{"Enable Cheats", "Unlock All", "Instant Win", "Instant Full Win", "Instant Lose", "Cheat Pin Result", "Modify Stats/Score", "Unlock All Events", "Draw Lane Actors", "All scores", "Reload From RMS", "Tips", "Dialog", "Unlocked all items", "Always get gold medal", "Always get silver medal"};
    /**
     * 12 labels: two named cheats followed by Pin 1 to Pin 10, so Pin n sits at index n + 1 (for
     * example, Pin 1 at index 2 and Pin 10 at index 11).
     */
    String[] cheatPinNames = new String[]{"Player Pin Cheat", "AI Pin Cheat", "Pin 1", "Pin 2", "Pin 3", "Pin 4", "Pin 5", "Pin 6", "Pin 7", "Pin 8", "Pin 9", "Pin 10"};

    /**
     * 39 keys, all sharing the Lottery_Shop_Items_ prefix and ending with the numbered
     * HardCurrencyPack and OfflinePack keys.
     */
    String[] lotteryShopItems = new String[]{"Lottery_Shop_Items_StarterPack",
            "Lottery_Shop_Items_RemoverPack",
            "Lottery_Shop_Items_FinisherPack",
            "Lottery_Shop_Items_ConversionPack",
            "Lottery_Shop_Items_Upgrade",
            "Lottery_Shop_Items_Refill",
            "Lottery_Shop_Items_Fireworks",
            "Lottery_Shop_Items_Flowers",
            "Lottery_Shop_Items_ExtraMoves",
            "Lottery_Shop_Items_Bubbles",
            "Lottery_Shop_Items_Bee",
            "Lottery_Shop_Items_Hammer",
            "Lottery_Shop_Items_Meteor",
            "Lottery_Shop_Items_SurpriseBox",
            "Lottery_Shop_Items_BombCounter",
            "Lottery_Shop_Items_Web",
            "Lottery_Shop_Items_ScoreBonus",
            "Lottery_Shop_Items_BubbleShield",
            "Lottery_Shop_Items_Reshuffle",
            "Lottery_Shop_Items_Detonate",
            "Lottery_Shop_Items_IvyWhacker",
            "Lottery_Shop_Items_OneLife",
            "Lottery_Shop_Items_ThreeLifes",
            "Lottery_Shop_Items_LivesGift",
            "Lottery_Shop_Items_MovesGift",
            "Lottery_Shop_Items_BalloonGift",
            "Lottery_Shop_Items_TicketToUnlock",
            "Lottery_Shop_Items_HardCurrencyPack",
            "Lottery_Shop_Items_HardCurrencyPack1",
            "Lottery_Shop_Items_HardCurrencyPack2",
            "Lottery_Shop_Items_HardCurrencyPack3",
            "Lottery_Shop_Items_HardCurrencyPack4",
            "Lottery_Shop_Items_HardCurrencyPack5",
            "Lottery_Shop_Items_OfflinePack1",
            "Lottery_Shop_Items_OfflinePack2",
            "Lottery_Shop_Items_OfflinePack3",
            "Lottery_Shop_Items_OfflinePack4",
            "Lottery_Shop_Items_OfflinePack5",
            "Lottery_Shop_Items_OfflinePack6"};

    /**
     * 76 keys: 19 with the Lottery_Shop_Items_ prefix, then ten _in_game keys and ten _in_shop
     * keys naming the same items in the same order, then lowercase keys and six OFFLINE_BUNDLE
     * keys. Some keys also appear in lotteryShopItems but at different positions; for example,
     * index 4 is Upgrade there and MovementPack here, so indices cannot be shared between the two.
     */
    String[] shopItemKeys =  new String[]{"Lottery_Shop_Items_StarterPack",
            "Lottery_Shop_Items_RemoverPack",
            "Lottery_Shop_Items_FinisherPack",
            "Lottery_Shop_Items_ConversionPack",
            "Lottery_Shop_Items_MovementPack",
            "Lottery_Shop_Items_TargetPack",
            "Lottery_Shop_Items_BrokenPack",
            "Lottery_Shop_Items_Upgrade",
            "Lottery_Shop_Items_Refill",
            "Lottery_Shop_Items_Fireworks",
            "Lottery_Shop_Items_Flowers",
            "Lottery_Shop_Items_ExtraMoves",
            "Lottery_Shop_Items_Bee",
            "Lottery_Shop_Items_Hammer",
            "Lottery_Shop_Items_Meteor",
            "Lottery_Shop_Items_BombCounter",
            "Lottery_Shop_Items_Web",
            "Lottery_Shop_Items_ScoreBonus",
            "Lottery_Shop_Items_IvyWhacker",
            "fireworks_in_game",
            "flowers_in_game",
            "extra_moves_in_game",
            "bee_in_game",
            "hammer_in_game",
            "meteor_in_game",
            "bomb_counter_in_game",
            "web_in_game",
            "score_bonus_in_game",
            "ivy_whacker_in_game",
            "fireworks_in_shop",
            "flowers_in_shop",
            "extra_moves_in_shop",
            "bee_in_shop",
            "hammer_in_shop",
            "meteor_in_shop",
            "bomb_counter_in_shop",
            "web_in_shop",
            "score_bonus_in_shop",
            "ivy_whacker_in_shop",
            "heart_refill",
            "upgrade_hearts",
            "1st_extra_movement",
            "2nd_extra_movement",
            "3rd_extra_movement",
            "4th_extra_movement",
            "5th_extra_movement",
            "6th_extra_movement",
            "7th_extra_movement",
            "8th_extra_movement",
            "9th_and_more_extra_movement",
            "starter_box",
            "remover_box",
            "finisher_box",
            "rescuer_pack",
            "ticket_to_unlock",
            "daily_gacha",
            "1st_bomb",
            "4_std",
            "4_ice",
            "4_ivy",
            "4_rocknest",
            "9_std",
            "9_nest",
            "14_std",
            "hard_currency_pack",
            "hard_currency_pack_1",
            "hard_currency_pack_2",
            "hard_currency_pack_3",
            "hard_currency_pack_4",
            "hard_currency_pack_5",
            "OFFLINE_BUNDLE_1",
            "OFFLINE_BUNDLE_2",
            "OFFLINE_BUNDLE_3",
            "OFFLINE_BUNDLE_4",
            "OFFLINE_BUNDLE_5",
            "OFFLINE_BUNDLE_6"
    };

    /**
     * Two values, 0 and 3.
     */
    int[] rangeIds = new int[]{0, 3};
    /**
     * Four values, not in ascending order.
     */
    int[] packageCodes = new int[]{6221, 6222, 6220, 6217};
    /**
     * Three longs starting at 0 and rising by 43200000 at each step.
     */
    long[] timeOffsets = new long[]{0L, 43200000L, 86400000L};
    /**
     * Three values rising by 3 from 55.
     */
    int[] sizeCodes = new int[]{55, 58, 61};
}
