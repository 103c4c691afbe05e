package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import com.solsatra.android2d.engine.EngineBridge;

import javax.microedition.lcdui.DisplayManager;
import javax.microedition.lcdui.GameCanvas;

/**
 * The game: its life cycle, the frame loop the renderer drives, and the touch and key state.
 */
public class GameCore extends GameCanvas {

	static GloftZZHM midlet;
	static DisplayManager display;

	/**
	 * Main state of the game's state machine.
	 */
	public static int gameState = 0;
	public static boolean isPaused = false;
	/**
	 * Frames drawn, the length of the last frame and the running time, in ms.
	 */
	public static int frameCount = 0;
	public static int frameTime = 0;
	public static int elapsedTime = 0;
	private static long lastFrameTime = 0;

	/**
	 * Touch state for this frame: 0 none, 2 pressed, 3 released, 4 dragged. A release lasts one
	 * frame.
	 */
	public static int pointerState = 0;
	public static int pointerX = 0;
	public static int pointerY = 0;
	/**
	 * Where the last touch went down, and how far it has moved since (sign = direction).
	 */
	static int pressX = 0;
	static int pressY = 0;
	public static int swipeDeltaX = 0;
	public static int swipeDeltaY = 0;
	/**
	 * The key held down, 0 when none; Back is -7 and Menu -8.
	 */
	public static int keyCode = 0;

	public GameCore(GloftZZHM midlet, DisplayManager display) {
		GameCore.midlet = midlet;
		GameCore.display = display;
	}

	public void Init() {
		lastFrameTime = System.currentTimeMillis();
	}

	/**
	 * Start or resume: the canvas is shown and the game runs.
	 */
	public void mK() {
		display.setCurrent(this);
		isPaused = false;
	}

	public void mJ() {
		isPaused = true;
	}

	/**
	 * GL surface created: the frame clock starts again.
	 */
	@Override
	public void onHide() {
		lastFrameTime = System.currentTimeMillis();
	}

	/**
	 * One frame: time advances, the touch released last frame is cleared and the event tracking
	 * runs its step.
	 */
	@Override
	public void onShow() {
		long now = System.currentTimeMillis();
		frameTime = (int) (now - lastFrameTime);
		lastFrameTime = now;
		elapsedTime += frameTime;
		frameCount++;
		if (pointerState == 3) {
			pointerState = 0;
		}
		if (EngineBridge.getInstance() != null) {
			EngineBridge.getStatus();
		}
	}

	@Override
	public void onPointerPressed(int x, int y) {
		pointerX = pressX = x;
		pointerY = pressY = y;
		swipeDeltaX = swipeDeltaY = 0;
		pointerState = 2;
	}

	@Override
	public void onPointerDragged(int x, int y) {
		pointerX = x;
		pointerY = y;
		swipeDeltaX = x - pressX;
		swipeDeltaY = y - pressY;
		pointerState = 4;
	}

	@Override
	public void onPointerReleased(int x, int y) {
		pointerX = x;
		pointerY = y;
		pointerState = 3;
	}

	@Override
	public void onKeyPressed(int keyCode) {
		GameCore.keyCode = keyCode;
	}

	@Override
	public void onKeyReleased(int keyCode) {
		GameCore.keyCode = 0;
	}

	public static boolean isInRect(int px, int py, int x, int y, int w, int h) {
		return px >= x && px < x + w && py >= y && py < y + h;
	}

	/**
	 * The pointer is down inside the rectangle.
	 */
	public static boolean isPointerInRect(int x, int y, int w, int h) {
		return (pointerState == 2 || pointerState == 4) && isInRect(pointerX, pointerY, x, y, w, h);
	}

	public static boolean isPointerReleasedInRect(int x, int y, int w, int h) {
		return pointerState == 3 && isInRect(pointerX, pointerY, x, y, w, h);
	}

	/**
	 * The last touch went down inside the rectangle.
	 */
	public static boolean wasSwipedInRect(int x, int y, int w, int h) {
		return isInRect(pressX, pressY, x, y, w, h);
	}
}
