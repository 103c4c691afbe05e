/*
 * Base callbacks: two taking an Activity, one an int, two an error string.
 */
package com.ironsource.c.e;

import android.app.Activity;

public interface b_2 {

    void f(Activity activity);

    void g(Activity activity);

    void hR(int rewardNumber);
    void iT(String error);
    void iU(String error);
}
