package com.ironsource.c.e;

/**
 * {@link i} combines the {@link d} and {@link e} callbacks.
 */
public interface i extends d, e {

}
