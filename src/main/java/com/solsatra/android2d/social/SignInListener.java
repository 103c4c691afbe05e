package com.solsatra.android2d.social;

/**
 * Told how a Play services sign-in (SignInHelper) ended.
 */
interface SignInListener {
    /**
     * Called when the sign-in ends connected.
     */
    void onSignInSucceeded();

    void onSignInFailed();
}
