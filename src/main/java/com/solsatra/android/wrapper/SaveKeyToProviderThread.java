package com.solsatra.android.wrapper;

import android.net.Uri;

final class SaveKeyToProviderThread extends Thread {
	private String key;
	private String value;
	
	SaveKeyToProviderThread(String key, String value)
	{
		super();
		
		this.key = key;
		this.value = value;
		
	}

	@Override
	public final void run()
	{
        // Locks the same list as SaveKeyToAllProvidersThread so the two kinds of save never run at
        // once.
        synchronized(ProviderAccess.providerAuthorities)
        {
            StringBuilder strInst = new StringBuilder("Saving ").append(key).append(" to local provider by calling get");
            ProviderAccess.saveKey(Uri.parse(new StringBuilder("content://").append(ProviderAccess.context.getPackageName()).append(".KeyProvider/key/").toString()), key, value);
        }
	}
	
}
