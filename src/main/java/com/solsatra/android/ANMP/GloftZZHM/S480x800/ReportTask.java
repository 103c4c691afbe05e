/*
 * Reports the language index and the elapsed time in seconds through EngineBridge, after optional
 * delays and only when a tracker exists. It then resets the timing fields, even if the report
 * throws an Exception.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import com.solsatra.android2d.engine.EngineBridge;

final class ReportTask implements Runnable {
	ReportTask() {
	}

	@Override
	public final void run() {
		try {
			if (GameCore.useDelays) {
				Thread.sleep(10000L);
			}
			if (GameCore.tracker != null) {
				if (GameCore.useDelays) {
					while (GameCore.isPaused) {
						Thread.sleep(5000L);
					}
				}
				int localeIndex = GameCore.language;
				// Rounds to the nearest second: 1499 ms gives 1 and 1500 ms gives 2.
				long score = (GameCore.elapsedMillis + 500L) / 1000L;
				String[] params = new String[] {
					"INT:" + localeIndex,
					"INT:" + score
				};
				EngineBridge.sendStrings(51903, params);
			}
		} catch (Exception ex) {
		}
		GameCore.startMillis = 0L;
		GameCore.elapsedMillis = 0L;
		GameCore.timingActive = false;
	}
}
