package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * The player's age for the ads, from the birthdate of the profile the online services give
 * (ChannelManager.getUserInfo); 0 when it gives none.
 */
final class UserAgeProvider {
	private static UserAgeProvider instance;

	static UserAgeProvider getInstance() {
		if (instance == null) {
			instance = new UserAgeProvider();
		}
		return instance;
	}

	/**
	 * Whole years from the birthdate ("yyyy-MM-dd HH:mm:ssZ", as ProfileManager writes it) to now.
	 */
	int getUserAge(Object userInfo) {
		try {
			Calendar now = Calendar.getInstance();
			Calendar birth = Calendar.getInstance();
			// The "Z" is dropped, so the time is read in the device's default time zone.
			birth.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(((JSONObject) userInfo).getString("birthdate").replace("Z", "")));
			int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
			// If the birthday has not yet come this year, one year is taken off.
			if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
				age--;
			}
			// A birthdate in the future gives 0.
			return Math.max(age, 0);
		} catch (Exception e) {
			// Missing or malformed data, or a userInfo that is not a JSONObject, gives 0.
			return 0;
		}
	}
}
