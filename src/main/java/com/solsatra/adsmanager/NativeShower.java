/*
 * Applies the requested size, position and layout name through JavaUtils.SetNativeSettings. When
 * that returns true, it shows the loaded ad via ShowContentAdView. A false result reports error
 * event (2, 2, 101) instead, with the current m_adsLocation.
 */
package com.solsatra.adsmanager;

final class NativeShower implements Runnable {
    private int posX;
    private int posY;
    private int sizeX;
    private int sizeY;
    private String layoutName;

    NativeShower(int sizeX2, int sizeY2, int posX2, int posY2, String layoutName2) {
        this.sizeX = sizeX2;
        this.sizeY = sizeY2;
        this.posX = posX2;
        this.posY = posY2;
        this.layoutName = layoutName2;
    }

    @Override
    public final void run() {
        if (JavaUtils.SetNativeSettings(this.sizeX, this.sizeY, this.posX, this.posY, this.layoutName, "")) {
            NativeAdMob.ShowContentAdView();
            return;
        }
        AdMob.NotifyEvent(2, 2, 101, NativeAdMob.m_adsLocation);
        JavaUtils.AdsManagerLog("NativeAdMob.java ", " ShowNative ", "Event NATIVE AdMob ERROR");
    }

}
