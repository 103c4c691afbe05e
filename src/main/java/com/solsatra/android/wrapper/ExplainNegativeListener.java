/*
 * Negative button of the explain dialog when permissions are still needed: sets the result
 * RESULT_FIRST_USER-3, which is -2 because RESULT_FIRST_USER is 1, then finishes.
 */
package com.solsatra.android.wrapper;

import android.app.Activity;
import android.content.DialogInterface;

final class ExplainNegativeListener implements DialogInterface.OnClickListener {

	private ShowExplainDialog owner;
	
	ExplainNegativeListener( ShowExplainDialog ow) {
		this.owner = ow;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.permission.setResult(Activity.RESULT_FIRST_USER-3);
		owner.permission.finish();
	}
}
