/*
 * Holds all native ad state in static fields and drives its lifecycle. LoadNative, ShowNative,
 * ChangeNative and HideNative post tasks to AdMob.parentViewGroup, so the real work runs later, in
 * posting order, on that view's thread. Three flags coordinate those tasks with the listener:
 * NativeHider reads the load and show flags to pick its event, and the hide flag stops ShowNative
 * from posting and makes the listener drop a late ad. ShowContentAdView binds the loaded ad into
 * JavaUtils views, and DistroyNative tears everything down.
 */
package com.solsatra.adsmanager;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.formats.NativeContentAdView;

import java.util.List;

public class NativeAdMob {
    /**
     * Set by ShowContentAdView and nulled by DistroyNative. LoadNative hides first whenever it is
     * non-null.
     */
    public static RelativeLayout nativeAdLayout = null;

    /**
     * The loaded ad, stored by the listener unless a hide came first. ShowContentAdView does
     * nothing while it is null.
     */
    public static com.google.android.gms.ads.formats.i nativeContentAd = null;

    /**
     * LoadNative creates a new instance before posting the loader, and the loader reads this field
     * when it runs.
     */
    public static NativeAdMobListener nativeAdMobListener = null;

    /**
     * Set by the loader that LoadNative posts and cleared when the ad is destroyed; NativeHider
     * reports an event only when this is set.
     */
    static boolean m_loadWasCalled = false;

    /**
     * Set by ShowNative even when the hide flag makes it skip posting the shower.
     */
    static boolean m_showWasCalled = false;

    /**
     * Set by HideNative and cleared by LoadNative.
     */
    public static boolean m_hideWasCalled = false;

    /**
     * Sent as the last argument of every native NotifyEvent. LoadNative overwrites it, so events
     * for an older ad carry the newest location.
     */
    public static String m_adsLocation = "";

    public static void LoadNative(String adUnitId, String adsLocation) {
        JavaUtils.AdsManagerLog("NativeAdMob.java ", " LoadNative ", "LoadNative(AdMob): " + adUnitId);
        m_adsLocation = adsLocation;
        // Without a parent view nothing is posted and m_hideWasCalled keeps its old value.
        if (AdMob.parentViewGroup != null) {
            // The NativeHider this posts runs before the loader, so the old ad is destroyed and
            // its event sent before the new load starts.
            if (nativeAdLayout != null)
                HideNative();
            nativeAdMobListener = new NativeAdMobListener();
            AdMob.parentViewGroup.post(new NativeAdLoader(adUnitId));
            // The load and show flags are reset by the loader on the UI thread, after the hider
            // posted above has finished with the earlier ad.
            m_hideWasCalled = false;
        }
    }

    public static void ShowNative(int size_x, int size_y, int pos_x, int pos_y, String layout) {
        JavaUtils.AdsManagerLog("NativeAdMob.java ", " ShowNative ", "ShowNative(AdMob): (size_x: " + size_x + ", size_y: " + size_y + ", pos_x: " + pos_x + ", pos_y: " + pos_y + ", layout: " + layout);
        if (AdMob.parentViewGroup != null) {
            m_showWasCalled = true;
            if (!m_hideWasCalled)
                AdMob.parentViewGroup.post(new NativeShower(size_x, size_y, pos_x, pos_y, layout));
        }
    }

    public static void ChangeNative(int pos_x, int pos_y) {
        if (AdMob.parentViewGroup != null)
            AdMob.parentViewGroup.post(new NativePositionUpdater(pos_x, pos_y));
    }

    public static void ShowContentAdView() {
        JavaUtils.AdsManagerLog("NativeAdMob.java ", " ShowContentAdView ", "ShowContentAdView(AdMob)");
        // Runs from NativeShower on parentViewGroup's thread. With no loaded ad it builds no views
        // and sends no event.
        if (nativeContentAd != null) {
            nativeAdLayout = new RelativeLayout(AdMob.mainActivity);
            nativeAdLayout.setLayoutParams(JavaUtils.nativeLayoutParams);
            if (JavaUtils.hasCloseButton) {
                JavaUtils.AdsManagerLog("NativeAdMob.java ", " ShowContentAdView ", "ShowContentAdView(AdMob): hasCloseButton");
                ViewGroup.LayoutParams params = JavaUtils.closeAdButton.getLayoutParams();
                RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(params);
                rlParams.addRule(10);
                rlParams.addRule(9);
                // The RelativeLayout.LayoutParams constructor that takes ViewGroup.LayoutParams
                // copies only width and height, so margins are copied by hand when the source
                // carries them.
                if (params instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams mgParam = (ViewGroup.MarginLayoutParams)params;
                    rlParams.setMargins(mgParam.leftMargin, mgParam.topMargin, mgParam.rightMargin, mgParam.bottomMargin);
                }
                // addView throws for a view that still has a parent, such as an earlier wrapper,
                // so the button goes through RemoveViewFromParent first.
                JavaUtils.RemoveViewFromParent(JavaUtils.closeAdButton);
                nativeAdLayout.addView(JavaUtils.closeAdButton, rlParams);
                JavaUtils.closeAdButton.setOnClickListener(new CloseButtonListener());
            }
            NativeContentAdView adView = (NativeContentAdView)JavaUtils.nativeAdView;
            // Each asset is bound only when the ad supplies it and the layout has a matching view.
            // A missing asset leaves its view untouched.
            if (nativeContentAd.zn() != null && JavaUtils.nativeAdCallToAction != null) {
                JavaUtils.nativeAdCallToAction.setText(nativeContentAd.zn());
                adView.s(JavaUtils.nativeAdCallToAction);
            }
            if (nativeContentAd.zl() != null && JavaUtils.nativeAdBody != null) {
                JavaUtils.nativeAdBody.setText(nativeContentAd.zl());
                adView.u(JavaUtils.nativeAdBody);
            }
            if (nativeContentAd.zj() != null && JavaUtils.nativeAdTitle != null) {
                JavaUtils.nativeAdTitle.setText(nativeContentAd.zj());
                adView.t(JavaUtils.nativeAdTitle);
            }
            if (nativeContentAd.zr() != null && JavaUtils.nativeAdIcon != null) {
                JavaUtils.nativeAdIcon.setImageDrawable(nativeContentAd.zr().getDrawable());
                adView.x(JavaUtils.nativeAdIcon);
            }
            if (nativeContentAd.zk() != null && JavaUtils.nativeMediaView != null) {
                // Only the first image is shown, and nativeMediaView is cast to ImageView.
                List<com.google.android.gms.ads.formats.b_2> list = nativeContentAd.zk();
                if (list != null && list.size() > 0)
                    ((ImageView)JavaUtils.nativeMediaView).setImageDrawable(list.get(0).getDrawable());
                adView.w(JavaUtils.nativeMediaView);
            }
            if (nativeContentAd.zs() != null && JavaUtils.nativeAdSocialContext != null) {
                JavaUtils.nativeAdSocialContext.setText(nativeContentAd.zs());
                adView.v(JavaUtils.nativeAdSocialContext);
            }
            adView.a(nativeContentAd);
            nativeAdLayout.addView(adView);
            AdMob.parentViewGroup.addView(nativeAdLayout);
            AdMob.NotifyEvent(2, 1, 0, m_adsLocation);
            JavaUtils.AdsManagerLog("NativeAdMob.java ", " ShowContentAdView ", "Event NATIVE AdMob VIEW");
        }
    }

    public static void HideNative() {
        // The flag is set before posting, so ShowNative and the listener stop acting on the
        // current ad at once, even though the hider runs later.
        m_hideWasCalled = true;
        JavaUtils.AdsManagerLog("NativeAdMob.java ", " HideNative ", "");
        if (AdMob.parentViewGroup != null)
            AdMob.parentViewGroup.post(new NativeHider());
    }

    public static void DistroyNative() {
        if (AdMob.parentViewGroup != null)
            AdMob.parentViewGroup.removeView(nativeAdLayout);
        if (nativeAdLayout != null) {
            nativeAdLayout.removeAllViews();
            nativeAdLayout = null;
        }
        if (nativeContentAd != null) {
            nativeContentAd.destroy();
            nativeContentAd = null;
        }
        // m_showWasCalled is left alone here because NativeHider reads it after this call and then
        // clears both flags.
        m_loadWasCalled = false;
    }
}
