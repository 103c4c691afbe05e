package com.google.android.gms.analytics;

/**
 * Stand-in screen view hit builder (see GoogleAnalytics).
 */
public class q extends HitBuilder<q> {
	public q() {
		params.put("&t", "screenview");
	}
}
