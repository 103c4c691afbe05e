/*
 * Static helper that passes activity lifecycle events on to the ad libraries. initAds hands the
 * wrapper's activity and parent view to GLAdsV2 and AdsManager, turns GLAds debugging off and then
 * initializes it. Resume, pause, destroy and activity results are forwarded, and the remaining
 * hooks do nothing.
 */
package javax.microedition.gameui;

import android.content.Intent;

import com.solsatra.adsmanager.AdsManager;
import com.solsatra.android.wrapper.ConfigFlags;
import com.solsatra.glads.GLAds;
import com.solsatra.glads.GLAdsV2;

public final class AdsHelper {

    public static void initAds() {
        GLAdsV2.SetActivity(ConfigFlags.getActivity());
        GLAdsV2.SetParentView(ConfigFlags.getParentView());
        GLAds.EnableDebugging(false);
        GLAds.init();
        AdsManager.Init(ConfigFlags.getActivity(), ConfigFlags.getParentView());
    }
    
    public static void onStart() {
        
    }

    public static void onRestart() {

    }

    public static void onResume() {
        GLAds.resume();
        AdsManager.Resume();
    }

    public static void onPause() {
        GLAds.pause();
        AdsManager.Pause();
    }

    public static void onAdsIdle() {
    }

    public static void onAdsHide() {

    }

    public static void onAdsLoad() {

    }

    public static void onAdsPrepare() {

    }

    static void onStop() {
    }

    public static void onDestroy() {
        GLAds.close();
    }
    
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        GLAdsV2.onActivityResult(requestCode, resultCode, data);        
    }

    static {
        // Runs once when the class is initialized, so the native library is loaded before any
        // method of this class can run.
        System.loadLibrary("AdsManager");
    }

}
