package com.solsatra.android.ANMP.GloftZZHM.PushNotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A dismissed notification: its group's stacked messages are cleared.
 */
public class PushDeleteReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // All the work is done in PushManager; this receiver only passes it the broadcast's
        // context and intent.
        PushManager.cancelGroupFromIntent(context, intent);
    }
}
