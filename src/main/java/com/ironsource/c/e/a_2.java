package com.ironsource.c.e;

/**
 * Marker interface with no members.
 */
public interface a_2 {
}
