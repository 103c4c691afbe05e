/*
 * Waits about 1.6 seconds, ignoring interruption, then runs GameCore's delayed initialization.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

final class DelayedInitTask implements Runnable {
	@Override
	public final void run() {
		try {
			Thread.sleep(1600L);
		} catch (Exception ex) {
		}
		GameCore.delayedInit();
	}
}
