/*
 * Holds a native handle and, on API 19 and later, a VolumeObserver; volume changes reach native
 * code with that handle, and Release stops the observer if one exists.
 */
package com.solsatra.glads;

import android.os.Build;

public class AndroidAds 
{
	long		parent;
	VolumeObserver	volumeObserver = null;

	public void EnableWebContentsDebugging(){
	}
	
	public AndroidAds(long parent)
	{
		this.parent = parent;
		if (Build.VERSION.SDK_INT >= 19)
			volumeObserver = new VolumeObserver(this);
	}
	
	public void Release()
	{
		if (volumeObserver != null)
			volumeObserver.Release();
	}

	public void OnVolumeChanged()
	{
		NativeOnVolumeChanged(parent);
	}
	
	public static native void NativeOnVolumeChanged(long parent);

}
