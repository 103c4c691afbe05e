/*
 * Sends a one-time report of the device configuration to analytics. sendConfigurationOnce checks a
 * boolean in the activity's private preferences and, on the first call only, sets it and then
 * sends "Configuration" events. The events cover counts of running processes and installed
 * packages, the kernel version, the GL renderer, vendor, version and extensions read from
 * ConfigFlags, and the screen size class and density bucket. ConfigFlags.getActivity() must return
 * a live activity. A GL string that is empty at the time of the call is skipped and, because the
 * flag is already stored, is never sent later.
 */
package com.solsatra.android.wrapper;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import com.solsatra.android.ANMP.GloftZZHM.AnalyticsTracker;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

public class DeviceInfoReporter {
    public void sendConfigurationOnce() {
        SharedPreferences xPreferences = ConfigFlags.getActivity().getPreferences(Context.MODE_PRIVATE);

        boolean vTrackersWereSent = xPreferences.getBoolean("WasSentInitialTrackers", false);

        // The flag is written and committed before any event is sent, so if a later step throws,
        // the report is still not attempted again on the next launch; commit() writes
        // synchronously.
        if(!vTrackersWereSent) {
            Editor xEditor = xPreferences.edit();
            xEditor.putBoolean("WasSentInitialTrackers", true);
            xEditor.commit();

            ActivityManager xActivityManager = (ActivityManager) ConfigFlags.getActivity().getSystemService(Activity.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> xRunningList = xActivityManager.getRunningAppProcesses();
            // The list size is sent as the event value, with an empty label, e.g. 12 running
            // processes gives value 12.
            AnalyticsTracker.sendEvent("Configuration", "Running Applications", "", (long) xRunningList.size());

         	PackageManager xManager = ConfigFlags.getActivity().getPackageManager();
            List<PackageInfo> xInstalledList = xManager.getInstalledPackages(PackageManager.GET_META_DATA);
            AnalyticsTracker.sendEvent("Configuration", "Installed Applications", "", (long) xInstalledList.size());

           	// On Android "os.version" holds the kernel version string, sent as the label with no
           	// numeric value.
           	AnalyticsTracker.sendEvent("Configuration", "Kernel Version", System.getProperty("os.version"), null);

            if(!ConfigFlags.getGLRenderer().equals("")) {
                AnalyticsTracker.sendEvent("Configuration", "GL_RENDERER", ConfigFlags.getGLRenderer(), null);
            }

            if(!ConfigFlags.getGLVendor().equals("")) {
                AnalyticsTracker.sendEvent("Configuration", "GL_VENDOR", ConfigFlags.getGLVendor(), null);
            }

            if(!ConfigFlags.getGLVersion().equals("")) {
                AnalyticsTracker.sendEvent("Configuration", "GL_VERSION", ConfigFlags.getGLVersion(), null);
            }

            if(!ConfigFlags.getGLExtensions().equals("")) {
                // Default delimiters split on spaces, tabs and line breaks, so each extension
                // becomes its own event; afterwards all names are sent again as one sorted label,
                // e.g. "GL_B GL_A" yields events GL_B and GL_A, then "GL_A GL_B " with a trailing
                // space.
                StringTokenizer vToken = new StringTokenizer(ConfigFlags.getGLExtensions());
                Vector<String> vTk = new Vector<String>();
                while(vToken.hasMoreTokens()) {
                    String vItem = vToken.nextToken();
                    vTk.add(vItem);
                    AnalyticsTracker.sendEvent("Configuration", "GL_EXTENSION", vItem, null);
                }
                Collections.sort(vTk);
                StringBuilder vStringBuillder = new StringBuilder();
                Iterator<String> vIt = vTk.iterator();
                while(vIt.hasNext()) {
                    vStringBuillder.append(vIt.next() + " ");
                }
                AnalyticsTracker.sendEvent("Configuration", "GL_EXTENSION", vStringBuillder.toString(), null);
            }

            String xScreenType = "undefined";
            // The mask keeps only the size bits of screenLayout; a size not listed below, such as
            // undefined, leaves the label "undefined".
            switch(ConfigFlags.getActivity().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
                case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                    xScreenType = "xlarge";
                    break;
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                    xScreenType = "large";
                    break;
                case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                    xScreenType = "normal";
                    break;
                case Configuration.SCREENLAYOUT_SIZE_SMALL:
                    xScreenType = "small";
                    break;
            }

            AnalyticsTracker.sendEvent("Configuration", "Screen Type", xScreenType, null);

            String xScreenDensity = "default";
			DisplayMetrics xMetrics = new DisplayMetrics();
			ConfigFlags.getActivity().getWindowManager().getDefaultDisplay().getMetrics(xMetrics);
			// Only exact bucket values match, so a device reporting an in-between dpi such as 400
			// keeps the label "default".
			switch(xMetrics.densityDpi) {
				case DisplayMetrics.DENSITY_LOW:
					xScreenDensity = "low";
					break;
				case DisplayMetrics.DENSITY_MEDIUM:
					xScreenDensity = "medium";
					break;
				case DisplayMetrics.DENSITY_HIGH:
					xScreenDensity = "high";
					break;
	            case DisplayMetrics.DENSITY_XHIGH:
	            	xScreenDensity = "xhigh";
	            	break;
	            case DisplayMetrics.DENSITY_TV:
	                xScreenDensity = "tv";
	                break;
	            case DisplayMetrics.DENSITY_XXHIGH:
	                xScreenDensity = "xxhigh";
	                break;
			}
			AnalyticsTracker.sendEvent("Configuration", "Screen Density", xScreenDensity, null);
        }
    }
}
