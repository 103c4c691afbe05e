package com.facebook;

import android.os.Handler;
import android.os.Looper;

import java.util.Set;

/**
 * Stand-in of the Facebook SDK's access token: the token the log-in gave, its user and the
 * permissions granted. A change of the current token is told to the tracking AccessTokenTrackers
 * on the main thread.
 */
public final class AccessToken {
    private static AccessToken current;
    private final String token;
    private final String userId;
    private final Set<String> permissions;

    public AccessToken(String token, String userId, Set<String> permissions) {
        this.token = token;
        this.userId = userId;
        this.permissions = permissions;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(final AccessToken token) {
        final AccessToken old = current;
        current = token;
        if (old != token) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (AccessTokenTracker tracker : AccessTokenTracker.tracking) {
                        tracker.onCurrentAccessTokenChanged(old, token);
                    }
                }
            });
        }
    }

    public String getToken() {
        return token;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public String getUserId() {
        return userId;
    }
}
