/*
 * Per-popup settings that PopupManager reads from an asset's config.json: layout, promotion maps,
 * animation and dynamic pricing flags, and tracking info.
 */
package com.solsatra.android2d.popup;

import com.solsatra.android2d.layout.LayoutSpec;

import java.util.Map;

public final class PopupConfig {
	LayoutSpec layout;
	Map<String, String> promotedGame;
	Map<String, String> promotedGamespace;
	boolean hasPromotion = false;
	boolean animated = false;
	boolean dynamicPricing = false;
	String entryId;
	TrackingInfo tracking;
	PopupConfig(PopupManager manager) {}
}
