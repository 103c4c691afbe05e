package android.support.v4.app;

import java.util.Vector;

/**
 * The game's rewards callbacks (AnalyticsBridge): what the rewards server hands in is kept for the
 * game to grant and show.
 */
public final class m {

	/**
	 * The rewards not yet granted, each as {id, type, amount, isInstall, destGameCode, creation}.
	 */
	public static Vector<Object[]> rewards = new Vector<Object[]>();
	/**
	 * The message to show with the rewards, and the status of the last fetch with its text.
	 */
	public static String title;
	public static String content;
	public static int status;
	public static String statusText;

	public static void a(int id, String type, int amount, int isInstall, String destGameCode, String creation) {
		rewards.addElement(new Object[] {id, type, amount, isInstall, destGameCode, creation});
	}

	public static void r(String title, String content) {
		m.title = title;
		m.content = content;
	}

	public static void b(int status, String statusText) {
		m.status = status;
		m.statusText = statusText;
	}
}
