package com.solsatra.android.ANMP.GloftZZHM.PushNotification;

import android.content.Context;

/**
 * The large icon of the notifications: the game's own icon.
 */
public final class NotificationIcons {
    /**
     * 0 until init has run with a context.
     */
    private static int icon = 0;

    public static void init(Context context) {
        icon = context.getApplicationInfo().icon;
    }

    public static int getIcon() {
        return icon;
    }
}
