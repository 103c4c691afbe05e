package android.support.v4.app;

import java.io.IOException;

import javax.microedition.a.a_2;
import javax.microedition.a.c_2;
import javax.microedition.a.d;
import javax.microedition.a.i;

/**
 * The game's shared helpers.
 */
public final class g {

	/**
	 * Connector: opens an http, https or socket connection for the url.
	 */
	public static a_2 G(String url) throws IOException {
		if (url.startsWith("https:")) {
			return new d(url, 3);
		}
		if (url.startsWith("socket:")) {
			return new i(url);
		}
		return new c_2(url, 3);
	}

	/**
	 * Checksum of a kept value (IntHolder).
	 */
	public static long h(int value) {
		long mixed = (value ^ 0x5DEECE66DL) * 0x9E3779B97F4A7C15L;
		return mixed ^ (mixed >>> 29);
	}
}
