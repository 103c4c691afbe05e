/*
 * When delays are enabled, blocks its thread for 25 seconds and then polls every 5 seconds until
 * the game is no longer paused.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

final class DelayedWaitTask implements Runnable {
	DelayedWaitTask() {
	}

	@Override
	public final void run() {
		try {
			if (GameCore.useDelays) {
				Thread.sleep(25000L);
				while (GameCore.isPaused) {
					Thread.sleep(5000L);
				}
			}
		} catch (Exception ex) {
		}
	}
}
