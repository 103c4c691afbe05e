/*
 * Read-only view of ad targeting: a date, two ints, a location, two flags and keywords.
 */
package com.google.android.gms.ads.b;

import android.location.Location;

import java.util.Date;
import java.util.Set;

public interface a_2 {

    Date BZ();

    int Ca();

    Location Cb();

    int Cc();

    boolean Cd();

    boolean Ce();

    Set<String> getKeywords();
}
