/*
 * Holds only compile-time int constants that name positions in a zero-based table of max entries;
 * there are no methods and no state. The slot names run upward without gaps from 0 to 101, and the
 * two HESTIA names take 102 and 103, so indexing with any name stays in range. Runs of consecutive
 * names collapse onto one value, so indexing with any name of a run reaches the same entry. These
 * are constant expressions, so Java inlines them into each class that reads them, and a changed
 * value only takes effect in classes compiled again.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

/**
 * Slot indices. Several names share one value; max is one past the last index.
 */
public interface IndexConstants {

	/**
	 * slot001 starts the range at 0, so the values work as array subscripts with no offset.
	 */
	public static final int slot001				= 0;

	public static final int slot002				= 1;
	public static final int slot003				= 2;
	public static final int slot004				= 3;
	public static final int slot005				= 4;
	public static final int slot006				= 5;
	public static final int slot007				= 6;
	public static final int slot008				= 7;
	public static final int slot009				= 8;
	public static final int slot010				= 9;
		
	/**
	 * slot010 through slot014 all resolve to 9, so a write through slot012 is seen through
	 * slot010; slot015 resumes at 10 and keeps the sequence free of gaps.
	 */
	public static final int slot011				= 9;
	public static final int slot012				= 9;
	public static final int slot013				= 9;
	public static final int slot014				= 9;

	public static final int slot015				= 10;

	public static final int slot016				= 11;
	public static final int slot017				= 12;
	public static final int slot018				= 13;
	public static final int slot019				= 14;
	public static final int slot020				= 15;
	public static final int slot021				= 16;
	public static final int slot022				= 17;
	
	public static final int slot023				= 18;
	public static final int slot024				= 19;
	public static final int slot025				= 20;
	public static final int slot026				= 21;
	public static final int slot027				= 22;
	public static final int slot028				= 23;
	public static final int slot029				= 24;
	public static final int slot030				= 25;
	public static final int slot031				= 26;
	/**
	 * Ten names, slot031 to slot040, share index 26. Giving one of them a distinct value means
	 * renumbering each later constant and raising max to match.
	 */
	public static final int slot032				= 26;
	public static final int slot033				= 26;
	public static final int slot034				= 26;
	public static final int slot035				= 26;
	public static final int slot036				= 26;
	public static final int slot037				= 26;
	public static final int slot038				= 26;
	public static final int slot039				= 26;
	public static final int slot040				= 26;

	public static final int slot041				= 27;
	public static final int slot042				= 28;
	public static final int slot043				= 29;
	public static final int slot044				= 30;
	/**
	 * slot044 through slot062, nineteen names, all equal 30; slot063 continues at 31.
	 */
	public static final int slot045				= 30;
	public static final int slot046				= 30;
	public static final int slot047				= 30;
	public static final int slot048				= 30;
	public static final int slot049				= 30;
	public static final int slot050				= 30;
	public static final int slot051				= 30;
	public static final int slot052				= 30;
	public static final int slot053				= 30;
	public static final int slot054				= 30;
	public static final int slot055				= 30;
	public static final int slot056				= 30;
	public static final int slot057				= 30;
	public static final int slot058				= 30;
	public static final int slot059				= 30;
	public static final int slot060				= 30;
	public static final int slot061				= 30;
	public static final int slot062				= 30;

	public static final int slot063				= 31;
	public static final int slot064				= 32;
	public static final int slot065				= 33;
	public static final int slot066				= 34;
	public static final int slot067				= 35;
	public static final int slot068				= 36;
	public static final int slot069				= 37;
	public static final int slot070				= 38;
	public static final int slot071				= 39;
	public static final int slot072				= 40;

	public static final int slot073				= 41;
	public static final int slot074				= 41;
	public static final int slot075				= 41;
	public static final int slot076				= 42;
	public static final int slot077				= 43;
	public static final int slot078				= 44;
	public static final int slot079				= 45;
	public static final int slot080				= 46;
	
	public static final int slot081				= 47;
	public static final int slot082				= 48;
	public static final int slot083				= 49;
	public static final int slot084				= 50;
	public static final int slot085				= 51;

	public static final int slot086				= 52;
	public static final int slot087				= 53;
	public static final int slot088				= 54;

	public static final int slot089				= 55;
	public static final int slot090				= 56;
	public static final int slot091				= 57;
	public static final int slot092				= 58;
	public static final int slot093				= 59;
	
	public static final int slot094				= 60;
	public static final int slot095				= 61;
	public static final int slot096				= 62;
	public static final int slot097				= 63;
	public static final int slot098				= 64;
	public static final int slot099				= 65;
	public static final int slot100				= 66;
	
	public static final int slot101				= 67;
	public static final int slot102				= 68;
	public static final int slot103				= 69;
	public static final int slot104				= 70;
	public static final int slot105				= 71;
	public static final int slot106				= 72;
	public static final int slot107				= 73;
	public static final int slot108				= 74;
	public static final int slot109				= 75;
	public static final int slot110				= 76;
	public static final int slot111				= 77;
	
	public static final int slot112				= 78;
	/**
	 * slot112, slot113 and slot114 all map to 78, so the next index, 79, goes to slot115.
	 */
	public static final int slot113				= 78;
	public static final int slot114				= 78;

	public static final int slot115				= 79;
	public static final int slot116				= 80;
	public static final int slot117				= 81;
	public static final int slot118				= 82;
	public static final int slot119				= 83;
	public static final int slot120				= 84;
	
	public static final int slot121				= 85;
	public static final int slot122				= 86;
	public static final int slot123				= 87;
	public static final int slot124				= 88;

	public static final int slot125				= 89;
	public static final int slot126				= 90;

	public static final int slot127				= 91;
	public static final int slot128				= 92;
	/**
	 * slot129 through slot154 share 93, the longest run, with 26 names on one index; this is why
	 * the number of names does not give the table size.
	 */
	public static final int slot129				= 93;

	public static final int slot130				= 93;
	public static final int slot131				= 93;
	public static final int slot132				= 93;
	public static final int slot133				= 93;
	public static final int slot134				= 93;
	public static final int slot135				= 93;

	public static final int slot136				= 93;

	public static final int slot137				= 93;
	public static final int slot138				= 93;
	public static final int slot139				= 93;
	public static final int slot140				= 93;
	public static final int slot141				= 93;
	public static final int slot142				= 93;
	public static final int slot143				= 93;
	public static final int slot144				= 93;
	public static final int slot145				= 93;
	public static final int slot146				= 93;
	public static final int slot147				= 93;
	public static final int slot148				= 93;
	public static final int slot149				= 93;
	public static final int slot150				= 93;
	public static final int slot151				= 93;
	public static final int slot152				= 93;
	public static final int slot153				= 93;
	public static final int slot154				= 93;
	
	public static final int slot155				= 94;
	public static final int slot156				= 95;
	public static final int slot157				= 96;
	/**
	 * slot157 and slot158 both equal 96, the last shared index among the slot names; from slot159
	 * the values again step by one.
	 */
	public static final int slot158				= 96;
	public static final int slot159				= 97;

	public static final int slot160				= 98;
	public static final int slot161				= 99;
	public static final int slot162				= 100;

	/**
	 * slot163 holds 101, the highest slot index. The request constants below reuse 33 to 35 and
	 * then take 102 and 103 above it.
	 */
	public static final int slot163				= 101;

	/**
	 * The online services' request types: the cloud data delete and the profile get and set share
	 * the slots of slot065 to slot067; the two game config requests take the next two values.
	 */
	public static final int slotDelete			= 33;
	/**
	 * slotSetProfile equals slot066 and slotGetProfile equals slot067, so a switch cannot list a
	 * request name and its matching slot name as separate cases, because duplicate case labels do
	 * not compile.
	 */
	public static final int slotSetProfile		= 34;
	public static final int slotGetProfile		= 35;
	/**
	 * HESTIA_REFRESH_CONFIG at 102 and HESTIA_SET_DEVICE_INFO at 103 are the only values that no
	 * slot name holds; 103 is the highest, and 103 + 1 gives the 104 of max.
	 */
	public static final int HESTIA_REFRESH_CONFIG	= 102;
	public static final int HESTIA_SET_DEVICE_INFO	= 103;

	/**
	 * One past the highest value, not a count of names: 168 names map to 104 distinct slots, 0 to
	 * 103, so an array of length max holds every slot.
	 */
	public static final int max					= 104;

}
