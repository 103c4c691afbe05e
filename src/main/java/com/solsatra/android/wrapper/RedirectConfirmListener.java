package com.solsatra.android.wrapper;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Confirm button of the redirect form: sets the resume flag and ends the activity with RESULT_CANCELED.
 */
final class RedirectConfirmListener implements DialogInterface.OnClickListener {

	private ShowRedirectDialog owner;
	
	RedirectConfirmListener( ShowRedirectDialog ow) {
		this.owner = ow;
	}


	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Set before finish so the flag is already true when the caller resumes.
		GamePermission.resumeFlag = true;
		owner.permission.setResult(Activity.RESULT_CANCELED);
		owner.permission.finish();
	}
}
