/*
 * Holds an IronSource banner in static fields. LoadBanner creates the banner layout through ab.a,
 * choosing e_2.BANNER or e_2.TABLET by JavaUtils.isPhone, and creates a fresh FrameLayout parent.
 * ShowBanner attaches the layout to that parent, and HideBanner passes the layout to ab.a.
 * LoadBanner must come first: until it runs, ShowBanner and HideBanner skip their work.
 */
package com.solsatra.adsmanager;

import android.support.v4.app.ab;
import android.widget.FrameLayout;

import com.ironsource.c.e_2;

public class BannerIronSource implements com.ironsource.c.e.a_2 
{
	private static FrameLayout mBannerParentLayout;
	private static com.ironsource.c.i mIronSourceBannerLayout;

	public static void LoadBanner(String ad_id)
	{
		JavaUtils.AdsManagerLog("BannerIronSource.java ", " LoadBanner ", "LoadBanner(IronSource): " + ad_id);

		// JavaUtils.isPhone selects the size constant; any device not flagged as a phone gets
		// e_2.TABLET.
		if(JavaUtils.isPhone) 
		{
			mIronSourceBannerLayout = ab.a(IronSourceAds.mainActivity, e_2.BANNER);
		}
		else 
		{
			mIronSourceBannerLayout = ab.a(IronSourceAds.mainActivity, e_2.TABLET);
		}
		
		// Each load creates a new parent, replacing any earlier one.
		mBannerParentLayout = new FrameLayout(IronSourceAds.mainActivity);
	}

	public static void ShowBanner(String ad_id)
	{
		JavaUtils.AdsManagerLog("BannerIronSource.java ", " ShowBanner ", "ShowBanner(IronSource): " + ad_id);
		// The getParent() check keeps a second ShowBanner from re-adding the view, which Android
		// rejects with an IllegalStateException. Index 0 places the banner first among the
		// parent's children.
		if(mIronSourceBannerLayout != null && mIronSourceBannerLayout.getParent() == null)
		{
			mBannerParentLayout.addView(mIronSourceBannerLayout, 0, JavaUtils.bannerLayoutParams);
		}
	}

	public static void ChangeBanner()
	{
	}

	public static void HideBanner()
	{
		if(mIronSourceBannerLayout != null)
			ab.a(mIronSourceBannerLayout);
	}

	/**
	 * All listener callbacks have empty bodies, so no loading, error, click or screen event is
	 * reported from this class.
	 */
	@Override
	public void onBannerAdLoaded() 
	{
	}
	
	@Override
	public void onBannerAdLoadFailed(com.ironsource.c.c.b_2 error) 
	{
	}

	@Override
	public void onBannerAdClicked() 
	{
	}

	@Override
	public void onBannerAdScreenPresented() 
	{
	}

	@Override
	public void onBannerAdScreenDismissed() 
	{
	}

	@Override
	public void onBannerAdLeftApplication() 
	{
	}
}
