package com.google.android.gms.ads;

/**
 * Stand-in of AdMob's AdSize (Google Mobile Ads SDK): the phone banner (320x50 dp) and the tablet
 * leaderboard (728x90 dp). The stand-in's banner fills the place its owner lays it out in.
 */
public final class f {
    public static final f aJZ = new f();
    public static final f aKc = new f();
}
