/*
 * Channel listener that wraps each received text in a RequestResult whose first field is
 * IndexConstants.slot156, tagged with its channel and session, and passes it to
 * ChannelManager.access$2800; close needs no handling.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

final class LogCallback implements ChannelListener {
    @Override
    public final void onReceive(int channelId, String sessionId, String text) {
        ChannelManager.access$2800(new RequestResult(IndexConstants.slot156, text, null, ChannelManager.access$2300(), channelId, sessionId, null));
    }

    @Override
    public final void onClosed() {
    }
}
