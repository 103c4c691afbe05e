package com.solsatra.android2d.social;

/**
 * Why a Play services sign-in failed: the connection's error code, and the activity result that
 * came with it (-100 when none did).
 */
final class SignInError {
    final int errorCode;
    final int reason;

    SignInError(int errorCode) {
        this.errorCode = errorCode;
        // For an error that came with no activity result.
        this.reason = -100;
    }
}
