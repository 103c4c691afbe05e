package android.support.v4.view;

import android.view.ViewConfiguration;

/**
 * ViewConfiguration helper.
 */
public final class x {

	/**
	 * True when the device has a hardware menu key.
	 */
	public static boolean a(ViewConfiguration config) {
		// False on devices whose menu is only on screen.
		return config.hasPermanentMenuKey();
	}
}
