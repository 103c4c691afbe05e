/*
 * Thin forwarding layer in which each of the three report methods passes its arguments unchanged
 * to a static method on m and returns nothing.
 */
package com.solsatra.android.ANMP.GloftZZHM;

public class AnalyticsBridge {
    public void reportString(String trackerCode, String payload) {
        android.support.v4.app.m.r(trackerCode, payload);
    }

    public void reportEvent(int utmDomainID, String utmDocumentPath, int utmFlags, int reserved, String sessionEndpoint, String featureID) {
        android.support.v4.app.m.a(utmDomainID, utmDocumentPath, utmFlags, reserved, sessionEndpoint, featureID);
    }

    public void reportInt(int trackerCode, String payload) {
        android.support.v4.app.m.b(trackerCode, payload);
    }
}
