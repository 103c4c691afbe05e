/*
 * Closes the freemium dialog when the load error dialog's positive button is clicked, reaching the
 * activity through the error page's web view client.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import android.content.DialogInterface;

final class ErrorDialogOkListener implements DialogInterface.OnClickListener {
	private ErrorPageRunnable parent;

	ErrorDialogOkListener(final ErrorPageRunnable epgr) {
		parent = epgr;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		parent.owner.activity.finishFreemium();
	}

}
