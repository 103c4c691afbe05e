/*
 * Negative button of the permission-list form: finishes the activity with RESULT_FIRST_USER-2,
 * which evaluates to -1, the same number as RESULT_OK.
 */
package com.solsatra.android.wrapper;

import android.app.Activity;
import android.content.DialogInterface;

final class PermissionCancelListener implements DialogInterface.OnClickListener
{
	private ShowRedirectDialog owner;
	
	PermissionCancelListener( ShowRedirectDialog ow )
	{
		this.owner = ow;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.permission.setResult(Activity.RESULT_FIRST_USER-2);
		owner.permission.finish();
	}

}
