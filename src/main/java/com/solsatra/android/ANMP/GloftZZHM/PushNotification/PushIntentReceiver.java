package com.solsatra.android.ANMP.GloftZZHM.PushNotification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A tapped notification: the game is opened with the push's data.
 */
public class PushIntentReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The broadcast's intent is passed on unchanged; PushManager reads the push's data from
        // it.
        PushManager.relaunchApp(context, intent);
    }
}
