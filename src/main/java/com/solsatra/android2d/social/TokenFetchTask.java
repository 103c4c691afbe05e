package com.solsatra.android2d.social;

/**
 * Run once the player is connected with the Plus client: Google's token service is not had here,
 * so no access token is fetched (SignInHelper.accessToken stays empty) and the sign-in succeeds.
 */
final class TokenFetchTask implements Runnable {
    private final SignInHelper helper;

    TokenFetchTask(SignInHelper helper) {
        this.helper = helper;
    }

    @Override
    public void run() {
        // The sign-in completes at once, without waiting on any network call.
        helper.succeedSignIn();
    }
}
