package com.solsatra.android.wrapper;

import android.net.Uri;

final class SaveKeyToAllProvidersThread extends Thread
{
    private String key;
	private String value;
	
	SaveKeyToAllProvidersThread(String key, String value)
	{
		super();
		
		this.key = key;
		this.value = value;
	}
	
	@Override
	public final void run()
	{
        // Holding the list's lock for the whole loop keeps sz valid while iterating and serializes
        // this save with SaveKeyToProviderThread, which locks the same list.
        synchronized(ProviderAccess.providerAuthorities)
        {
            StringBuilder strInst = new StringBuilder("Start  Save ").append(key).append(" with value ").append(value);
            int sz = ProviderAccess.providerAuthorities.size();
            for (int i = 0; i < sz; i++)
                ProviderAccess.saveKey(Uri.parse(new StringBuilder("content://").append((String) ProviderAccess.providerAuthorities.get(i)).append("/key/").toString()), key, value);
        }
	}
}
