/*
 * Request data that showPopup parses and that is echoed in engine tracking events.
 */
package com.solsatra.android2d.popup;

final class PopupRequest {
	String campaignId;
	String pointcutId;
	String popupId;
	String pointcutArguments;
	boolean offline = false;
	int priority = 0;
	
	PopupRequest(PopupManager manager) {
	}
}
