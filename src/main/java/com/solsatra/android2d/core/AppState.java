package com.solsatra.android2d.core;

import javax.microedition.lcdui.GameCanvas;

/**
 * The application's run state: 2 while it is suspended (its window has lost focus and the game
 * is paused), 1 while it runs.
 */
public final class AppState {
	public static int getState() {
		// Only dispatchState 0 counts as suspended; any other value counts as running.
		return GameCanvas.dispatchState == 0 ? 2 : 1;
	}
}
