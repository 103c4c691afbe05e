/*
 * Ends the current native ad. When a load was started, it destroys the ad and reports FINISHED (2,
 * 4) if a show was requested, or error (2, 2, 100) if not. It then clears both flags.
 */
package com.solsatra.adsmanager;

final class NativeHider implements Runnable {
    @Override
    public final void run() {
        if (NativeAdMob.m_loadWasCalled) {
            // DistroyNative clears m_loadWasCalled but not m_showWasCalled, so the show check
            // below still sees the value from before teardown.
            NativeAdMob.DistroyNative();
            if (NativeAdMob.m_showWasCalled) {
                AdMob.NotifyEvent(2, 4, 0, NativeAdMob.m_adsLocation);
                JavaUtils.AdsManagerLog("NativeAdMob.java ", " HideNative ", "Event FINISHED");
            } else {
                AdMob.NotifyEvent(2, 2, 100, NativeAdMob.m_adsLocation);
                JavaUtils.AdsManagerLog("NativeAdMob.java ", " HideNative ", "Event Error Hide before Loaded");
            }
        }
        NativeAdMob.m_loadWasCalled = false;
        NativeAdMob.m_showWasCalled = false;
    }

}
