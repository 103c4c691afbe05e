/*
 * Sends GET requests to the Graph API and hands each response to its callback.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in of the Facebook SDK's Graph request: a GET of the path at the Graph API (the setting
 * facebook.graph) with the parameters and the token; the answer reaches the callback on the main
 * thread, its object null when the request failed.
 */
public final class GraphRequest {
    private final AccessToken token;
    private final String path;
    private Bundle parameters;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    /**
     * The method argument is ignored and every request is a GET, while the Facebook SDK honours
     * the method given.
     */
    public GraphRequest(AccessToken token, String path, Bundle parameters, HttpMethod method, Callback callback) {
        this.token = token;
        this.path = path;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, final GraphJSONObjectCallback callback) {
        return new GraphRequest(token, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final GraphResponse response = executeAndWait();
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onCompleted(response);
                    }
                });
            }
        }).start();
    }

    GraphResponse executeAndWait() {
        try {
            StringBuilder url = new StringBuilder(FacebookSdk.graphAddress()).append('/').append(path.startsWith("/") ? path.substring(1) : path)
                .append('?');
            for (String key : parameters.keySet()) {
                url.append(key).append('=').append(encode(parameters.getString(key))).append('&');
            }
            if (token != null) {
                url.append("access_token=").append(encode(token.getToken()));
            }
            return new GraphResponse(new JSONObject(read(url.toString())));
        } catch (IOException e) {
            return new GraphResponse(null);
        } catch (JSONException e) {
            return new GraphResponse(null);
        }
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value, "UTF-8");
    }

    static String read(String url) throws IOException {
        return android.support.v4.app.g.a(url, null);
    }
}
