/*
 * Callback through which a RequestResult is delivered to its consumer.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

public interface ResponseListener {
    void onResponse(RequestResult requestResult);
}
