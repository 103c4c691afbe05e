/*
 * Reports log-in status through ac.c: success first stores the current Profile and AccessToken in
 * FacebookManager and passes 1, cancel passes 4, and error passes 2.
 */
package com.solsatra.android2d.social;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

final class LoginStatusCallback implements FacebookCallback {
	@Override
	public final void onSuccess(Object obj) {
		FacebookManager.currentProfile = Profile.getCurrentProfile();
		FacebookManager.accessToken = AccessToken.getCurrentAccessToken();
		android.support.v4.app.ac.c(1, "OPENED");
	}

	@Override
	public final void onCancel() {
		android.support.v4.app.ac.c(4, "CANCEL");
	}

	@Override
	public final void onError(FacebookException facebookException) {
		android.support.v4.app.ac.c(2, "ERROR");
	}
}
