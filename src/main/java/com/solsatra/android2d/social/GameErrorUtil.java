package com.solsatra.android2d.social;

import android.content.Context;
import android.util.Log;

/**
 * The Play services sign-in's error texts.
 */
final class GameErrorUtil {
    private static final String[] names = {"SUCCESS", "SERVICE_MISSING", "SERVICE_VERSION_UPDATE_REQUIRED", "SERVICE_DISABLED",
            "SIGN_IN_REQUIRED", "INVALID_ACCOUNT", "RESOLUTION_REQUIRED", "NETWORK_ERROR", "INTERNAL_ERROR", "SERVICE_INVALID",
            "DEVELOPER_ERROR", "LICENSE_CHECK_FAILED"};

    static String errorCodeToString(int errorCode) {
        // A code outside 0..11 prints as "Unknown error", and the code is always appended: 7 gives
        // "NETWORK_ERROR(7)", 20 gives "Unknown error(20)".
        return (errorCode >= 0 && errorCode < names.length ? names[errorCode] : "Unknown error") + "(" + errorCode + ")";
    }

    /**
     * The games services refused the game as set up (activity result 10004): its package and
     * signing must match its entry in the Play console.
     */
    static void reportMisconfiguration(Context context) {
        Log.e("GameHelper", "The game is misconfigured for Google Play Games: check the package " + context.getPackageName()
                + " and its signing certificate.");
    }
}
