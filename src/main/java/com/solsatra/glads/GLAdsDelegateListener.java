/*
 * Static callbacks, one per ad event such as fullscreen, banner and native ad state changes,
 * availability checks, rewards and pausing or resuming user music. Only OnNotifyGlotDelegate has a
 * body, which hands its arguments to EngineBridge.
 */
package com.solsatra.glads;

import com.solsatra.android2d.engine.EngineBridge;

public class GLAdsDelegateListener{
	public GLAdsDelegateListener(){
	}
	
	static public void OnAdWillDisplayFullscreenDelegate(){
		
	}
	
	static public void OnAdWillNotDisplayFullscreenDelegate(int reason){
		
	}
	
	static public void OnAdWillResignFullscreenDelegate(boolean bridgeAd){
		
	}
	
	static public void OnFullscreenChangeStateDelegate(int state){
		
	}
	
	static public void OnBannerChangeStateDelegate(int state) {
		
	}
	
	static public void OnBannerWillNotDisplayDelegate(int reason) {
		
	}
	
	static public void OnCheckAdAvailableDelegate(String placementID, int status) {
		
	}
	
	static public void OnNativeAdChangeStateDelegate(int state){
		
	}
	
	static public void OnNativeAdWillNotDisplayDelegate(int reason){
		
	}

    static public void OnInGameRedirectDelegate(String iap){

    }
	
	static public void OnCheckRewardDelegate(String placementID, boolean b) {
		
	}
	
	static public void OnPauseUserMusicDelegate(){
		
	}
	
	static public void OnResumeUserMusicDelegate(){
		
	}

    static public void OnNotifyGlotDelegate(String str, int type)
    {
        // Without an engine instance the string is dropped; with one, sendString receives type
        // first, then str.
        if (EngineBridge.getInstance() != null) {
            EngineBridge.sendString(type, str);
        }
    }
}
