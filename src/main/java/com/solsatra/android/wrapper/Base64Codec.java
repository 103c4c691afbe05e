package com.solsatra.android.wrapper;

import android.util.Base64;

/**
 * Base64 for the tracking's stored and sent values.
 */
public final class Base64Codec {

	public static byte[] encode(byte[] data) {
		// NO_WRAP keeps the output on one line with no line breaks.
		return Base64.encode(data, Base64.NO_WRAP);
	}

	/**
	 * Line breaks and spaces in the text are skipped.
	 */
	public static byte[] decode(String text) {
		return Base64.decode(text, Base64.DEFAULT);
	}

	public static byte[] decodeLines(String text) {
		// This is the same as decode, since decode already skips line breaks.
		return decode(text);
	}
}
