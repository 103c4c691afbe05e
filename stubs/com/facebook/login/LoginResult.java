package com.facebook.login;

import com.facebook.AccessToken;

import java.util.Set;

/**
 * Stand-in of the Facebook SDK's log-in result: the new token and the permissions this log-in
 * granted.
 */
public final class LoginResult {
    private final AccessToken token;
    private final Set<String> granted;

    LoginResult(AccessToken token, Set<String> granted) {
        this.token = token;
        this.granted = granted;
    }

    public Set<String> getRecentlyGrantedPermissions() {
        return granted;
    }
}
