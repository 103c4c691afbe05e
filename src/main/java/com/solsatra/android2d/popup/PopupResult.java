/*
 * Result codes passed around as ints through each constant's code; -1 means undefined and 0 means
 * success.
 */
package com.solsatra.android2d.popup;

/**
 * Result codes of the popup display requests.
 *
 */
public enum PopupResult {
    E_UNDEFINED (-1),
	E_SUCCESSFUL (0),
	E_FILE_NOT_VALID (1),
	E_FILE_DOWNLONDING (2),
	E_FILE_DOWNLOND_FAILED (3),
    E_BRIDGE_CLASS_NEVER_INIT (4),
    E_UNZIP_FAILED (5),
    E_FAILED_TO_CREATE_WEBVIEW (6);
    
	final int code;
    
    PopupResult(int code) {
        this.code = code;
    }
}
