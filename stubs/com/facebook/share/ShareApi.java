package com.facebook.share;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in of the Facebook SDK's direct post of a link: it needs the publish permission, and the
 * Graph stand-in takes no posts, so a post fails.
 */
public final class ShareApi {
    public ShareApi(ShareLinkContent content) {
    }

    public boolean canShare() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        return token != null && token.getPermissions().contains("publish_actions");
    }

    public void share(FacebookCallback<Object> callback) {
        // Always fails, unlike the SDK, which posts.
        callback.onError(new FacebookException("The Graph API here takes no posts"));
    }
}
