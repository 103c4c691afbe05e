/*
 * Stores the SDK and ads location strings from the latest load request in static fields, and
 * reports each interstitial callback to IronSourceAds.NotifyEvent with ad type 1 and those stored
 * locations. LoadInterstitial must run before callbacks arrive, or events carry null locations or
 * the values of an earlier request. Showing is posted to IronSourceAds.parentViewGroup, so it runs
 * on that view's UI thread and needs IronSourceAds.Init to have set the view. Load and show
 * failures both report event 2 with the SDK error code.
 */
package com.solsatra.adsmanager;

import android.support.v4.app.ab;
import com.ironsource.c.c.b_2;
import com.ironsource.c.e.j;

public class InterstitialIronSource implements j {
	
	/**
	 * Static, so every instance shares these, and each LoadInterstitial call overwrites them for
	 * all later callbacks.
	 */
	private static String m_currentSDKLocation;
	private static String m_currentAdsLocation;
	
	public static void LoadInterstitial(String sdkLocation, String adsLocation) {
		m_currentSDKLocation = sdkLocation;
		m_currentAdsLocation = adsLocation;
		
		ab.aU();
	}
	
	public static void ShowInterstitial(String sdkLocation, String adsLocation) {
		// Throws NullPointerException if IronSourceAds.Init has not yet set parentViewGroup.
		IronSourceAds.parentViewGroup.post(new StringForwarderB(sdkLocation));
	}

	public void onInterstitialAdClicked() {
		JavaUtils.AdsManagerLog("InterstitialIronSource.java ", " onInterstitialAdClicked ", " IronSource Interstitial was clicked.");
		IronSourceAds.NotifyEvent(1, m_currentSDKLocation, 3, m_currentAdsLocation);
	}

	public void onInterstitialAdReady() {
		JavaUtils.AdsManagerLog("InterstitialIronSource.java ", " onInterstitialAdReady ", "IronSource Interstitial is ready.");
		IronSourceAds.NotifyEvent(1, m_currentSDKLocation, 0, m_currentAdsLocation);
	}

	@Override
	public void onInterstitialAdLoadFailed(b_2 ironSourceError) {
		JavaUtils.AdsManagerLog("InterstitialIronSource.java ", " onInterstitialAdLoadFailed ", "IronSource load failed with code " + ironSourceError.getErrorCode() + ": " + ironSourceError.getErrorMessage());
		// Uses the long overload so the SDK error code is passed through, with reward value 0 and
		// an empty reward name.
		IronSourceAds.NotifyEvent(1, m_currentSDKLocation, 2, ironSourceError.getErrorCode(), 0, "", m_currentAdsLocation);
	}

	public void onInterstitialAdOpened() {
		JavaUtils.AdsManagerLog("InterstitialIronSource.java ", " onInterstitialAdOpened ", "IronSource Interstitial OPENED.");
		IronSourceAds.NotifyEvent(1, m_currentSDKLocation, 1, m_currentAdsLocation);
	}

	public void onInterstitialAdClosed() {
		JavaUtils.AdsManagerLog("InterstitialIronSource.java ", " onInterstitialAdClosed ", "IronSource Interstitial CLOSED.");
		IronSourceAds.NotifyEvent(1, m_currentSDKLocation, 4, m_currentAdsLocation);
	}

	/**
	 * Only logs; unlike the other callbacks it sends no event.
	 */
	public void onInterstitialAdShowSucceeded() {
		JavaUtils.AdsManagerLog("InterstitialIronSource.java ", " onInterstitialAdShowSucceeded ", "IronSource Interstitial Show Succeeded.");
	}

	@Override
	public void onInterstitialAdShowFailed(b_2 ironSourceError) {
		JavaUtils.AdsManagerLog("InterstitialIronSource.java ", " onInterstitialAdShowFailed ", "IronSource show failed with code " + ironSourceError.getErrorCode() + ": " + ironSourceError.getErrorMessage());
		IronSourceAds.NotifyEvent(1, m_currentSDKLocation, 2, ironSourceError.getErrorCode(), 0, "", m_currentAdsLocation);
	}
}
