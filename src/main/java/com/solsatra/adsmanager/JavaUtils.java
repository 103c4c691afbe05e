/*
 * Keeps process-wide ad layout state in static fields that other classes read: screen metrics,
 * banner size and placement, and the native-ad view with its child views. Init reads display
 * metrics from AdsManager.parentActivity, sorts the device into phone or tablet, and builds the
 * banner and native LayoutParams. SetBannerPositionAndAnchor, ChangeNativePosition and
 * SetNativeSettings change the stored values and rebuild the params. SetNativeSettings inflates a
 * layout by resource name and collects its optional child views by id name. Logging goes to native
 * code through AdsManagerLog.
 */
package com.solsatra.adsmanager;

import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsatra.android.ANMP.GloftZZHM.R;

public class JavaUtils {
	public static ViewGroup.LayoutParams bannerLayoutParams = null;
	public static RelativeLayout.LayoutParams nativeLayoutParams = null;
	public static View nativeAdView = null;
	/**
	 * Stays true when Init finds no parent activity, so banners then get the phone size.
	 */
	public static boolean isPhone = true;

	public static int banner_width = 0;
	public static int banner_height = 0;
	public static int _positionX = 0;
	public static int _positionY = 0;
	/**
	 * Default 3 gives the same rules as the switch fallback: centered horizontally and aligned to
	 * the bottom.
	 */
	public static int _anchor = 3;

	/**
	 * Stays 1.0 without an activity, so banner sizes are then the raw 320x50 or 728x90 pixels.
	 */
	public static float density = 1.0f;

	public static int _native_pos_x = 0;
	public static int _native_pos_y = 0;
	public static int _native_size_x = 0;
	public static int _native_size_y = 0;

	public static String _native_layout_name = null;

	/**
	 * Reference dpi for DipToPx; displayDpi starts equal to it, so conversion returns the input
	 * unchanged until Init reads the real densityDpi.
	 */
	private static final int displayDpiRef = 160;
	/**
	 * Zero until Init reads the display size.
	 */
	private static int displayWidthPx = 0;
	private static int displayHeightPx = 0;
	private static int displayDpi = displayDpiRef;

	public static ImageView nativeAdIcon = null;
	public static FrameLayout nativeAdFavIcon = null;
	public static TextView nativeAdTitle = null;
	public static TextView nativeAdBody = null;
	public static TextView nativeAdSocialContext = null;
	public static Button nativeAdCallToAction = null;
	public static View nativeMediaView = null;
	public static Button closeAdButton = null;
	public static boolean hasCloseButton = false;
	public static Typeface customFont = null;

	public static void Init() {

		JavaUtils.AdsManagerLog("JavaUtils.java ", " Init ", " Init JavaUtils");

		if (AdsManager.parentActivity != null) {
			Display display = AdsManager.parentActivity.getWindowManager().getDefaultDisplay();
			DisplayMetrics metrics = new DisplayMetrics();

			display.getMetrics(metrics);

			density = metrics.density;
			displayDpi = metrics.densityDpi;

			// API 19 and later use getRealSize, which counts areas such as the navigation bar;
			// older versions use getWidth and getHeight.
			if (Build.VERSION.SDK_INT >= 19) {
				Point pointRealSize = new Point();

				display.getRealSize(pointRealSize);

				displayWidthPx = pointRealSize.x;
				displayHeightPx = pointRealSize.y;
			}
			else {
				displayWidthPx = display.getWidth();
				displayHeightPx = display.getHeight();
			}

			// squared screen diagonal in inches
			float x = displayWidthPx / metrics.xdpi;
			float y = displayHeightPx / metrics.ydpi;
			// Example: 1080x1920 px at 400 dpi gives 2.7 and 4.8 inches, so 7.29 + 23.04 = 30.33.
			float diagonalInchs = (x * x) + (y * y);

			// 48 is a squared threshold of about a 6.93 inch diagonal; the example's 30.33 is
			// below it, so the device counts as a phone.
			isPhone = diagonalInchs < 48f;

			JavaUtils.AdsManagerLog("JavaUtils.java ", " Init ", String.format("DisplayMetrics: density = %f, densityDpi = %d, widthPixels = %d, heightPixels = %d, xdpi = %f, ydpi = %f", metrics.density, displayDpi, metrics.widthPixels, metrics.heightPixels, metrics.xdpi, metrics.ydpi));
		}

		// Runs even without an activity, and then uses default density and zero screen size.
		SetupLayoutParams();
		SetupNativeLayoutParams();
	}

	/**
	 * Leaves customFont and nativeAdView unchanged, so an empty fontPath reuses any earlier font.
	 */
	private static void ResetNativeSettings(){
		_native_pos_x = 0;
		_native_pos_y = 0;
		_native_size_x = 0;
		_native_size_y = 0;

		_native_layout_name = "";

		nativeAdIcon = null;
		nativeAdFavIcon = null;
		nativeAdTitle = null;
		nativeAdBody = null;
		nativeAdSocialContext = null;
		nativeAdCallToAction = null;
		nativeMediaView = null;
		closeAdButton = null;
		hasCloseButton = false;
	}

	public static void ChangeNativePosition(int posX, int posY){
		_native_pos_x = posX;
		_native_pos_y = posY;

		SetupNativeLayoutParams();
	}

	/**
	 * Returns true only when the layout name resolves to a resource id. In that case nativeAdView
	 * is replaced by a fresh inflation, and each child field is filled only if its id name exists
	 * in the package. AdsManager.parentActivity must be non-null.
	 */
	public static boolean SetNativeSettings(int size_x, int size_y, int pos_x, int pos_y, String layout, String fontPath){
		ResetNativeSettings();

		_native_pos_x = pos_x;
		_native_pos_y = pos_y;
		_native_size_x = size_x;
		_native_size_y = size_y;

		_native_layout_name = layout;

		// Tries the path as an asset first, then as a file path; if both throw, customFont keeps
		// its earlier value.
		if(!"".equals(fontPath)){
			try {
				customFont = Typeface.createFromAsset(AdsManager.parentActivity.getResources().getAssets(), fontPath);
			} catch (Exception e) {
				JavaUtils.AdsManagerLog("JavaUtils.java ", " SetNativeSettings", "Custom font loading failed from assets.");

				try {
					customFont = Typeface.createFromFile(fontPath);
				} catch (Exception e2) {
					JavaUtils.AdsManagerLog("JavaUtils.java ", " SetNativeSettings", "Custom font createFromFile loading failed.");
				}
			}
		}

		int layout_id = AdsManager.parentActivity.getResources().getIdentifier(_native_layout_name, "layout",
				AdsManager.parentActivity.getPackageName());

		if (layout_id != 0) {
			// With attachToRoot false, parentView only shapes the LayoutParams and the view is not
			// attached, so the caller must add it to a parent.
			nativeAdView = AdsManager.parentActivity.getLayoutInflater().inflate(layout_id, AdsManager.parentView, false);

			int native_ad_icon_id = AdsManager.parentActivity.getResources().getIdentifier("native_ad_icon", "id", AdsManager.parentActivity.getPackageName());
			int native_ad_fav_icon_id = AdsManager.parentActivity.getResources().getIdentifier("native_ad_small_icon", "id", AdsManager.parentActivity.getPackageName());
			int native_ad_title_id = AdsManager.parentActivity.getResources().getIdentifier("native_ad_title", "id", AdsManager.parentActivity.getPackageName());
			int native_ad_body_id = AdsManager.parentActivity.getResources().getIdentifier("native_ad_body", "id", AdsManager.parentActivity.getPackageName());
			int native_ad_social_context_id = AdsManager.parentActivity.getResources().getIdentifier("native_ad_social_context", "id", AdsManager.parentActivity.getPackageName());
			int native_ad_call_to_action_id = AdsManager.parentActivity.getResources().getIdentifier("native_ad_call_to_action", "id", AdsManager.parentActivity.getPackageName());
			int native_ad_media_id = AdsManager.parentActivity.getResources().getIdentifier("native_ad_media", "id", AdsManager.parentActivity.getPackageName());
			int close_button_id = AdsManager.parentActivity.getResources().getIdentifier("close_button", "id", AdsManager.parentActivity.getPackageName());

			// The getIdentifier check only shows that the id name exists; findViewById can still
			// return null if this layout lacks that view.
			if(native_ad_icon_id != 0){
				nativeAdIcon = (ImageView) nativeAdView.findViewById(R.id.native_ad_icon);
			}

			if(native_ad_fav_icon_id != 0){
				nativeAdFavIcon = (FrameLayout) nativeAdView.findViewById(R.id.native_ad_small_icon);
			}

			if(native_ad_title_id != 0){
				nativeAdTitle = (TextView) nativeAdView.findViewById(R.id.native_ad_title);
				if (nativeAdTitle != null) nativeAdTitle.setTypeface(customFont);
			}

			if(native_ad_body_id != 0){
				nativeAdBody = (TextView) nativeAdView.findViewById(R.id.native_ad_body);
				if (nativeAdBody != null) nativeAdBody.setTypeface(customFont);				
			}

			if(native_ad_social_context_id != 0){
				nativeAdSocialContext = (TextView) nativeAdView.findViewById(R.id.native_ad_social_context);
			}

			if(native_ad_call_to_action_id != 0){
				nativeAdCallToAction = (Button) nativeAdView.findViewById(R.id.native_ad_call_to_action);
				if (nativeAdCallToAction != null) nativeAdCallToAction.setTypeface(customFont);
			}

			if(native_ad_media_id != 0){
				nativeMediaView = (View) nativeAdView.findViewById(R.id.native_ad_media);
			}

			// hasCloseButton becomes true only when the id exists and this layout actually holds
			// the button.
			if(close_button_id != 0){
				closeAdButton = (Button) nativeAdView.findViewById(R.id.close_button);

				if(closeAdButton != null){
					hasCloseButton = true;
				}
			}

			SetupNativeLayoutParams();

			return true;
		}

		JavaUtils.AdsManagerLog("JavaUtils.java ", " SetNativeSettings ", String.format("ERROR: layout %s was not found, check AdsManager_config", _native_layout_name));
		return false;
	}

	public static void SetupNativeLayoutParams(){
		nativeLayoutParams = new RelativeLayout.LayoutParams(_native_size_x, _native_size_y);
		nativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		nativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

		// Clamps the margins so the view stays within the screen; with width 1080, size 400 and
		// pos 900, margin_x = min(900, 680) = 680.
		int margin_x = Math.min(_native_pos_x, displayWidthPx - _native_size_x);
		int margin_y = Math.min(_native_pos_y, displayHeightPx - _native_size_y);
		
		nativeLayoutParams.setMargins(margin_x, margin_y, 0, 0);
	}

	public static void SetBannerPositionAndAnchor(int x, int y, int anchor) {
		_positionX = x;
		_positionY = y;
		_anchor = anchor;

		SetupLayoutParams();
	}

	public static void SetupLayoutParams() {
		SetupBannerDimensions();

		int RuleA = RelativeLayout.CENTER_HORIZONTAL;
		int RuleB = RelativeLayout.ALIGN_PARENT_BOTTOM;

		// Anchors 0 to 8 each pick two RelativeLayout rules; any other value keeps the defaults
		// set above, the same as 3.
		switch (_anchor) {
		case 0:
			RuleA = RelativeLayout.ALIGN_PARENT_TOP;
			RuleB = RelativeLayout.ALIGN_PARENT_LEFT;
			break;
		case 1:
			RuleA = RelativeLayout.ALIGN_PARENT_TOP;
			RuleB = RelativeLayout.ALIGN_PARENT_RIGHT;
			break;
		case 2:
			RuleA = RelativeLayout.ALIGN_PARENT_TOP;
			RuleB = RelativeLayout.CENTER_HORIZONTAL;
			break;
		case 3:
			RuleA = RelativeLayout.CENTER_HORIZONTAL;
			RuleB = RelativeLayout.ALIGN_PARENT_BOTTOM;
			break;
		case 4:
			RuleA = RelativeLayout.ALIGN_PARENT_LEFT;
			RuleB = RelativeLayout.ALIGN_PARENT_BOTTOM;
			break;
		case 5:
			RuleA = RelativeLayout.ALIGN_PARENT_RIGHT;
			RuleB = RelativeLayout.ALIGN_PARENT_BOTTOM;
			break;
		case 6:
			RuleA = RelativeLayout.CENTER_VERTICAL;
			RuleB = RelativeLayout.ALIGN_PARENT_RIGHT;
			break;
		case 7:
			RuleA = RelativeLayout.CENTER_VERTICAL;
			RuleB = RelativeLayout.ALIGN_PARENT_LEFT;
			break;
		case 8:
			RuleA = RelativeLayout.CENTER_VERTICAL;
			RuleB = RelativeLayout.CENTER_HORIZONTAL;
			break;
		}

		bannerLayoutParams = new RelativeLayout.LayoutParams(banner_width, banner_height);

		((RelativeLayout.LayoutParams) bannerLayoutParams).addRule(RuleA);
		((RelativeLayout.LayoutParams) bannerLayoutParams).addRule(RuleB);

		((RelativeLayout.LayoutParams) bannerLayoutParams).setMargins(_positionX >= 0 ? _positionX : 0, _positionY >= 0 ? _positionY : 0, _positionX < 0 ? -_positionX : 0, _positionY < 0 ? -_positionY : 0);
	}

	/**
	 * At density 2.0 a phone banner is 640x100 px and a tablet banner is 1456x180 px; casting to
	 * int truncates fractional results.
	 */
	public static void SetupBannerDimensions() {
		if (JavaUtils.isPhone) {
			// phone banner size: (320, 50)
			banner_width = (int) (320 * density);
			banner_height = (int) (50 * density);
		}
		else {
			// tablet banner size: (728, 90)
			banner_width = (int) (728 * density);
			banner_height = (int) (90 * density);
		}

		JavaUtils.AdsManagerLog("JavaUtils.java ", " SetupBannerDimensions ", " width=" + banner_width + " height=" + banner_height);
	}

	/**
	 * Removes the view only when its parent is a ViewManager, which every ViewGroup is; a view
	 * with no parent is left as it is.
	 */
	public static void RemoveViewFromParent(View adView) {
		ViewParent parent = adView.getParent();
		if (parent instanceof ViewManager) {
			ViewManager viewManager = (ViewManager)parent;
			viewManager.removeView(adView);
		}
	}

	public static int GetBannerWidth() {
		// 0 means not yet computed, so the size is worked out from the current isPhone and
		// density.
		if (banner_width == 0) {
			SetupBannerDimensions();
		}
		return banner_width;
	}

	public static int GetBannerHeight() {
		if (banner_height == 0) {
			SetupBannerDimensions();
		}
		return banner_height;
	}

	public static int DipToPx(int dip) {
		// Integer math truncates: at 480 dpi, 50 dip gives 50*480/160 = 150 px, and at 240 dpi, 3
		// dip gives 720/160 = 4 px.
		return (dip * displayDpi) / displayDpiRef;
	}

	public static void LogAdvertisingId() {
		// Does nothing when there is no parent activity.
		if (AdsManager.parentActivity != null) {
			AdvertisingIdLogger cltGoogleAdvertisingID = new AdvertisingIdLogger();
			cltGoogleAdvertisingID.start();
		}
	}

	public static native void AdsManagerLog(String file_, String function_, String message_);

}
