/*
 * Supplies the client ID, ads agency and data center to GLAds. Each getter checks whether
 * ConfigFlags.buildFlags contains "480x800"; if it does, the value comes from ChannelManager,
 * otherwise the getter returns null.
 */
package com.solsatra.glads;

import com.solsatra.android.ANMP.GloftZZHM.S480x800.ChannelManager;
import com.solsatra.android.ANMP.GloftZZHM.S480x800.GameCore;
import com.solsatra.android.wrapper.ConfigFlags;

public class GLAds_CallBack {
	static GameCore cGame480x800;
	
	public static String getClientId() {
		String flagsString = ConfigFlags.buildFlags ;
		// indexOf matches anywhere in the string, so a flags string such as "S480x800" also
		// counts.
		boolean is480x800 = flagsString.indexOf("480x800") >= 0;
		
		if(is480x800) {
			return ChannelManager.getClientId();
		}
		return null;
	}
	
	public static String getAdsAgency() {
		String flagsString = ConfigFlags.buildFlags ;
		boolean is480x800 = flagsString.indexOf("480x800") >= 0;
		
		if(is480x800) {
			return ChannelManager.getAdsAgency();
		}
		return null;
	}
	
	public static String getDataCenter()
	{
		String flagsString = ConfigFlags.buildFlags ;
		boolean is480x800 = flagsString.indexOf("480x800") >= 0;
		
		if(is480x800) {
			return ChannelManager.getDataCenter();
		}
		return null;
	}
}
