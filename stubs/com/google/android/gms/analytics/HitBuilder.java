package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in hit builder (see GoogleAnalytics): a hit is a map of parameters.
 */
public class HitBuilder<T extends HitBuilder> {
	protected final Map<String, String> params = new HashMap<String, String>();

	@SuppressWarnings("unchecked")
	public T setCustomDimension(int index, String value) {
		params.put("&cd" + index, value);
		return (T) this;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(params);
	}
}
