package com.ironsource.c;

/**
 * Stand-in of IronSource's network response listener type (IronSource SDK); the request of a URL
 * (android.support.v4.app.g.a) is given none.
 */
public interface l {
}
