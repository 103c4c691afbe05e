package com.ironsource.c.f;

/**
 * Stand-in of IronSource's server URL builder (IronSource SDK): the request URL of a hit
 * (b(url, hit, count)). The ad server is not had and takes no parameters, so the URL stays as
 * given.
 */
final class b_2 {
    static String b(String url, boolean hit, int count) {
        return url;
    }
}
