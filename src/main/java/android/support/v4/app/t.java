package android.support.v4.app;

import com.solsatra.android.ANMP.GloftZZHM.S480x800.GameCore;

/**
 * What the in-app purchases report to the game (BillingHelper and the Google billing method):
 * GameCore keeps it for its store.
 */
public final class t {

	/**
	 * A purchase has started.
	 */
	public static void aD() {
		// Only ever set to true in this class.
		GameCore.iapStarted = true;
	}

	/**
	 * The store the game waited for is back.
	 */
	public static void aF() {
		GameCore.iapRestored = true;
	}

	/**
	 * The owned non-consumables a restore found; null for none.
	 */
	public static void e(String[] owned) {
		// Null becomes an empty array, so the game never sees null here.
		GameCore.iapOwned = owned == null ? new String[0] : owned;
	}

	/**
	 * The store's answer to the check-limit request.
	 */
	public static void k(boolean enabled) {
		GameCore.iapCheckLimit = enabled;
	}

	/**
	 * The CRM refused a purchase for its limit (403 or 429): the code of that limit.
	 */
	public static void R(String code) {
		// Each call replaces the last code.
		GameCore.iapLimitCode = code;
	}

	/**
	 * The CRM's answer on a subscription, null when there is none.
	 */
	public static void S(String subscription) {
		// A null answer overwrites an earlier one.
		GameCore.iapSubscription = subscription;
	}
}
