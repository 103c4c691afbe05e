/*
 * Extends r with a way to register an s availability delegate.
 */
package com.ironsource.c.e;

public interface g extends r {

    void a(s availabilityDelegate);

}
