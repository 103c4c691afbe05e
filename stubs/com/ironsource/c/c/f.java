package com.ironsource.c.c;

/**
 * Stand-in of IronSource's LogListener (IronSource SDK): the SDK's log messages, with their tag
 * and level.
 */
public interface f {
    void a(d tag, String message, int level);
}
