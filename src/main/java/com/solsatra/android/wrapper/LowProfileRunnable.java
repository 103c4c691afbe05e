package com.solsatra.android.wrapper;

import android.app.Activity;

/**
 * Registers the low profile listener and hides the system bars, on the UI thread.
 */
final class LowProfileRunnable implements Runnable {
	private Activity activity;

	LowProfileRunnable(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		// The listener is registered first, so bars that return after hiding are also caught. This
		// must run on the UI thread.
		SystemUiHelper.registerLowProfileListener(activity);
		SystemUiHelper.applyImmersiveMode(activity);
	}
}
