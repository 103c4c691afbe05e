package com.solsatra.android.ANMP.GloftZZHM.S480x800;

// names of the request types

interface RequestTypeNames
{

	/**
	 * TICKET_TO_RIDE is index 0 here but index 2 in itemTypes.
	 */
	public static final String requestTypes[] = {
		
		"TICKET_TO_RIDE",
		"HEART_REQUEST"
	};
	
}
