/*
 * Fetches the k_GoogleBilling resource string, passes it to a support-library call and calls
 * onStop on what it returns.
 */
package com.solsatra.android2d.billing4;

import com.solsatra.android.ANMP.GloftZZHM.R;
import com.solsatra.android2d.billing.AppUtils;

public class ErrorDialogHelper 
{
	public void showErrorDialog()
	{
		android.support.v4.app.g.l(AppUtils.getResourceString(R.string.k_GoogleBilling)).onStop();
	}
}
