/*
 * Receives a response's status code, message and body, or a cancellation.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

public interface MessageCallback {
    void onResponse(int code, String message, String body);

    void onCancel();
}
