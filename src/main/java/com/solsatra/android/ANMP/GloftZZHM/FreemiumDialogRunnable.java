/*
 * Creates the freemium dialog over the current activity with a borderless theme and shows it.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import com.solsatra.android.wrapper.ConfigFlags;

final class FreemiumDialogRunnable implements Runnable {
	@Override
	public final void run() {
		new IGPFreemiumActivity(ConfigFlags.getActivity(), R.style.NoBorderDialogTheme).show();
	}
}
