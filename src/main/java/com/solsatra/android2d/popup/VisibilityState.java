package com.solsatra.android2d.popup;

/**
 * Encapsulates the visibility state for a web view used by popups<br><br>
 * 
 *
 */
public enum VisibilityState {
    /**
     * PopupBridge.onVisibilityChanged treats every code except E_VS_VISIBLE (2) as closed.
     */
    E_VS_UNDEFINED (-1),
	E_VS_NOT_DOWNLOAD (0),
	E_VS_INVISIBLE (1),
	E_VS_VISIBLE (2);
	
	final int code;
	
	VisibilityState(int code) {
		this.code = code;
	}
}
