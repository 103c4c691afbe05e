/*
 * Listens on one channel and forwards each received message to a ResponseListener as a
 * RequestResult. For channels whose type is IndexConstants.slot161, it also uses the room object
 * stored for the channel. room_info messages pass their reconnect key to that room, and on close
 * it may start a chat_auto_subscribe request before the channel is shut.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import org.json.JSONException;
import org.json.JSONObject;

final class RoomCallback implements ChannelListener {
    private int channelId;
    private String sessionId;
    private ResponseListener listener;

    public RoomCallback(ChannelManager manager, ResponseListener listener, int channelId, String sessionId) {
        this.listener = listener;
        this.channelId = channelId;
        this.sessionId = sessionId;
    }

    @Override
    public final void onReceive(int channelId, String sessionId, String text) {
        // The type is looked up for the channel this callback was built for, while the forwarded
        // result carries the channelId and sessionId passed in.
        if (ChannelManager.getChannelType(this.channelId) == IndexConstants.slot161) {
            android.support.v4.app.bz room = (android.support.v4.app.bz) ChannelManager.access$1800(this.channelId)[0];

            try {
                JSONObject msg = new JSONObject(text);
                String type = msg.getString("type");
                if ("room_info".equals(type)) {
                    String reconnectKey = msg.getString("reconnect_key");
                    // A reconnect_key of "disabled" is not passed on.
                    if (!"disabled".equals(reconnectKey)) {
                        room.ad(reconnectKey);
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON or a missing type or reconnect_key is only logged; the message is
                // still forwarded below.
                Graphics.logError();
            }
        }

        this.listener.onResponse(new RequestResult(ChannelManager.getChannelType(this.channelId), text, null, this.sessionId, channelId, sessionId, null));
    }

    @Override
    public final void onClosed() {
        if (ChannelManager.getChannelType(this.channelId) == IndexConstants.slot161) {
            android.support.v4.app.bz room = (android.support.v4.app.bz) ChannelManager.access$1800(this.channelId)[0];
            // The subscribe request is issued before closeChannel runs, and its response goes to
            // ChatSubscribeCallback.
            if (room.bB() != null) {
                room.b("chat_auto_subscribe", new ChatSubscribeCallback(this, room));
            }
        }

        ChannelManager.closeChannel(this.channelId);
        ChannelManager.access$2000(this.channelId, 3);
    }
}
