package android.support.v4.app;

import com.solsatra.android.ANMP.GloftZZHM.S480x800.GameCore;

/**
 * The social part's results to the game (GameCore): the log-in state (1 OPENED, 2 ERROR, 3 CLOSED,
 * 4 CANCEL), a story post (0 posted, 1 cancelled, 2 error), a game request or gift (0 sent, 1
 * cancelled, 2 error, 3 sent to no friend), the friends a request went to, and whether the player
 * granted the friends list.
 */
public final class ac {

	/**
	 * Only the code is kept; the message is dropped, and each call overwrites the last result.
	 */
	public static void c(int state, String message) {
		GameCore.socialState = state;
	}

	public static void d(int result, String message) {
		GameCore.storyResult = result;
	}

	public static void e(int result, String message) {
		GameCore.gameRequestResult = result;
	}

	/**
	 * The array itself is kept, not a copy.
	 */
	public static void f(String[] ids) {
		GameCore.requestedFriends = ids;
	}

	public static void l(boolean granted) {
		GameCore.friendsGranted = granted;
	}
}
