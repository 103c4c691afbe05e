package com.solsatra.android.wrapper;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes shared keys to the key providers: this app's own and those in providerAuthorities.
 */
final class ProviderAccess {
	/**
	 * The context must be set before saveKey runs. The authority list starts empty.
	 */
	static Context context;
	static final List<String> providerAuthorities = new ArrayList<String>();

	static void saveKey(Uri uri, String key, String value) {
		ContentValues values = new ContentValues();
		values.put("key", key);
		values.put("value", value);
		// Each call inserts one row, with "key" and "value" columns, at the given provider.
		context.getContentResolver().insert(uri, values);
	}
}
