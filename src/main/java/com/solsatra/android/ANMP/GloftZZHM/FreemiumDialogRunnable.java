package com.solsatra.android.ANMP.GloftZZHM;

import com.solsatra.android.wrapper.Utils;

/**
 * Opens the freemium dialog on the current activity; it must be posted to the UI thread.
 */
final class FreemiumDialogRunnable implements Runnable {
	@Override
	public final void run() {
		new IGPFreemiumActivity(Utils.getActivity(), R.style.NoBorderDialogTheme).show();
	}
}
