package com.solsatra.android.ANMP.GloftZZHM.S480x800;

// names of the item types

interface ItemTypeNames
{

	/**
	 * Array positions 0 to 2; reordering changes which name each index returns.
	 */
	public static final String itemTypes[] = {
		
		"HEARTS",
		"MOVEMENTS",
		"TICKET_TO_RIDE"	  
	};
	
}
