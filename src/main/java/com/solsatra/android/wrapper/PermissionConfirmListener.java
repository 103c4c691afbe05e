/*
 * Positive button of the permission-list form: sets the static GamePermission.resumeFlag to true,
 * then finishes with RESULT_FIRST_USER (1). Being static, the flag stays set after this activity
 * ends.
 */
package com.solsatra.android.wrapper;

import android.app.Activity;
import android.content.DialogInterface;

final class PermissionConfirmListener implements DialogInterface.OnClickListener {

	private ShowRedirectDialog owner;
	
	PermissionConfirmListener( ShowRedirectDialog ow) {
		this.owner = ow;
	}


	@Override
	public final void onClick(DialogInterface dialog, int which) {
		GamePermission.resumeFlag = true;
		owner.permission.setResult(Activity.RESULT_FIRST_USER);
		owner.permission.finish();
	}
}
