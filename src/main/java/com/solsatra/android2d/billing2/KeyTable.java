/*
 * Holds a constant string table and a ready flag, both built by static methods when the interface
 * is initialized. Interface fields are implicitly public, static and final, and they are
 * initialized in textual order, so keyTable is set before initialize() runs.
 */
package com.solsatra.android2d.billing2;

public interface KeyTable {
	public static final String[] keyTable = buildKeyTable();


	/**
	 * Returns the literal array as it is. Literals joined with + are constant expressions folded
	 * at compile time, so an entry such as "PTSS" + "asKA16" is stored as one string.
	 */
	static String[] buildKeyTable() {
		int[] vKeyList = {-1, -2, -3, -4, -5, -6};
		String[] vKeyValue = {
			"zmzY0KLJSZ0", "y2ZCmSZKf1", "pmidz2", "avppxxZZ3", "rdcY2z4", "iuzcY2Q5", "ptBQGF2F6", "MSQ2chG7",
			"p23RF8", "pidXY2ZA9", "NIDxyz10", "pdtITK2FG11", "sscRMSZ12", "crKLJ2ZX13", "OIDDHJ14",
			"UIDZZYD15", "PTSS" + "asKA16", "scnt12UIOQW17", "lvklorKZ18", "oitxiKLMzWq19", "lbltKZoJI20",
			"lmSZAEW21", "lurlZZZ22", "lcidADCZ23", "lpsrxJAKKXKX24", "lprprtJzSQ25", "lbrurXYz2D26",
			"lmtkzadWQ27", "ididaslx28", "ccurlxaad29", "azXAqudeCMZ2D30", "snXZcvKGF31", "pidZZZw" + "qsFD2D32",
			"tZQADKFDgxx33", "wipdZZDY34", "IIPSgszdddK35", "hwpddFSzBC36", "so12ITTZZCbn37", "sonUTREzEt38",
			"txDQASXFVkd39", "ftXV34GKHx40", "rscnfXF3DZ41", "ryxSSAZ56" + "PPQA42", "rsNODFXVFSzz43",
			"of" + "fpZZZpkxaR44", "skUgjPS45", "plfZhDKasd79IK46", "puar47", "shasw48", "ftpr49", "tuid50", "15lod51",
			"crif52", "12ncis53", "63klorKZ54", "87iejdg55", "88xcHiP56", "83idkgp57", "jsdfsk58", "jfhsdfjp59", "qplswb60", "qkfmhs61"
		};

		return vKeyValue;
	}

	public static final boolean ready = initialize();
	
	/**
	 * Always returns true, so ready is true once the interface has been initialized.
	 */
	static boolean initialize() {
		String[] vKeyList1 = {
			"21" + "24", "21" + "26", "21" + "28", "21" + "30", "35" + "01", "35" + "03",
			"35" + "05", "35" + "07", "35" + "09", "35" + "11"
		};
		String[] vKeyList2 = {
			"11" + "52", "11" + "54", "10" + "49", "11" + "56",
		};
		String[] vKeyList3 = {
			"34" + "77", "34" + "79", "34" + "81", "34" + "83",
		};
		
		return true;
	}
}
