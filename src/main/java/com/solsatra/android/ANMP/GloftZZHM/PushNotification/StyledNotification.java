/*
 * Builds an expanded notification whose style is big text by default. It becomes a big picture
 * when the extra-setting image loads, or an inbox list when there are several lines. On newer API
 * levels it also picks a notification channel from PushManager's default, silent and custom-sound
 * ids. Sound defaults follow the same rule as PlainNotification, and the large icon, number and
 * delete intent are added last.
 */
package com.solsatra.android.ANMP.GloftZZHM.PushNotification;

import android.app.Notification;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import com.solsatra.android.ANMP.GloftZZHM.R;

public final class StyledNotification extends BaseNotification {
    public StyledNotification(Context context) {
        super(context);
    }

    @Override
    public final Notification build() {
        Notification.Builder builder = new Notification.Builder(this.context);
        builder.setContentTitle(this.title).setContentText(this.message).setSmallIcon(R.drawable.pn_status_icon).setWhen(this.when).setContentIntent(this.contentIntent).setTicker(this.title).setAutoCancel(this.autoCancel).setStyle(new Notification.BigTextStyle().bigText(this.message));
        // SDK_INT above 23 means API 24 or later; the next check, above 25, means API 26 or later,
        // where setChannelId exists.
        if (Build.VERSION.SDK_INT > 23) {
            builder.setShowWhen(true);
        }
        if (Build.VERSION.SDK_INT > 25) {
            // Uses the same g.s test that gates sound below; a custom sound found later replaces
            // this channel choice.
            if (!android.support.v4.app.g.s(this.context)) {
                builder.setChannelId(PushManager.defaultChannelId);
            } else {
                builder.setChannelId(PushManager.silentChannelId);
            }
        }
        // loadImage runs only when the setting is on and a name is set, and it fills the cache
        // that getCachedImage reads in the else branch. If any of these tests fails, the inbox
        // style replaces big text only when there are at least two lines.
        if (!PushManager.extraSettingEnabled || PushManager.extraSettingName == null || !NotificationImageLoader.loadImage(this.context)) {
            if (this.lines != null && this.lines.length > 1) {
                Notification.InboxStyle inboxStyle = new Notification.InboxStyle();
                inboxStyle.setBigContentTitle(this.title);
                // Lines are added from last to first, so lines {a, b, c} appear as c, b, a.
                for (int length = this.lines.length - 1; length >= 0; length--) {
                    inboxStyle.addLine(this.lines[length]);
                }
                builder.setStyle(inboxStyle);
            }
        } else {
            android.app.Notification.Builder builder2 = builder;
            builder2.setStyle(new Notification.BigPictureStyle().setBigContentTitle(this.title).setSummaryText(this.message).bigPicture(NotificationImageLoader.getCachedImage()));
        }
        if (!android.support.v4.app.g.s(this.context)) {
            if (PushManager.customSoundEnabled && PushManager.customSoundName != null) {
                try {
                    if (this.context.getResources().getIdentifier(PushManager.customSoundName, "raw", this.context.getPackageName()) > 0) {
                        builder.setSound(Uri.parse("android.resource://" + this.context.getPackageName() + "/raw/" + PushManager.customSoundName));
                        builder.setDefaults(6);
                        if (Build.VERSION.SDK_INT > 25) {
                            // On API 26 or later the channel carries the sound, so a found custom
                            // sound also moves the notification to the custom channel.
                            builder.setChannelId(PushManager.customChannelId);
                        }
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
        if (this.number > 1) {
            builder.setNumber(this.number);
        }
        if (this.deleteIntent != null) {
            builder.setDeleteIntent(this.deleteIntent);
        }
        return builder.build();
    }
}
