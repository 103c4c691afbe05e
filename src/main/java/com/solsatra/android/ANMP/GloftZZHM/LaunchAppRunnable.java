/*
 * Delayed check run off the UI thread. After sleeping, it reads a stored value under a key built
 * from the request's bytes, parses it as a long and passes it to NativeUtils.checkPlatformService.
 * If that check fails, it sends a broadcast, starts FinishActivity with a boolean extra, and
 * finally destroys the midlet.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import android.content.Intent;
import android.os.Build;

import com.solsatra.android.wrapper.ConfigFlags;
import com.solsatra.android.wrapper.NativeUtils;

final class LaunchAppRunnable implements Runnable {
    private Bootstrap request;

    LaunchAppRunnable(Bootstrap bootstrapRequest) {
        this.request = bootstrapRequest;
    }

    public final void run() {
        // For example, pollIntervalMs 20 and a time remainder of 5 give 20*50 + 5*100 = 1500.
        long delayMs = (this.request.pollIntervalMs * 50) + ((NativeUtils.currentTime() % 800) * 100);
        NativeUtils.sleep(delayMs);
        String appIdString = ConfigFlags.readValue(new String(this.request.keyBytes));
        long appId = 0;
        // A missing or non-numeric value leaves appId at 0, which is still checked.
        if (appIdString != null) {
            try {
                appId = Long.parseLong(appIdString);
            } catch (NumberFormatException e) {
            }
        }
        if (!NativeUtils.checkPlatformService(appId)) {
            try {
                javax.microedition.gameui.GameMainActivity.currentMidlet.sendGameBroadcast();
                // Below API 15 the broadcast is sent a second time after 500 ms.
                if (Build.VERSION.SDK_INT < 15) {
                    try {
                        Thread.sleep(500);
                        javax.microedition.gameui.GameMainActivity.currentMidlet.sendGameBroadcast();
                    } catch (Exception e2) {
                    }
                }
                Intent iFinish = new Intent(ConfigFlags.getActivity(), FinishActivity.class);
                iFinish.addFlags(276856832);
                iFinish.putExtra(this.request.getExtraKey(), true);
                ConfigFlags.getActivity().startActivity(iFinish);
            } catch (Exception e3) {
            }
            // The pause and notifyDestroyed run even if starting FinishActivity threw.
            try {
                Thread.sleep(500);
            } catch (Exception e4) {
            }
            javax.microedition.gameui.GameMainActivity.currentMidlet.notifyDestroyed();
        }
    }
}
