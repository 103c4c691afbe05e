package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;

import com.solsatra.android.ANMP.GloftZZHM.HostGlShadow;
import com.solsatra.android.ANMP.GloftZZHM.MidletTestRunner;

import java.nio.FloatBuffer;

import javax.microedition.lcdui.DisplayManager;
import javax.microedition.lcdui.GameCanvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletTestRunner.class)
public class GameDrawTest {
    private GLSurfaceView.Renderer renderer;

    @Before
    public void startGame() throws Exception {
        GameCoreTest.launch();
        renderer = GameCoreTest.renderer();
        renderer.onSurfaceCreated(GameCoreTest.GL, null);
        renderer.onSurfaceChanged(GameCoreTest.GL, 320, 470);
    }

    @After
    public void endGame() {
        GloftZZHM.engine = null;
        DisplayManager.currentCanvas = null;
        GameCanvas.dispatchState = 0;
        GameCore.language = 0;
    }

    @Test
    public void surfaceLoadsTheSpritesFontsAndTexts() {
        assertEquals(38, GameCore.sprites.length);
        assertEquals(2, GameCore.sprites[1].getAnimCount());
        assertEquals(1, GameCore.fonts.length);
        assertEquals("English", GameCore.getText(0));

        ResourcePack.open("/missing");
        assertNull(ResourcePack.readEntryBytes(0));
        ResourcePack.open("/sprites");
        assertNull(ResourcePack.readEntryBytes(38));
        ResourcePack.release();
    }

    @Test
    public void eachFrameDrawsTheScreenAndSendsAllItBatched() {
        renderer.onDrawFrame(GameCoreTest.GL);
        HostGlShadow.draws.clear();
        renderer.onDrawFrame(GameCoreTest.GL);
        // The background's rectangle comes first; nothing is left batched after the frame.
        assertEquals(6, (int) HostGlShadow.draws.get(0));
        assertFalse(Canvas.flush());

        // Rectangles batch until a flush; a clip change flushes what came before it.
        HostGlShadow.draws.clear();
        Canvas.setColor(0xFFFFFFFF);
        Canvas.fillRect(0, 0, 10, 10);
        Canvas.fillRect(20, 0, 10, 10);
        Canvas.setScissor(0, 0, 100, 100);
        assertEquals(1, HostGlShadow.draws.size());
        assertEquals(12, (int) HostGlShadow.draws.get(0));
        assertEquals(100, Canvas.getScissorW());
        assertFalse(Canvas.flush());

        // A whole circle into a nearly full batch sends the batch first.
        for (int i = 0; i < 124; i++) {
            Canvas.fillRect(0, 0, 10, 10);
        }
        Canvas.drawEllipseOutline(0, 0, 10, 10, 0, 0);
        assertTrue(Canvas.flush());
    }

    @Test
    public void drawAnimationPlacesThePlayerInTheCentredLayout() {
        assertEquals((GameCanvas.instance.getWidth() - 480) / 2, GameCore.offsetX);
        Canvas.pushTranslation(GameCore.offsetX, GameCore.offsetY);
        float[] corner = {0, 0, 0};
        Canvas.applyTransforms(corner, 0, 3, 1);
        Canvas.popTransforms(1);
        assertEquals(GameCore.offsetX, corner[0], 0.01f);
        assertEquals(0, Canvas.getTransformCount());
    }

    @Test
    public void animationsStepThroughTheirFramesOverTime() {
        AnimationPlayer item = new AnimationPlayer(GameCore.sprites[2], 0, 0);
        item.setAnimation(0, -1);
        StringBuilder frames = new StringBuilder();
        for (int i = 0; i < 14; i++) {
            frames.append(item.getFrameIndex());
            item.update(50);
        }
        assertEquals("00001112223330", frames.toString());
        assertFalse(item.isFinished());

        AnimationPlayer once = new AnimationPlayer(GameCore.sprites[1], 0, 0);
        once.setAnimation(1, 1);
        for (int i = 0; i < 40; i++) {
            once.update(50);
        }
        assertTrue(once.isFinished());
    }

    @Test
    public void textsWrapAndFollowTheLanguage() {
        short[] lines = GameCore.fonts[0].wrapText("The quick brown fox jumps over the lazy dog", 200, 0);
        assertEquals(3, lines[0]);
        assertEquals(2, GameCore.fonts[0].wrapText("one\ntwo", 480, 0)[0]);

        GameCore.language = 1;
        GameCore.loadTexts();
        assertEquals("French", GameCore.getText(0));
        assertEquals("Level 3 of 10", Graphics.format("Level %0 of %1", new String[] {"3", "10"}));
    }

    @Test
    public void arabicTextIsLaidOutRightToLeft() {
        GameCore.language = 17;
        GameCore.loadTexts();
        assertEquals("Arabic", GameCore.getText(0));
        char[] text = "\u0001\u0000\u0633\u0644\u0627\u0645 2024\u0001\u0000".toCharArray();
        Graphics.prepareChars(text, text.length, true, true);
        assertArrayEquals("\u0001\u00002024 \u0645\u0627\u0644\u0633\u0001\u0000".toCharArray(), text);
    }

    @Test
    public void codedValuesComeBack() throws Exception {
        for (int value : new int[] {0, 1, -1, 123456, Integer.MIN_VALUE, Integer.MAX_VALUE}) {
            assertEquals(value, Graphics.decodeValue(Graphics.encodeValue(value)));
        }
        assertTrue(Graphics.encodeValue(500) != 500);
        byte[] data = {0, 1, -1, 127, -128, 42};
        assertArrayEquals(data, Graphics.decodeBytes(Graphics.encodeBytes(data)));
    }
}
