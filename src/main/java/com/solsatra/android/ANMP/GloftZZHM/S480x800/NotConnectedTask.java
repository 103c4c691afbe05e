/*
 * After a 20 ms pause, shows a "Not Connected" dialog whose sixth argument is 40 when online and
 * 41 when offline.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

final class NotConnectedTask implements Runnable {
	NotConnectedTask() {
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(20L);
		} catch (Exception ex) {
		}
		if (GameCore.isOnline()) {
			GameCore.showDialog(14, false, true, false, true, 40, 0, 0, "Not Connected", "");
		} else {
			GameCore.showDialog(14, false, true, false, true, 41, 0, 0, "Not Connected", "");
		}
	}
}
