/*
 * Dismisses the freemium dialog's progress spinner if one is shown, clears the reference and
 * reports the dismissal to ConfigFlags.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import com.solsatra.android.wrapper.ConfigFlags;

final class ProgressDialogDismisser implements Runnable {
	private IGPFreemiumActivity activity_ref;
	
	ProgressDialogDismisser(final IGPFreemiumActivity act) {
		activity_ref = act;
	}
	
	@Override
	public final void run() {
		try {
			if (activity_ref.progressDialog != null) {
				activity_ref.progressDialog.dismiss();
			}
			// Clearing the reference means a repeated dismiss does nothing beyond the ConfigFlags
			// notice.
			activity_ref.progressDialog = null;
			ConfigFlags.onDialogDismissed();
		}
		catch (final Exception e) {
		}
	}
}
