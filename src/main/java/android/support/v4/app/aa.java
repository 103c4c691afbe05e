package android.support.v4.app;

import com.solsatra.android.ANMP.GloftZZHM.S480x800.ChannelManager;
import com.solsatra.android.wrapper.ConfigFlags;

/**
 * The federation values the store's requests carry, from the online services (ChannelManager).
 */
public final class aa {

	/**
	 * The data center, or null.
	 */
	public static String aJ() {
		// Null is handed on as it comes.
		return ChannelManager.getDataCenter();
	}

	public static String aK() {
		return ConfigFlags.getHdidfv();
	}

	/**
	 * The game's client id with the services.
	 */
	public static String aL() {
		return ChannelManager.getClientId();
	}

	/**
	 * The player's credential, and the anonymous one of this device's player.
	 */
	public static String aM() {
		return ChannelManager.getCredential();
	}

	public static String aN() {
		// A gluid of X gives "anonymous:X"; a null gluid gives "anonymous:null", since
		// concatenation writes null as that text.
		return "anonymous:" + ChannelManager.getGluid();
	}

	/**
	 * The services can be reached.
	 */
	public static boolean aP() {
		return ChannelManager.isEnabled();
	}

	public static long aR() {
		return ChannelManager.getServerTime();
	}

	public static String aS() {
		return ChannelManager.getAccessToken();
	}

	/**
	 * The store's CRM address from the services: they name none here, so the store's own setting
	 * is used (BillingHelper.getCrmUrl).
	 */
	public static String aO() {
		// Callers must treat null as not given and fall back to their own setting.
		return null;
	}

	/**
	 * The address of a store item's image: the catalog names it in full.
	 */
	public static String U(String icon) {
		// Returned unchanged, so the catalog value must already be a full address.
		return icon;
	}
}
