/*
 * Marker interface: extends d and declares no members of its own.
 */
package com.ironsource.c.e;

public interface h extends d {

}
