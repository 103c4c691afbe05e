/*
 * Exposes PushManager under the push package without adding members.
 */
package com.solsatra.android2d.push;

import com.solsatra.android.ANMP.GloftZZHM.PushNotification.PushManager;

public final class PushNotificationBridge extends PushManager {
}
