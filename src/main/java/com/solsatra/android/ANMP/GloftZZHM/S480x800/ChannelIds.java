/*
 * Holds two channel id constants, 1 and 2; the protected constructor limits instances to
 * subclasses.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

public final class ChannelIds {
    private static int primaryChannel = 1;
    public static final int secondaryChannel;

    static {
        secondaryChannel = 2;
        int[] values = {1, 2};
    }

    protected ChannelIds() {

    }
}
