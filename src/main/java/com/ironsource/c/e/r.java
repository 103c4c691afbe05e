package com.ironsource.c.e;

import android.app.Activity;

public interface r extends b_2 {

    void c(Activity activity, String applicationKey, String appUserId);

}
