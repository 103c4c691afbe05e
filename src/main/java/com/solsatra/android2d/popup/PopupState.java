/*
 * Record of the shown popup kept by PopupManager; request and config start non-null, and assetName
 * starts empty.
 */
package com.solsatra.android2d.popup;

final class PopupState { 
	PopupRequest request;
	PopupConfig config;
	boolean hasPendingShow = false;
	String assetName = "";

	PopupState(PopupManager manager) {
		request = new PopupRequest(manager);
		config = new PopupConfig(manager);
	}
}
