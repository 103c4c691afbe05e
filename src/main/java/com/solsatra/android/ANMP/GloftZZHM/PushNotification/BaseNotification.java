package com.solsatra.android.ANMP.GloftZZHM.PushNotification;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/**
 * What PushManager fills in for one notification; each subclass builds it for its platform.
 */
public abstract class BaseNotification {
    /**
     * The fields are package-private so PushManager, in the same package, can set them before
     * build is called.
     */
    protected Context context;
    String title;
    String message;
    /**
     * The stacked messages of the group, oldest first; null for a single message.
     */
    String[] lines;
    long when;
    boolean autoCancel;
    int number;
    PendingIntent contentIntent;
    PendingIntent deleteIntent;

    public BaseNotification(Context context) {
        this.context = context;
    }

    public abstract Notification build();
}
