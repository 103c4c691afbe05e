/*
 * Handles a finished log-in. It copies the current Profile and AccessToken into FacebookManager
 * and updates the granted permissions from the LoginResult, while cancel does nothing.
 */
package com.solsatra.android2d.social;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginResult;

final class LoginCallback implements FacebookCallback {
	@Override
	public final void onSuccess(Object obj) {
		LoginResult loginResult = (LoginResult) obj;

		FacebookManager.currentProfile = Profile.getCurrentProfile();
		FacebookManager.accessToken = AccessToken.getCurrentAccessToken();
		FacebookManager.updateGrantedPermissions(loginResult);

		// This relies on a current token having been set by the successful log-in just above.
		for (String permission : FacebookManager.accessToken.getPermissions()) {
			new StringBuilder("Facebook: request friend per ").append(permission);
		}
	}

	@Override
	public final void onCancel() {
	}

	@Override
	public final void onError(FacebookException ex) {
		new StringBuilder("Request Publish error: ").append(ex.toString());
	}
}
