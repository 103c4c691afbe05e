/*
 * Drives the match board through the game's own frame loop: each test launches the game, advances
 * it by calling the renderer's onDrawFrame, and turns board cells into touch points, so moves take
 * the same input path a finger would. Levels are built from JSON text given to LevelDataLoader and
 * started with GameCore.startLevel. The tests then read GameCore's static board, counters and
 * flags directly. GameCore's state is static and outlives a test, so endGame resets the fields the
 * tests change before the next launch. settle waits for cascades to finish by watching piece
 * states, draw offsets and remaining lines rather than counting a fixed number of frames.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import com.solsatra.android.ANMP.GloftZZHM.HostGlShadow;
import com.solsatra.android.ANMP.GloftZZHM.MidletTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.lcdui.DisplayManager;
import javax.microedition.lcdui.GameCanvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The board: levels read from the level data, built into Pieces, played with taps as a player
 * taps, and ended.
 */
@RunWith(MidletTestRunner.class)
public class BoardTest {
    /**
     * A board with one move that lines up colour 0 across row 2: the piece at (1, 1) swaps down.
     * Type 54 carries an item; 20 is a timed piece.
     */
    private static final String ROWS = "[[1,2,3,1,2],[2,54,1,2,3],[0,5,0,0,4],[3,1,2,3,20]]";
    /**
     * Taken from the launched canvas in startGame; all frame advancing here goes through it, so
     * nothing may call frames before startGame has run.
     */
    private GLSurfaceView.Renderer renderer;

    @Before
    public void startGame() throws Exception {
        GameCoreTest.launch();
        renderer = GameCoreTest.renderer();
        // The surface is created and sized before the first onDrawFrame, as on a device; later
        // touches reach this surface through GameCanvas's scale and translation.
        renderer.onSurfaceCreated(GameCoreTest.GL, null);
        renderer.onSurfaceChanged(GameCoreTest.GL, 320, 470);
        frames(1);
        // Level data loads outside the test thread; the wait ends once levelStatus leaves the -1
        // that endGame sets, whether the data loaded (0) or was refused.
        GameCoreTest.waitFor(() -> GameCore.levelStatus >= 0);
    }

    @After
    public void endGame() {
        // Clears the level, effects and unlocked stage so one test's board cannot leak into the
        // next test's launch; the engine, canvas and dispatch state are reset the same way
        // GameCoreTest.endGame resets them.
        GameCore.board = null;
        GameCore.levelOn = false;
        GameCore.levelStatus = -1;
        GameCore.levelJson = null;
        GameCore.effects.clear();
        GameCore.effectPaths.clear();
        GameCore.unlockedStage = GameCore.currentStage = 0;
        SoundEngine.stopAll();
        GloftZZHM.engine = null;
        DisplayManager.currentCanvas = null;
        GameCanvas.dispatchState = 0;
    }

    /**
     * The 10 ms sleep lets game time pass between draws; GameCoreTest shows that a draw with no
     * time elapsed does not count as a frame.
     */
    private void frames(int count) throws Exception {
        for (int i = 0; i < count; i++) {
            renderer.onDrawFrame(GameCoreTest.GL);
            Thread.sleep(10);
        }
    }

    private void tap(int row, int col) throws Exception {
        // Aims at the middle of a cell. With the 56-pixel spacing that pieces are placed at, row
        // 2, col 1 gives (boardX + 84, boardY + 140). A frame runs after the press and after the
        // release so the game sees them as separate pointer states.
        int x = GameCore.boardX + col * GameCore.CELL + 28;
        int y = GameCore.boardY + row * GameCore.CELL + 28;
        GameCoreTest.touch(MotionEvent.ACTION_DOWN, x, y);
        frames(1);
        GameCoreTest.touch(MotionEvent.ACTION_UP, x, y);
        frames(1);
    }

    /** Frames until, for three frames, no piece moves or waits to leave and no line is left. */
    private void settle() throws Exception {
        // quiet drops back to 0 whenever anything moves, so only three still frames in a row end
        // the loop; the 500-frame cap stops a board that never settles from hanging, and the test
        // then fails on its later asserts.
        for (int i = 0, quiet = 0; i < 500 && quiet < 3; i++) {
            frames(1);
            quiet = moving() ? 0 : quiet + 1;
        }
    }

    private static boolean moving() {
        for (Piece[] row : GameCore.board) {
            for (Piece piece : row) {
                // Pieces in states 1 or 3, or drawn away from their cell by a non-zero offset,
                // count as still in motion.
                if (piece != null && (piece.state == 1 || piece.state == 3 || piece.offsetX != 0 || piece.offsetY != 0)) {
                    return true;
                }
            }
        }
        // A still board that holds a line is not settled yet, because that line has a clear still
        // to come.
        return !GameCore.findLines().isEmpty();
    }

    /** Reads a level as the game does and starts it. */
    private static void start(String level) {
        // Wraps the one level in the levels array the loader reads, so startLevel(0) picks it;
        // this replaces levelJson for the rest of the test.
        GameCore.levelData = ("{\"levels\":[" + level + "]}").getBytes();
        new LevelDataLoader().run();
        GameCore.startLevel(0);
    }

    private static int colour(int i) {
        // Lets tests name a colour by its index without knowing the kind value behind it;
        // aLevelStarts... checks that colour pieces use one of the first six entries.
        return GameCore.kindOrder[i];
    }

    @Test
    public void levelDataIsReadAndBadDataRefused() throws Exception {
        // startGame's default level data has loaded with three levels, and levelStatus reads 0.
        assertEquals(0, GameCore.levelStatus);
        assertEquals(3, GameCore.levelJson.getJSONArray("levels").length());

        // Text that is not JSON and JSON with no levels array both leave levelStatus at 64, so
        // refused data can be told apart from loaded data.
        GameCore.levelData = "not json".getBytes();
        new LevelDataLoader().run();
        assertEquals(64, GameCore.levelStatus);
        GameCore.levelData = "{\"stages\":[]}".getBytes();
        new LevelDataLoader().run();
        assertEquals(64, GameCore.levelStatus);
    }

    @Test
    public void aLevelStartsWithItsPiecesOnTheBoardAndDrawsThem() throws Exception {
        // Level 2 of the default data fills an 8x8 board, with timeLeft at 90000; each piece's
        // posX steps 56 per column from boardX.
        GameCore.startLevel(2);
        assertTrue(GameCore.levelOn);
        assertEquals(8, GameCore.board.length);
        assertEquals(8, GameCore.board[0].length);
        assertEquals(90000, GameCore.timeLeft);
        for (int row = 0; row < 8; row++) {
            for (int col = 0; col < 8; col++) {
                Piece piece = GameCore.board[row][col];
                assertNotNull(piece);
                assertEquals(GameCore.boardX + col * 56, piece.posX);
                // Colour pieces (categories 1 and 10) must use a kind found among the first six
                // entries of kindOrder.
                if (piece.category == 1 || piece.category == 10) {
                    int k = Arrays.binarySearch(GameCore.kindOrder, piece.kind);
                    assertTrue(k >= 0 && k < 6);
                }
            }
        }
        // Its boosters carry the values its level data gives (item k for type 26 - k); type 54 carries 3.
        assertEquals(10, GameCore.board[1][1].category);
        assertEquals(3, GameCore.valueOf(GameCore.board[1][1].item));
        // A booster with a value given by the level data also gets an effect animator, here on
        // animation 13.
        assertEquals(13, GameCore.board[1][1].effectAnimator.getAnimIndex());
        assertEquals(1, GameCore.valueOf(GameCore.board[4][6].item));
        assertEquals(3, GameCore.valueOf(GameCore.board[2][3].item));
        assertEquals(8, GameCore.board[7][0].category);
        assertEquals(14, GameCore.board[7][1].category);

        // Every piece draws in the frame's batch, over the background.
        HostGlShadow.draws.clear();
        // Each quad takes six indices. The counts recorded for every draw call are summed and must
        // cover at least 65 quads, one for the background and one for each of the 64 pieces: 6 *
        // 65 = 390.
        frames(1);
        int indices = 0;
        for (int count : HostGlShadow.draws) {
            indices += count;
        }
        assertTrue(indices >= 6 * (1 + 64));
    }

    @Test
    public void aLevelOpensWithNoLineOfThreeAndNothingCounted() throws Exception {
        // Starts each of the three levels twice. After 20 frames no goal counter has moved and the
        // score is still 0. goalTable is read at entries 0, 3 and 6, and a negative entry means
        // there is no goal.
        for (int i = 0; i < 6; i++) {
            GameCore.startLevel(i % 3);
            assertTrue(GameCore.findLines().isEmpty());
            frames(20);
            for (int goal = 0; goal < 9; goal += 3) {
                assertTrue(GameCore.goalTable[goal] < 0 || GameCore.clearedCounts[GameCore.goalTable[goal]] == 0);
            }
            assertEquals(0, GameCore.valueOf(GameCore.score));
        }
    }

    @Test
    public void aMoveThePiecesAcceptClearsScoresFillsAndCountsTheGoals() throws Exception {
        start("{\"moves\":3,\"kinds\":6,\"goals\":[[0,40]],\"board\":" + ROWS + "}");
        Piece item = GameCore.board[1][1];
        // Forcing the item piece to colour 0 means the swap down turns row 2 into four colour-0
        // pieces in cols 0-3, which is the clear the asserts below count.
        item.kind = colour(0);
        Piece timed = GameCore.board[3][4];
        // The timed piece starts with timerStage 3 on animation 33; one accepted move takes it to
        // 2 and animation 34.
        assertEquals(3, GameCore.timerStage);
        assertEquals(33, timed.animator.getAnimIndex());

        // Two pieces whose swap lines up nothing stay; a tap picks, another lets go.
        tap(0, 0);
        // The first tap selects row 0. The second tap is on a piece whose swap lines nothing up,
        // so board[0][0] keeps its colour, the selection clears to -1 and no move is spent.
        assertEquals(0, GameCore.selectedRow);
        tap(0, 1);
        assertEquals(colour(1), GameCore.board[0][0].kind);
        assertEquals(-1, GameCore.selectedRow);
        assertEquals(3, GameCore.movesLeft);

        tap(1, 1);
        tap(2, 1);
        // An accepted swap moves the item Piece object itself into (2,1) and spends one move.
        assertSame(item, GameCore.board[2][1]);
        assertEquals(2, GameCore.movesLeft);
        settle();
        // The score gained is the item's value of 3; aTamperedItemValue... shows the score follows
        // that stored value.
        assertEquals(3, GameCore.valueOf(GameCore.score));
        assertTrue(GameCore.clearedCounts[colour(0)] >= 4);
        // After the clear and the fill, this board has no empty cell.
        for (Piece[] row : GameCore.board) {
            for (Piece piece : row) {
                assertNotNull(piece);
            }
        }
        // The timed piece counts the moves down.
        assertEquals(2, GameCore.timerStage);
        assertEquals(34, timed.animator.getAnimIndex());
        assertEquals(8, timed.effectAnimator.getAnimIndex());
        assertTrue(GameCore.levelOn);
        // A hundred more frames let the clear effects run out, and the effects list must then be
        // empty.
        frames(100);
        assertTrue(GameCore.effects.isEmpty());
    }

    @Test
    public void blockersShieldsAndSpecialPiecesTakeAClearAsPieceSays() throws Exception {
        // 15: a blocker of two hits, 14 of one, 19 a special piece, 21 a shielded piece, 27 a booster.
        start("{\"moves\":5,\"kinds\":6,\"goals\":[[0,40]],\"board\":[[1,2,3,1,27],[2,0,1,2,3],[0,3,21,0,4],[15,19,2,14,2]]}");
        Piece shielded = GameCore.board[2][2];
        // Forced to colour 0, the shielded piece sits in the row the swap lines up, so the clear
        // reaches it.
        shielded.kind = colour(0);
        Piece blocker = GameCore.board[3][0];
        Piece special = GameCore.board[3][1];
        // The booster's value: the level gives none, so the piece takes its own.
        assertEquals(13, GameCore.valueOf(GameCore.board[0][4].item));
        assertNull(GameCore.board[0][4].effectAnimator);

        tap(1, 1);
        tap(2, 1);
        // Waits up to 300 frames for the first hit on the two-hit blocker at (3,0), under the
        // cleared row.
        for (int i = 0; i < 300 && blocker.hits == 2; i++) {
            frames(1);
        }
        // One hit leaves the blocker with 1 hit of its 2 and in state 4. The special piece and the
        // one-hit blocker at (3,3) go to state 3, and specialCleared is set.
        assertEquals(1, blocker.hits);
        assertEquals(4, blocker.state);
        assertEquals(3, special.state);
        assertTrue(GameCore.specialCleared);
        assertEquals(3, GameCore.board[3][3].state);
        // Three colour-0 pieces are counted, not four, because the shielded piece loses its shield
        // instead of being cleared.
        assertEquals(3, GameCore.clearedCounts[colour(0)]);
        // The shield breaks in place of the piece, which can move now.
        assertEquals(4, shielded.state);
        assertTrue(shielded.hasFlag(2));
        assertFalse(shielded.hasFlag(8192));
    }

    @Test
    public void piecesFallOnlyDownToAPieceThatStays() throws Exception {
        start("{\"moves\":5,\"kinds\":6,\"goals\":[[0,40]],\"board\":[[1,2,11,1,2],[2,0,3,2,3],[0,3,0,0,4],[3,1,2,3,1]]}");
        // Clearing row 2 in cols 0-3 makes the pieces above it fall. In column 2 the piece at
        // (1,2) drops, but the type 11 piece at (0,2) stays and nothing passes it, so (1,2) is
        // left empty. Column 0 is refilled to the top, and its old (1,0) piece now draws below row
        // 1.
        Piece wall = GameCore.board[0][2];
        Piece above = GameCore.board[1][0];
        tap(1, 1);
        tap(2, 1);
        settle();
        assertSame(wall, GameCore.board[0][2]);
        assertNull(GameCore.board[1][2]);
        assertNotNull(GameCore.board[0][0]);
        assertTrue(above.posY > GameCore.boardY + GameCore.CELL);
    }

    @Test
    public void aLevelEndsWhenItsGoalsAreMetAndTheProgressIsSaved() throws Exception {
        // A goal of 4 colour-0 pieces is met by the single clear of four, so the level ends won
        // and stage 1 unlocks. loadProgress reads 1 back after the value is zeroed, which shows
        // the unlock was stored.
        start("{\"moves\":3,\"kinds\":6,\"goals\":[[0,4]],\"board\":" + ROWS + "}");
        GameCore.board[1][1].kind = colour(0);
        tap(1, 1);
        tap(2, 1);
        settle();
        assertFalse(GameCore.levelOn);
        assertTrue(GameCore.levelWon);
        assertEquals(1, GameCore.unlockedStage);
        GameCore.unlockedStage = 0;
        GameCore.loadProgress();
        assertEquals(1, GameCore.unlockedStage);

        // Taps do nothing once it has ended.
        tap(0, 0);
        assertEquals(-1, GameCore.selectedRow);
    }

    @Test
    public void aLevelIsLostWhenItsMovesOrItsTimeRunOut() throws Exception {
        // With one move, the first swap uses it up without reaching the goal of 40, so the level
        // ends lost and nothing unlocks.
        start("{\"moves\":1,\"kinds\":6,\"goals\":[[0,40]],\"board\":" + ROWS + "}");
        GameCore.board[1][1].kind = colour(0);
        tap(1, 1);
        tap(2, 1);
        settle();
        assertFalse(GameCore.levelOn);
        assertFalse(GameCore.levelWon);
        assertEquals(0, GameCore.unlockedStage);

        // With time 1, timeLeft is under 1000 after five frames and counts down with frame time;
        // within 300 frames it reaches 0 and ends the level lost.
        start("{\"time\":1,\"kinds\":6,\"goals\":[[0,40]],\"board\":" + ROWS + "}");
        GameCore.board[1][1].kind = colour(0);
        frames(5);
        assertTrue(GameCore.levelOn);
        assertTrue(GameCore.timeLeft < 1000);
        for (int i = 0; i < 300 && GameCore.levelOn; i++) {
            frames(1);
        }
        assertFalse(GameCore.levelOn);
        assertFalse(GameCore.levelWon);
        assertEquals(0, GameCore.timeLeft);
    }

    @Test
    public void aTamperedItemValueResetsAndScoresNothing() throws Exception {
        start("{\"moves\":3,\"kinds\":6,\"goals\":[[0,40]],\"board\":" + ROWS + "}");
        Piece item = GameCore.board[1][1];
        item.kind = colour(0);
        // Flips one bit of the item's encoded value by reflection. The clear still happens, but
        // reading the value then gives 0, so the clear scores nothing and the item reads 0.
        Field encoded = IntHolder.class.getDeclaredField("encodedCell");
        encoded.setAccessible(true);
        ((IntCell) encoded.get(item.item)).value ^= 1;

        tap(1, 1);
        tap(2, 1);
        settle();
        assertTrue(GameCore.clearedCounts[colour(0)] >= 4);
        assertEquals(0, GameCore.valueOf(GameCore.score));
        assertEquals(0, GameCore.valueOf(item.item));
    }
}
