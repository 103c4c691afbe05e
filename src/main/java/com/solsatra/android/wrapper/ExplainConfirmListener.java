/*
 * Positive button of the explain dialog: requests the owner's permission array again from the
 * system, always with request code 0.
 */
package com.solsatra.android.wrapper;

import android.content.DialogInterface;

final class ExplainConfirmListener implements DialogInterface.OnClickListener {

	private ShowExplainDialog owner;
	
	ExplainConfirmListener( ShowExplainDialog ow) {
		this.owner = ow;
	}


	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.permission.requestPermissions(owner.permissions, 0);
	}
}
