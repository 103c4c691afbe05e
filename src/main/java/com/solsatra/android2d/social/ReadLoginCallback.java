/*
 * Handles the outcome of a Facebook login. On success it copies the SDK's current profile and
 * access token into FacebookManager's static fields, then refreshes and records the granted
 * permissions. On error it logs out and starts the login again.
 */
package com.solsatra.android2d.social;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

final class ReadLoginCallback implements FacebookCallback<LoginResult> {

    @Override
    public final void onSuccess(LoginResult loginResult) {

        // These are stored first, so they are set before refreshOnUiThread and updateGrantedPermissions
        // run.
        FacebookManager.currentProfile = Profile.getCurrentProfile();
        FacebookManager.accessToken = AccessToken.getCurrentAccessToken();
        android.support.v4.app.ac.c(1, "OPENED");
        FacebookManager.refreshOnUiThread();
        FacebookManager.updateGrantedPermissions(loginResult);
    }

    @Override
    public final void onCancel() {
        android.support.v4.app.ac.c(4, "CANCEL");
    }

    @Override
    public final void onError(FacebookException exception) {
        new StringBuilder("Facebook: login error").append(exception.toString());

        android.support.v4.app.ac.c(2, "ERROR");
        // Logging out clears the SDK's current session, so FacebookManager.login() starts the new
        // attempt from a logged-out state.
        LoginManager loginManager = LoginManager.getInstance();
        loginManager.logOut();
        FacebookManager.login();
    }
}
