package android.support.v4.app;

import com.solsatra.android.ANMP.GloftZZHM.S480x800.GameCore;

/**
 * The game's rewards callbacks (AnalyticsBridge): each reward the rewards server hands in goes to
 * the game (GameCore.takeReward); its message shows in a game popup.
 */
public final class m {

	/**
	 * The status of the last fetch with its text.
	 */
	public static int status;
	public static String statusText;

	public static void a(int id, String type, int amount, int isInstall, String destGameCode, String creation) {
		GameCore.takeReward(amount, type);
	}

	public static void r(String title, String content) {
		GameCore.showDialog(0, false, true, false, true, 0, 0, 0, title, content);
	}

	public static void b(int status, String statusText) {
		m.status = status;
		m.statusText = statusText;
	}
}
