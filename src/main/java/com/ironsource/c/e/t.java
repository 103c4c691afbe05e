/*
 * Marker interface: extends e and adds no members of its own.
 */
package com.ironsource.c.e;

public interface t extends e {

}
