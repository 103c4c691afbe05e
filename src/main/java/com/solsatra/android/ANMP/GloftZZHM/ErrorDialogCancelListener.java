/*
 * Closes the freemium dialog when the load error dialog is cancelled, reaching the activity
 * through the error page and its web view client.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import android.content.DialogInterface;

final class ErrorDialogCancelListener implements DialogInterface.OnCancelListener {
	private ErrorPageRunnable parent;

	ErrorDialogCancelListener(final ErrorPageRunnable epgr) {
		parent = epgr;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		parent.owner.activity.finishFreemium();
	}

}
