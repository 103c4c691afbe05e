/*
 * Shared holder used by PopupBridge, PopupManager and the show task. attach stores the activity
 * and frame layout, and controller holds the PopUpsViewComponent that PopupBridge.init creates.
 * openBrowser starts an ACTION_VIEW intent for a non-empty URL through the stored activity.
 * handleBackKey lets a popup that has been requested to show consume the back key, reporting an
 * "exit:" action first.
 */
package com.solsatra.android2d.popup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.FrameLayout;

/**
 * Singleton holding the activity, the layout and the web view component used to show popups.
 */
public final class WebViewHost {

    private static WebViewHost instance;
    Activity activity;
    FrameLayout frameLayout;
    PopUpsViewComponent controller = null;

    public static WebViewHost getInstance() {
    	if (instance == null) {
    		instance = new WebViewHost();
    	}
    	return instance;
    }

    private WebViewHost() {
    }

    
	public final void openBrowser(String urlString) {            
		if (urlString != null && !urlString.isEmpty()) {
			new StringBuilder("OpenBrowser:\n").append(urlString);
            try
            {
	            Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
	            // Any failure to start the activity, such as no app able to handle the URL, is
	            // caught and ignored.
	            activity.startActivity(in);
            }
            catch (Exception ex)
            {
            }
		}
	}

	/**
	 * Null arguments leave the previous activity and layout in place.
	 */
	public final void attach(Activity activity, FrameLayout layout)	{
		if (activity == null || layout == null) {
			int status = PopupResult.E_UNDEFINED.code;
			return;
		}
		this.activity = activity;
		this.frameLayout = layout;
	}
	
	/**
	 * Returns true only when a controller has a web view and showRequested is set.
	 */
	public static boolean handleBackKey()
	{
		boolean wasConsumed = false;
        if (instance != null)
        {
            WebViewHost host = instance;
            if (host.controller != null)
            {
            	PopUpsViewComponent controller = host.controller;
                wasConsumed = false;
                if (controller.webView != null && controller.showRequested)
                {
                    PopupBridge.trackAssetAction("exit:");
                    // flags the exit on the web client
                    controller.webClient.navigationHandled = true;
                    // View.post runs the ControllerEventTask on the UI thread after this handler
                    // returns.
                    controller.webView.post(new ControllerEventTask(controller));
                    wasConsumed = true;
                }
            }
        }
        return wasConsumed;
	}
}
