/*
 * Key handler for the permission-list form. Returning true for each key keeps it from reaching the
 * dialog, and a back press only shows toast_message briefly instead of dismissing the form.
 */
package com.solsatra.android.wrapper;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

final class PermissionKeyListener implements DialogInterface.OnKeyListener {
	

	private ShowRedirectDialog owner;
	private String toast_message;
	
	PermissionKeyListener( ShowRedirectDialog ow, String toast)
	{
		this.owner = ow;
		this.toast_message = toast;
	}
	
	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK)
            Toast.makeText(owner.permission.getApplicationContext(), this.toast_message, Toast.LENGTH_SHORT).show();
		return true;
	}

}
