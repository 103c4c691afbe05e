package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;

/**
 * Stand-in of the Facebook SDK's share dialog: the player shares the link in FacebookActivity; the
 * answer reaches the callback registered (a share has no post id here).
 */
public final class ShareDialog {
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Object> callback) {
        ((CallbackManager.Results) callbackManager).register(FacebookActivity.SHARE, new CallbackManager.Result() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                } else if (data.hasExtra("error")) {
                    callback.onError(new FacebookException(data.getStringExtra("error")));
                } else {
                    // Success passes null here, where the Facebook SDK passes a Sharer.Result
                    // object, whose post id itself may be null.
                    callback.onSuccess(null);
                }
            }
        });
    }

    public static boolean canShow(Class<?> contentType) {
        return true;
    }

    public void show(ShareLinkContent content) {
        FacebookActivity.open(activity, FacebookActivity.SHARE, content.getValues());
    }
}
