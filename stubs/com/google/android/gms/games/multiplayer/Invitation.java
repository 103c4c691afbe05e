package com.google.android.gms.games.multiplayer;

import android.os.Parcelable;

/**
 * Stand-in of a Google Play Games invitation; HI() is its id.
 */
public interface Invitation extends Parcelable {
    String HI();
}
