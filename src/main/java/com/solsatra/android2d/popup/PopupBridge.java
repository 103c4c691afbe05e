/*
 * Static entry points that link popup logic to the shared WebViewHost and its PopUpsViewComponent
 * controller. init and show attach the current activity and content layout to the host. show then
 * posts a ShowPopupTask to the UI thread and blocks until it returns a PopupResult code.
 * onVisibilityChanged clears PopupManager's shown state and requeues waiting downloads once the
 * popup is no longer visible. trackAssetAction reports an action to the engine and the native
 * game. executeScript, setViewportBounds and trackAssetAction read host.controller without a null
 * check, so a controller must be set first, as init does.
 */
package com.solsatra.android2d.popup;

import android.app.Activity;
import android.widget.FrameLayout;

import com.solsatra.android.ANMP.GloftZZHM.S480x800.ChannelManager;
import com.solsatra.android.ANMP.GloftZZHM.S480x800.GameCore;
import com.solsatra.android.ANMP.GloftZZHM.S480x800.ProfileManager;
import com.solsatra.android.wrapper.ConfigFlags;
import com.solsatra.android2d.engine.EngineBridge;

import java.util.Map;
import java.util.concurrent.FutureTask;

import org.json.JSONException;
import org.json.JSONObject;

public final class PopupBridge {

    /**
     * Activity last handed to the host by init or show; show checks its window focus and posts the
     * show task through it.
     */
    private static Activity currentActivity = null;

    /**
     * attach ignores a null activity or layout, yet currentActivity is overwritten either way.
     */
    public static void init()
    {
        Activity activity = ConfigFlags.getActivity();
        
        // set up the compatibility layer necessary
        WebViewHost.getInstance().attach(activity, (FrameLayout)ConfigFlags.getContentLayout());
        currentActivity = activity;
        
        // create web view
        WebViewHost host = WebViewHost.getInstance();
        host.controller = new PopUpsViewComponent(host);
        if (host.controller != null)
        {
        }
    }

    public static void executeScript(String script) {        
        new StringBuilder("Calling javascript with ").append(script);
        WebViewHost host = WebViewHost.getInstance();
        host.controller.executeJavascript(script);
    }

    /**
     * Returns a PopupResult code. It stays E_UNDEFINED (-1) when the activity or layout is
     * missing, when the activity lacks window focus, or when any exception is thrown, including
     * interruption while waiting.
     */
    public static int show(String htmlFile, String uriQuery) 
    {        
    	PopupResult res = PopupResult.E_UNDEFINED;
        try
        {
            Activity activity = ConfigFlags.getActivity();
            // set up the host when the activity and its layout are available
            boolean activitySet = false;
            if (activity != null && ConfigFlags.getContentLayout() != null)
            {
                // set up the compatibility layer necessary
                WebViewHost host = WebViewHost.getInstance();
                host.attach(activity, (FrameLayout)ConfigFlags.getContentLayout());
                currentActivity = activity;
                activitySet = true;
            }

            if (activitySet)
            {
                // ShowPopupTask runs on the UI thread, and the FutureTask carries its PopupResult
                // back to this thread.
                FutureTask<PopupResult> task = new FutureTask<PopupResult>(
                		new ShowPopupTask(htmlFile, uriQuery));
                if (currentActivity.hasWindowFocus())
                {
                    currentActivity.runOnUiThread(task);
                    // get blocks until the task has run. If called from the UI thread,
                    // runOnUiThread runs the task at once, so get returns without waiting.
                    res = task.get();
                }            
            }
        }
        catch (Exception ex)
        {
        }
        
        return res.code;
    }
    
    /**
     * Flags are tested in order. A web view with showRequested gives E_VS_VISIBLE (2). A hidden
     * web view with a ready page, a started page, or a page not yet ready each give E_VS_INVISIBLE
     * (1). No controller, or a ready page with no web view and pageStarted false, leaves
     * E_VS_UNDEFINED (-1).
     */
    public static int getVisibility() {
    	int visibility = VisibilityState.E_VS_UNDEFINED.code;
        WebViewHost host = WebViewHost.getInstance();
        if (host.controller != null)
        {        
                PopUpsViewComponent controller = host.controller;

                if (controller.webView != null && controller.showRequested)
                {
                    visibility = VisibilityState.E_VS_VISIBLE.code;
                }
                else if (controller.webView != null && controller.visible == false && controller.pageReady)
                {
                    visibility = VisibilityState.E_VS_INVISIBLE.code;
                } 
                else if (controller.pageStarted)
                {
                    visibility = VisibilityState.E_VS_INVISIBLE.code;
                }
                else if (!controller.pageReady)
                {
                    visibility = VisibilityState.E_VS_INVISIBLE.code;
                }
        }
        return visibility;
    }

    /**
     * Stores the rectangle on the controller; showPopupInternal calls this just before show, with
     * values already truncated to int.
     */
    public static void setViewportBounds(int x, int y, int width, int height)
    {        
        WebViewHost host = WebViewHost.getInstance();
        
        // save the new controller's bounds
        host.controller.placement = new PopupBounds(host.controller, x, y, width, height);        
    }
    
    /**
     * Any code other than E_VS_VISIBLE (2) counts as the popup closing. Clearing state.assetName
     * makes isShowing false, so the next showPopup can proceed.
     */
    public static void onVisibilityChanged(int visibility) 
    {
    	PopupManager manager = PopupManager.getInstance();
        if( manager == null)
            return;
        
        int vsVisible = VisibilityState.E_VS_VISIBLE.code;
        if (visibility != vsVisible) {
            manager = PopupManager.getInstance();
        	manager.state.assetName = "";
        	
        	// if the asset is being downloaded then cancel the download
        	if (manager.pendingAsset != "") {
        		PopUpsServer.deleteAssetFolder(manager.pendingAsset);
        		manager.pendingAsset = "";
        	}
        	
        	PopUpsServer downloader = manager.downloader;
        	// Assets held back while the popup was open go back to the download queue. Clearing
        	// after the loop, not inside it, keeps the list unchanged while it is iterated.
        	for (String asset : downloader.waitingAssets) {
        		downloader.queueAsset(asset);
        	}
        	downloader.waitingAssets.clear();
        	
            PopupState state = manager.state;
            String platform = ConfigFlags.buildFlags;
            // Only builds whose buildFlags contain "480x800" tell GameCore, passing the popup id
            // of the request last shown.
            if(platform.indexOf("480x800") >= 0)  {
                GameCore.onPopupClosed(state.request.popupId);
            }
        }
    }

    /**
     * Reports an action such as the "exit:" sent by handleBackKey, using the request and config
     * that the last successful show stored in PopupManager.state.
     */
    public static void trackAssetAction(String action) 
    {
        PopupManager manager = PopupManager.getInstance();
        PopupManager managerInst = PopupManager.getInstance();
        PopupState state = managerInst.state;
        PopupConfig config = state.config;
        new StringBuilder("OnAssetTracking called for asset ").append(state.assetName).append(" with action ").append(action);
        // Defaults to "en" and takes the profile's "language" field only on 480x800 builds with a
        // logged-in profile; a missing field keeps "en".
        String lang = "en";
        String token = "";
        String platform = ConfigFlags.buildFlags;
        
        if (platform.indexOf("480x800") >= 0)  {
            if(ProfileManager.getInstance().isLoggedIn()) {
                JSONObject profileObj = new JSONObject();
                ProfileManager.getInstance().getProfileField("language", profileObj);
                try {
                    lang = profileObj.getString("language");
                } catch (JSONException e) {
                }
            }
        }

        if (platform.indexOf("480x800") >= 0)
        {
            token = ChannelManager.getAccessToken();
        }
        // Example: token "t", lang "en" and campaign "c1" give
        // "?fed_access_token=t&lang=en&campaign=c1".
        String surveyQuery = "?" + "fed_access_token=" + token + "&lang=" + lang + "&campaign=" +
        		manager.campaignId;
        
        new StringBuilder("SetDataSurvey:").append(surveyQuery);
        // sets the custom parameters to the javascript controller
        WebViewHost host = WebViewHost.getInstance();
        host.controller.customQuery = surveyQuery;
        
        String tempAssetID = manager.assetId;
        String promotedGame = "N/A";
        
        // Stays "N/A" unless the config has a promotion whose promoted_game map has an entry for
        // the current assetId.
        if (config.hasPromotion && config.promotedGame != null)
        {
        	Map<String, String> promotedGamespace = config.promotedGame;
            if (promotedGamespace.containsKey(tempAssetID))
                promotedGame = promotedGamespace.get(tempAssetID);
        }

        String PromoGptm = PopupManager.getPromotedGamespaceLink(state.config);
        
        String pointcutAction = action;

        action.contains("goto:");
        // "xpromo:" is removed for the native game only when the config has a promotion.
        // stripPrefix, used for the engine event, removes it regardless, unless the action also
        // contains "goto:".
        if (action.contains("xpromo:") && config.hasPromotion)
        {
            pointcutAction = action.replace("xpromo:", "");
        }

        if (EngineBridge.getInstance() != null) {
        	// Engine event 51854 carries, in order: campaign id, pointcut code, stripped action,
        	// pointcut arguments, pointcut id, popup id, tracking id and promoted game.
        	EngineBridge.sendObjects(51854, new Object[]{state.request.campaignId,
        	    PopupManager.getPointcutCode(action),
        	    PopupManager.stripPrefix(action),
        	    state.request.pointcutArguments,
        	    state.request.pointcutId,
        	    state.request.popupId,
        	    PopupManager.getTrackingId(state.config),
        	    promotedGame
        	});
        }

        // The native game gets pointcutAction, which still carries any "goto:" or "exit:" prefix.
        PopupManager.sendToNative(pointcutAction);
    }

    public static void reportError(int context, String source, String message, int error, String statusText, Exception e)
    {
        PopUpsServer.onAssetResult(context, source, message, error, e);
    }
}
