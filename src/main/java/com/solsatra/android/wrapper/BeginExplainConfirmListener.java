/*
 * Handles the positive button of the begin-explain dialog by asking the system for the owner's
 * permission array, with request code 0.
 */
package com.solsatra.android.wrapper;

import android.content.DialogInterface;

final class BeginExplainConfirmListener implements DialogInterface.OnClickListener {

	private ShowBeginExplainDialog owner;
	
	BeginExplainConfirmListener( ShowBeginExplainDialog ow) {
		this.owner = ow;
	}


	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.permission.requestPermissions(owner.permissions, 0);
	}
}
