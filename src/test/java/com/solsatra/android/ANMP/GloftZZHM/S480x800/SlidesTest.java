/*
 * Drives the menu slides of a launched game on a 320 by 470 surface through GameCore.openSlide and
 * real touches. It checks the static state GameCore and InviteSlide keep for the shop, quickshop,
 * options, help, info, starter packs, leaderboard, inbox, invite and connectivity slides, and how
 * a popup or a suspended game holds input. Online answers come from the services through
 * ChannelManager, and offline is made by clearing the active network. tap, drag and framesUntil
 * pair touches with the frames that process them. endGame closes the slide and resets every static
 * field the tests change, since static fields persist in their class.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solsatra.android.ANMP.GloftZZHM.MidletTestRunner;
import com.solsatra.android2d.social.Friend;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.DisplayManager;
import javax.microedition.lcdui.GameCanvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/**
 * The menu slides, opened as GameCore opens them and touched as a player touches.
 */
@RunWith(MidletTestRunner.class)
public class SlidesTest {
    private GLSurfaceView.Renderer renderer;
    private GloftZZHM game;

    @Before
    public void startGame() throws Exception {
        game = GameCoreTest.launch().get();
        renderer = GameCoreTest.renderer();
        renderer.onSurfaceCreated(GameCoreTest.GL, null);
        renderer.onSurfaceChanged(GameCoreTest.GL, 320, 470);
        GameCore.forceSlideReload = true;
        frames(1);
    }

    @After
    public void endGame() throws Exception {
        Online.quiet();
        Online.clear();
        GameCore.closeSlide();
        GameCore.popupActive = false;
        GameCore.forceSlideReload = false;
        GameCore.coins = 0;
        Arrays.fill(GameCore.itemCounts, 0);
        Arrays.fill(GameCore.flags, false);
        GameCore.unlockedStage = 0;
        GameCore.language = 0;
        GameCore.musicEnabled = GameCore.soundEnabled = true;
        GameCore.setVibrationEnabled(true);
        GameCore.leaderboardIds = GameCore.leaderboardNames = null;
        // friendNames and friendImages share one empty array, as do friendStates and friendGifts.
        // A test that needs data assigns new arrays rather than writing into these.
        GameCore.friendNames = GameCore.friendImages = new String[0];
        GameCore.friendStates = GameCore.friendGifts = new int[0];
        GameCore.inboxCount = 0;
        GameCore.inviteFriends = null;
        GameCore.rankingIds = null;
        GameCore.friendListRequested = GameCore.friendListReady = false;
        GameCore.rankingRequested = GameCore.rankingReceived = GameCore.rankingNamesReady = false;
        GameCore.connectionState = 0;
        GameCore.syncRequested = false;
        InviteSlide.currentTab = 0;
        // Sound is stopped and currentMusic set to -1 so that one test's music does not carry into
        // the next.
        SoundEngine.stopAll();
        GameCore.currentMusic = -1;
        GloftZZHM.engine = null;
        DisplayManager.currentCanvas = null;
        GameCanvas.dispatchState = 0;
    }

    private void frames(int count) {
        for (int i = 0; i < count; i++) {
            renderer.onDrawFrame(GameCoreTest.GL);
        }
    }

    private void tap(int x, int y) {
        GameCoreTest.tap(renderer, x, y);
    }

    private void drag(int x, int y, int toX, int toY) {
        GameCoreTest.touch(MotionEvent.ACTION_DOWN, x, y);
        frames(1);
        for (int step = 1; step <= 20; step++) {
            // Each of the 20 moves goes a twentieth further, using integer division. For drag(240,
            // 700, 240, 300), step 10 lands at y 700 + (-400) * 10 / 20 = 500.
            GameCoreTest.touch(MotionEvent.ACTION_MOVE, x + (toX - x) * step / 20, y + (toY - y) * step / 20);
            frames(1);
        }
        GameCoreTest.touch(MotionEvent.ACTION_UP, toX, toY);
        // 40 frames after the release let the slide settle before any check.
        frames(40);
    }

    private static void offline() {
        Context context = RuntimeEnvironment.getApplication();
        // A null active network makes the game see no connection.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Runs frames until the answers the slide waits for are in. */
    private void framesUntil(Callable<Boolean> condition) throws Exception {
        // At most 500 frames run with 10 ms sleeps. The final assert fails if the condition never
        // held.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            frames(1);
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /** Puts a value in the services' store, as a request of the game would. */
    private static void add(String path, String value) {
        // Request id 0 with the "add" command. The callback asserts that the services answered
        // 200.
        ChannelManager.request(0, "add", path, value, answer -> assertEquals(200, answer.getStatusCode()));
    }

    private static int scrollIndex() throws Exception {
        // scrollIndex is private and static, so it is read by reflection with a null target.
        Field field = InviteSlide.class.getDeclaredField("scrollIndex");
        field.setAccessible(true);
        return field.getInt(null);
    }

    @Test
    public void shopListsItsTabsScrollsAndExpandsAnItem() {
        GameCore.openSlide(1);
        frames(2);
        // At the start only pack 1 and the conversion pack of tab 0 are shown.
        assertEquals(2, InviteSlide.itemCount);
        // A tap at x 30 on the second row expands item 1, which sets contentHeight to 100.
        tap(30, 330);
        assertEquals(1, InviteSlide.expandedItem);
        assertEquals(100, InviteSlide.contentHeight);

        // The tab at x 182 is tab 1, which jumps scrollY to 200. Dragging up by 400 scrolls past
        // 400, and the tab's saved offset follows scrollY.
        tap(182, 140);
        assertEquals(1, InviteSlide.currentTab);
        assertEquals(200, InviteSlide.scrollY);
        drag(240, 700, 240, 300);
        assertTrue(InviteSlide.scrollY > 400);
        assertEquals(InviteSlide.scrollY, InviteSlide.s_tabOffsetY[1]);
    }

    @Test
    public void shopSellsForCoinsAndALimitedOfferOnlyOnce() {
        GameCore.coins = 500;
        GameCore.openSlide(1);
        frames(2);
        // Pack 1 costs 300, so 500 coins become 200, item 31 is counted and flag 31 is set.
        tap(400, 230);
        assertEquals(200, GameCore.coins);
        assertEquals(1, GameCore.itemCounts[31]);
        assertTrue(GameCore.isFlagSet(31));

        // Pack 1 sells once: tapping it again tells the player so.
        tap(400, 230);
        assertEquals(GameCore.getText(40), GameCore.popupText);
        // (240, 500) is the popup's button. It closes the popup without another purchase.
        tap(240, 500);
        assertFalse(GameCore.popupActive);
        // The conversion pack costs more coins than are left.
        tap(400, 330);
        assertEquals(GameCore.getText(39), GameCore.popupText);
        assertEquals(200, GameCore.coins);
    }

    @Test
    public void realMoneyTabShowsNoItemWhileTheStoreIsNotReady() {
        GameCore.openSlide(1);
        frames(2);
        // Tab 3 is at x 402. With IAP status 0, tapping its first row at y 230 opens no popup and
        // spends nothing.
        tap(402, 140);
        assertEquals(3, InviteSlide.currentTab);
        assertEquals(0, GameCore.getIapStatus());
        tap(400, 230);
        frames(2);
        assertFalse(GameCore.popupActive);
        assertEquals(0, GameCore.coins);
    }

    @Test
    public void quickshopOffersThePacksOfTheLevelAndBuysTheCardInView() {
        GameCore.coins = 2000;
        GameCore.openSlide(2);
        frames(2);
        // Only one pack is offered at the start. Buying it at (240, 730) leaves none.
        assertEquals(1, InviteSlide.itemCount);
        tap(240, 730);
        assertTrue(GameCore.isFlagSet(31));
        assertEquals(0, InviteSlide.itemCount);
        GameCore.closeSlide();

        // A list slide opened before leaves the quickshop's swipes turning its pages.
        GameCore.openSlide(6);
        GameCore.closeSlide();
        Arrays.fill(GameCore.flags, false);
        // With the flags cleared and stage 30 unlocked, three packs are offered. The left swipe
        // brings scrollX to 500, the second card.
        GameCore.unlockedStage = 30;
        GameCore.openSlide(2);
        frames(2);
        assertArrayEquals(new int[] {0, 1, 2}, InviteSlide.availableIds);
        drag(400, 400, 150, 400);
        assertEquals(500, InviteSlide.scrollX);
        tap(240, 730);
        // Pack 2 costs 400 less 20 %, and the carousel now offers the two others.
        assertEquals(1380, GameCore.coins);
        // 2000 less pack 1's 300 (the shop's price, 500 to 200 above) less 320 gives 1380. The
        // bought id then leaves availableIds.
        assertTrue(GameCore.isFlagSet(32));
        assertArrayEquals(new int[] {0, 2}, InviteSlide.availableIds);
        // The purchase is kept with the progress, which a start reads.
        GameCore.coins = GameCore.itemCounts[32] = GameCore.layouts[47][66][5] = 0;
        // Coins, count, layout value and flag are cleared in memory, so loadProgress must bring
        // all four back from the save.
        GameCore.flags[32] = false;
        GameCore.loadProgress();
        assertEquals(1380, GameCore.coins);
        assertEquals(1, GameCore.itemCounts[32]);
        assertEquals(1, GameCore.layouts[47][66][5]);
        assertTrue(GameCore.isFlagSet(32));
        // A swipe to the last card
        drag(400, 400, 150, 400);
        // With id 1 gone, the further swipe reaches the card whose purchase sets flag 33.
        tap(240, 730);
        assertTrue(GameCore.isFlagSet(33));
    }

    @Test
    public void optionsToggleMusicEffectsAndVibrationAndSaveThem() {
        // Track 8 is playing before the options open, so the toggle can be seen to stop it and
        // then resume it.
        GameCore.playMusic(8, true);
        GameCore.openSlide(6);
        frames(2);
        // The toggles sit at x 370: y 210 for music, 290 for effects and 370 for vibration.
        tap(370, 210);
        assertFalse(GameCore.musicEnabled);
        assertFalse(SoundEngine.isSoundPlaying(8));
        tap(370, 290);
        assertFalse(GameCore.soundEnabled);
        tap(370, 370);
        assertFalse(GameCore.isVibrationEnabled());
        // Vibration is set true in memory, then reloaded, so the saved false must win.
        GameCore.setVibrationEnabled(true);
        GameCore.loadSettings();
        assertFalse(GameCore.isVibrationEnabled());
        tap(370, 210);
        assertTrue(GameCore.musicEnabled);
        // Switching music back on resumes track 8, the one playing before.
        assertEquals(8, GameCore.currentMusic);

        GameCore.soundEnabled = true;
        // soundEnabled is set true in memory and reloads as false, while music stays true. Both
        // the earlier effects toggle and the later music toggle reached the save.
        GameCore.loadSettings();
        assertTrue(GameCore.musicEnabled);
        assertFalse(GameCore.soundEnabled);
    }

    @Test
    public void optionsLanguageChoiceLoadsItsTexts() {
        GameCore.openSlide(6);
        frames(2);
        // After the drag, French's row, at y 538 in the list's content, is tapped at 538 minus
        // scrollY on screen.
        drag(240, 700, 240, 300);
        // French, the second language of the list
        tap(240, 538 - InviteSlide.scrollY);
        frames(2);
        assertEquals(1, GameCore.language);
        assertEquals("French", GameCore.getText(0));
        assertEquals(-1, GameCore.layoutChangeStep);
    }

    @Test
    public void helpPagesSwipeAndCountTheirPages() throws Exception {
        GameCore.openSlide(8);
        frames(2);
        // Three pages are expected: cashTier reads 3, and text 125 formats 2 and 3 as "2/3".
        assertEquals(3, InviteSlide.cashTier);
        assertEquals(0, scrollIndex());
        drag(400, 400, 150, 400);
        assertEquals(1, scrollIndex());
        assertEquals("2/3", Graphics.format(GameCore.getText(125), new String[] {"2", "3"}));
        // Back past the first page is the last one.
        drag(100, 400, 350, 400);
        // From page 1, one right swipe gives page 0 and the next wraps to page 2, the last.
        drag(100, 400, 350, 400);
        assertEquals(2, scrollIndex());
    }

    @Test
    public void infoButtonsOpenTheirPageOrSayTheGameIsNotConnected() {
        GameCore.openSlide(9);
        frames(2);
        String[] pages = {"support", "forum", "privacy"};
        for (int i = 0; i < 3; i++) {
            tap(240, 230 + 80 * i);
            Intent page = shadowOf(game).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, page.getAction());
            assertEquals("http://127.0.0.1:9/page/" + pages[i], page.getDataString());
        }

        offline();
        // Offline, the forum button at y 310 shows the not-connected popup with texts 80 and 438
        // and starts no activity.
        tap(240, 310);
        assertTrue(GameCore.popupActive);
        assertEquals(GameCore.getText(80), GameCore.popupTitle);
        assertEquals(GameCore.getText(438), GameCore.popupText);
        assertNull(shadowOf(game).getNextStartedActivity());
        tap(240, 500);
        assertFalse(GameCore.popupActive);
    }

    @Test
    public void starterPackAndOfferShowTheirItemsAndSellThem() {
        GameCore.coins = 1000;
        GameCore.openSlide(12);
        frames(2);
        // Pack 1's three items, each with its name, its icon and its count.
        assertEquals(3, GameCore.getStarterItemCount());
        assertEquals(640 + 7, GameCore.getLayoutValue(23, 1140, 17));
        assertEquals(4, GameCore.getLayoutValue(23, 1141, 6));
        // Buying at (140, 690) takes 300 of 1000 coins. (360, 690) closes the slide, and getSlide
        // then returns 0.
        tap(140, 690);
        assertEquals(700, GameCore.coins);
        assertTrue(GameCore.isFlagSet(31));
        tap(360, 690);
        assertEquals(0, GameCore.getSlide());

        GameCore.openSlide(13);
        frames(2);
        // The offer slide lists four items. Buying adds one of item 34.
        assertEquals(4, GameCore.getStarterOfferItemCount());
        tap(140, 690);
        assertEquals(1, GameCore.itemCounts[34]);
        tap(360, 690);
        assertEquals(0, GameCore.getSlide());
    }

    @Test
    public void leaderboardListsEachPlayersBestScoreAndScrolls() throws Exception {
        for (int i = 0; i < 12; i++) {
            // Player p_i scores i, so p11 holds the best score, 11.
            add("leaderboard/" + GameCore.LEADERBOARD, "{\"player\":\"p" + i + "\",\"id\":\"facebook:1\",\"name\":\"A player with a long name\",\"score\":" + i + "}");
        }
        // A player's lower score is not listed.
        add("leaderboard/" + GameCore.LEADERBOARD, "{\"player\":\"p11\",\"score\":3}");
        GameCore.openSlide(3);
        // There are twelve rows, not thirteen, because p11's later 3 is below its 11. Rows run
        // from 11 down to 0, and leaderboardOwn stays -1 since none of these entries is the
        // player's.
        framesUntil(() -> InviteSlide.itemCount == 12);
        assertEquals(11, GameCore.getEntryScore(0));
        assertEquals(0, GameCore.getEntryScore(11));
        assertEquals(-1, GameCore.leaderboardOwn);
        drag(240, 700, 240, 300);
        // Dragging up by 400 stops at contentHeight, the furthest the list scrolls.
        assertEquals(InviteSlide.contentHeight, InviteSlide.scrollY);

        GameCore.closeSlide();
        offline();
        GameCore.openSlide(3);
        // Offline, 30 frames bring no rows.
        frames(30);
        assertEquals(0, InviteSlide.itemCount);
    }

    @Test
    public void inboxListsTheGiftsAndRequestsAndRowsAreSelectedOneByOneOrAll() throws Exception {
        // The player's own gluid keys the messages path the inbox reads.
        String me = ChannelManager.getGluid();
        // The gift list is refused while it is empty; the requests still come.
        add("messages/" + me, "{\"from\":\"facebook:1001\",\"item\":\"Lottery_Shop_Items_OneLife\"}");
        GameCore.openSlide(4);
        // The only row is the message from facebook:1001, with state 1.
        framesUntil(() -> InviteSlide.itemCount == 1);
        assertEquals(1, GameCore.getFriendState(0));
        GameCore.closeSlide();

        ChannelManager.requestSecureGift("lives1", "Lottery_Shop_Items_LivesGift", "1", "", "op");
        ChannelManager.requestSecureGift("moves1", "Lottery_Shop_Items_MovesGift", "1", "", "op");
        // An item the game does not know is left out.
        ChannelManager.requestSecureGift("other", "lives", "3", "", "op");
        GameCore.openSlide(4);
        // The two gifts come first with state 0 and gift ids 24 and 25, then the message with
        // state 1 and id 22.
        framesUntil(() -> InviteSlide.itemCount == 3);
        assertArrayEquals(new int[] {0, 0, 1}, Arrays.copyOf(GameCore.friendStates, 3));
        assertArrayEquals(new int[] {24, 25, 22}, Arrays.copyOf(GameCore.friendGifts, 3));
        assertEquals("facebook:1001", GameCore.getInboxImage(2));
        // (400, 160) toggles the first row off. (120, 760) selects every row, and a second tap
        // clears them all.
        tap(400, 160);
        assertArrayEquals(new boolean[] {false, true, true}, InviteSlide.getFriendEnabled());
        tap(120, 760);
        assertArrayEquals(new boolean[] {true, true, true}, InviteSlide.getFriendEnabled());
        tap(120, 760);
        assertFalse(InviteSlide.hasAnyChecked());

        GameCore.closeSlide();
        offline();
        GameCore.openSlide(4);
        frames(30);
        assertEquals(0, InviteSlide.itemCount);

        GameCore.friendNames = new String[] {"Ann", "Bob", "Cid"};
        GameCore.friendImages = new String[] {"a", "b", "c"};
        GameCore.openSlide(5);
        frames(2);
        // With three friends on slide 5, (400, 240) toggles the second row, 80 pixels below the
        // first.
        tap(400, 240);
        assertArrayEquals(new boolean[] {true, false, true}, InviteSlide.getSelected());
        assertFalse(InviteSlide.isAllSelected());
        tap(120, 760);
        assertTrue(InviteSlide.isAllSelected());
    }

    @Test
    public void connectivitySignsInAndSyncsOnline() throws Exception {
        GameCore.openSlide(7);
        frames(2);
        // Connect, at y 230, runs until connectionState is 1. Sync, at y 360, then writes one
        // record to the "save" store.
        tap(240, 230);
        GameCoreTest.waitFor(() -> GameCore.connectionState == 1);
        tap(240, 360);
        // The sync writes the game's save; the request is done.
        assertFalse(GameCore.syncRequested);
        assertEquals(1, javax.microedition.errors.a_2.openRecordStore("save", false).getNumRecords());

        offline();
        // Offline a connect does nothing.
        tap(240, 230);
        // Offline, connect sets neither pending nor a state. Sync stays requested, and its
        // not-connected popup arrives later.
        assertFalse(GameCore.connectionPending);
        assertEquals(0, GameCore.connectionState);
        tap(240, 360);
        assertTrue(GameCore.syncRequested);
        GameCoreTest.waitFor(() -> GameCore.popupActive);
        assertEquals("Not Connected", GameCore.popupTitle);
    }

    @Test
    public void aConnectRestoresTheGameTheSyncUploaded() throws Exception {
        // Waits for the main menu so the taps below land on its buttons.
        framesUntil(() -> GameCore.gameState == GameCore.STATE_MENU);
        GameCore.coins = 500;
        // Connectivity, from the main screen: with no save in the cloud a connect changes nothing.
        tap(120, 445);
        // From the main screen, (120, 445) opens connectivity and (240, 230) connects. A 404 with
        // cloudOp 3 is the connect finding no save; cloudOp 1 with result 0 is the sync.
        tap(240, 230);
        framesUntil(() -> GameCore.cloudOp == 3);
        assertEquals(404, GameCore.cloudResult);
        assertEquals(500, GameCore.coins);
        tap(240, 360);
        framesUntil(() -> GameCore.cloudOp == 1);
        assertEquals(0, GameCore.cloudResult);
        tap(430, 50);

        // The game changes: pack 1 bought with coins, the music off, a level won.
        tap(120, 220);
        // Pack 1 takes 300 of the 500 coins.
        tap(400, 230);
        assertEquals(200, GameCore.coins);
        assertEquals(1, GameCore.layouts[47][GameCore.selectedOffer][5]);
        tap(430, 50);
        // (360, 370) opens the options, and (370, 210) turns music off there.
        tap(360, 370);
        tap(370, 210);
        assertFalse(GameCore.musicEnabled);
        tap(430, 50);
        // One level: 5 moves on 4 rows of 5 cells. LevelDataLoader reads it from levelData.
        GameCore.levelData = "{\"levels\":[{\"moves\":5,\"kinds\":6,\"goals\":[[0,3]],\"board\":[[1,2,3,1,2],[2,0,1,2,3],[0,5,0,0,4],[3,1,2,3,4]]}]}".getBytes();
        new LevelDataLoader().run();
        tap(240, 130);
        frames(60);
        // Two taps on vertically adjacent cells of the same column, one CELL apart, each 28 pixels
        // inside its cell.
        tap(GameCore.boardX + GameCore.CELL + 28, GameCore.boardY + GameCore.CELL + 28);
        tap(GameCore.boardX + GameCore.CELL + 28, GameCore.boardY + 2 * GameCore.CELL + 28);
        framesUntil(() -> GameCore.gameState == GameCore.STATE_RESULT);
        tap(240, 400);
        assertEquals(1, GameCore.unlockedStage);

        // Connect again, once the level's score has gone to the leaderboard (one request runs at
        // a time): the game is the one synced, and the device keeps it.
        framesUntil(() -> !GameCore.requestActive && GameCore.waitingRequests.isEmpty());
        tap(120, 445);
        tap(240, 230);
        tap(240, 230);
        framesUntil(() -> GameCore.cloudOp == 3);
        // A result of 0 means a save was found. Every value the level, the purchase and the
        // options changed returns to its synced value.
        assertEquals(0, GameCore.cloudResult);
        assertEquals(0, GameCore.unlockedStage);
        assertEquals(500, GameCore.coins);
        assertEquals(0, GameCore.itemCounts[31]);
        assertFalse(GameCore.isFlagSet(31));
        assertEquals(0, GameCore.layouts[47][GameCore.selectedOffer][5]);
        assertTrue(GameCore.musicEnabled);
        GameCore.coins = 0;
        GameCore.musicEnabled = false;
        // Clearing memory and reloading shows the restored values were written to the device's
        // save too.
        GameCore.loadProgress();
        GameCore.loadSettings();
        assertEquals(500, GameCore.coins);
        assertTrue(GameCore.musicEnabled);
    }

    @Test
    public void inviteShowsTheFriendsGameCoreHolds() {
        // Ids "1" and "2" show as "facebook:1" and "facebook:2", and only the first has a name in
        // userNames. The list is ready with no popup and starts all selected, and tapping the
        // first row leaves some but not all selected.
        GameCore.inviteFriends = new Friend[] {new Friend(), new Friend()};
        GameCore.inviteFriends[0].id = "1";
        GameCore.inviteFriends[1].id = "2";
        GameCore.userNames.put("facebook:1", "Ann");
        GameCore.openSlide(10);
        frames(3);
        assertTrue(GameCore.friendListReady);
        assertFalse(GameCore.popupActive);
        assertArrayEquals(new String[] {"facebook:1", "facebook:2"}, InviteSlide.friendIds);
        assertTrue(InviteSlide.isAllSelected2());
        tap(400, 160);
        assertFalse(InviteSlide.isAllSelected2());
        assertTrue(InviteSlide.hasAnySelected2());
    }

    @Test
    public void aPopupTakesTheBackKeyBeforeItsSlide() throws Exception {
        GameCore.openSlide(9);
        GameCore.showConnectionPrompt();
        // The prompt appears asynchronously, so the test waits for it.
        GameCoreTest.waitFor(() -> GameCore.popupActive);
        // Back closes only the popup, and slide 9 stays.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        frames(1);
        assertFalse(GameCore.popupActive);
        assertEquals(9, GameCore.getSlide());
    }

    @Test
    public void aPopupHoldsTheSlidesTouches() throws Exception {
        GameCore.openSlide(6);
        frames(1);
        GameCore.showConnectionPrompt();
        GameCoreTest.waitFor(() -> GameCore.popupActive);
        // The music toggle's tap is ignored while the popup is up.
        tap(370, 210);
        assertTrue(GameCore.musicEnabled);
        assertTrue(GameCore.popupActive);
    }

    @Test
    public void aSuspendedGameLeavesTheSlideAsItIs() {
        GameCore.openSlide(6);
        frames(1);
        // With dispatchState 0, frames are drawn through the engine directly. The touch at the
        // music toggle then leaves music on.
        GameCanvas.dispatchState = 0;
        GameCoreTest.touch(MotionEvent.ACTION_DOWN, 370, 210);
        GloftZZHM.engine.onDrawFrame();
        GameCoreTest.touch(MotionEvent.ACTION_UP, 370, 210);
        GloftZZHM.engine.onDrawFrame();
        assertTrue(GameCore.musicEnabled);
    }
}
