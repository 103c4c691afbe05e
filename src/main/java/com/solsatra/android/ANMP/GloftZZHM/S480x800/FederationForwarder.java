/*
 * Handles a federation response. It parses the response text as JSON, stores its cmd_url and
 * listen_url strings into the room through bz.a and bz.b, then passes the same response on to the
 * next listener.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import org.json.JSONException;
import org.json.JSONObject;

public final class FederationForwarder implements ResponseListener {
    private android.support.v4.app.bz room;
    private ResponseListener next;

    public FederationForwarder(android.support.v4.app.bz room, ResponseListener next) {
        this.room = room;
        this.next = next;
    }
    @Override
    public final void onResponse(RequestResult response) {
        try {
            JSONObject root = new JSONObject(response.getText());
            // cmd_url is stored before listen_url is read, so a response lacking only listen_url
            // still stores cmd_url.
            android.support.v4.app.bz.a(this.room, root.getString("cmd_url"));
            android.support.v4.app.bz.b(this.room, root.getString("listen_url"));
            this.next.onResponse(response);

        } catch (JSONException e) {
            Graphics.log("Error! Arion response is not json: " + response.getText(), "Federation error", 6);
            Graphics.logError();
        }
    }
}
