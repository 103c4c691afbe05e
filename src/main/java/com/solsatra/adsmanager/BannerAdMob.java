/*
 * Manages one AdMob banner held in the static bannerView. Load, show, relayout and hide are posted
 * as Runnables to AdMob.parentViewGroup, so they run on its UI thread in posting order.
 * bannerFirstLoad lets BannerAdMobListener report event 0 on the first load and events 4 then 1 on
 * later ones. A failed load destroys the banner and clears that flag.
 */
package com.solsatra.adsmanager;

import android.view.View;

public class BannerAdMob {

	public static	boolean	bannerFirstLoad	= false;

	public static com.google.android.gms.ads.g bannerView;

	public static void LoadBanner(String ad_id)
	{
		JavaUtils.AdsManagerLog("BannerAdMob.java "," LoadBanner "," " + ad_id);
		AdMob.parentViewGroup.post(new BannerLoader(ad_id));
	}

	public static void ShowBanner()
	{
		if(BannerAdMob.bannerView != null)
		{
			JavaUtils.AdsManagerLog("BannerAdMob.java ", " ShowBanner ", "");
			AdMob.parentViewGroup.post(new BannerShower());
		}
	}

	public static void ChangeBanner(int pos_x, int pos_y, int anchor) 
	{
		JavaUtils.AdsManagerLog("BannerAdMob.java "," ChangeBanner ", String.format(" Position(AdMob): (pos_x: %d, pos_y: %d, anchor: %d)", pos_x, pos_y, anchor));
		// The position is recorded even when no banner exists.
		JavaUtils.SetBannerPositionAndAnchor(pos_x, pos_y, anchor);
		
		if(BannerAdMob.bannerView != null)
			AdMob.parentViewGroup.post(new BannerLayoutUpdater());
	}

	public static void HideBanner()
	{
		if(BannerAdMob.bannerView != null)
		{
			AdMob.parentViewGroup.post(new BannerHider());
			JavaUtils.AdsManagerLog("BannerAdMob.java ", " HideBanner ","Sending OnFinished Event.");
			// Event 4 is sent at once, before the posted BannerHider has run.
			AdMob.NotifyEvent(0, 4);
		}
	}

	public static void DistroyBanner()
	{
		// This runs directly on the caller's thread, not posted. Clearing bannerView turns Show,
		// Change and Hide into no-ops until the field is set again.
		if(BannerAdMob.bannerView != null)
		{
			JavaUtils.AdsManagerLog("BannerAdMob.java "," DistroyBanner "," ");
			BannerAdMob.bannerView.setVisibility(View.GONE);
			BannerAdMob.bannerView.destroy();
			BannerAdMob.bannerView = null;
		}
	}
}
