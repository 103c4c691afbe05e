package com.ixdenor.analytics.mobile.glft;

import android.util.Log;

/**
 * Stand-in of Moat's logger (Moat SDK): a message about a view, at an Android log priority, goes
 * to the Android log.
 */
final class n {
    static void a(int priority, String tag, Object view, String message) {
        Log.println(priority, tag, message);
    }
}
