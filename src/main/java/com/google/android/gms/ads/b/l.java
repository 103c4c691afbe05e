/*
 * Extends j with public mutable fields: a formats.b_2 list, one more formats.b_2, and four
 * strings.
 */
package com.google.android.gms.ads.b;

import java.util.List;

public abstract class l extends j {
    public List<com.google.android.gms.ads.formats.b_2> aMA;
    public String aMB;
    public String aMD;
    public String aML;
    public String aMz;
    public com.google.android.gms.ads.formats.b_2 aUa;
}
