/*
 * Negative button of the redirect form: ends the GamePermission activity with result
 * RESULT_FIRST_USER-3, that is -2, the same code ExplainNegativeListener uses.
 */
package com.solsatra.android.wrapper;

import android.app.Activity;
import android.content.DialogInterface;

final class RedirectCancelListener implements DialogInterface.OnClickListener
{

	private ShowRedirectDialog owner;
	
	RedirectCancelListener(ShowRedirectDialog ow)
	{
		this.owner = ow;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.permission.setResult(Activity.RESULT_FIRST_USER-3);
		owner.permission.finish();
	}

}
