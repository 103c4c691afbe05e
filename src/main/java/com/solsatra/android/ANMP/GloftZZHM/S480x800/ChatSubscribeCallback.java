/*
 * Response callback that ignores the response content and calls the held room's a method with the
 * results of its bH and bI methods.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

final class ChatSubscribeCallback implements ResponseListener {
    private android.support.v4.app.bz room;

    ChatSubscribeCallback(RoomCallback owner, android.support.v4.app.bz room) {
        this.room = room;
    }

    @Override
    public final void onResponse(RequestResult response) {
        this.room.a(this.room.bH(), this.room.bI());
    }
}
