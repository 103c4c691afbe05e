package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import android.support.v4.app.bz;
import android.support.v4.app.g;
import android.util.Base64;

import com.solsatra.android.wrapper.ConfigFlags;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Stand-in for the client of the publisher's online services; their servers are not rebuilt. It
 * keeps what the game gives it on this machine, in the file "online" of the game's files, and
 * answers every request: the cloud, profile and game config requests through the callback their
 * waiting class reads (CloudSave.recordCloudResult, ProfileManager.recordOperationResult,
 * HestiaConfigManager.recordResponse), once the requesting thread waits, since those waits have
 * no timeout; the game's other requests through the listener they give. Without a network it
 * answers each request as a failed connection ends: with an IOException. Whenever the services
 * can be reached, the player is signed in anonymously under an id made once on this machine.
 */
public final class ChannelManager {
	/**
	 * The game's listener for what its channels bring unasked.
	 */
	public static ResponseListener listener;
	private static Map<String, String> responseHeaders = new HashMap<String, String>();
	/**
	 * The open channels: id -> {room, type, ChannelListener}.
	 */
	private static final HashMap<Integer, Object[]> channels = new HashMap<Integer, Object[]>();
	private static int lastChannel = 0;
	private static final String accessToken = UUID.randomUUID().toString();

	public static boolean isEnabled() {
		return ConfigFlags.isNetworkAvailable();
	}

	public static boolean isSignedIn() {
		return isEnabled();
	}

	public static synchronized String getGluid() {
		JSONObject store = load();
		if (!store.has("gluid")) {
			try {
				store.put("gluid", UUID.randomUUID().toString());
			} catch (JSONException e) {
			}
			save(store);
		}
		return store.optString("gluid");
	}

	public static String getCredential() {
		return "anonymous:" + getGluid();
	}

	/**
	 * The token of this sign-in; none while the services cannot be reached.
	 */
	public static String getAccessToken() {
		return isSignedIn() ? accessToken : "";
	}

	public static String getClientId() {
		return ConfigFlags.readValue("GLOT-Client-Id");
	}

	public static String getDataCenter() {
		return ConfigFlags.readValue("GLOT-Data-Center");
	}

	/**
	 * The services name no ad agency, so the ads keep their default server.
	 */
	public static String getAdsAgency() {
		return null;
	}

	/**
	 * The services' clock is this machine's; 0 while they cannot be reached.
	 */
	public static long getServerTime() {
		return isEnabled() ? System.currentTimeMillis() : 0L;
	}

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	/**
	 * The headers of the last game config answer ("Etag").
	 */
	public static Map<String, String> getResponseHeaders() {
		return responseHeaders;
	}

	static synchronized JSONObject load() {
		byte[] data = g.h("online");
		try {
			return data == null ? new JSONObject() : new JSONObject(new String(data, "UTF-8"));
		} catch (Exception e) {
			return new JSONObject();
		}
	}

	static synchronized void save(JSONObject store) {
		try {
			g.b("online", store.toString().getBytes("UTF-8"));
		} catch (IOException e) {
		}
	}

	/**
	 * What is kept at a path: read ("get"; 404 when nothing is), written ("put"), added to the list
	 * kept there ("add") or dropped ("delete"; 404 when nothing is). Returns {status, value read}.
	 */
	private static synchronized Object[] serve(String method, String path, String value) {
		JSONObject store = load();
		Object kept = store.opt(path);
		try {
			if (method.equals("get") || kept == null && method.equals("delete")) {
				return new Object[] {kept == null ? 404 : 200, kept == null ? null : kept.toString()};
			} else if (method.equals("delete")) {
				store.remove(path);
			} else if (method.equals("add")) {
				store.put(path, (kept instanceof JSONArray ? (JSONArray) kept : new JSONArray()).put(value));
			} else {
				store.put(path, value);
			}
		} catch (JSONException e) {
			return new Object[] {400, null};
		}
		save(store);
		return new Object[] {200, null};
	}

	/**
	 * Whose storage: the player's own is asked for as "me", another one by its id.
	 */
	private static String owner(String credential) {
		return "me".equals(credential) ? getGluid() : credential;
	}

	/**
	 * Answers a waiting class once its requesting thread sleeps in its wait; offline answers end
	 * with an IOException.
	 */
	private static void answer(final int type, final String op, final int status, final String body) {
		final Thread requester = Thread.currentThread();
		final Exception error = isEnabled() ? null : new IOException("No Internet connection");
		new Thread() {
			@Override
			public void run() {
				while (requester.isAlive() && requester.getState() != Thread.State.TIMED_WAITING) {
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
					}
				}
				CloudSave.recordCloudResult(type, body, op, status, error);
				ProfileManager.recordOperationResult(type, body, op, status, error);
				HestiaConfigManager.getInstance().recordResponse(type, body, op, status, error);
			}
		}.start();
	}

	private static void answer(int type, String op, Object[] served) {
		answer(type, op, isEnabled() ? (Integer) served[0] : 0, (String) served[1]);
	}

	public static void getCloudData(String credential, String key, String op) {
		answer(IndexConstants.slot063, op, serve("get", "cloud/" + owner(credential) + "/" + key, null));
	}

	/**
	 * Another player's data, by their id.
	 */
	public static void getCloudDataWithToken(String credential, String key, String ownerGluid, String op) {
		answer(IndexConstants.slot063, op, serve("get", "cloud/" + ownerGluid + "/" + key, null));
	}

	public static void putCloudData(String credential, String key, String data, String visibility, String op) {
		answer(IndexConstants.slot064, op, isEnabled() ? serve("put", "cloud/" + owner(credential) + "/" + key, data) : new Object[2]);
	}

	public static void deleteCloudData(String key, String op) {
		answer(IndexConstants.slotDelete, op, isEnabled() ? serve("delete", "cloud/" + getGluid() + "/" + key, null) : new Object[2]);
	}

	/**
	 * A player's whole profile (the game asks for no single field), with the save quota the
	 * services give each player: five cloud saves.
	 */
	public static synchronized void requestGetProfile(String credential, String field, String extra, String op) {
		String owner = owner(credential);
		JSONObject store = load();
		String text = store.optString("profile/" + owner, null);
		if (text == null || !isEnabled()) {
			answer(IndexConstants.slot067, op, isEnabled() ? 404 : 0, null);
			return;
		}
		int saves = 0;
		for (Iterator<String> keys = store.keys(); keys.hasNext();) {
			if (keys.next().startsWith("cloud/" + owner + "/$savegamelib.objects.key")) {
				saves++;
			}
		}
		try {
			JSONObject profile = new JSONObject(text);
			profile.put("@quota", new JSONObject().put("@savegamelib", new JSONObject().put("remaining", 5 - saves)));
			text = profile.toString();
		} catch (JSONException e) {
		}
		answer(IndexConstants.slot067, op, 200, text);
	}

	/**
	 * Sets one field (key) to the value given, or, without a key, the whole profile ("set") or the
	 * fields given ("merge"). A new profile holds the player's credential.
	 */
	public static synchronized void requestUpdateProfile(String credential, String key, String data, String extra, String mode, String op) {
		if (!isEnabled()) {
			answer(IndexConstants.slot066, op, 0, null);
			return;
		}
		String owner = owner(credential);
		JSONObject store = load();
		try {
			JSONObject profile = new JSONObject(store.optString("profile/" + owner, "{}"));
			String given = data.trim();
			if (key != null) {
				Object value = data;
				if (given.startsWith("{") || given.startsWith("[")) {
					value = new JSONTokener(given).nextValue();
				} else if (given.matches("-?[0-9]+")) {
					value = Long.valueOf(given);
				}
				profile.put(key, value);
			} else {
				JSONObject fields = new JSONObject(data);
				if (mode.equals("set")) {
					profile = new JSONObject();
				}
				for (Iterator<String> names = fields.keys(); names.hasNext();) {
					String name = names.next();
					profile.put(name, fields.get(name));
				}
			}
			profile.put("credential", "anonymous:" + owner);
			store.put("profile/" + owner, profile.toString());
		} catch (JSONException e) {
			answer(IndexConstants.slot066, op, 400, null);
			return;
		}
		save(store);
		answer(IndexConstants.slot066, op, 200, null);
	}

	public static void requestDeleteProfile(String op) {
		answer(IndexConstants.slot069, op, isEnabled() ? serve("delete", "profile/" + getGluid(), null) : new Object[2]);
	}

	/**
	 * Keeps the device's details with the player's.
	 */
	public static void setDeviceInfo(String appVersion, String clientVersion, String token, String model, String a, String b, String c,
			String op) {
		String info = "{\"app_version\":" + JSONObject.quote(appVersion) + ",\"client_version\":" + JSONObject.quote(clientVersion)
				+ ",\"token\":" + JSONObject.quote(token) + ",\"model\":" + JSONObject.quote(model) + "}";
		answer(IndexConstants.HESTIA_SET_DEVICE_INFO, op, isEnabled() ? serve("put", "device/" + getGluid(), info) : new Object[2]);
	}

	/**
	 * The game config of that name, as the game gave it to the services ("config/<name>"), coded in
	 * Base64 as the config service sends it, with its Etag; 304 when the game holds it already. A
	 * config after a given expiry (no name) is not kept: 404.
	 */
	public static void requestConfig(String credential, String profile, String name, String after, String etag, String op) {
		Object[] served = serve("get", "config/" + name, null);
		String body = (String) served[1];
		if (body != null) {
			String tag = Integer.toHexString(body.hashCode());
			responseHeaders = new HashMap<String, String>();
			responseHeaders.put("Etag", tag);
			served = tag.equals(etag) ? new Object[] {304, null} : new Object[] {200, Base64.encodeToString(body.getBytes(), Base64.NO_WRAP)};
		}
		answer(IndexConstants.HESTIA_REFRESH_CONFIG, op, served);
	}

	/**
	 * The player's profile as the services keep it (the CRM reads the birthdate); null while they
	 * cannot be reached or keep none.
	 */
	public static JSONObject getUserInfo() {
		try {
			return isEnabled() ? new JSONObject(load().getString("profile/" + getGluid())) : null;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * A secure gift the CRM gives (an item and amount, or a bundle, of a campaign) goes to the
	 * player's gift list ("gifts/<player>"), which the game reads with its gift request; nothing
	 * waits for the answer. Offline no gift is given.
	 */
	public static void requestSecureGift(String campaign, String item, String amount, String mode, String op) {
		if (isEnabled()) {
			serve("add", "gifts/" + getGluid(), "{\"campaign\":" + JSONObject.quote(campaign) + ",\"item\":" + JSONObject.quote(item)
					+ ",\"amount\":" + JSONObject.quote(amount) + "}");
		}
	}

	public static void requestSecureBundleGift(String campaign, String bundle, String mode, String op) {
		if (isEnabled()) {
			serve("add", "gifts/" + getGluid(), "{\"campaign\":" + JSONObject.quote(campaign) + ",\"bundle\":" + JSONObject.quote(bundle) + "}");
		}
	}

	/**
	 * The game's other requests: what is kept at a path, as serve does; "time" is the services'
	 * clock. The answer goes to the listener at once.
	 */
	public static void request(int type, String method, String path, String value, ResponseListener listener) {
		Object[] served = !isEnabled() ? new Object[2] : path.equals("time") ? new Object[] {200, String.valueOf(getServerTime())} : serve(method, path, value);
		listener.onResponse(new RequestResult(isEnabled() ? (Integer) served[0] : 0, (String) served[1], null, path, type, null,
				isEnabled() ? null : new IOException("No Internet connection")));
	}

	/**
	 * Opens a room's channel at its listen url; the room service first sends its room_info, with
	 * the key to reconnect with. No channel opens while the services cannot be reached (-1).
	 */
	public static synchronized int openChannel(bz room, ResponseListener roomListener) {
		if (!isEnabled()) {
			return -1;
		}
		int id = ++lastChannel;
		RoomCallback callback = new RoomCallback(null, roomListener, id, room.getName());
		channels.put(id, new Object[] {room, IndexConstants.slot161, callback});
		callback.onReceive(id, room.getName(), "{\"type\":\"room_info\",\"reconnect_key\":\"" + room.getName() + ":" + id + "\"}");
		return id;
	}

	/**
	 * The type of an open channel, -1 once it is closed.
	 */
	public static synchronized int getChannelType(int id) {
		Object[] channel = channels.get(id);
		return channel == null ? -1 : (Integer) channel[1];
	}

	public static synchronized void closeChannel(int id) {
		channels.remove(id);
	}

	static synchronized Object[] access$1800(int id) {
		return channels.get(id);
	}

	/**
	 * Tells the game a channel changed (3: closed).
	 */
	static void access$2000(int id, int code) {
		access$2800(new RequestResult(code, null, null, access$2300(), id, null, null));
	}

	/**
	 * The tag of what the channels bring unasked: the player's credential.
	 */
	static String access$2300() {
		return getCredential();
	}

	static void access$2800(RequestResult result) {
		if (listener != null) {
			listener.onResponse(result);
		}
	}
}
