package com.solsatra.android2d.billing2;

/**
 * Stand-in, until the billing library (src/main/java/.../billing2/BillingHelper.java) joins the
 * build, for the four members the popups read: the billing has not started (state 0, no server
 * time, no partner key, no item). Delete this file when the real class comes in.
 */
public final class BillingHelper {
    public static int getState() {
        return 0;
    }

    public static long getServerTime() {
        return 0L;
    }

    public static String getPartnerKey() {
        return null;
    }

    public static String buildPaymentJson(String entryId) {
        return null;
    }
}
