/*
 * Handles the result of a permission request. It stores the new profile and token, schedules a
 * profile refresh and updates the granted permissions. It then tells ac.l whether any recently
 * granted permission is in FacebookManager.friendsPermission.
 */
package com.solsatra.android2d.social;

import android.support.v4.app.ac;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginResult;

import java.util.Set;

final class PermissionRequestCallback implements FacebookCallback {
	@Override
	public final void onSuccess(Object obj) {
		boolean l = false;
		LoginResult loginResult = (LoginResult) obj;
		FacebookManager.currentProfile = Profile.getCurrentProfile();
		FacebookManager.accessToken = AccessToken.getCurrentAccessToken();
		// The profile is asked for again, now with the token this log-in gave.
		FacebookManager.refreshOnUiThread();
		FacebookManager.updateGrantedPermissions(loginResult);

		Set<String> permissions = loginResult.getRecentlyGrantedPermissions();
		if (permissions != null) {
			String[] perms = new String[permissions.size()];
			permissions.toArray(perms);
			// The loop stops at the first match, so l ends true if at least one granted permission
			// is a friends permission, and a null set leaves it false.
			for (int i = 0; i < perms.length && !l; ++i) {
				l = FacebookManager.friendsPermission.contains(perms[i]);
				new StringBuilder("Granted per: ").append(perms[i]);
			}
		}
		ac.l(l);
		new StringBuilder("Request Permission success: ").append(l);
	}

	@Override
	public final void onCancel() {
	}

	@Override
	public final void onError(FacebookException ex) {
		new StringBuilder("Request friend error: ").append(ex.toString());
	}
}
