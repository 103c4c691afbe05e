package android.support.v4.app;

import com.solsatra.android.ANMP.GloftZZHM.S480x800.GameCore;
import com.solsatra.android2d.textinput.SoftKeyboardManager;

/**
 * The text input's link to the game (GameCore): the keyboard's field starts with the game's text
 * (bp), and each key that reaches the field hands the key and the text then to the game (J).
 */
public final class ap {

	/**
	 * Each call replaces both values, so the game sees only the latest key and the text at that
	 * moment.
	 */
	public static void J(int keyCode) {
		GameCore.inputKey = keyCode;
		GameCore.inputText = SoftKeyboardManager.getText();
	}

	public static String bp() {
		return GameCore.inputText;
	}
}
