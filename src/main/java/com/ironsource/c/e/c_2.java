package com.ironsource.c.e;

/**
 * {@link c_2} combines the {@link i} and {@link r} callbacks
 * with the general {@link b_2} ones.
 */
public interface c_2 extends b_2, i, r {

}
