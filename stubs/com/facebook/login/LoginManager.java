/*
 * Logs the player in through FacebookActivity and sets the current token and profile from its
 * answer.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookActivity;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in of the Facebook SDK's log-in: the player logs in in FacebookActivity; its answer
 * becomes the current token, with the permissions asked added to those the player already
 * granted, and the current profile, and reaches the callback registered last. Log-out clears both.
 */
public final class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Results) callbackManager).register(FacebookActivity.LOGIN, new CallbackManager.Result() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                } else if (data.hasExtra("error")) {
                    callback.onError(new FacebookException(data.getStringExtra("error")));
                } else {
                    Set<String> asked = new HashSet<String>(data.getStringArrayListExtra("permissions"));
                    Set<String> permissions = new HashSet<String>(asked);
                    AccessToken old = AccessToken.getCurrentAccessToken();
                    if (old != null && old.getUserId().equals(data.getStringExtra("user_id"))) {
                        permissions.addAll(old.getPermissions());
                    }
                    AccessToken token = new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"), permissions);
                    AccessToken.setCurrentAccessToken(token);
                    Profile.setCurrentProfile(new Profile(token.getUserId()));
                    callback.onSuccess(new LoginResult(token, asked));
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Bundle extras = new Bundle();
        extras.putStringArrayList("permissions", new ArrayList<String>(permissions));
        FacebookActivity.open(activity, FacebookActivity.LOGIN, extras);
    }

    /**
     * Publish permissions go through the read log-in here; the Facebook SDK asks for them
     * separately and rejects read permissions in this call.
     */
    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logInWithReadPermissions(activity, permissions);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
