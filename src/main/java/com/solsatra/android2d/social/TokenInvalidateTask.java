package com.solsatra.android2d.social;

/**
 * Run at sign-out: the access token is dropped.
 */
final class TokenInvalidateTask implements Runnable {

    /**
     * The helper is not kept; only the shared token is cleared.
     */
    TokenInvalidateTask(SignInHelper helper) {
    }

    @Override
    public void run() {
        SignInHelper.accessToken = "";
    }
}
