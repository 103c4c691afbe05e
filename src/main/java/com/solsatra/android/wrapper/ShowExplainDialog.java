/*
 * Builds and shows the explanation dialog that asks for permissions again, with strings from the
 * current language's row of GamePermission.languageStringIds. The message lists the requested
 * permissions, or one generic text, followed by entry 23. Its title and negative button depend on
 * whether permission.filterNeededPermissions(pendingPermissions, 1) returns null. The positive
 * button always re-requests this object's permissions through ExplainConfirmListener. Because run
 * creates an AlertDialog, it must execute on a thread with a Looper, such as the UI thread.
 */
package com.solsatra.android.wrapper;

import android.Manifest;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.solsatra.android.ANMP.GloftZZHM.R;

final class ShowExplainDialog  implements Runnable {

	/**
	 * Package-private because ExplainConfirmListener and the negative-button listeners read these
	 * through their owner.
	 */
	final GamePermission permission;
	final String[] permissions;
	
	ShowExplainDialog(GamePermission permission, String[] perms)
	{
		this.permission = permission;
		this.permissions = perms;
	}
	
	@Override
	public final void run()
	{
		String needed_permissions_for = "";
		StringBuilder language_print = new StringBuilder("Show explain dialog with language:").append(GamePermission.languageCodes[GamePermission.languageIndex]);
		
		
		// The generic flag uses one text (entry 37) for all permissions and skips the array.
		if(ConfigFlags.genericMessages)
			needed_permissions_for += GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][37]);
		else
		{
				// Adds one text plus a blank line per permission, while unknown permissions add
				// only "\n\n". For {READ_PHONE_STATE} the message becomes entry 18, "\n\n", then
				// entry 23 appended below.
				for(int i=0; i < permissions.length;i++)
				{
					if(permissions[i].equals(Manifest.permission.READ_PHONE_STATE))
						needed_permissions_for += GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][18]);
					if(permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
						needed_permissions_for += GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][19]);
					if(permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION))
						needed_permissions_for += GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][20]);
					if(permissions[i].equals(Manifest.permission.SEND_SMS))
						needed_permissions_for += GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][21]);
					if(permissions[i].equals(Manifest.permission.GET_ACCOUNTS))
						needed_permissions_for += GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][22]);
					if(permissions[i].equals(Manifest.permission.CAMERA))
						needed_permissions_for += GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][34]);
					needed_permissions_for += "\n\n";
				}
		}
		
		TextView tv = new TextView(GamePermission.currentActivity);
		tv.setBackgroundColor(Color.GRAY);
		tv.setPadding(10, 10, 10, 10);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(20);
		
		// Appended after the list in both branches, so it always ends the message.
		needed_permissions_for += GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][23]);
		String toast_message = GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][24]);
		
		AlertDialog.Builder altDagBuilder = new AlertDialog.Builder(GamePermission.currentActivity);
		altDagBuilder.setPositiveButton(GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][3]), new ExplainConfirmListener(this));
		// A null result selects title entry 30 and ExplainCancelListener (RESULT_OK). A non-null
		// result selects title entry 4 and ExplainNegativeListener (result -2). Both buttons use
		// label entry 1.
		if(permission.filterNeededPermissions(GamePermission.pendingPermissions, 1) == null)
		{
			tv.setText(GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][30]));
			altDagBuilder.setNegativeButton(GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][1]), new ExplainCancelListener(this));
		}
		else
		{
			tv.setText(GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][4]));
			altDagBuilder.setNegativeButton(GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][1]), new ExplainNegativeListener(this));
		}
		altDagBuilder.setIcon(GamePermission.currentActivity.getDrawable(R.drawable.ic_launcher));
		altDagBuilder.setCustomTitle(tv);
		altDagBuilder.setMessage(needed_permissions_for);
		
		AlertDialog dag = altDagBuilder.create();
		// Back and outside touches cannot close the dialog, and the key listener consumes keys as
		// well, so only a button ends it.
		dag.setCancelable(false);
		dag.setCanceledOnTouchOutside(false);
		dag.setOnKeyListener(new ExplainKeyListener(this, toast_message));
		dag.show();
	
	}

}
