/*
 * Key handler for the begin-explain dialog that consumes every key so none reaches the dialog. On
 * the back key it shows the stored text as a short toast instead of closing.
 */
package com.solsatra.android.wrapper;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

final class BeginExplainKeyListener implements DialogInterface.OnKeyListener {
	
	private ShowBeginExplainDialog owner;
	private String message;
	
	BeginExplainKeyListener( ShowBeginExplainDialog ow, String message)
	{
		this.owner = ow;
		this.message = message;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
            Toast.makeText(owner.permission.getApplicationContext(), this.message, Toast.LENGTH_SHORT).show();
		return true;
	}
}
