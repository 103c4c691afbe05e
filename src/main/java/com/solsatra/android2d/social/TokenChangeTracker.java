/*
 * Reacts to changes of the Facebook access token. A null current token triggers ac.c with the
 * CLOSED code, and each non-null old or new token is formatted into a labelled string.
 */
package com.solsatra.android2d.social;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;

final class TokenChangeTracker extends AccessTokenTracker {

    @Override
    protected final void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {

        // The SDK reports a null current token once the session has ended, for example after
        // logout.
        if (currentAccessToken == null) {
            android.support.v4.app.ac.c(3, "CLOSED");
        }

        if (oldAccessToken != null) {
            new StringBuilder("Old AccessToken: ").append(oldAccessToken.toString());

        }
        if (currentAccessToken != null) {
            new StringBuilder("Current AccessToken: ").append(currentAccessToken.toString());
        }
    }
}
