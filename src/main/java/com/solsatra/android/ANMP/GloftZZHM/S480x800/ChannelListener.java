package com.solsatra.android.ANMP.GloftZZHM.S480x800;

/**
 * Listens on an open channel of the online services: each message as it arrives, then the end of
 * the channel.
 */
public interface ChannelListener {
    void onReceive(int channelId, String sessionId, String text);

    /**
     * Called when the channel ends, after any messages it delivered.
     */
    void onClosed();
}
