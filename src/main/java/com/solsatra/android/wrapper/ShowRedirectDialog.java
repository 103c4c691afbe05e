/*
 * Shows one of two final forms after a permission request, chosen by whether
 * permission.filterNeededPermissions(GamePermission.pendingPermissions, 1) returns null. A
 * non-null result gives the redirect form, whose buttons end the activity with RESULT_CANCELED or
 * -2. A null result gives the permission-list form, whose buttons end it with 1 or -1. Both
 * confirm buttons also set GamePermission.resumeFlag. All text comes from the current language's
 * row of GamePermission.languageStringIds, and run must execute on a thread with a Looper because
 * it shows an AlertDialog.
 */
package com.solsatra.android.wrapper;

import android.Manifest;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.solsatra.android.ANMP.GloftZZHM.R;

final class ShowRedirectDialog implements Runnable
{
	
	/**
	 * Package-private so the listeners can call setResult and finish on the activity; permissions
	 * below is private because only run reads it.
	 */
	final GamePermission permission;
	
	private String[] permissions;
	
	ShowRedirectDialog(GamePermission permission, String[] perms)
	{
		this.permission = permission;
		this.permissions = perms;
	}


	@Override
	public final void run()
	{
		String needed_permissions_for = "";
		String d2_explain = "";
		// Computed once and used only for the null check that picks the branch below.
		String[] missing_permissions = permission.filterNeededPermissions(GamePermission.pendingPermissions, 1);
		
		String toast_message = GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][24]);
		StringBuilder language_print = new StringBuilder("Show redirect dialog with language:").append(GamePermission.languageCodes[GamePermission.languageIndex]);
		
		TextView tv = new TextView(GamePermission.currentActivity);
		tv.setBackgroundColor(Color.GRAY);
		tv.setPadding(10, 10, 10, 10);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(20);
		
		// The redirect form ignores the permissions array: its message is entry 11 alone and its
		// title is entry 4.
		if(missing_permissions != null)
		{
			tv.setText(GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][4]));
			d2_explain += GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][11]);
			
			AlertDialog dag = new AlertDialog.Builder(GamePermission.currentActivity)
					.setPositiveButton(GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][0]), new RedirectConfirmListener(this))
		            .setNegativeButton(GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][1]), new RedirectCancelListener(this))
		            .setIcon(GamePermission.currentActivity.getDrawable(R.drawable.ic_launcher))
		            .setCustomTitle(tv)
		            .setMessage(d2_explain)
					.create();
			// With cancelable off, outside touches off and RedirectKeyListener consuming keys, the
			// two buttons are the only exits.
			dag.setCancelable(false);
			dag.setCanceledOnTouchOutside(false);
			dag.setOnKeyListener(new RedirectKeyListener(this, toast_message));
			dag.show();
		}
		else
		{
			// Generic mode uses entry 36 in place of the per-permission list.
			if(ConfigFlags.genericMessages)
				needed_permissions_for += GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][36]);
			else
			{
				// Each permission adds its text and a blank line, and unrecognised ones add only
				// the blank line. For example, {WRITE_EXTERNAL_STORAGE} yields entry 13 and
				// "\n\n", with entry 17 appended after the list.
				for(int i=0; i < permissions.length;i++)
				{
					if(permissions[i].equals(Manifest.permission.READ_PHONE_STATE))
						needed_permissions_for += GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][12]);
					if(permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE))
						needed_permissions_for += GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][13]);
					if(permissions[i].equals(Manifest.permission.ACCESS_COARSE_LOCATION))
						needed_permissions_for += GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][14]);
					if(permissions[i].equals(Manifest.permission.SEND_SMS))
						needed_permissions_for += GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][15]);
					if(permissions[i].equals(Manifest.permission.GET_ACCOUNTS))
						needed_permissions_for += GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][16]);
					if(permissions[i].equals(Manifest.permission.CAMERA))
						needed_permissions_for += GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][33]);
					needed_permissions_for += "\n\n";
				}			
			}
			
				
			tv.setText(GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][30]));
			d2_explain = needed_permissions_for + GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][17]);
			
			AlertDialog dag = new AlertDialog.Builder(GamePermission.currentActivity)
					.setPositiveButton(GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][0]), new PermissionConfirmListener(this))
		            .setNegativeButton(GamePermission.currentActivity.getString(GamePermission.languageStringIds[GamePermission.languageIndex][1]), new PermissionCancelListener(this))
		            .setIcon(GamePermission.currentActivity.getDrawable(R.drawable.ic_launcher))
		            .setCustomTitle(tv)
		            .setMessage(d2_explain)
					.create();
			// As in the redirect branch, only the two buttons can close this form.
			dag.setCancelable(false);
			dag.setCanceledOnTouchOutside(false);
			dag.setOnKeyListener(new PermissionKeyListener(this, toast_message));
			dag.show();
		}
	}
}
