package com.ironsource.c;

/**
 * Stand-in of IronSource's ISBannerSize (IronSource SDK): the phone banner and the tablet banner.
 */
public final class e_2 {
    /**
     * Unlike IronSource's sizes, these carry no width, height or description.
     */
    public static final e_2 BANNER = new e_2();
    public static final e_2 TABLET = new e_2();
}
