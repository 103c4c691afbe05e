package com.solsatra.android.ANMP.GloftZZHM.S480x800;

/**
 * A fixed 480 by 800 size; halfWidth is screenWidth / 2.
 */
interface ScreenSize {
    int screenWidth = 480;
    int screenHeight = 800;
    int originX = 0;
    int halfWidth = 240;
}
