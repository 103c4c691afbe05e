/*
 * Adds to b_2 an Activity/key/user-id setup, a boolean query and placement call.
 */
package com.ironsource.c.e;

import android.app.Activity;

public interface e extends b_2 {

    void b(Activity activity, String applicationKey, String appUserId);

    boolean aT();

    void X(String placementName);

}
