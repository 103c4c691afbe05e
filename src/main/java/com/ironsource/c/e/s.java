/*
 * Receives availability flags, one variant also carrying the current error.
 */
package com.ironsource.c.e;

public interface s {

    void aY(boolean available);
    void a(boolean available, com.ironsource.c.c.b_2 currentError);

}
