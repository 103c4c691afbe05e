package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Base64;

import com.solsatra.android.ANMP.GloftZZHM.R;
import com.solsatra.android.ANMP.GloftZZHM.InGameBrowserActivity;
import com.solsatra.android.wrapper.ConfigFlags;
import com.solsatra.android2d.layout.LayoutBounds;
import com.solsatra.android2d.billing.AppUtils;
import com.solsatra.android2d.billing3.BillingMethod;
import com.solsatra.android2d.billing4.GoogleBillingManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.UUID;
import java.util.zip.GZIPInputStream;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import javax.microedition.a.a_2;
import javax.microedition.a.c_2;
import javax.microedition.a.d;
import javax.microedition.a.i;
import javax.microedition.errors.BaseDataException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's shared helpers.
 */
public final class g {

	/**
	 * Connector: opens an http, https or socket connection for the url.
	 */
	public static a_2 openConnection(String url) throws IOException {
		// https: is tested before the rest; any url with neither prefix, http included, goes to
		// c_2.
		if (url.startsWith("https:")) {
			return new d(url, 3);
		}
		if (url.startsWith("socket:")) {
			return new i(url);
		}
		return new c_2(url, 3);
	}

	/**
	 * Checksum of a kept value (IntHolder).
	 */
	public static long h(int value) {
		// Any change to this formula makes checksums kept before it stop matching.
		long mixed = (value ^ 0x5DEECE66DL) * 0x9E3779B97F4A7C15L;
		return mixed ^ (mixed >>> 29);
	}

	/**
	 * Push: the data of the last launch from a notification and of the last notification shown,
	 * for the game.
	 */
	public static Hashtable pushLaunchData = null;
	public static Hashtable pushShownData = null;

	/**
	 * Push: the preferences that hold the push settings, ids and message stacks.
	 */
	public static SharedPreferences getPushPreferences(Context context) {
		return context.getSharedPreferences("PushNotification", Context.MODE_PRIVATE);
	}

	/**
	 * Stand-in for the remote push service, which is not had here: it starts nothing.
	 */
	public static void init(Activity activity) {
	}

	/**
	 * Stand-in for the remote push service: registering with the senders gives no token.
	 */
	public static void a(Context context, String[] senders) {
	}

	/**
	 * Stand-in for the remote push service: the registration id, none here.
	 */
	public static String v(Context context) {
		return "";
	}

	public static void b(Context context, boolean enabled) {
		// commit writes before returning, so the value holds even if the process ends right after.
		getPushPreferences(context).edit().putBoolean("PN_enabled", enabled).commit();
	}

	public static boolean E(Context context) {
		// Push is on until it has been turned off once.
		return getPushPreferences(context).getBoolean("PN_enabled", true);
	}

	/**
	 * Silent mode: notifications come without sound, in the silent channel.
	 */
	public static boolean s(Context context) {
		return getPushPreferences(context).getBoolean("PN_silent", false);
	}

	/**
	 * The language the push messages are asked in.
	 */
	public static void e(Context context, String language) {
		getPushPreferences(context).edit().putString("PN_language", language).commit();
	}

	/**
	 * The game's callback: it was launched from a notification.
	 */
	public static void a(Hashtable data) {
		pushLaunchData = data;
	}

	/**
	 * The game's callback: a notification was shown.
	 */
	public static void b(Hashtable data) {
		pushShownData = data;
	}

	/**
	 * Stand-in for IAS Avid's session factory (its measurement is not had here): a session for a
	 * display ad (a) or a video ad (b).
	 */
	public static com.a.a.a.a.f.a_2 a(Context context, com.a.a.a.a.f.d sessionContext) {
		return new com.a.a.a.a.f.a_2();
	}

	public static com.a.a.a.a.f.a_2 b(Context context, com.a.a.a.a.f.d sessionContext) {
		return new com.a.a.a.a.f.a_2();
	}

	/**
	 * IronSource: the text at the url (an http GET); no response listener is told.
	 */
	public static String a(String url, com.ironsource.c.l listener) throws IOException {
		// The body is read to the end and decoded as UTF-8, whatever charset the response names;
		// the stream is closed even when a read fails.
		InputStream in = new URL(url).openStream();
		try {
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				text.write(buffer, 0, n);
			}
			return text.toString("UTF-8");
		} finally {
			in.close();
		}
	}

	/**
	 * Vungle's injection (dagger's MembersInjectors.injectMembers): the injector fills in the
	 * instance, which is handed back.
	 */
	public static <T> T a(b.b_2<T> injector, T instance) {
		injector.a(instance);
		return instance;
	}

	/**
	 * The block cipher of the tracking's stored and sent values (XXTEA): v, at least two words, is
	 * enciphered in place with the four-word key k; b is its exact inverse.
	 */
	public static int[] a(int[] v, int[] k) {
		// Rounds are 6 + 52 / words: two words give 6 + 26 = 32 rounds; from 53 words the quotient
		// is 0, so at least 6. An empty v throws at v[n].
		int n = v.length - 1;
		int z = v[n];
		int sum = 0;
		for (int q = 6 + 52 / (n + 1); q > 0; q--) {
			sum += 0x9E3779B9;
			int e = (sum >>> 2) & 3;
			for (int p = 0; p <= n; p++) {
				z = v[p] += mix(sum, v[p == n ? 0 : p + 1], z, p, e, k);
			}
		}
		return v;
	}

	public static int[] b(int[] v, int[] k) {
		int n = v.length - 1;
		int y = v[0];
		// sum starts at rounds times 0x9E3779B9, wrapped to 32 bits, and falls by the same step to
		// exactly 0, undoing a's rounds in reverse.
		for (int sum = (6 + 52 / (n + 1)) * 0x9E3779B9; sum != 0; sum -= 0x9E3779B9) {
			int e = (sum >>> 2) & 3;
			// Words go from last to first, so y is the right neighbour already deciphered this
			// round, the value a used.
			for (int p = n; p >= 0; p--) {
				y = v[p] -= mix(sum, y, v[p == 0 ? n : p - 1], p, e, k);
			}
		}
		return v;
	}

	private static int mix(int sum, int y, int z, int p, int e, int[] k) {
		// (p & 3) ^ e is always 0 to 3, so k must hold at least four words.
		return (((z >>> 5) ^ (y << 2)) + ((y >>> 3) ^ (z << 4))) ^ ((sum ^ y) + (k[(p & 3) ^ e] ^ z));
	}

	/**
	 * The player's federation access token. The online services that log in and hold it are not
	 * in the build: no one is logged in, so there is none.
	 */
	public static String getFedAccessToken() {
		return "";
	}

	/**
	 * The storage roots by name: "sdCard" is the external storage.
	 */
	public static HashMap<String, File> P() {
		HashMap<String, File> storage = new HashMap<String, File>();
		storage.put("sdCard", Environment.getExternalStorageDirectory());
		return storage;
	}

	/**
	 * JSON text as the online services send it: a Base64-coded body (the game configs) is decoded,
	 * JSON text is returned as it is; no text (a config that failed to load) is empty.
	 */
	public static String j(String text) {
		// Null is treated as empty; text that starts with { or [ after trimming is returned as
		// given, spaces kept.
		String trimmed = text == null ? "" : text.trim();
		if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
			return text;
		}
		try {
			// Anything else is tried as Base64; if decoding throws, the text comes back unchanged.
			return new String(Base64.decode(trimmed, Base64.DEFAULT), "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}

	/**
	 * Local files of the game, in its files directory: read (null when missing), write, delete.
	 */
	public static byte[] h(String name) {
		File file = new File(ConfigFlags.getContext().getFilesDir(), name);
		try {
			FileInputStream in = new FileInputStream(file);
			try {
				// The array is sized from file.length() before reading; a missing file gives null
				// through the caught FileNotFoundException.
				byte[] data = new byte[(int) file.length()];
				int read = 0;
				while (read < data.length) {
					int n = in.read(data, read, data.length - read);
					if (n < 0) {
						break;
					}
					read += n;
				}
				return data;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}

	public static void b(String name, byte[] data) throws IOException {
		FileOutputStream out = new FileOutputStream(new File(ConfigFlags.getContext().getFilesDir(), name));
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	public static void i(String name) throws BaseDataException {
		// A missing file also throws, since delete then returns false.
		if (!new File(ConfigFlags.getContext().getFilesDir(), name).delete()) {
			throw new BaseDataException();
		}
	}

	/**
	 * The values of a JSON object, in the order of its names.
	 */
	public static Object[] f(JSONObject object) throws JSONException {
		Object[] values = new Object[object.length()];
		Iterator<String> names = object.keys();
		for (int n = 0; names.hasNext(); n++) {
			values[n] = object.get(names.next());
		}
		return values;
	}

	/**
	 * Makes target a copy of source: its own names go, source's come in.
	 */
	public static void a(JSONObject target, JSONObject source) {
		// The names are taken as an array first, so no key iterator is walked while target
		// changes.
		JSONArray old = target.names();
		for (int n = 0; old != null && n < old.length(); n++) {
			target.remove(old.optString(n));
		}
		try {
			// A JSONException stops the copy there, leaving target with only the names copied so
			// far.
			for (Iterator<String> names = source.keys(); names.hasNext();) {
				String name = names.next();
				target.put(name, source.get(name));
			}
		} catch (JSONException e) {
		}
	}

	/**
	 * Billing: the method of a billing type; Google's is the only one in this build (null for the
	 * others).
	 */
	public static BillingMethod l(String type) {
		return type.equals(AppUtils.getResourceString(R.string.k_GoogleBilling)) ? new GoogleBillingManager() : null;
	}

	/**
	 * Billing: the text of a gzip-compressed answer, null when it is not one.
	 */
	public static String b(byte[] data) {
		try {
			// Data that is not gzip makes the stream throw, which gives null.
			InputStream in = new GZIPInputStream(new ByteArrayInputStream(data));
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				text.write(buffer, 0, n);
			}
			return text.toString("UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Billing: a request parameter's value, URL-encoded; "" for none.
	 */
	public static String m(String value) {
		try {
			// URLEncoder writes a space as "+": "a b&c" becomes "a+b%26c".
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Billing: a fresh nonce for a CRM request.
	 */
	public static String am() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Billing: the CRM's answer check. Its hash header must be the HMAC-SHA256, in hex, of the
	 * answer followed by the nonce the request sent, under the CRM key.
	 */
	public static boolean a(String answer, String nonce, String hash, String key) {
		try {
			Mac mac = Mac.getInstance("HmacSHA256");
			mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA256"));
			StringBuilder sum = new StringBuilder();
			for (byte b : mac.doFinal((answer + nonce).getBytes("UTF-8"))) {
				// b & 0xFF turns a signed byte into 0 to 255, so each byte is two lowercase
				// digits, e.g. -1 becomes "ff".
				sum.append(String.format("%02x", b & 0xFF));
			}
			// Any exception, such as a null key, gives false.
			return sum.toString().equalsIgnoreCase(hash);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * JSON arrays of a config: the strings (m) or objects (o) under a name; r and s tell whether
	 * the name holds a string or an array.
	 */
	public static String[] m(JSONObject object, String name) throws JSONException {
		JSONArray array = object.getJSONArray(name);
		String[] values = new String[array.length()];
		for (int n = 0; n < values.length; n++) {
			values[n] = array.getString(n);
		}
		return values;
	}

	public static JSONObject[] o(JSONObject object, String name) throws JSONException {
		JSONArray array = object.getJSONArray(name);
		JSONObject[] values = new JSONObject[array.length()];
		for (int n = 0; n < values.length; n++) {
			values[n] = array.getJSONObject(n);
		}
		return values;
	}

	public static boolean r(JSONObject object, String name) {
		// A missing name gives false in both, since opt returns null.
		return object.opt(name) instanceof String;
	}

	public static boolean s(JSONObject object, String name) {
		return object.opt(name) instanceof JSONArray;
	}

	/**
	 * The popups' files: the root of the game's files (an), a folder's path under it (j), a text
	 * file of a folder read (k, null when missing) and written (b), a popup that is unpacked (r:
	 * its folder holds its page), a key of an asset id (p), a folder deleted with all it holds (q)
	 * and a zip of a folder unpacked into it (l).
	 */
	public static String an() {
		return ConfigFlags.getContext().getFilesDir().getAbsolutePath() + "/";
	}

	public static String j(String folder, String name) {
		return folder + "/" + name;
	}

	public static String k(String folder, String name) {
		byte[] data = h(j(folder, name));
		return data == null ? null : new String(data);
	}

	public static void b(String folder, String name, String text) {
		try {
			b(j(folder, name), text.getBytes());
		} catch (IOException e) {
		}
	}

	public static boolean r(String assetId) {
		return new File(an() + j(j("popup_lib_wd", assetId), "index.html")).exists();
	}

	public static String p(String assetId) {
		// Hex of the id's hashCode: "a" (hash 97) gives "61"; a negative hash gives eight digits,
		// e.g. -1 gives "ffffffff".
		return Integer.toHexString(assetId.hashCode());
	}

	public static void q(String path) {
		File file = new File(path);
		File[] files = file.listFiles();
		for (int n = 0; files != null && n < files.length; n++) {
			// Children go first because a folder that still holds files cannot be deleted.
			q(files[n].getPath());
		}
		file.delete();
	}

	public static boolean l(String folder, String zip) {
		File root = new File(an() + folder);
		try {
			ZipInputStream in = new ZipInputStream(new FileInputStream(new File(root, zip)));
			try {
				byte[] buffer = new byte[4096];
				for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
					File file = new File(root, entry.getName());
					// Entries whose path resolves outside the folder, e.g. through "..", are
					// skipped; the trailing separator keeps a sibling such as "popup2" from
					// passing as inside "popup".
					if (!file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
						continue;
					}
					if (entry.isDirectory()) {
						file.mkdirs();
						continue;
					}
					// Parents are made here too, since a file's folder entry need not come before
					// it.
					file.getParentFile().mkdirs();
					FileOutputStream out = new FileOutputStream(file);
					try {
						for (int read; (read = in.read(buffer)) > 0;) {
							out.write(buffer, 0, read);
						}
					} finally {
						out.close();
					}
				}
			} finally {
				in.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * A popup's rectangle is not empty and lies within the screen.
	 */
	public static boolean a(LayoutBounds bounds, int width, int height) {
		// Edges may touch the screen's: on a 480-wide screen x = 400 with width 80 fits, width 81
		// does not.
		return bounds.width > 0 && bounds.height > 0 && bounds.x >= 0 && bounds.y >= 0 && bounds.x + bounds.width <= width
				&& bounds.y + bounds.height <= height;
	}

	/**
	 * A popup's browser link (n) and survey (o) open in the in-game browser.
	 */
	public static void n(String url) {
		InGameBrowserActivity.setCurrentUrl(url);
		InGameBrowserActivity.openBrowser(url);
	}

	public static void o(String url) {
		n(url);
	}
}
