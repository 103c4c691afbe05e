/*
 * Negative button of the explain dialog when no permissions are still needed: ends the
 * GamePermission activity with RESULT_OK (-1) as its result.
 */
package com.solsatra.android.wrapper;

import android.app.Activity;
import android.content.DialogInterface;

final class ExplainCancelListener implements DialogInterface.OnClickListener {

	private ShowExplainDialog owner;
	
	ExplainCancelListener( ShowExplainDialog ow) {
		this.owner = ow;
	}


	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.permission.setResult(Activity.RESULT_OK);
		owner.permission.finish();
	}
}
