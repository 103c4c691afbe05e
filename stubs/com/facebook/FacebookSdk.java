package com.facebook;

import android.content.Context;

/**
 * Stand-in of the Facebook SDK's entry: it keeps the application id and context. The Graph API
 * it talks to is at the setting facebook.graph (a system property; Facebook's own address when
 * unset).
 */
public final class FacebookSdk {
    private static String applicationId;
    private static Context context;

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    static String getApplicationId() {
        return applicationId;
    }

    public static void sdkInitialize(Context c) {
        context = c.getApplicationContext();
    }

    static String graphAddress() {
        return System.getProperty("facebook.graph", "https://graph.facebook.com");
    }
}
