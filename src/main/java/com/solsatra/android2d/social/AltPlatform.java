package com.solsatra.android2d.social;

import com.google.android.gms.common.api.h;
import com.solsatra.android.wrapper.ConfigFlags;

/**
 * The Google Play Games platform (PlatformDispatcher's type 6): one SignInHelper with the Games and
 * Plus clients, whose api client is built at the first session.
 */
final class AltPlatform {
    static SignInHelper helper;

    /**
     * The Games leaderboards are not had here: a score goes nowhere.
     */
    static void submitScore(int score, int level) {
    }

    static void startSession() {
        // Built once. Later sessions reuse the helper and its api client and only sign in again.
        if (helper == null) {
            helper = new SignInHelper(ConfigFlags.getActivity());
            helper.requestedClients = 3;
            helper.apiClientBuilder = new h(helper.activity, helper, helper);
            helper.apiClient = helper.apiClientBuilder.build();
        }
        helper.beginUserInitiatedSignIn2();
    }

    static void endSession() {
        if (helper != null) {
            helper.signOut();
        }
    }

    static boolean isReady() {
        // False before the first session; after it, this follows the api client's connection.
        return helper != null && helper.apiClient.isConnected();
    }

    static String getPassword() {
        return SignInHelper.accessToken;
    }
}
