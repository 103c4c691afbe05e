/*
 * Builds a basic notification from the title, message, time, intents and flags held by
 * BaseNotification. Its sound defaults come from PushManager's custom-sound settings, and the
 * app's large icon is added on every build. The sound logic matches StyledNotification's, but no
 * style or channel is set here.
 */
package com.solsatra.android.ANMP.GloftZZHM.PushNotification;

import android.app.Notification;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.solsatra.android.ANMP.GloftZZHM.R;

public final class PlainNotification extends BaseNotification {
    public PlainNotification(Context context) {
        super(context);
    }

    @Override
    public final Notification build() {
        Notification.Builder builder = new Notification.Builder(this.context);
        builder.setContentTitle(this.title).setContentText(this.message).setSmallIcon(R.drawable.pn_status_icon).setWhen(this.when).setContentIntent(this.contentIntent).setTicker(this.title).setAutoCancel(this.autoCancel);
        // Sound, vibration and light defaults are applied only when g.s(context) returns false;
        // otherwise no defaults are set at all.
        if (!android.support.v4.app.g.s(this.context)) {
            if (PushManager.customSoundEnabled && PushManager.customSoundName != null) {
                try {
                    // The custom sound is used only if it exists as a raw resource. Then
                    // setDefaults(6), which is DEFAULT_VIBRATE (2) plus DEFAULT_LIGHTS (4), keeps
                    // the system sound from overriding it. In every other case -1 (DEFAULT_ALL)
                    // falls back to the system sound.
                    if (this.context.getResources().getIdentifier(PushManager.customSoundName, "raw", this.context.getPackageName()) > 0) {
                        builder.setSound(Uri.parse("android.resource://" + this.context.getPackageName() + "/raw/" + PushManager.customSoundName));
                        builder.setDefaults(6);
                    } else {
                        builder.setDefaults(-1);
                    }
                } catch (Exception e) {
                    builder.setDefaults(-1);
                    e.printStackTrace();
                }
            } else {
                builder.setDefaults(-1);
            }
        }
        builder.setLargeIcon(BitmapFactory.decodeResource(this.context.getResources(), NotificationIcons.getIcon()));
        // A count of 1 or less leaves the number unset.
        if (this.number > 1) {
            builder.setNumber(this.number);
        }
        if (this.deleteIntent != null) {
            builder.setDeleteIntent(this.deleteIntent);
        }
        // getNotification is the older builder call that produces the same result as build.
        return builder.getNotification();
    }
}
