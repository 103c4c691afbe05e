/*
 * Sends a game request through FacebookActivity and reports the result to a registered callback.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in of the Facebook SDK's game request dialog: the player sends the request in
 * FacebookActivity to the friends it names (none when it names none); the answer reaches the
 * callback registered for requests, whichever dialog showed it.
 */
public final class GameRequestDialog {

    public GameRequestDialog(Activity activity) {
    }

    public static final class Result {
        private final String requestId;
        private final List<String> recipients;

        Result(String requestId, List<String> recipients) {
            this.requestId = requestId;
            this.recipients = recipients;
        }

        public String getRequestId() {
            return requestId;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Object> callback) {
        ((CallbackManager.Results) callbackManager).register(FacebookActivity.GAME_REQUEST, new CallbackManager.Result() {
            @Override
            public void onResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                } else if (data.hasExtra("error")) {
                    callback.onError(new FacebookException(data.getStringExtra("error")));
                } else {
                    // The recipients are those the content named, not the friends the player
                    // picked as in Facebook's dialog.
                    ArrayList<String> to = data.getStringArrayListExtra("to");
                    callback.onSuccess(new Result(data.getStringExtra("request"), to == null ? new ArrayList<String>() : to));
                }
            }
        });
    }

    public static boolean canShow() {
        return true;
    }

    public static void show(Activity activity, GameRequestContent content) {
        FacebookActivity.open(activity, FacebookActivity.GAME_REQUEST, content.getValues());
    }
}
