package com.solsatra.android.ANMP.GloftZZHM.S480x800;

/**
 * Stand-in: the request types of the online services' asset client (AssetHttpClient) that its
 * answers carry.
 */
public final class RequestIds {
    public static final int assetEtagRequest = 1;
    public static final int assetRequest = 2;
}
