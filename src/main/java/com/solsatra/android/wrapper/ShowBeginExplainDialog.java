/*
 * Builds and shows the first explanation dialog before permissions are requested, using strings
 * from GamePermission.languageStringIds for the current languageIndex. Its message is either one
 * generic text or one text per requested permission. Its only button, BeginExplainConfirmListener,
 * reads this object's permission and permissions fields to request the permissions. Because run
 * creates and shows an AlertDialog, it must execute on a thread with a Looper, such as the UI
 * thread.
 */
package com.solsatra.android.wrapper;

import android.Manifest;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.solsatra.android.ANMP.GloftZZHM.R;

final class ShowBeginExplainDialog  implements Runnable {

	/**
	 * Package-private so the listeners can reach the activity and the array through their owner
	 * reference.
	 */
	final GamePermission permission;
	final String[] permissions;
	
	ShowBeginExplainDialog(GamePermission permission, String[] perms)
	{
		this.permission = permission;
		this.permissions = perms;
	}
	
	@Override
	public final void run()
	{
		String needed_permissions_for = "";
		StringBuilder language_print = new StringBuilder("Show begin explain dialog with language:").append(GamePermission.languageCodes[GamePermission.languageIndex]);
		
		
		// With generic messages on, one string (entry 38) replaces the whole list, and the
		// permissions array is not read.
		if(ConfigFlags.genericMessages)
			needed_permissions_for += GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][38]);
		else
		{
				// Each requested permission adds its matching text and then a blank line. An
				// unrecognised permission adds only the blank line, and an empty array leaves the
				// message empty. For example, {CAMERA, SEND_SMS} gives entry 35, "\n\n", entry 28,
				// "\n\n".
				for(int i=0; i < permissions.length;i++)
				{
					if(permissions[i].equals(Manifest.permission.READ_PHONE_STATE))
						needed_permissions_for += GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][25]);
					if(permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
						needed_permissions_for += GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][26]);
					if(permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION))
						needed_permissions_for += GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][27]);
					if(permissions[i].equals(Manifest.permission.SEND_SMS))
						needed_permissions_for += GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][28]);
					if(permissions[i].equals(Manifest.permission.GET_ACCOUNTS))
						needed_permissions_for += GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][29]);
					if(permissions[i].equals(Manifest.permission.CAMERA))
						needed_permissions_for += GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][35]);
					needed_permissions_for += "\n\n";
				}
		}
		TextView tv = new TextView(GamePermission.currentActivity);
		tv.setText(GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][30]));
		tv.setBackgroundColor(Color.GRAY);
		tv.setPadding(10, 10, 10, 10);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(20);
		String toast_message = GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][24]);
		AlertDialog dag = new AlertDialog.Builder(GamePermission.currentActivity)
				.setPositiveButton(GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][31]), new BeginExplainConfirmListener(this))
	            .setIcon(GamePermission.currentActivity.getDrawable(R.drawable.ic_launcher))
	            .setCustomTitle(tv)
	            .setMessage(needed_permissions_for)
				.create();
		// Neither back nor a touch outside dismisses the dialog, and the key listener also
		// consumes keys, so the positive button is the only way out.
		dag.setCancelable(false);
		dag.setCanceledOnTouchOutside(false);
		dag.setOnKeyListener(new BeginExplainKeyListener(this, toast_message));
		dag.show();
	}
}
