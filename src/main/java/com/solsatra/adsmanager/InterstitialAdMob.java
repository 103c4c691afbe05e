/*
 * Static entry points for AdMob interstitials. Load and show are posted as InterstitialLoader and
 * InterstitialShower onto AdMob.parentViewGroup and dropped when it is null, while hide only
 * clears interstitialAvailableForShow.
 */
package com.solsatra.adsmanager;

public class InterstitialAdMob 
{
	public static com.google.android.gms.ads.InterstitialAd interstitialAd = null;
	
	public static boolean interstitialAvailableForShow = true;

	static public void LoadInterstitial(final String adUnitId)
	{	
		if (AdMob.parentViewGroup != null) {
			AdMob.parentViewGroup.post(new InterstitialLoader(adUnitId));
	    }
	}

	static public void ShowInterstitial()
	{
		if (AdMob.parentViewGroup != null) {
			AdMob.parentViewGroup.post(new InterstitialShower());
	    }
	}

	static public void HideInterstitial()
	{
		JavaUtils.AdsManagerLog("InterstitialAdMob.java ", " HideInterstitial ", "");
		interstitialAvailableForShow = false;
	}
}
