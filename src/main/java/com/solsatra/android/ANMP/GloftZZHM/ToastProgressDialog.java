/*
 * Progress spinner for the freemium dialog that does not close on the back key. Pressing back
 * instead shows a localized toast, at most once until the dialog stops.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import android.content.Context;
import android.widget.Toast;

import com.solsatra.android.wrapper.ConfigFlags;

import javax.microedition.lcdui.ak;

final class ToastProgressDialog extends ak {

	private Toast toast = null;
	
	public ToastProgressDialog(IGPFreemiumActivity activity, Context context) {
		super(context);
	}
	
	@Override
	  public final void onBackPressed() {
		// The toast reference doubles as a shown-once flag, and onStop clears it so the next
		// showing can display the toast again.
		if (toast == null)
		{
			toast = Toast.makeText(ConfigFlags.getContext(), ConfigFlags.getActivity().getString(IGPFreemiumActivity.toastMessageIds[IGPFreemiumActivity.languageIndex]), Toast.LENGTH_LONG);
			toast.setText(ConfigFlags.getActivity().getString(IGPFreemiumActivity.toastMessageIds[IGPFreemiumActivity.languageIndex]));
			toast.show();
		}
	}
	
	@Override
	public final void onStop()
	{
		super.onStop();
		toast = null;
	}
	
}
