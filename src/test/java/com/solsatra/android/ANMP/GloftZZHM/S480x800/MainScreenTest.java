package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.solsatra.android.ANMP.GloftZZHM.MidletTestRunner;

import java.util.Arrays;

import javax.microedition.gameui.GameMainActivity;
import javax.microedition.lcdui.DisplayManager;
import javax.microedition.lcdui.GameCanvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The game's own flow from Start, at the launcher's default screen: the main screen, its slides
 * and "more games" screen, a level with its in-game options and its result.
 */
@RunWith(MidletTestRunner.class)
public class MainScreenTest {
    /** Slides the main screen opens, in the order of its buttons; the "more games" button follows. */
    private static final int[] SLIDES = {1, 2, 3, 4, 5, 6, 7, 9, 10, 11, 12, 13};
    /** Two levels with one move that lines up colour 0 across row 2: the piece at (1, 1) swaps down. */
    private static final String LEVEL = "{\"moves\":5,\"kinds\":6,\"goals\":[[0,3]],\"board\":[[1,2,3,1,2],[2,0,1,2,3],[0,5,0,0,4],[3,1,2,3,4]]}";
    /**
     * Two copies, so after the first is won there is still a next level to open.
     */
    private static final byte[] LEVELS = ("{\"levels\":[" + LEVEL + "," + LEVEL + "]}").getBytes();
    private GLSurfaceView.Renderer renderer;
    private GloftZZHM game;

    @Before
    public void startGame() throws Exception {
        game = GameCoreTest.launch().get();
        renderer = GameCoreTest.renderer();
        renderer.onSurfaceCreated(GameCoreTest.GL, null);
        // The surface takes the activity's own screen size, so the layout is centred as on the
        // default screen.
        renderer.onSurfaceChanged(GameCoreTest.GL, GameMainActivity.screenWidth, GameMainActivity.screenHeight);
        // Loading ends on another thread: up to 500 frames 10 ms apart, about 5 s, before the test
        // goes on.
        for (int i = 0; i < 500 && GameCore.gameState == GameCore.STATE_LOADING; i++) {
            frames(1);
            Thread.sleep(10);
        }
    }

    @After
    public void endGame() throws Exception {
        // Online workers must be done before their static state is cleared.
        Online.quiet();
        Online.clear();
        GameCore.closeSlide();
        GameCore.promoActive = false;
        GameCore.popupActive = false;
        GameCore.levelOn = false;
        // The chained assignment sets both to 0.
        GameCore.unlockedStage = GameCore.currentStage = 0;
        GameCore.coins = 0;
        Arrays.fill(GameCore.itemCounts, 0);
        Arrays.fill(GameCore.flags, false);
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

    private void key(int code) {
        // A frame after each of down and up lets the game see the press and the release
        // separately.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        frames(1);
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        frames(1);
    }

    /** The centre of the main screen's button i (after Play). */
    private void tapButton(int i) {
        // Two columns centred at 120 and 360, rows 75 apart from 220: button 5 is at (360, 370).
        tap(120 + 240 * (i % 2), 220 + 75 * (i / 2));
    }

    private void tapCell(int row, int col) {
        // The tap lands 28 pixels into the cell from its top-left corner.
        tap(GameCore.boardX + col * GameCore.CELL + 28, GameCore.boardY + row * GameCore.CELL + 28);
    }

    @Test
    public void mainScreenOpensEachSlideAndTheMoreGamesScreen() throws Exception {
        // The default screen is wider than the layout, which the game centres.
        assertEquals(32, GameCore.offsetX);
        assertEquals(GameCore.STATE_MENU, GameCore.gameState);
        assertEquals(8, GameCore.currentMusic);
        for (int i = 0; i < SLIDES.length; i++) {
            tapButton(i);
            assertEquals(SLIDES[i], GameCore.getSlide());
            // At most three Backs, stopping once no slide is active.
            for (int back = 0; back < 3 && GameCore.slideActive; back++) {
                key(KeyEvent.KEYCODE_BACK);
            }
            assertEquals(0, GameCore.getSlide());
            assertEquals(GameCore.STATE_MENU, GameCore.gameState);
        }
        // A slide's close button, where it is drawn, also leads back.
        tapButton(0);
        tap(430, 50);
        assertFalse(GameCore.slideActive);
        // Help opens from the options, scrolled down to its button.
        tapButton(5);
        // Three upward drags of 500 pixels, each given 30 frames to settle, bring Help's button
        // into view.
        for (int drag = 0; drag < 3; drag++) {
            GameCoreTest.touch(MotionEvent.ACTION_DOWN, 240, 700);
            frames(1);
            for (int y = 650; y >= 200; y -= 50) {
                GameCoreTest.touch(MotionEvent.ACTION_MOVE, 240, y);
                frames(1);
            }
            GameCoreTest.touch(MotionEvent.ACTION_UP, 240, 200);
            frames(30);
        }
        // The button sits at 1140 in the scrolled content, so the scroll is taken off.
        tap(140, 1140 - InviteSlide.scrollY);
        assertEquals(8, GameCore.getSlide());
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(0, GameCore.getSlide());

        tapButton(SLIDES.length);
        assertTrue(GameCore.promoActive);
        // Waits up to 50 frames for promo state 1 before leaving.
        for (int i = 0; i < 50 && PromoManager.getState() != 1; i++) {
            frames(1);
            Thread.sleep(10);
        }
        key(KeyEvent.KEYCODE_BACK);
        frames(1);
        assertFalse(GameCore.promoActive);
        assertEquals(GameCore.STATE_MENU, GameCore.gameState);
    }

    @Test
    public void playOpensTheNextLevelWithItsOptionsAndResult() throws Exception {
        GameCore.levelData = LEVELS;
        // The levels are loaded on the test thread, so they are in place before Play is tapped.
        new LevelDataLoader().run();
        tap(240, 130);
        assertEquals(GameCore.STATE_LEVEL, GameCore.gameState);
        assertEquals(0, GameCore.currentStage);
        assertEquals(7, GameCore.currentMusic);

        key(KeyEvent.KEYCODE_BACK);
        assertEquals(GameCore.STATE_LEVEL_OPTIONS, GameCore.gameState);
        assertEquals(6, GameCore.getSlide());
        // The in-game options list only music, effects and vibration.
        assertEquals(56, InviteSlide.optionsBaseIndex);
        key(KeyEvent.KEYCODE_BACK);
        assertEquals(GameCore.STATE_LEVEL, GameCore.gameState);
        assertEquals(0, GameCore.getSlide());
        key(KeyEvent.KEYCODE_MENU);
        assertEquals(6, GameCore.getSlide());
        tap(430, 50);
        assertEquals(GameCore.STATE_LEVEL, GameCore.gameState);

        // 60 frames pass before the first tap.
        frames(60);
        tapCell(1, 1);
        assertEquals(1, GameCore.selectedRow);
        assertEquals(1, GameCore.selectedCol);
        tapCell(2, 1);
        // Up to 500 frames for the swap and its match to end the level.
        for (int i = 0; i < 500 && GameCore.gameState == GameCore.STATE_LEVEL; i++) {
            frames(1);
            Thread.sleep(10);
        }
        assertEquals(GameCore.STATE_RESULT, GameCore.gameState);
        assertTrue(GameCore.levelWon);
        // The result stays through later frames until it is tapped.
        frames(10);
        assertEquals(GameCore.STATE_RESULT, GameCore.gameState);
        tap(240, 400);
        assertEquals(GameCore.STATE_MENU, GameCore.gameState);
        assertEquals(8, GameCore.currentMusic);
        // The score won is on the leaderboard, the player's own entry highlighted.
        tapButton(2);
        // The leaderboard fills from another thread: up to 500 frames for its first entry.
        for (int i = 0; i < 500 && InviteSlide.itemCount == 0; i++) {
            frames(1);
            Thread.sleep(10);
        }
        assertEquals(1, InviteSlide.itemCount);
        assertTrue(GameCore.isHighlightedEntry(0));
        assertEquals(GameCore.valueOf(GameCore.score), GameCore.getEntryScore(0));
        key(KeyEvent.KEYCODE_BACK);
        // The progress won is kept: Play opens the next level.
        tap(240, 130);
        assertEquals(1, GameCore.currentStage);
    }

    /** Plays the next level and wins it with its one move, then leaves its result. */
    private void winLevel() throws Exception {
        tap(240, 130);
        frames(60);
        tapCell(1, 1);
        tapCell(2, 1);
        for (int i = 0; i < 500 && GameCore.gameState == GameCore.STATE_LEVEL; i++) {
            frames(1);
            Thread.sleep(10);
        }
        assertTrue(GameCore.levelWon);
        tap(240, 400);
    }

    @Test
    public void theOfferAndAStarterPackHadSellNoMore() {
        // Coins 2420: the offer costs 600, leaving 1820; a second buy is refused and costs
        // nothing.
        GameCore.coins = 2420;
        tapButton(11);
        tap(140, 690);
        assertEquals(1820, GameCore.coins);
        tap(140, 690);
        assertEquals(GameCore.getText(40), GameCore.popupText);
        assertEquals(1820, GameCore.coins);
        assertEquals(1, GameCore.itemCounts[34]);
        tap(240, 500);
        tap(360, 690);
        // The starter pack offers packs 1, 2 and 3 in turn, then pack 3 again, which is had.
        tapButton(10);
        // The fourth tap offers pack 3 again, which is already had; 1820 - 700 = 1120 went on the
        // three packs.
        for (int pack = 0; pack < 4; pack++) {
            tap(140, 690);
        }
        assertEquals(GameCore.getText(40), GameCore.popupText);
        assertEquals(700, GameCore.coins);
        assertEquals(1, GameCore.itemCounts[33]);
    }

    @Test
    public void quickshopWithTooFewCoinsSaysSoUntilBack() {
        tapButton(1);
        tap(240, 730);
        assertTrue(GameCore.popupActive);
        assertEquals(GameCore.getText(39), GameCore.popupText);
        assertFalse(GameCore.isFlagSet(31));
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(GameCore.popupActive);
        assertEquals(2, GameCore.getSlide());
    }

    @Test
    public void theShopsSecondTabBuysTheItemsItsRowsShow() {
        // Coins 300: the first row costs 120 (leaving 180), the fourth 160 (leaving 20), and 20 is
        // too few for the second row.
        GameCore.coins = 300;
        tapButton(0);
        tap(182, 140);
        // Its first row is the tab's first item, its fourth the one after a row not offered.
        tap(373, 230);
        assertEquals(71, GameCore.selectedOffer);
        assertEquals(180, GameCore.coins);
        assertEquals(1, GameCore.itemCounts[10]);
        tap(373, 530);
        assertEquals(75, GameCore.selectedOffer);
        assertEquals(20, GameCore.coins);
        assertEquals(1, GameCore.itemCounts[13]);
        tap(373, 330);
        assertEquals(GameCore.getText(39), GameCore.popupText);
        assertEquals(20, GameCore.coins);
        assertEquals(0, GameCore.itemCounts[11]);
    }

    @Test
    public void wonLevelsUnlockTheShopsPacksAndTheQuickshopsCardsInTurn() throws Exception {
        GameCore.levelData = LEVELS;
        new LevelDataLoader().run();
        GameCore.coins = 2000;
        // Three rounds but only two wins: the lists are checked after 0, 1 and 2 wins.
        for (int won = 0; won < 3; won++) {
            // The shop lists pack 1 and the conversion pack, then pack 2, then pack 3.
            tapButton(0);
            assertEquals(2 + won, InviteSlide.itemCount);
            key(KeyEvent.KEYCODE_BACK);
            tapButton(1);
            assertEquals(1 + won, InviteSlide.itemCount);
            key(KeyEvent.KEYCODE_BACK);
            if (won < 2) {
                winLevel();
            }
        }
        // A swipe turns to pack 2's card, which Buy buys.
        tapButton(1);
        GameCoreTest.touch(MotionEvent.ACTION_DOWN, 400, 400);
        frames(1);
        // A leftward swipe of 250 pixels, given 40 frames to settle.
        for (int x = 380; x >= 150; x -= 20) {
            GameCoreTest.touch(MotionEvent.ACTION_MOVE, x, 400);
            frames(1);
        }
        GameCoreTest.touch(MotionEvent.ACTION_UP, 150, 400);
        frames(40);
        tap(240, 730);
        // Flag 32 set and 31 not: the buy went to the second card.
        assertTrue(GameCore.isFlagSet(32));
        assertFalse(GameCore.isFlagSet(31));
    }
}
