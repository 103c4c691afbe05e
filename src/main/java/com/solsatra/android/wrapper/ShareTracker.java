package com.solsatra.android.wrapper;

import com.solsatra.android.ANMP.GloftZZHM.AnalyticsTracker;

/**
 * The player's shares reach the analytics as events (category Social, action Share), labelled by
 * how the link went out: 1 through the share dialog, 2 posted directly.
 */
public final class ShareTracker {

	public static void trackShare(int kind, Object context) {
		// The context is not used. The kind goes as its decimal text: 2 gives "2".
		AnalyticsTracker.sendEvent("Social", "Share", String.valueOf(kind), null);
	}
}
