package com.google.android.gms.games.request;

import android.os.Parcelable;

/**
 * Stand-in of a Google Play Games request.
 */
public interface GameRequest extends Parcelable {
}
