/*
 * Native listener: four plain callbacks, a(j) receiving ad data, and gY receiving an error code.
 */
package com.google.android.gms.ads.b;

public interface i {

    void Cp();

    void Cq();

    void Cr();

    void Cs();

    void a(j adData);

    void gY(int errorCode);
}
