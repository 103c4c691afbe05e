package com.a.a.a.a.f;

/**
 * Stand-in of IAS Avid's ExternalAvidAdSessionContext (Avid SDK): the partner version a session
 * is made with.
 */
public final class d {
    public d(String partnerVersion) {
    }
}
