/*
 * Consumes every key pressed while the explain dialog is open by returning true. For the back key
 * it only shows the stored message as a short toast, so back never closes the dialog.
 */
package com.solsatra.android.wrapper;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

final class ExplainKeyListener implements DialogInterface.OnKeyListener {

	private ShowExplainDialog owner;
	private String message;
	
	ExplainKeyListener( ShowExplainDialog ow, String message)
	{
		this.owner = ow;
		this.message = message;
	}
	
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK)
            Toast.makeText(owner.permission.getApplicationContext(), this.message, Toast.LENGTH_SHORT).show();
		return true;
	}
}
