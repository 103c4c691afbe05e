/*
 * Orientation codes: 0 for all, 1 for portrait, 2 for landscape.
 */
package com.solsatra.glads;

class GLOrientation {

	
	static final int ALL = 0;
	static final int PORTRAIT = 1;
	static final int LANDSCAPE = 2;
}
