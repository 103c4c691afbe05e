/*
 * Singleton that decides whether a popup asset can be shown, loads its config.json, computes
 * screen bounds and asks PopupBridge to display it. showPopup refuses while an asset is showing.
 * Otherwise it shows an available asset through showPopupInternal, or queues a missing one on the
 * PopUpsServer downloader. showPopupInternal builds a PopupConfig and a query string, sets the
 * viewport bounds and calls PopupBridge.show. On success it stores the request, asset name and
 * config in state, then notifies the engine and, on 480x800 builds, GameCore. The static helpers
 * turn action strings and config into the values trackAssetAction reports.
 */
package com.solsatra.android2d.popup;

import android.content.Context;
import android.support.v4.app.g;
import android.view.Display;
import android.view.WindowManager;

import com.solsatra.android.ANMP.GloftZZHM.S480x800.GameCore;
import com.solsatra.android.wrapper.ConfigFlags;
import com.solsatra.android2d.billing2.BillingHelper;
import com.solsatra.android2d.engine.EngineBridge;
import com.solsatra.android2d.layout.LayoutBounds;
import com.solsatra.android2d.layout.LayoutSpec;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class PopupManager {

	/**
	 * Created on the first getInstance call, whose constructor reads the display size.
	 */
	private static PopupManager instance;
	/**
	 * Display size from the constructor or setScreenSize; the popup bounds are computed against
	 * it.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * Name of an asset still downloading; empty means none. onVisibilityChanged deletes its folder
	 * and resets this to empty.
	 */
	String pendingAsset = "";
	/**
	 * Set by startDownload. It is sent as the dls query parameter and used as the key into both
	 * promotion maps.
	 */
	String assetId;
	/**
	 * Campaign of the last shown request that had one; trackAssetAction appends it to the survey
	 * query.
	 */
	String campaignId = "";
	private static String configFileName = "config.json";
	/**
	 * Used when config.json has no layout key and the popup is animated; defaultLayout covers the
	 * non-animated case and can be replaced through setDefaultLayout.
	 */
	private LayoutSpec animatedLayout;
	private LayoutSpec defaultLayout;
	/**
	 * A layout object in config.json is copied only when it has every one of these eleven keys.
	 */
	private static String[] layoutKeys = 
		{
		"left", "leftOffset", 
		"right", "rightOffset",
		"top", "topOffset",
		"bottom", "bottomOffset",
		"aspectRatio",
		"keepAspectRatioUsingWidth", "keepAspectRatioUsingHeight"
		};
	/**
	 * Holds the request, config and asset name of the popup on screen; an empty assetName means
	 * nothing is showing.
	 */
	PopupState state = new PopupState(this);
	/** The pop ups server. */
	public PopUpsServer downloader = new PopUpsServer();

	/**
	 * Reads the default display through ConfigFlags' context, so that context must exist before
	 * the first getInstance call.
	 */
	PopupManager() {
		WindowManager wm = (WindowManager)ConfigFlags.getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay(); 
		setScreenSize(display.getWidth(), display.getHeight());
		animatedLayout = new LayoutSpec();
		defaultLayout = new LayoutSpec();
	}

	public static PopupManager getInstance() {
		if (instance == null) {
			instance = new PopupManager();
		}
		return instance;
	}

	/**
	 * Records assetId, then resets the downloader's flags and pending requests and starts a new
	 * AssetDownloadThread on a fresh thread. started becomes true only after start() returns.
	 */
	public final boolean startDownload(String assetId, String appStorageFolder) {
		this.assetId = assetId;
		PopUpsServer manager = downloader;
		manager.running = true;
		manager.started = false;
		manager.workerThread = null;
		manager.pendingRequests.clear();
		manager.hasPending = false;
		AssetDownloadThread task = new AssetDownloadThread(manager);
		task.server = manager;
		manager.workerThread = new Thread(task);
		if (manager.workerThread != null) {
			manager.workerThread.start();
			manager.started = true;
		}
		return false;
	}
	
	/**
	 * Returns E_UNDEFINED (-1) while a popup is showing, and the show result for an available
	 * asset. A missing asset gives E_FILE_DOWNLONDING (2) if the downloader accepts it, else
	 * E_FILE_DOWNLOND_FAILED (3).
	 */
	public final int showPopup(String assetName, JSONObject jsonObject) 
	{
        int result = PopupResult.E_UNDEFINED.code;
        if (isShowing())
        {
            result = PopupResult.E_UNDEFINED.code;
            new StringBuilder("ShowPopUpsView called for asset ").append(assetName);
        }
        else if (isAvailable(assetName))
        {
        	String baseFolder =  g.an() + g.j("popup_lib_wd", assetName);
            String htmlFile = baseFolder + "/" + "index.html";

            PopupRequest request = new PopupRequest(this);
            // Without a JSON object the request keeps null strings, offline false and priority 0.
            // With one, optString gives "" for any missing key.
            if (jsonObject != null) {
	            request.campaignId = jsonObject.optString("campaign_id");
	            request.pointcutArguments = jsonObject.optString("pointcut_arguments");
	            request.pointcutId = jsonObject.optString("pointcut_id");
	            request.popupId = jsonObject.optString("popup_id");
	            request.priority = jsonObject.optInt("priority");
	            request.offline = jsonObject.optBoolean("offline");
	            jsonObject.optInt("crm_action_type"); 
            }
            result = showPopupInternal(assetName, request, htmlFile, g.j("popup_lib_wd", assetName));
        }
        else if (downloader.queueAsset(assetName))
        {
            result = PopupResult.E_FILE_DOWNLONDING.code;
            new StringBuilder("ShowPopUpsView called for asset, asset is currently being downloaded ").append(assetName);
        }
        else
        {
            result = PopupResult.E_FILE_DOWNLOND_FAILED.code;
            new StringBuilder("ShowPopUpsView called for asset, asset has failed to download ").append(assetName);
        }
        return result;
    }
	
	/**
	 * pathToHTML is the index.html handed to the web view; baseFolder is where config.json is read
	 * from.
	 */
	private int showPopupInternal (String assetName, PopupRequest request, 
	 		String pathToHTML, String baseFolder)
	    {
	        int result = PopupResult.E_UNDEFINED.code;
	        PopupConfig config = null;
	        // Used only when no config data was read; its layout is the current defaultLayout.
	        PopupConfig defaultConfig = new PopupConfig(this);

	        // assigns a default layout
	        defaultConfig.layout = this.defaultLayout;

	        try
	        {
	        	PopupConfig configData = new PopupConfig(this);
	        	// read the configuration data
	        	String fileData = g.k(baseFolder, configFileName);
	        	
	        	// A null fileData leaves config null, so the default config is used below.
	        	if (fileData != null) {
		            JSONObject jsonObject = new JSONObject(fileData);
		            if (jsonObject.has("layout"))	{
		                JSONObject jLayout = jsonObject.getJSONObject("layout");                    
		                
		                LayoutSpec spec = new LayoutSpec();
		                // optDouble yields NaN for values that are not numbers.
		                if (jLayout != null && hasAllKeys(jLayout, layoutKeys))	{
		                	spec.left = (float) jLayout.optDouble("left");
		                	spec.leftOffset = (float) jLayout.optDouble("leftOffset");
		                	spec.right = (float) jLayout.optDouble("right");
		                	spec.rightOffset = (float) jLayout.optDouble("rightOffset");
		                	spec.top = (float) jLayout.optDouble("top");
		                	spec.topOffset = (float) jLayout.optDouble("topOffset");
		                	spec.bottom = (float) jLayout.optDouble("bottom");
		                	spec.bottomOffset = (float) jLayout.optDouble("bottomOffset");
		                	spec.aspectRatio = (float) jLayout.optDouble("aspectRatio");
		                	spec.fixWidth = jLayout.optBoolean("keepAspectRatioUsingWidth");
		                	spec.fixHeight = jLayout.optBoolean("keepAspectRatioUsingHeight");
		                }
		                // Assigned even when keys are missing, so an incomplete layout object
		                // replaces the default with an unmodified LayoutSpec.
		                configData.layout = spec;
		            }
		            if (jsonObject.has("promoted_game"))	{
		                JSONObject jpromo = jsonObject.getJSONObject("promoted_game");
		                configData.promotedGame = parseStringMap(jpromo);
		            }
		            
		            if (jsonObject.has("promoted_gamespace")) {
		                JSONObject jpromo = jsonObject.getJSONObject("promoted_gamespace");
		                configData.promotedGamespace = parseStringMap(jpromo);
		            }
		            
		            // hasPromotion follows promoted_game alone. A config with only
		            // promoted_gamespace keeps it false, so getPromotedGamespaceLink returns "".
		            if (configData.promotedGame != null) {
		                configData.hasPromotion = true;
		            }
		            
		            configData.animated = jsonObject.optBoolean("animated");
		            jsonObject.optBoolean("is_banner");
		            
		            JSONObject jDynamic = null;
		            // getJSONObject throws JSONException when the key holds a non-object, ending
		            // the method with E_UNDEFINED.
		            if (jsonObject.has("dynamic_pricing")) {
		            	jDynamic = jsonObject.getJSONObject("dynamic_pricing");
		            }
		            
		            if (jDynamic != null) {
		            	configData.dynamicPricing = jDynamic.optBoolean("is_dynamic");
		                configData.entryId = jDynamic.optString("entry_id");
		            }
		            
		            JSONObject jTrack = null;
		            if (jsonObject.has("tracking")) {
		            	jTrack = jsonObject.getJSONObject("tracking");
		            }
		            // The tracking id stays 0 when there is no tracking object or no numeric id.
		            TrackingInfo info = new TrackingInfo(this);
		            if (jTrack != null) {
		            	jTrack.optString("type");
		                int id = jTrack.optInt("id");
		                info.trackingId = id;
		            }
		            configData.tracking = info;
		            config = configData;
	        	}

                if (config == null) {
                    config = defaultConfig;
                }
	        }
	        catch (JSONException ex)
	        {
	            // Malformed JSON returns E_UNDEFINED (-1) before anything is shown or stored.
	            return (PopupResult.E_UNDEFINED).code;
	        }

	        // dynamic pricing needs the billing to be ready
	        if (config.dynamicPricing && BillingHelper.getState() != 10)
	        {
	        	// Any billing state other than 10 stops a dynamic-pricing popup here.
	        	result = PopupResult.E_UNDEFINED.code;
	            return result;
	        }
	        result = PopupResult.E_SUCCESSFUL.code;

        	// Example: assetId "a1" and campaign "c1" give "dls=a1&campaign=c1". A null or empty
        	// campaign leaves campaignId from an earlier show unchanged.
        	String query = "dls=" + assetId;
	        if (request.campaignId != null && !request.campaignId.isEmpty()) {
        		query = query + "&campaign=" + request.campaignId;
        		campaignId = request.campaignId;
	        }

	        if (config.dynamicPricing)	{
	        	// The payment JSON is URL-encoded with spaces as %20 instead of "+". A null or
	        	// empty result appends "item=notfound".
	        	String pricing = BillingHelper.buildPaymentJson(config.entryId);
	        	String pricingEnc = "";
	            if (pricing != null) {
                    pricingEnc = URLEncoder.encode(pricing).replaceAll("\\+", "%20");
                } else {
	                pricing = "";
                }
		        new StringBuilder("get IAP item by entry:").append(config.entryId);
	            query = query + "&item=";
	            query = query + (pricing.isEmpty() ? "notfound" : pricingEnc);
	        }

	        LayoutBounds bounds;
	        // config.layout is null when config.json has no layout key; animated popups then use
	        // animatedLayout, and others use defaultLayout.
	        if (config.layout == null)
	        {
		        if (config.animated)
		        {
		        	bounds = new LayoutBounds(this.animatedLayout, screenWidth, screenHeight);
		        }
		        else
		        {
		        	bounds = new LayoutBounds(this.defaultLayout, screenWidth, screenHeight);
		        }
	        }
	        else
	        {
	        	bounds = new LayoutBounds(config.layout, screenWidth, screenHeight);
	        }
	        // A false check returns E_UNDEFINED before any bounds are set or the popup is shown.
	        if (!g.a(bounds, screenWidth, screenHeight))	{
	            return (PopupResult.E_UNDEFINED).code;
	        }
	        // The int casts truncate, so an x of 12.7 becomes 12.
	        PopupBridge.setViewportBounds((int)bounds.x, (int)bounds.y, (int)bounds.width, (int)bounds.height);	        	

	        // Blocks until the UI thread has run the show task.
	        result = PopupBridge.show(pathToHTML, query);
	        if (result == PopupResult.E_SUCCESSFUL.code)
	        {
		        // NOTIFY ENGINE ABOUT THE SUCCESS REQUEST //
	        	new StringBuilder("ShowPopUpsView success called for asset ").append(assetName);
	        	// state is written only on success, so isShowing turns true only after a popup has
	        	// actually been shown.
	        	this.state.request = request;
	        	// setting the state's assetname after calling the javascript function on the webview
	        	this.state.assetName = assetName;
	        	this.state.config = config;
                PopupState s = this.state;
	        	
	           	if(EngineBridge.getInstance() != null)
           		{
		           	// Engine event 51853 carries, in order: campaign id, offline as 1 or 0,
		           	// pointcut arguments, pointcut id, popup id, tracking id and priority.
		           	EngineBridge.sendObjects(51853, new Object[]{
		           		s.request.campaignId,
		           		s.request.offline ? 1 : 0,
		           		s.request.pointcutArguments,
		           		s.request.pointcutId,
		           		s.request.popupId,
		           		PopupManager.getTrackingId(s.config),
		           		s.request.priority
		           	});
		        }
	        	
	        	// platform specific code- notify the native game
	    		String platform = ConfigFlags.buildFlags;
	            if(platform.indexOf("480x800") >= 0)  {
	                GameCore.onPopupShown(config.animated);
	            }
	        }
	        else
	        {
	            new StringBuilder("ShowPopUpsView called for asset ").append(assetName).append(" fail code ").append(result);
	        }

	        return result;
	    }
	
	 /**
	  * Stops at the first missing key and returns true only when the loop reaches keys.length; an
	  * empty array gives true.
	  */
	 private static boolean hasAllKeys(JSONObject jsonObject, String[] keys)   {
		 
		 int i = 0;
		 while (i < keys.length) {
			 if (!jsonObject.has(keys[i])) {
	             break;
	         }
	         i++;
	     }
	     return (i == keys.length);
	 } 

	 /**
	  * optString turns non-string values into their string form; a null object yields an empty
	  * map.
	  */
	 private static Map<String, String> parseStringMap(JSONObject jsonObject) {
		 Map<String, String> map = new HashMap<String, String>();
	     if (jsonObject != null) {
	    	 
	         Iterator<String> iterator = jsonObject.keys();
	         while (iterator.hasNext()) {
	        	 String key = iterator.next();
	             String value = jsonObject.optString(key);
	             map.put(key, value);
	         }
	     }
	     return map;
	 }
	 
	public final void setScreenSize(int width, int height) {
		screenWidth = width;
		screenHeight = height;
	}

	public final void setDefaultLayout(LayoutSpec layout) {
		defaultLayout = layout;
	}

	/**
	 * Returns 0 when the config has no TrackingInfo.
	 */
	static Integer getTrackingId(PopupConfig config) {
		Integer id = 0;
		TrackingInfo info = config.tracking;
	    if (info != null) {
	        id = info.trackingId;
	    }	    
	    return id;
	}
	
	/**
	 * "autoexit:" contains "exit:", so it is tested first. "autoexit:x" gives 176673, "exit:"
	 * gives 52455, "goto:shop" gives 52453, and anything else gives 52454.
	 */
	static int getPointcutCode(String action) {
		int code = 52454;
	    if (action.contains("autoexit:")) {
	        code = 176673;
	    } else if (action.contains("exit:")) {
	        code = 52455;
	    } else if (action.contains("goto:")) {
	        code = 52453;
	    }
	    return code;
	}
	
	/**
	 * Removes every "goto:", or, only if there is none, every "xpromo:". Other prefixes such as
	 * "exit:" stay, and "xpromo:game1" becomes "game1".
	 */
	static String stripPrefix(String action) {
	    if (action.contains("goto:"))
	    {
	        action = action.replace("goto:", "");
	    }
	    else if (action.contains("xpromo:"))
	    {
	        action = action.replace("xpromo:", "");
	    }

	    return action;
	}

	/**
	 * Only 480x800 builds forward the action to GameCore; other builds drop it.
	 */
	static void sendToNative(String action) {
		String platform = ConfigFlags.buildFlags;
		if(platform.indexOf("480x800") >= 0)  {
	        GameCore.onPopupAction(action);
		}
	}
	
	/**
	 * Set true by a successful showPopupInternal and made false by onVisibilityChanged.
	 */
	public final boolean isShowing() {
		boolean assetShown = !state.assetName.isEmpty();
        return assetShown;
	}
	
	public static void reset() {
	}
	
	/**
	 * Checks whether the asset is present in storage.
	 *
	 * @param  assetName the asset name
	 * @return true if the asset is available
	 */
	public static boolean isAvailable(String assetName) {
		boolean isAv = g.r(assetName);

		new StringBuilder("IsAvailable asset ").append(assetName).append(":").append(isAv);		
		return isAv;
	}
	
	/**
	 * Returns "" unless the config has a promotion, a promoted_gamespace map and an entry for the
	 * current assetId.
	 */
	static String getPromotedGamespaceLink(PopupConfig config) {
	    PopupManager manager = PopupManager.getInstance();
	    String assetID = manager.assetId;
	    String promotedGamespace = "";

	    if (config.hasPromotion && config.promotedGamespace != null) {
	    	Map<String, String> map = config.promotedGamespace;
	    	if (map.containsKey(assetID)){
	    		promotedGamespace = map.get(assetID);
	    	}
	    }
	    return promotedGamespace;
	}
}
