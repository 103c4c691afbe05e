package com.vungle.publisher;

/**
 * Stand-in of a Vungle SDK class that its factory (ll) makes; nothing here uses one.
 */
public class lj$a {
}
