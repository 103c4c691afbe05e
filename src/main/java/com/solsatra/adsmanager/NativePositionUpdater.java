package com.solsatra.adsmanager;

/**
 * Moves a native ad that is already shown.
 */
final class NativePositionUpdater implements Runnable {
    private int posX;
    private int posY;

    NativePositionUpdater(int posX2, int posY2) {
        this.posX = posX2;
        this.posY = posY2;
    }

    @Override
    public final void run() {
        // Shared params are updated even when nothing is shown, so a later show uses the new
        // position.
        JavaUtils.ChangeNativePosition(this.posX, this.posY);
        // The layout only exists while a native ad is on screen
        if (NativeAdMob.nativeAdLayout != null)
            NativeAdMob.nativeAdLayout.setLayoutParams(JavaUtils.nativeLayoutParams);
    }

}
