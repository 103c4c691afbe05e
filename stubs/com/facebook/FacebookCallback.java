package com.facebook;

/**
 * Stand-in of the Facebook SDK's result callback of a log-in or dialog.
 */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
