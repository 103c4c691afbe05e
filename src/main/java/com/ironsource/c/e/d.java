/*
 * Adds to b_2 a setup taking Activity, application key and user id.
 */
package com.ironsource.c.e;

import android.app.Activity;

public interface d extends b_2 {

    void aU();

    void a(Activity activity, String applicationKey, String appUserId);

    void Z(String placementName);

    boolean Po();

}
