/*
 * Fetches pending rewards for a game from the promo server and reports the outcome to an
 * AnalyticsBridge. The request carries the game code, game version, user serial, hdidfv and
 * language code. Each returned item goes to reportEvent and the summary message goes to
 * reportString. Empty results, server errors, a null response and exceptions all end in reportInt.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import org.json.JSONArray;
import org.json.JSONObject;

import com.solsatra.android.wrapper.ConfigFlags;

public final class RewardsFetchRunnable implements Runnable {
	private int langIndex;
	private String gameCode;
	private AnalyticsBridge callback;

	public RewardsFetchRunnable(final String gameCode, final int langIndex,
			final AnalyticsBridge fcb) {
		this.gameCode = gameCode;
		this.langIndex = langIndex;
		callback = fcb;
	}

	@Override
	public final void run() {
		try {
			// The base URL comes from the promo.server system property, or the default host when
			// it is unset. An index outside languageCodes throws and ends as a -1 report.
			final String serverUrl = System.getProperty("promo.server", "https://promo-server.example") + "/redir/rewards.php?action="
					+ "retrieveItems"
					+ "&game_code="
					+ gameCode
					+ "&game_ver="
					+ javax.microedition.gameui.GameMainActivity.c(javax.microedition.gameui.GameMainActivity.ccB, "MIDlet-Version")
					+ "&user="
					+ ConfigFlags.getSerial()
					+ "&hdidfv="
					+ ConfigFlags.getHdidfv()
					+ "&lang=" + InGameBrowserActivity.languageCodes[langIndex];
			final String response = InGameBrowserActivity
					.httpGet(ConfigFlags.wrapUrl(serverUrl));
			if (response != null) {
				final JSONObject jsonResponse = new JSONObject(response);
				int status = jsonResponse.getInt("status");
				// Status 0 means success. Each item goes to reportEvent in order, then the message
				// title and content go to reportString, or reportInt(0, ...) is sent when the list
				// is empty.
				if (status == 0) {
					JSONArray items = jsonResponse.getJSONArray("items");
					for (int i = 0; i < items.length(); i++) {
						final JSONObject itemJson = items.getJSONObject(i);
						final int id = itemJson.getInt("id");
						final String type = itemJson.getString("type");
						final int amount = itemJson.getInt("amount");
						final int isInstall = itemJson.getInt("isInstall");
						final String destGameCode = itemJson
								.getString("destGameCode");
						final String creation = itemJson.getString("creation");
						callback.reportEvent(id, type, amount, isInstall,
								destGameCode, creation);
					}
					if (items.length() != 0) {
						final JSONObject message = jsonResponse
								.getJSONObject("message");
						final String title = message.getString("title");
						final String content = message.getString("content");
						callback.reportString(title, content);
					} else {
						callback.reportInt(status, "No items retrieved.");
					}
				} else {
					// Any non-zero status is reported with the server's own message.
					final String message = jsonResponse.getString("message");
					callback.reportInt(status, message);
				}
			} else {
				callback.reportInt(-1,
						"Response is null. Check your network connection.");
			}
		} catch (Exception e) {
			// A failure midway through the items still reports -1, after the earlier reportEvent
			// calls have already been made.
			callback.reportInt(-1, "Exception occured: " + e.getMessage());
		}
		// Runs after each of the reported outcomes above.
		ConfigFlags.onDialogDismissed();
	}
}
