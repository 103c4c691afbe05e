/*
 * Forwards the message string of each call to a into JavaUtils.AdsManagerLog, and drops the tag
 * and the int argument.
 */
package com.solsatra.adsmanager;

final class IronSourceLogListener implements com.ironsource.c.c.f {
    @Override
    public final void a(com.ironsource.c.c.d tag, String msg, int iLog) {
        JavaUtils.AdsManagerLog("IronSourceInternalLog ", " IronSource Configure ", msg);
    }
}
