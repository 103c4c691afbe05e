/*
 * Request parameters that implement a_2 by returning constructor arguments held in final fields.
 * The class adds a native options parcel and a string list. Cw turns the parcel into a formats.c_2
 * through a builder, while Cx and Cy test the list for the entries "2" and "1".
 */
package com.google.android.gms.ads.b;

import android.location.Location;

import com.google.android.gms.ads.internal.formats.NativeAdOptionsParcel;
import com.google.android.gms.crypto.nm;

import java.util.Date;
import java.util.List;
import java.util.Set;

@nm
public class m implements a_2 {

    public final Date aLk;
    public final int aLm;
    public final Set<String> aLn;
    public final Location aLo;
    public final boolean aUb;
    public final int aUc;
    public final NativeAdOptionsParcel aSg;
    public final List<String> aUd;
    public final boolean aLz;

    /**
     * Stores each argument as given, with no checks. The a_2 getters may therefore return null,
     * and only Cw, Cx and Cy test for it.
     */
    public m(Date birthday, int gender, Set<String> keywords, Location location, boolean childDirected, int flags, NativeAdOptionsParcel nativeAdOptionsParcel, List<String> list, boolean designedForFamilies) {
        this.aLk = birthday;
        this.aLm = gender;
        this.aLn = keywords;
        this.aLo = location;
        this.aUb = childDirected;
        this.aUc = flags;
        this.aSg = nativeAdOptionsParcel;
        this.aUd = list;
        this.aLz = designedForFamilies;
    }

    /**
     * Returns null when no parcel was given. Otherwise it copies three parcel fields into a new
     * builder and returns what zh() builds.
     */
    public com.google.android.gms.ads.formats.c_2 Cw() {
        if (this.aSg == null) {
            return null;
        }
        com.google.android.gms.ads.formats.d builder = new com.google.android.gms.ads.formats.d();
        builder.aKn = this.aSg.aMi;
        builder.aKo = this.aSg.aMj;
        builder.aKp = this.aSg.aMk;
        return builder.zh();
    }

    public boolean Cx() {
        // A null list yields false rather than throwing. For example, a list of ["1"] makes Cy
        // true and Cx false.
        return this.aUd != null && this.aUd.contains("2");
    }

    public boolean Cy() {
        return this.aUd != null && this.aUd.contains("1");
    }

    @Override
    public Date BZ() {
        return this.aLk;
    }

    @Override
    public int Ca() {
        return this.aLm;
    }

    @Override
    public Set<String> getKeywords() {
        return this.aLn;
    }

    @Override
    public Location Cb() {
        return this.aLo;
    }

    @Override
    public boolean Cd() {
        return this.aUb;
    }

    @Override
    public int Cc() {
        return this.aUc;
    }

    @Override
    public boolean Ce() {
        return this.aLz;
    }

}
