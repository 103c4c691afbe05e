/*
 * Wraps Google Analytics behind static calls: init stores the context and builds the one shared
 * Tracker, startSession and stopSession report an activity's start and stop, and sendEvent posts
 * event hits. The tracker is built only through init, so sendEvent does nothing until init has
 * run. Each public call catches any exception and carries on.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public final class AnalyticsTracker
{
	public AnalyticsTracker(){}

	private static Tracker tracker = null;
	private static Context appContext = null;

	static {
		new HashMap();
	}

	public static void init(Context context ){
		appContext = context;
		getTracker();
	}

	/**
	 * Synchronized so that concurrent first calls build the tracker once. The first build also
	 * sets the screen name and sends one hit carrying custom dimension 1.
	 */
	private synchronized static Tracker getTracker() 
	{
		 if (tracker == null) {
			 tracker = GoogleAnalytics.getInstance(appContext).newTracker(R.xml.analytics);
			 tracker.setScreenName("Home Screen");
			 tracker.send(new com.google.android.gms.analytics.q().setCustomDimension(1, "TG3M").build());
		 }
		 return tracker;
	}

	public static void startSession(Activity activity)
	{
		try {
			GoogleAnalytics.getInstance(activity).reportActivityStart(activity);
		} catch(Exception e){}
	}

	public static void stopSession(Activity activity)
	{
		try {
			GoogleAnalytics.getInstance(activity).reportActivityStop(activity);
		} catch(Exception e){}
	}

	public static void sendEvent(String category, String action, String label, Long value)
	{
		try {
			 if(tracker != null)
			 {
				 if(value == null)
					 tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
				 else
					 tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).setValue(value.longValue()).build());
			 }
		} catch(Exception e){}
	}
}
