/*
 * Enumerates four capping kinds, and getValues returns them as a new array.
 */
package com.ironsource.sdk.utils;

public enum CapType {
	CAPPED_PER_DELIVERY, CAPPED_PER_COUNT, CAPPED_PER_PACE, NOT_CAPPED;

	public static CapType[] getValues() {
		return values().clone();
	}
}
