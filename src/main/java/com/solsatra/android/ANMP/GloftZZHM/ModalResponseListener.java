/*
 * Callback interface with one method, ModalResponse, that takes two strings.
 */
package com.solsatra.android.ANMP.GloftZZHM;

public interface ModalResponseListener {
    void ModalResponse(String str, String str2);
}
