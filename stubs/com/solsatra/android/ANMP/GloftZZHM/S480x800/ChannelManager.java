package com.solsatra.android.ANMP.GloftZZHM.S480x800;

/**
 * Stand-in of the publisher's online services client (the members the ads library asks for):
 * nobody is signed in here, so it knows no client id, data center or ad agency.
 */
public final class ChannelManager {
    public static String getClientId() {
        return null;
    }

    public static String getAdsAgency() {
        return null;
    }

    public static String getDataCenter() {
        return null;
    }
}
