package com.solsatra.android.wrapper;

import java.util.Hashtable;

/**
 * The wrapper's push hooks for a native game side. This game is all Java and takes the launch
 * through its own callback (android.support.v4.app.g), so there is nothing to hand on.
 */
public final class PushCallbacks {
    /**
     * The data is ignored, so a launch from push does nothing here.
     */
    public static void onLaunchFromPush(Hashtable data) {
    }
}
