/*
 * Resolves a raw resource by the name in PushManager.extraSettingName, decodes it into a bitmap
 * and keeps it in static state, which getCachedImage hands back after loadImage has run.
 */
package com.solsatra.android.ANMP.GloftZZHM.PushNotification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes a raw resource named by PushManager.extraSettingName and caches it for the picture
 * notification.
 */
public final class NotificationImageLoader {
    private static Bitmap cachedImage = null;

    public static Bitmap getCachedImage() {
        return cachedImage;
    }

    public static boolean loadImage(Context context) {
        // Cleared first so that a failed load never leaves an earlier picture for getCachedImage
        // to return.
        cachedImage = null;
        int i = 0;
        try {
            i = context.getResources().getIdentifier(PushManager.extraSettingName, "raw", context.getPackageName());
            cachedImage = BitmapFactory.decodeResource(context.getResources(), i);
        } catch (Exception e) {
            cachedImage = null;
        }
        // getIdentifier yields 0 for an unknown name, so success needs both a positive id and a
        // decoded bitmap.
        return cachedImage != null && i > 0;
    }
}
