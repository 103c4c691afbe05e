package com.ironsource.c.e;

/**
 * Stand-in of IronSource's listener dispatcher (IronSource SDK), as its posted tasks (l to q) read
 * it: the publisher's interstitial (bWq), rewarded-video (bWp) and availability (bWr) listeners.
 * The stand-in facade (android.support.v4.app.ab) tells the listeners itself, so nothing makes one.
 */
final class k {
    j bWq;
    u bWp;
    s bWr;
}
