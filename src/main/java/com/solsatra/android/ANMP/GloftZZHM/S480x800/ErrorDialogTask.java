/*
 * Shows an error dialog 20 ms after it runs. Game text 231 is formatted with the stored arguments
 * and passed alongside game text 230.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

final class ErrorDialogTask implements Runnable {
	private final String[] messageArgs;

	ErrorDialogTask(String[] args) {
		this.messageArgs = args;
	}

	@Override
	public final void run() {
		try {
			Thread.sleep(20L);
		} catch (Exception ex) {
		}
		GameCore.showDialog(32, false, true, false, true, 58, 0, 0,
				GameCore.getText(230),
				Graphics.format(GameCore.getText(231), messageArgs));
	}
}
