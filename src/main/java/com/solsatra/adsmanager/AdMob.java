/*
 * Static bridge between the ads library and AdMob: load, show, change and hide calls log and
 * delegate to BannerAdMob, InterstitialAdMob and NativeAdMob. Every load call also reports a
 * request event back through the native AdMobNotifyEvent. Init must run first: it stores the
 * activity and the parent view, and BannerAdMob posts its work to that same parentViewGroup. The
 * class also keeps user targeting data (location, gender, birthday, age-restriction flag) in
 * public static fields.
 */
package com.solsatra.adsmanager;

import android.app.Activity;
import android.location.Location;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.Date;
import java.util.GregorianCalendar;

public class AdMob 
{
	/**
	 * Set only by Init; BannerAdMob calls post on it, so any banner call made before Init throws a
	 * NullPointerException.
	 */
	public static ViewGroup parentViewGroup;
	
	/**
	 * Every NotifyEvent overload ends here, crossing into native code with provider slot, event
	 * code, error code and location id.
	 */
	public static native void AdMobNotifyEvent(int provider, int event, int errorcode, String ad_location_id);

	public static Activity mainActivity;

	public static RelativeLayout relativeLayout;		

	public static void Init(Activity ctivity, ViewGroup parenViewGroup)
	{
		JavaUtils.AdsManagerLog("AdMob.java "," Init "," Init AdMob");
		AdMob.parentViewGroup = parenViewGroup;
		AdMob.mainActivity = ctivity;
		
		// View.post queues NativeLayoutCreator on the view's UI thread, so Init returns before
		// that work has run.
		AdMob.parentViewGroup.post(new NativeLayoutCreator());
	}

	public static void ShowBanner(int pos_x, int pos_y, int anchor) 
	{
		JavaUtils.AdsManagerLog("AdMob.java "," ShowBanner "," (pos_x: "+ pos_x +", pos_y: " + pos_y + ", anchor: "+anchor+")");	
		// ShowBanner takes no coordinates, so the position must be recorded in JavaUtils first;
		// BannerAdMob.ShowBanner does nothing while no banner view exists.
		JavaUtils.SetBannerPositionAndAnchor(pos_x, pos_y, anchor);
		
		BannerAdMob.ShowBanner();
	}

	public static void LoadBanner(String ad_unit_id) 
	{
		JavaUtils.AdsManagerLog("AdMob.java "," LoadBanner "," " + ad_unit_id);		
		BannerAdMob.LoadBanner(ad_unit_id);	
		// Event 5, which the next log line names ADS_REQUEST, goes out with slot 0 for banners.
		// BannerAdMob only posted the load, so this request event precedes the actual load.
		AdMob.NotifyEvent(0, 5);
		JavaUtils.AdsManagerLog("AdMob.java "," LoadBanner "," Event ADS_REQUEST");		
	}

	public static void ChangeBanner(int pos_x, int pos_y, int anchor) 
	{
		JavaUtils.AdsManagerLog("AdMob.java "," ChangeBanner ", String.format(" Position: (pos_x: %d, pos_y: %d, anchor: %d)", pos_x, pos_y, anchor ));
		BannerAdMob.ChangeBanner(pos_x, pos_y, anchor);
	}

	public static void LoadInterstitial(String ad_unit_id) 
	{
		JavaUtils.AdsManagerLog("AdMob.java "," LoadInterstitial "," " + ad_unit_id);	
		InterstitialAdMob.LoadInterstitial(ad_unit_id);
		// Same request event as LoadBanner, with slot 1 for interstitials.
		AdMob.NotifyEvent(1, 5);
		JavaUtils.AdsManagerLog("AdMob.java ", " LoadInterstitial ", "Event ADS_REQUEST");		
	}

	public static void ShowInterstitial() 
	{
		JavaUtils.AdsManagerLog("AdMob.java "," ShowInterstitial ","");	
		InterstitialAdMob.ShowInterstitial();
	}

	public static void LoadNative(String sdk_location_id, String ad_unit_id) 
	{
		JavaUtils.AdsManagerLog("AdMob.java "," LoadNative "," sdkLocation : " + sdk_location_id + " , adsLocation : " + ad_unit_id);	
		NativeAdMob.LoadNative(sdk_location_id, ad_unit_id);
		// Same request event, with slot 2 for native ads.
		AdMob.NotifyEvent(2, 5);

		JavaUtils.AdsManagerLog("AdMob.java ", " LoadNative ", "Event ADS_REQUEST");		

	}

	public static void ShowNative(int pos_x, int pos_y, int size_x, int size_y, String ad_unit_id) 
	{
		JavaUtils.AdsManagerLog("AdMob.java "," ShowNative ", "(size_x: " + pos_x + ", size_y: " + pos_y + ", pos_x: " + size_x + ", pos_y: " + size_y + ", layout: " + ad_unit_id);	
		NativeAdMob.ShowNative(pos_x, pos_y, size_x, size_y, ad_unit_id);
	}

	public static void ChangeNative(int pos_x, int pos_y) 
	{
		JavaUtils.AdsManagerLog("AdMob.java "," ChangeNative "," Position: (pos_x: " + pos_x + ", pos_y: " + pos_y + ")");
		NativeAdMob.ChangeNative(pos_x, pos_y);
	}

	public static void HideBanner() 
	{
		JavaUtils.AdsManagerLog("AdMob.java "," HideBanner ","");				
		BannerAdMob.HideBanner();
	}

	public static void HideInterstitial() 
	{
		JavaUtils.AdsManagerLog("AdMob.java "," HideInterstitial ","");	
		InterstitialAdMob.HideInterstitial();
	}

	public static void HideNative() 
	{
		JavaUtils.AdsManagerLog("AdMob.java "," HideNative ","");	
		NativeAdMob.HideNative();
	}

	public static void NotifyEvent(int provider, int event_code) 
	{
		// Defaults the error code to 0.
		NotifyEvent(provider, event_code, 0);
	}

	public static void NotifyEvent(int provider, int event_code, int error_code) 
	{
		// Defaults the ad location id to the empty string.
		NotifyEvent(provider, event_code, error_code, "");
	}
	
	public static void NotifyEvent(int provider, int event_code, int error_code, String ad_location_id) 
	{	
		AdMobNotifyEvent(provider, event_code, error_code, ad_location_id);
	}
	
	/* User location */
	public static Location location = null;

	public static void SendUserLocation(double longitude, double latitude) 
	{
		JavaUtils.AdsManagerLog("AdMob.java "," SendUserLocation "," longitude = " + longitude + ", latitude =  " + latitude);
		// Each call replaces the previous Location, tagged with the provider string "network".
		location = new Location("network");
		location.setLongitude(longitude);
		location.setLatitude(latitude);
	}
	/* end - User location */
	
	/* User gender: 0 = unknown, 1 = male, 2 = female */	
	public static int gender = 0;
	
	public static void SendUserGender(int gender) 
	{
		// Any value other than 1 or 2, for example 7 or -1, is stored as 0.
		if(gender == 1)
		{
			JavaUtils.AdsManagerLog("AdMob.java "," SendUserGender "," gender = MALE");
			AdMob.gender = 1;
		}
		else if(gender == 2)
		{
			JavaUtils.AdsManagerLog("AdMob.java "," SendUserGender "," gender = FEMALE");
			AdMob.gender = 2;
		}
		else
		{
			JavaUtils.AdsManagerLog("AdMob.java "," SendUserGender "," gender = UNKNOWN");
			AdMob.gender = 0;
		}
	}
	/* end - User gender */
	
	/* User birthday */
	public static Date birthday = null;
	
	public static void SendUserBirthday(int year, int month, int day)
	{
		// GregorianCalendar months count from zero, hence month - 1: (1990, 3, 15) gives 15 March
		// 1990. The calendar is lenient, so (2000, 13, 1) rolls over to 1 January 2001.
		birthday = new GregorianCalendar(year, month - 1, day).getTime();
		JavaUtils.AdsManagerLog("AdMob.java "," SendUserBirthday "," birthday = " +  birthday.toString());
	}
	/* end - User birthday */
	
	/* User age restricted */
	public static boolean isCoopa = false;
	
	public static void SendUserCoopa(boolean flag)
	{
		// Stored as given; only this static field is set and the change is logged.
		isCoopa = flag;
		JavaUtils.AdsManagerLog("AdMob.java "," SendUserCoopa "," AdMob: isCoopa = "+isCoopa);
	}
	/* end - User age restricted */
}
