/*
 * Drives a game's Facebook integration through the Facebook Android SDK: login and permission
 * requests, profile and friend queries to the Graph API, link sharing, game requests, and a disk
 * cache of friend photos. All state is static and shared. initSdk must run first, because it sets
 * the activity, the callback manager and the permission list that initialize and the login paths
 * use. The host activity forwards its lifecycle through onStart, onResume, onActivityResult and
 * onDestroy. Photos are appended to one file, and each user id maps to an offset and length in
 * that file; the lists that feed the photo worker threads change under a shared lock.
 */
package com.solsatra.android2d.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.CursorIndexOutOfBoundsException;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareHashtag;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;
import com.solsatra.android.ANMP.GloftZZHM.R;
import com.solsatra.android.wrapper.ShareTracker;
import com.solsatra.android.wrapper.ConfigFlags;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A holder of static members only: no method reads instance state, so callers use the class
 * directly.
 */
public class FacebookManager
{
	/**
	 * Set only by initSdk. The login and dialog paths check it for null and skip the SDK call when
	 * it is missing.
	 */
	private static Activity activity;

	/**
	 * resetState swaps in a new empty list rather than clearing this one. getFriend and
	 * getFriendCount read whichever list is current.
	 */
	protected static FriendList<Friend> friendList = new FriendList<Friend>();
	/**
	 * Width and height are inserted into Graph field strings; with the defaults the string is
	 * "picture.width(50).height(50)".
	 */
	public static int photoWidth = 50;
	public static int photoHeight = 50;
	static PhotoIndex photoIndex = new PhotoIndex();

	/**
	 * getPhotoUrl joins appId and appSecret as "appId|appSecret" and sends the result as the
	 * access_token parameter.
	 */
	private static String appId = "";
	private static String appSecret = "";

	/**
	 * getCurrentFriend returns it, and requestFriendsPage uses its id as the friends path;
	 * resetState sets it to null.
	 */
	protected static Friend currentFriend = null;
	/**
	 * Maps a user id to its picture URL. A null value means a lookup was already attempted, so
	 * getPhotoUrl returns null from here instead of asking the network again.
	 */
	private static HashMap<String, URL> photoUrlCache = new HashMap<String, URL>();
	private static boolean loginRequested = false;
	/**
	 * Read and then cleared by every onResume call.
	 */
	private static boolean pendingPublish = false;
	
	private static int pageSize;
	/**
	 * A negative value leaves the "limit" parameter off the friends request; loadFriends sets -1.
	 */
	private static int friendLimit = -1;
	/**
	 * Set when loadFriends had to start a permission login first; the next onResume requests the
	 * friends page if user_friends is then granted, and clears it either way.
	 */
	private static boolean pendingFriendsLoad = false;
	
	private static boolean shareInProgress = false;
	private static boolean publishInProgress = false;

	protected static String userId = null;

	static boolean loadingPhotos = false;
	static boolean friendsLoaded = false;
	public static boolean photoLoaded = false;
	public static boolean inviteReady = false;

	/**
	 * Requested by login; friendsPermission is requested separately by loadFriends only when it is
	 * not already held.
	 */
	private static final List<String> readPermissions = Arrays.asList("public_profile", "email");
	static final List<String> friendsPermission = Collections.singletonList("user_friends");
	private static final List<String> publishPermissions;

	/**
	 * Created in initSdk. The login, share and game-request callbacks are registered on it, and
	 * onActivityResult passes activity results to it.
	 */
	private static CallbackManager callbackManager;
	/**
	 * Both trackers start in onStart and stop in onDestroy, each only when its current tracking
	 * state requires it.
	 */
	private static AccessTokenTracker accessTokenTracker;
	private static ProfileTracker profileTracker;
	/**
	 * The token the Graph requests use. initialize copies it from the SDK's current token when it
	 * is null, and logout sets it back to null.
	 */
	static AccessToken accessToken;
	protected static Profile currentProfile;

	private static ShareDialog shareDialog;
	private static GameRequestDialog gameRequestDialog;
	

	/**
	 * Photo work queues: pendingKeys and pendingUrls hold ids and URLs not yet stored, readyKeys
	 * and readyUrls the ones storePhoto has moved on, and requestedKeys up to two ids that
	 * queuePhotoLoad recorded instead of starting a thread.
	 */
	static ArrayList<String> pendingKeys = new ArrayList<String>();
	static ArrayList<String> readyKeys = new ArrayList<String>();
	static ArrayList<String> requestedKeys = new ArrayList<String>();
	static ArrayList<URL> readyUrls = new ArrayList<URL>();
	static ArrayList<URL> pendingUrls = new ArrayList<URL>();
	
	/**
	 * Number of PhotoThread workers started by storePhoto, capped at 2 and changed under lock.
	 */
	static int activeThreads = 0;
	static Object lock = new Object();
	
	/**
	 * Append stream into the shared photo file. photoOffsets and photoLengths give each id's byte
	 * range in that file; a length of 0 means no bytes stored yet.
	 */
	static OutputStream photoOutput;
	static int photoFileSize = 0;
	static Hashtable<String, Integer> photoOffsets = new Hashtable<String, Integer>();
	static Hashtable<String, Integer> photoLengths = new Hashtable<String, Integer>();
	
	/**
	 * Share fields kept for a publish deferred to onResume; onResume copies them into locals
	 * before building the content.
	 */
	private static String _name;
	private static String shareUrl;
	private static String shareCaption;
	private static String shareDescription;
	private static String shareQuote;
	private static String sharePlaceId;
	private static String shareHashtag;
	private static String shareImageUrl;
	private static String shareRef;

	/**
	 * publishPermissions is final, so it gets its only value here.
	 */
	static
	{
		Collections.singletonList("email");
		Collections.singletonList("publish_actions");
		publishPermissions = Collections.singletonList("publish_actions");
		int[] cannotGoBackStrings = new int[] {
			R.string.SOCIAL_CANNOT_GO_BACK_EN,
			R.string.SOCIAL_CANNOT_GO_BACK_DE,
			R.string.SOCIAL_CANNOT_GO_BACK_FR,
			R.string.SOCIAL_CANNOT_GO_BACK_IT,
			R.string.SOCIAL_CANNOT_GO_BACK_SP,
			R.string.SOCIAL_CANNOT_GO_BACK_BR,
			R.string.SOCIAL_CANNOT_GO_BACK_BR,
			R.string.SOCIAL_CANNOT_GO_BACK_JP,
			R.string.SOCIAL_CANNOT_GO_BACK_CN,
			R.string.SOCIAL_CANNOT_GO_BACK_KR,
			R.string.SOCIAL_CANNOT_GO_BACK_RU,
			R.string.SOCIAL_CANNOT_GO_BACK_TR,
			R.string.SOCIAL_CANNOT_GO_BACK_PL,
			R.string.SOCIAL_CANNOT_GO_BACK_EN,
			R.string.SOCIAL_CANNOT_GO_BACK_EN,
			R.string.SOCIAL_CANNOT_GO_BACK_TH,
			R.string.SOCIAL_CANNOT_GO_BACK_VI,
			R.string.SOCIAL_CANNOT_GO_BACK_AR,
			R.string.SOCIAL_CANNOT_GO_BACK_EN,
			R.string.SOCIAL_CANNOT_GO_BACK_ZT,
			R.string.SOCIAL_CANNOT_GO_BACK_CN,
			R.string.SOCIAL_CANNOT_GO_BACK_CN,
			R.string.SOCIAL_CANNOT_GO_BACK_SP
		};
	}

	/**
	 * Replaces the contents of grantedPermissions with the permissions the login result reports as
	 * recently granted. A null result or null set leaves the list unchanged, and the list is
	 * created here if initSdk has not made it yet. hasPublishPermission, and hasPermission when no
	 * token is cached, read this list.
	 */
	static void updateGrantedPermissions(LoginResult result)
	{
		if(result != null)
		{
			Set<String> granted = result.getRecentlyGrantedPermissions();
			if(granted != null)
			{
				if(grantedPermissions == null)
					grantedPermissions = new ArrayList<String>();
				grantedPermissions.clear();
				for(String permission : granted)
				{
					grantedPermissions.add(permission);
					new StringBuilder("Facebook publish per: ").append(permission);
				}
			}
		}
	}

	/**
	 * Needs initSdk to have run, since it uses the activity and callback manager set there. It
	 * stores the credentials, registers the login callback and both dialog callbacks, requests
	 * profile fields when a session already exists, then deletes the photo store and clears the
	 * URL cache so each initialization starts with no cached photos.
	 */
	public static void initialize(String _appId, String _appSecret)
	{
		appId = _appId;
		appSecret = _appSecret;
		FacebookSdk.setApplicationId(FacebookManager.appId);
		
		registerLoginCallback(new LoginStatusCallback());
		
		shareDialog = new ShareDialog(activity);
        shareDialog.registerCallback(callbackManager, new StoryPostCallback());
        
        gameRequestDialog = new GameRequestDialog(activity);
        gameRequestDialog.registerCallback(callbackManager, new GameRequestCallback());
        // isLoggedIn checks the SDK's current token, so the cached accessToken may still be null
        // here and is filled from that token first.
        if(isLoggedIn())
        {
            if(accessToken == null)
            {
            	accessToken = AccessToken.getCurrentAccessToken();
            	new StringBuilder("Set mToken = ").append(accessToken);
            }
            if(accessToken != null)
            	requestProfileFields(accessToken, "id","name","first_name","middle_name","last_name","locale","scores","cover","photos");
        }
		
		resetPhotoStore();
		
		if(photoUrlCache != null)
			photoUrlCache.clear();
		
	}
	
	/**
	 * Reads the activity from ConfigFlags, initializes the SDK and creates the callback manager.
	 * It hashes each signing certificate of the package with SHA and Base64-encodes the digest. A
	 * missing package or algorithm is caught. It ends by creating the trackers and a new empty
	 * grantedPermissions, which replaces anything updateGrantedPermissions stored earlier.
	 */
	public static void initSdk()
	{
		activity = ConfigFlags.getActivity();
		FacebookSdk.sdkInitialize(activity);
		callbackManager = CallbackManager.Factory.create();
		
        try 
        {
            PackageInfo info = activity.getPackageManager().getPackageInfo(
                    activity.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                new StringBuilder("Signature:")
                .append(Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
        	new StringBuilder("Facebook KeyHash error").append(e.toString());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        
        profileTracker = new ProfileChangeTracker();
		accessTokenTracker = new TokenChangeTracker();
		grantedPermissions = new ArrayList<String>();
	}

	/**
	 * Starts each tracker only if it is not already running, so repeated calls are harmless. It
	 * caches the SDK's current profile and, when logged in, refreshes the profile fields using the
	 * cached token.
	 */
	public static void onStart()
	{
		if(profileTracker != null)
        {
            if (!profileTracker.isTracking()) {
                profileTracker.startTracking();
            }
            currentProfile = Profile.getCurrentProfile();
        }
        if(accessTokenTracker != null)
        {
            if (!accessTokenTracker.isTracking())
                accessTokenTracker.startTracking();
        }
        if(isLoggedIn())
        {
        	requestProfileFields(accessToken, "id","name","first_name","middle_name","last_name","locale","scores","cover","photos");
        }
	}

	public static void onInitHook() {  }

	/**
	 * Runs two deferred tasks. A pending publish goes out only when publish_actions is in
	 * grantedPermissions and a token is cached; the link is posted through ShareApi with no
	 * dialog. A pending friends load goes out only if user_friends is now held. Both pending flags
	 * and both in-progress flags are cleared on every call, so each deferred task is tried on one
	 * resume at most.
	 */
	public static void onResume() 
	{
		publish:
		if(pendingPublish && hasPublishPermission())
		{
			final String _caption = shareCaption;
			final String _contentUrl = shareUrl;
			final String _contentTitle = _name;
			final String _description = shareDescription;
			final String _quote = shareQuote;
			final String _imageUrl = shareImageUrl;
			final String _ref = shareRef;
			final String _placeId = sharePlaceId;
			final String _hashtag = shareHashtag;
			if(!hasPublishPermission())
			{
				try {
					if (null != activity)
					{
						registerLoginCallback(new LoginCallback());
						LoginManager.getInstance().logInWithPublishPermissions(
								activity, 
								publishPermissions);
					}
					shareCaption = _caption;
					shareUrl = _contentUrl;
					_name = _contentTitle;
					shareDescription = _description;
					shareQuote = _quote;
					shareImageUrl = _imageUrl;
					shareRef = _ref;
					sharePlaceId = _placeId;
					shareHashtag = _hashtag;
					pendingPublish = true;
					break publish;
				} catch (Exception e) {
					new StringBuilder("Post exception: ").append(e.toString());
				}
			}
			// The tracking call passes 2 here and 1 in shareLink, which separates the two share
			// paths.
			if(accessToken != null)
			{
				ShareHashtag hashtag = new ShareHashtag.Builder().setHashtag(_hashtag).build(); 
				ShareLinkContent content = new ShareLinkContent.Builder()
				.setContentUrl(Uri.parse(_contentUrl))
				.setContentTitle(_contentTitle)
				.setShareHashtag(hashtag)
				.setQuote(_quote)
				.setImageUrl(Uri.parse(_imageUrl))
				.setPlaceId(_placeId)
				.build();
				ShareApi shareApi = new ShareApi(content);
				if(shareApi.canShare())
					shareApi.share(new ShareCallback());
                ShareTracker.trackShare(2, ConfigFlags.getTrackingContext());
			}
		}
		pendingPublish = false;
		
		// The first entry of friendsPermission, which is "user_friends".
		String friendStr = friendsPermission.get(0);
		if(pendingFriendsLoad)
		{
			android.support.v4.app.ac.
						l(hasPermission(friendStr));
			if(hasPermission(friendStr))
				requestFriendsPage();
		}
		pendingFriendsLoad = false;
		
		publishInProgress = false;
		shareInProgress = false;
	}

	/**
	 * The host activity must forward its results here; otherwise the callbacks registered on
	 * callbackManager are never invoked.
	 */
	public static void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	public static void onPause() {  }

	public static void onStop() {  }

	public static void onDestroy() 
	{
		if(profileTracker != null)
		{
            if (profileTracker.isTracking()) {
                profileTracker.stopTracking();
            }
        }

		if(accessTokenTracker != null)
		{
            if (accessTokenTracker.isTracking())
                accessTokenTracker.stopTracking();
        }
	}

	/**
	 * Each login flow registers its own callback on the LoginManager singleton right before it
	 * starts, so the result of that flow reaches the matching handler.
	 */
	private static void registerLoginCallback(FacebookCallback<LoginResult> callback)
	{
		LoginManager.getInstance().registerCallback(callbackManager, callback);
	}
	
	/**
	 * Marks photos as loading, clears the readiness flags and current friend, and swaps in an
	 * empty friend list; it does not touch the photo file.
	 */
	private static void resetState()
	{
		loadingPhotos = true;
		friendsLoaded = false;
		photoLoaded = false;
		inviteReady = false;
		currentFriend = null;
		friendList = new FriendList<Friend>();
	}
		

	/**
	 * Both a current Profile and a current AccessToken are required, so a token whose profile has
	 * not loaded yet still counts as logged out.
	 */
	public static boolean isLoggedIn()
	{
		Profile p = Profile.getCurrentProfile();
		AccessToken at = AccessToken.getCurrentAccessToken();
		return p != null && at != null;
	}

	public static boolean isAvailable() { return false; }

	//******************** Photo methods ***********************


	  public static void setPhotoSize(int width, int height)
	  {
		  photoWidth = width;
		  photoHeight = height;
	  }
	  
	  public static void setPageSize(int p)
	  {
		  pageSize = p;
	  }

	/**
	 * True only after both the friend list and the photos have been marked loaded.
	 */
	public static boolean isPhotoReady()
	{
		return friendsLoaded && photoLoaded;
	}

	public static boolean isInviteReady()
	{
		return inviteReady;
	}
	
	/**
	 * openFileInput rejects names that contain a path separator, so "/" becomes "\" and
	 * "facebook/Facebook_photos" names one flat file, "facebook\Facebook_photos", in the app's
	 * files directory. Returns null if that file does not exist.
	 */
	private static FileInputStream openPhotoInput(String name)
	{
		FileInputStream fis = null;
		try{
			fis = ConfigFlags.getContext().openFileInput(name.replace("/", "\\"));
		} catch (FileNotFoundException e){
		}
		return fis;
	}
	
	/**
	 * Same name mapping as openPhotoInput, opened in append mode so new photo bytes go after the
	 * existing ones; returns null on FileNotFoundException.
	 */
	private static FileOutputStream openPhotoOutput(String name, int i)
	{
		FileOutputStream fos = null;
		try{
			fos = ConfigFlags.getContext().openFileOutput(name.replace("/", "\\"), Context.MODE_APPEND);
		} catch (FileNotFoundException e){
		}
		return fos;
	}
	
	/**
	 * Builds a File under getFilesDir with the same "/"-to-"\" mapping, so its length matches the
	 * stream files.
	 */
	private static File getPhotoFile(String path)
	{
		return new File(ConfigFlags.getContext().getFilesDir(), path.replace("/", "\\"));
	}

	//******************** Login methods ***********************

	public static void login()
	{
		loginRequested = false; // Reset flag
		if(!isLoggedIn())
		{
			registerLoginCallback(new ReadLoginCallback());
			photoUrlCache.clear();
			List<String> permissions = readPermissions;
			resetState();
			resetPhotoStore();	
			new StringBuilder("Facebook: login ").append(permissions.size());
			if (null != activity)
			{
				LoginManager.getInstance().logInWithReadPermissions(
						activity, 
						permissions);
			}
		}
	}
	
	/**
	 * Clears local state and the photo store first. The SDK logout runs only when the SDK still
	 * holds a current token.
	 */
	public static void logout()
	{
		resetState();
		resetPhotoStore();
		photoUrlCache.clear();
		if(AccessToken.getCurrentAccessToken() != null)
		{
			if(accessToken != null)
			{
				accessToken = null;
			}
			LoginManager.getInstance().logOut();
		}
	}
	
	/**
	 * Posts UserInfoRefresher onto the UI thread of the activity ConfigFlags currently returns.
	 */
	public static void refreshOnUiThread()
	{
		Activity act = ConfigFlags.getActivity();
		act.runOnUiThread(new UserInfoRefresher());
	}

	//******************** Friend-loading methods ************************

	public static void loadFriends()
	{
		resetState();
		friendLimit = -1;
		requestProfileFields(accessToken, "id","name","first_name","middle_name","last_name","locale","scores","cover","photos","installed");

		if(!hasPermission(friendsPermission.get(0)))
		{
			List<String> permission = friendsPermission;
			if (null != activity)
			{
		        registerLoginCallback(new PermissionRequestCallback());
				LoginManager.getInstance().logInWithReadPermissions(
						activity, 
						permission);	
			}
			pendingFriendsLoad = true;
			return;
		}
		requestFriendsPage();
	}

	/**
	 * resetState has just set currentFriend to null when this is reached from loadFriends
	 * directly, so that path requests "/me/friends".
	 */
	private static void requestFriendsPage()
	{
		if (currentFriend != null && currentFriend.id != null)
			requestFriends(currentFriend.id);
		else
			requestFriends(null);
	}
	
	/**
	 * Joins the field names with commas, so ("id","name","locale") becomes "id,name,locale", sends
	 * them as the "fields" parameter of an asynchronous /me request, and hands the token to
	 * UserInfoCallback. No field names give an empty string.
	 */
	public static void requestProfileFields(final AccessToken token, String... fields) 
    {
        GraphRequest request = GraphRequest.newMeRequest(
            token,
            new UserInfoCallback(token));
        Bundle parameters = new Bundle();
        StringBuilder fieldStr = new StringBuilder();
        for (int i = 0; i < fields.length; ++i) 
        {
        	fieldStr.append(fields[i]);
        	if (i < fields.length - 1)
        		fieldStr.append(",");
        }
        parameters.putString("fields", fieldStr.toString());
        request.setParameters(parameters);
        request.executeAsync();
    }
	
	/**
	 * Returns the string for key, or null when the object is null, the key is missing, or
	 * getString throws.
	 */
	public static Object getStringOrNull(JSONObject jsonObject,
			String key, Object nullValue) {
		Object value = null;
		if (jsonObject != null && jsonObject.has(key)) {
			try {
				value = jsonObject.getString(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
	}

	/**
	 * Returns the nested object for key, or null under the same three conditions as
	 * getStringOrNull.
	 */
	public static JSONObject getJsonObject(JSONObject jsonObject,
			String key) {
		JSONObject value = null;
		if (jsonObject != null && jsonObject.has(key)) {
			try {
				value = jsonObject.getJSONObject(key);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return value;
	}
	
	public static void markLoading()
	{
		loadingPhotos = true;
	}
	
	/**
	 * Each storePhoto(null, null) call only tries to start a worker, and storePhoto stops at two
	 * active workers, so two calls start at most two.
	 */
	public static void startPhotoThreads() 
	{
		loadingPhotos = false;
		for(int i = 0; i < 2; ++i)
			FacebookManager.storePhoto(null, null);
	}
	
	// Looks up a picture URL among the known friends and the cache, else asks the Graph API with the app token
	static URL getPhotoUrl(String uid)
	{
		if(currentFriend != null && uid.equals(currentFriend.id))
			return currentFriend.pictureUrl;
		int len = getFriendCount();
		for(int i = 0; i < len; ++i)
		{
			Friend friend = getFriend(i);
			if(uid.equals(friend.id))
				return friend.pictureUrl;
		}
		if (0 < photoUrlCache.size())
		{
			if (photoUrlCache.containsKey(uid))
				return photoUrlCache.get(uid);
		}
		// The null placeholder goes in before the network call, so a uid whose lookup returns
		// nothing, bad JSON or a malformed URL stays null and is not fetched again.
		photoUrlCache.put(uid, null);
		String at = appId + "|" + appSecret;
		String photoSize = "picture.width(" + photoWidth + ").height(" + photoHeight + ")";
		try{
			at = URLEncoder.encode(at, "UTF-8");
			photoSize = URLEncoder.encode(photoSize, "UTF-8");
		} catch (UnsupportedEncodingException e){
			new StringBuilder("Facebook: getPhotoUrl: Error: ").append(e.toString());
			e.printStackTrace();
		}
        String url = System.getProperty("facebook.graph", "https://graph.facebook.com") + "/" + uid + "?access_token=" + at + "&fields=" + photoSize;
        String result = ConfigFlags.getUrlContent(url);
		if(result == null || result.compareTo("") == 0)
			return null;
		URL picUrl = null;
		try{
			JSONObject reader = new JSONObject(result);
			JSONObject pic = reader.getJSONObject("picture");
			if(pic != null)
			{
				JSONObject data = pic.getJSONObject("data");
				if(data != null)
				{
					try {
			            picUrl = new URL(data.getString("url"));
			            photoUrlCache.put(uid, picUrl);
			        } catch (MalformedURLException e) {
			        }
				}
			}
		} catch (JSONException e){
			new StringBuilder("Facebook: getPhotoUrl: Error: ").append(e.toString());
			e.printStackTrace();
		}
		return picUrl;
	}
	
	/**
	 * Replaces every table and queue with new empty ones and deletes the photo file and the
	 * FileOfOffsets and FileOfLengths files, ignoring failures. It then closes the old append
	 * stream and reopens the photo file with a 16384-byte buffer. photoFileSize becomes the file's
	 * current length, which is 0 when the delete succeeded.
	 */
	private static void resetPhotoStore()
	{
		photoOffsets = new Hashtable<String, Integer>();
		photoLengths = new Hashtable<String, Integer>();
		pendingKeys = new ArrayList<String>();
		readyKeys = new ArrayList<String>();
		requestedKeys = new ArrayList<String>();
		readyUrls = new ArrayList<URL>();
		pendingUrls = new ArrayList<URL>();	
		try
		{
			ConfigFlags.getContext().
			getFileStreamPath("facebook/Facebook_photos".replace("/", "\\")).delete();
			
			ConfigFlags.getActivity().deleteFile("FileOfOffsets");
			ConfigFlags.getActivity().deleteFile("FileOfLengths");
		}
		catch(Exception e)
		{
		}
		
		try
		{
			getPhotoFile("facebook").mkdir();
			if(photoOutput != null)
				photoOutput.close();
			photoFileSize = (int) getPhotoFile("facebook/Facebook_photos").length();
			photoOutput = new BufferedOutputStream(openPhotoOutput("facebook/Facebook_photos", Context.MODE_APPEND), 16384);
		}
		catch(Exception e)
		{
			new StringBuilder("Facebook: exception create photo folder ").append(e.toString());
		}
	}
	
	/**
	 * When no worker is active it always starts an ImageLoadTask. With workers running and fewer
	 * than two ids recorded, a uid already in readyKeys or pendingKeys is added to requestedKeys
	 * without a thread, and an unknown uid gets its own task. Example: one active worker,
	 * requestedKeys empty, uid in readyKeys gives the uid added and no thread started. Once two
	 * ids are recorded, nothing happens.
	 */
	public static void queuePhotoLoad(String uid)
	{
		boolean startPhotoThread = true;
		if(activeThreads > 0)
		{
			if(requestedKeys.size() < 2)
			{
				if(readyKeys.contains(uid) || pendingKeys.contains(uid))
				{
					startPhotoThread = false;
					requestedKeys.add(uid);
				}
			}
			else
			{
				startPhotoThread = false;
			}
		}
		if(startPhotoThread)
			new Thread(new ImageLoadTask(uid)).start();
	}
	
	static int retryCount = 0;
	
	/**
	 * A uid not yet in photoOffsets is registered with range (0, 0) first, which also keeps the
	 * photoLengths lookup below from unboxing null. A uid with length 0 that is not yet ready
	 * moves, together with its URL, from the pending lists to the ready lists. A null uid skips
	 * all of this and only tries to start a worker.
	 */
	public static void storePhoto(String uid, URL url)
	{
		// The lists and the thread count change here and in PhotoThread: both hold the lock.
		synchronized(lock)
		{
			loadingPhotos = false;
			retryCount = 0;
			if(uid != null)
			{
				if (!photoOffsets.containsKey(uid))
					putPhotoOffset(uid, 0, 0);

				if((Integer)(photoLengths.get(uid)) == 0 && !readyKeys.contains(uid)) {
					readyKeys.add(uid);
					if(pendingKeys.contains(uid))
						pendingKeys.remove(uid);
					readyUrls.add(url);
					if(pendingUrls.contains(url))
						pendingUrls.remove(url);
				}
			}
			if(activeThreads < 2 )
			{
				++activeThreads;
				new Thread(new PhotoThread()).start();
			}
		}
	}
	
	/**
	 * Writes both tables together, so each id always has an offset and a length; (0, 0) marks an
	 * id that is known but has no bytes stored.
	 */
	static void putPhotoOffset(String uid, int i, int j)
	{
		photoOffsets.put(uid, new Integer(i));
		photoLengths.put(uid, new Integer(j));
	}
	
	/**
	 * uid must already be in both tables, or the get calls return null and intValue throws.
	 * Example: offset 4096 and length 1200 skip 4096 bytes of the photo file and read 1200 bytes
	 * into a new buffer; a length of 0 returns null.
	 */
	public static InputStream getPhotoStream(String uid)
	{
        int offset = photoOffsets.get(uid).intValue();
		int length = photoLengths.get(uid).intValue();
		if(length == 0)
			return null;
		byte [] buffer = new byte[length];
		try
		{
			InputStream photoInput = new BufferedInputStream(openPhotoInput("facebook/Facebook_photos"));
			photoInput.skip(offset);
			photoInput.read(buffer);	
			photoInput.close();
		}
		catch(Exception e)
		{
		}
		return new ByteArrayInputStream(buffer);
	}

	//******************** Current friend lookup methods ************************

	public static Friend getCurrentFriend() 
	{
		if(currentFriend != null)
			return currentFriend;
		else
			return new Friend();
	}
	
	/**
	 * Returns the token string: the cached token first, then the SDK's current token, else null.
	 */
	public static String getPassword()
	{
		if(accessToken == null)
		{
			if(AccessToken.getCurrentAccessToken() != null)
				return AccessToken.getCurrentAccessToken().getToken();
		}
		else
			return accessToken.getToken();
		return null;
	}

	//********************* Request methods *****************************

	private static void requestFriends(String uid)
	{
		String path = "/me/friends";
		if(uid != null && !uid.isEmpty())
			path = "/" + uid + "/friends";
		if(accessToken != null)
		{
			Bundle params = new Bundle();
			params.putString("fields", "id,first_name,middle_name,last_name,name,picture.width(" + photoWidth + ").height(" + photoHeight + "),installed");
			if(friendLimit >= 0)
				params.putString("limit", "" + friendLimit);
			GraphRequest request = new GraphRequest(
					accessToken, 
					path, 
					null, 
					HttpMethod.GET, 
					new FriendsListCallback());
			request.setParameters(params);
			request.executeAsync();
		}
	}
	
	/**
	 * Copies only the keys present. A JSONException or malformed URL stops parsing, but the fields
	 * set before it stay filled and the Friend is still returned. Any backslashes left in the
	 * picture URL are removed before it becomes a URL.
	 */
	static Friend parseFriend(JSONObject jsonObject)
	{
		new StringBuilder("Friend data:").append(jsonObject.toString());
		Friend friend = new Friend();
		try {
			if(jsonObject.has("id")){
				friend.id = (String) jsonObject.getString("id");
				new StringBuilder("Friend id:").append(friend.id);
			}
			if(jsonObject.has("first_name")){
				friend.firstName =  jsonObject.getString("first_name");
				new StringBuilder("Friend first name:").append(friend.firstName);
			}
			if(jsonObject.has("last_name")){
				friend.lastName =  jsonObject.getString("last_name");
				new StringBuilder("Friend last name:").append(friend.lastName);
			}
			if(jsonObject.has("name")){
				friend.name =  jsonObject.getString("name");
				new StringBuilder("Friend name:").append(friend.name);
			}
			if(jsonObject.has("installed")){
				friend.installed =  jsonObject.getBoolean("installed");
				new StringBuilder("Friend installed:").append(String.valueOf(friend.installed));
			}
			if(jsonObject.has("picture"))
				if(jsonObject.getJSONObject("picture").has("data"))
				{
					JSONObject data = jsonObject.getJSONObject("picture").getJSONObject("data");
					String url = "";
					if(data.has("url"))
					{
						url = (String)data.getString("url");
						if(url != null)
						{
							url = url.replace("" +'\\', "");
							friend.pictureUrl = new URL(url);
							new StringBuilder("Friend photo:").append(friend.pictureUrl.toString());
						}
					}
				}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return friend;
	}

	/**
	 * Bounds are checked against the current list: index -1 gives "Before first object." and index
	 * equal to the size gives "After last object.".
	 */
	public static Friend getFriend(int index)
	{
		FriendList<Friend> fl = FacebookManager.friendList;
		if(index < 0)
			throw new CursorIndexOutOfBoundsException("Before first object.");
		if(index >= fl.items.size())
			throw new CursorIndexOutOfBoundsException("After last object.");
		return fl.items.get(index);
	}

	public static int getFriendCount()
	{
		return friendList != null ? friendList.items.size() : 0;
	}

	/**
	 * Created empty by initSdk and filled by updateGrantedPermissions.
	 */
	static ArrayList<String> grantedPermissions;

	private static boolean hasPublishPermission() 
	{
		return null != grantedPermissions ? grantedPermissions.contains("publish_actions") : false;
	}

	//********************* Permission methods *****************************

	private static boolean hasPermission(String permission) 
	{
		return (null != accessToken) ? 
				accessToken.getPermissions().contains(permission) : 
					((grantedPermissions != null) ? 
							grantedPermissions.contains(permission) :false);
	}
	
	//********************* Client-Share methods *****************************
	
	public static void shareLink(String _caption, String _contentUrl, String _contentTitle, String _description,
			String _quote, String _imageUrl, String _ref, String _placeId, String _hashtag)
	{
		if(accessToken != null)
		{
			ShareHashtag hashtag = new ShareHashtag.Builder()
					.setHashtag(_hashtag)
					.build();
			ShareLinkContent content = new ShareLinkContent.Builder()
			.setContentUrl(Uri.parse(_contentUrl))
			.setContentTitle(_contentTitle)
			.setShareHashtag(hashtag)
			.setQuote(_quote)
			.setImageUrl(Uri.parse(_imageUrl))
			.setPlaceId(_placeId)
			.build();
			if(ShareDialog.canShow(ShareLinkContent.class))
				shareDialog.show(content);
            ShareTracker.trackShare(1, ConfigFlags.getTrackingContext());
		}
	}
	
	  /**
	   * Recipient ids come from invitedFriends only when the friend list is non-empty; otherwise
	   * recipients stay null and the dialog is built without any. Example: three loaded friends
	   * and two invited ones give two recipient ids.
	   */
	  public static void sendGameRequest(Friend[] invitedFriends, Friend[]exclude, String message, String extraData)
	  {
		  int count = getFriendCount();
		  List<String> included = null;
		  if(count > 0)
		  {
			  List<String> excluded = null;
			  if(exclude != null && exclude.length > 0)
			  {
				  excluded = new ArrayList<String>();
				  for(Friend f : exclude)
				  {
					  excluded.add(f.id);
				  }
			  }
			  if(invitedFriends != null && invitedFriends.length > 0)
			  {
				  included = new ArrayList<String>();
				  for(Friend f : invitedFriends)
				  {
					 included.add(f.id);
				  }
			  }
		  }
		  GameRequestContent content = new GameRequestContent.Builder()
		  .setMessage(message)
		  .setData(extraData)
		  .setRecipients(included)
		  .build();
		  final GameRequestContent _content = content;
		  if(GameRequestDialog.canShow())
		  {
			  GameRequestDialog.show(activity, _content);
		  }
	  }
	  
	  /**
	   * filterSet is the constant "APP_NON_USERS", so the request always uses the APP_NON_USERS
	   * filter.
	   */
	  public static void sendNonUserRequest(String message, String extraData)
	  {
		  GameRequestContent.Filters filters = GameRequestContent.Filters.APP_NON_USERS;
		  String filterSet = (String)"APP_NON_USERS";
		  if("APP_USERS".equals(filterSet))
			  filters = GameRequestContent.Filters.APP_USERS;
		  GameRequestContent content = new GameRequestContent.Builder()
		  .setMessage(message)
		  .setData(extraData)
		  .setFilters(filters)
		  .build();
		  final GameRequestContent _content = content;
		  if(GameRequestDialog.canShow())
		  {
			  GameRequestDialog.show(activity, _content);
		  }
	  }
}


/**
 * Thin wrapper around a public list. The second constructor keeps the given ArrayList itself as
 * items, so later changes to that list show through.
 */
class FriendList<T>
{
	public ArrayList<T> items = new ArrayList<T>();

	public FriendList()
	{
	}

	public FriendList(ArrayList<T> arrayList)
	{
		this.items = arrayList;
	}
}
