/*
 * Closes the currently active in-game browser and ignores any exception, including the one thrown
 * when no browser is set.
 */
package com.solsatra.android.ANMP.GloftZZHM;

final class BrowserExitRunnable implements Runnable {
	@Override
	public final void run() {
		try {
			InGameBrowserActivity.activeBrowser.exit();
		} catch (final Exception e) {
		}
	}
}
