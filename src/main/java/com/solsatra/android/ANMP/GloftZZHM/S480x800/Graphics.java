package com.solsatra.android.ANMP.GloftZZHM.S480x800;

/**
 * The game's core library (static).
 */
public final class Graphics {

	/**
	 * The game keeps one pointer: GameCore's pointer state.
	 */
	public static int Pointer_GetNumPointers() {
		return 1;
	}

	/**
	 * With one pointer there is nothing to select.
	 */
	public static void Pointer_SetCurrentPointer(int pointer) {
	}
}
