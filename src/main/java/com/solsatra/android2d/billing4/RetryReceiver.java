/*
 * BroadcastReceiver that, on any broadcast, shows the billing error dialog through the
 * ErrorDialogHelper it was given, if one was given; the context and intent are not read.
 */
package com.solsatra.android2d.billing4;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public final class RetryReceiver extends BroadcastReceiver
{
	private final ErrorDialogHelper errorDialogHelper;
	/**
	 * Because it takes a constructor argument, it has to be registered in code; a receiver
	 * declared in the manifest needs a no-argument constructor.
	 */
	public RetryReceiver(ErrorDialogHelper errorDialogHelper) 
	{
		this.errorDialogHelper = errorDialogHelper;
	}
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		if (errorDialogHelper!=null)
		{
			errorDialogHelper.showErrorDialog();
		}
	}
}
