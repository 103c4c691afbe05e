/*
 * Setup hooks for the host app. The parent view goes to both AndroidUtils and TopLayer, the
 * activity is stored before Moat analytics start, and activity results go to WebViewFileChooser,
 * whose boolean is returned.
 */
package com.solsatra.glads;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

public class GLAdsV2 {
    public static void SetParentView(ViewGroup view) {
        AndroidUtils.SetParentView (view);
        TopLayer.SetContainer(view);
    }
    
    public static void SetActivity(Activity activity) {
        AndroidUtils.SetActivity(activity);
        MoatSDK.StartAnalytics();
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return WebViewFileChooser.onActivityResult(requestCode, resultCode, data);
    }
}
