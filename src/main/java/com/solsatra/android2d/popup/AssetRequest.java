/*
 * Mutable record of one queued asset: its id, a g.p key used for duplicate checks, its current
 * etag and a done flag.
 */
package com.solsatra.android2d.popup;

import android.support.v4.app.g;

final class AssetRequest
{
    String assetId;
    String assetKey;
    String etag;
    boolean done = false;

    AssetRequest(PopUpsServer server, String assetId)
    {
        this.assetKey = g.p(assetId);
        this.assetId = assetId;
        this.etag = "";
    }
}
