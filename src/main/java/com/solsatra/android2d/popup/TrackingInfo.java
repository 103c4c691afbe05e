/*
 * Holds the tracking id from config.json, or 0 when none is given.
 */
package com.solsatra.android2d.popup;

final class TrackingInfo {
	int trackingId = 0;

	TrackingInfo(PopupManager manager) {
	}
}
