package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

import org.json.JSONObject;

/**
 * Stand-in of the Facebook SDK's activity, where the player logs in and answers the share and
 * request dialogs. The player agrees at once and Back cancels: a log-in asks the Graph API who the
 * player is for a new token and answers the token and user; a dialog needs the player logged in
 * and answers what it was given (a request with a request id); a failure answers its "error".
 */
public class FacebookActivity extends Activity {
    public static final int LOGIN = 64206, SHARE = 64207, GAME_REQUEST = 64210;

    public static void open(Activity activity, int requestCode, Bundle extras) {
        activity.startActivityForResult(new Intent(activity, FacebookActivity.class).putExtras(extras).putExtra("code", requestCode), requestCode);
    }

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        final Intent answer = new Intent(getIntent());
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (answer.getIntExtra("code", 0) == LOGIN) {
                    // A random UUID serves as the token here, where the SDK takes the token
                    // Facebook issues.
                    String token = UUID.randomUUID().toString();
                    try {
                        JSONObject me = new JSONObject(GraphRequest.read(FacebookSdk.graphAddress() + "/me?fields=id&access_token=" + token));
                        answer.putExtra("access_token", token).putExtra("user_id", me.getString("id"));
                    } catch (Exception e) {
                        answer.putExtra("error", "Log-in failed: " + e);
                    }
                } else if (AccessToken.getCurrentAccessToken() == null) {
                    answer.putExtra("error", "The player is not logged in");
                } else if (answer.getIntExtra("code", 0) == GAME_REQUEST) {
                    answer.putExtra("request", Long.toString(System.currentTimeMillis()));
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setResult(RESULT_OK, answer);
                        finish();
                    }
                });
            }
        }).start();
    }
}
