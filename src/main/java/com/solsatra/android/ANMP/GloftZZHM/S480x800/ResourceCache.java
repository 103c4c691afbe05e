/*
 * Holds a fixed table of 50 keyed texture slots; clear disposes each texture present and empties
 * every slot and the current entry.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

public final class ResourceCache {
	private static Texture current = null;
	private static int size = 50;
	private static Texture[] entries = new Texture[size];
	private static String[] keys = new String[size];

	public static void clear() {
		for (int i = 0; i < size; i++) {
			keys[i] = null;
			if (entries[i] != null) {
				entries[i].dispose();
			}
			entries[i] = null;
		}
		current = null;
	}
}
