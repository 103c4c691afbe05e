/*
 * Listener with five no-argument callbacks plus gX, which receives an error code.
 */
package com.google.android.gms.ads.b;

public interface g {

    void Ck();

    void Cl();

    void Cm();

    void Cn();

    void Co();

    void gX(int errorCode);
}
