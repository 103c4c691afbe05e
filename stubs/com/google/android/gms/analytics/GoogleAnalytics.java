package com.google.android.gms.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Analytics v4, which is not had here: trackers keep the hits they are sent
 * on this machine, and nothing leaves it.
 */
public final class GoogleAnalytics {
	private static GoogleAnalytics instance;
	/**
	 * Activities whose session is open.
	 */
	public final List<Activity> activeActivities = new ArrayList<Activity>();

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new GoogleAnalytics();
		}
		return instance;
	}

	/**
	 * The config resource is ignored; the real call reads tracker settings from it.
	 */
	public Tracker newTracker(int configResId) {
		return new Tracker();
	}

	public void reportActivityStart(Activity activity) {
		activeActivities.add(activity);
	}

	public void reportActivityStop(Activity activity) {
		activeActivities.remove(activity);
	}
}
