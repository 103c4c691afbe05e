/*
 * Exposes GLAds under this package without adding members.
 */
package com.solsatra.android2d.ads;

import com.solsatra.glads.GLAds;

public final class AdsService extends GLAds {
}
