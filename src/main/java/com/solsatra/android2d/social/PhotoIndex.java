/*
 * Moves a photo ID out of the pending table and records it in the completed table with the value
 * 3.
 */
package com.solsatra.android2d.social;

import java.util.Hashtable;

public final class PhotoIndex {
	Hashtable<String, Integer> pendingIds = new Hashtable<>();
	Hashtable<String, Integer> completedIds = new Hashtable<>();

	public final void remove(String id) {
		this.pendingIds.remove(id);
		this.completedIds.put(id, Integer.valueOf(3));
	}
}
