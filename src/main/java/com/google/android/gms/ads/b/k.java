/*
 * Extends j with public mutable fields: a list and one more formats.b_2, five strings and a
 * double.
 */
package com.google.android.gms.ads.b;

import java.util.List;

public abstract class k extends j {
    public List<com.google.android.gms.ads.formats.b_2> aMA;
    public String aMB;
    public String aMD;
    public double aME;
    public String aMF;
    public String aMG;
    public String aMz;
    public com.google.android.gms.ads.formats.b_2 aTZ;
}
