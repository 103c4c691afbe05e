package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import android.app.Activity;
import android.util.Base64;
import android.util.Log;

import com.solsatra.android.wrapper.ConfigFlags;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Array;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.zip.CRC32;

import javax.microedition.gameui.GameMainActivity;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.GameCanvas;
import javax.microedition.lcdui.Image;

/**
 * The game's core library (static): logging, screen size, asset streams, the pack object reader,
 * colour filters and text helpers. Its drawing calls are Canvas's.
 */
public final class Graphics {
	private static final String TAG = "GLLib";

	/**
	 * The game's activity; the sound classes take their context from it when they load.
	 */
	public static Activity activity;

	/**
	 * Scale the sprites and animations draw with by default.
	 */
	public static float defaultScale = 1.0f;
	public static float unitScale = 1.0f;
	/**
	 * Off-screen targets: drawing goes to the screen while they are null.
	 */
	public static MeshData renderTarget = null;
	public static MeshData flipped = null;
	public static MeshData mirrorTarget = null;
	/**
	 * The pack entry read last, and the bytes readArray has read.
	 */
	static int resourceId = 0;
	static int bytesRead = 0;
	private static Matrix4 currentFilter = null;
	private static final HashMap<String, Matrix4> colorFilters = new HashMap<String, Matrix4>();
	private static final ArrayList<String[]> textBanks = new ArrayList<String[]>();

	public static void log(String message) {
		Log.d(TAG, message);
	}

	/**
	 * level is an android.util.Log priority (3 debug, 6 error).
	 */
	public static void log(String message, String tag, int level) {
		// An empty tag falls back to "GLLib".
		Log.println(level, tag.length() == 0 ? TAG : tag, message);
	}

	public static void logError(String message) {
		Log.e(TAG, message);
	}

	public static void logWarning(String message) {
		Log.w(TAG, message);
	}

	/**
	 * Trace and assertion hooks of a debug build; this build keeps them silent.
	 */
	public static void debugTrace() {
	}

	public static void debugAssert() {
	}

	public static void reportError() {
	}

	public static void handleError() {
	}

	public static void logStack() {
	}

	public static void errorTrace() {
	}

	/**
	 * The game canvas's size, in the canvas's own units.
	 */
	public static int getWidth() {
		return GameCanvas.instance.getWidth();
	}

	public static int getHeight() {
		return GameCanvas.instance.getHeight();
	}

	public static int argb(int a, int r, int g, int b) {
		return a << 24 | r << 16 | g << 8 | b;
	}

	public static boolean hasBits(int value, int bits) {
		return (value & bits) != 0;
	}

	/**
	 * Opens an asset; a leading "/" names the assets' root. Null when it is missing.
	 */
	public static InputStream getResourceAsStream(String name) {
		try {
			// AssetManager paths are relative to the assets' root, so a leading "/" is dropped. A
			// missing asset gives null rather than throwing, so callers must check.
			return ConfigFlags.getContext().getAssets().open(name.startsWith("/") ? name.substring(1) : name);
		} catch (IOException e) {
			return null;
		}
	}

	public static int getResourceId() {
		return resourceId;
	}

	/**
	 * Reads one array object of a pack entry: a kind byte (1 byte, 2 short, 3 int, 4 String), a
	 * dimension count byte, then the array as an int length (-1 for null) and its elements, each
	 * sub-array in the same form; all numbers big-endian, strings as UTF. bytesRead counts what it
	 * reads.
	 */
	public static Object readArray(InputStream stream) {
		try {
			DataInputStream in = new DataInputStream(stream);
			int kind = in.readUnsignedByte();
			int dims = in.readUnsignedByte();
			// These are the kind and dimension bytes just read.
			bytesRead += 2;
			// Any kind other than 1, 2 or 3 reads as String.
			Class<?> type = kind == 1 ? byte.class : kind == 2 ? short.class : kind == 3 ? int.class : String.class;
			return readArray(in, type, dims);
		} catch (IOException e) {
			// A truncated stream gives null. bytesRead keeps what was counted before the failure.
			return null;
		}
	}

	private static Object readArray(DataInputStream in, Class<?> type, int dims) throws IOException {
		int length = in.readInt();
		bytesRead += 4;
		// A null sub-array is stored as null in its slot of the outer array.
		if (length < 0) {
			return null;
		}
		Class<?> element = type;
		// This builds the element class, one level less than dims. For int with 3 dims the element
		// is int[][] and the result is int[][][].
		for (int i = 1; i < dims; i++) {
			element = Array.newInstance(element, 0).getClass();
		}
		Object array = Array.newInstance(element, length);
		for (int i = 0; i < length; i++) {
			if (dims > 1) {
				Array.set(array, i, readArray(in, type, dims - 1));
			} else if (type == byte.class) {
				Array.setByte(array, i, in.readByte());
				bytesRead += 1;
			} else if (type == short.class) {
				Array.setShort(array, i, in.readShort());
				bytesRead += 2;
			} else if (type == int.class) {
				Array.setInt(array, i, in.readInt());
				bytesRead += 4;
			} else {
				String text = in.readUTF();
				Array.set(array, i, text);
				// readUTF's 2-byte length prefix plus the text's bytes.
				bytesRead += 2 + text.getBytes("UTF-8").length;
			}
		}
		return array;
	}

	public static boolean isColorFilterOn() {
		return currentFilter != null;
	}

	public static Matrix4 getCurrentFilter() {
		return currentFilter;
	}

	public static Matrix4 getColorFilter() {
		return currentFilter;
	}

	public static void setCurrentFilter(Matrix4 filter) {
		currentFilter = filter;
	}

	/**
	 * The filter kept for a sprite, by its resource name and key; null when it has none.
	 */
	public static Matrix4 findFilter(String name, int key) {
		return colorFilters.get(name + key);
	}

	/**
	 * The colour as (r, g, b, a) times the filter matrix, each channel kept within 0..255.
	 */
	public static int applyFilter(int argb, Matrix4 filter) {
		// The order is (r, g, b, a). Alpha uses >>> so it stays 0..255 and carries no sign.
		float[] in = {argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF, argb >>> 24};
		int[] out = new int[4];
		for (int row = 0; row < 4; row++) {
			float sum = 0;
			for (int col = 0; col < 4; col++) {
				sum += filter.values[row][col] * in[col];
			}
			// The cast truncates before clamping: 255.9 gives 255, and -3.2 gives -3, then 0.
			out[row] = Math.max(0, Math.min(255, (int) sum));
		}
		return argb(out[3], out[0], out[1], out[2]);
	}

	/**
	 * Lays out right-to-left text for drawing from the left: the characters between the palette
	 * codes framing the buffer reverse, and runs of digits and Latin letters keep their order.
	 */
	public static void prepareChars(char[] chars, int length, boolean framedStart, boolean framedEnd) {
		// A framing palette code takes two characters at each end, and those are left in place.
		int start = framedStart ? 2 : 0;
		int end = framedEnd ? length - 2 : length;
		reverse(chars, start, end);
		for (int i = start; i < end;) {
			int run = i;
			// A run holds letters and digits below U+0590, where the Hebrew block begins. After
			// the whole reversal these runs are flipped back: "AB 12" becomes "21 BA", then "12
			// AB".
			while (run < end && chars[run] < 0x0590 && Character.isLetterOrDigit(chars[run])) {
				run++;
			}
			if (run > i) {
				reverse(chars, i, run);
				i = run;
			} else {
				i++;
			}
		}
	}

	private static void reverse(char[] chars, int start, int end) {
		for (int i = start, j = end - 1; i < j; i++, j--) {
			char c = chars[i];
			chars[i] = chars[j];
			chars[j] = c;
		}
	}

	/**
	 * Fills "%0", "%1" ... with the arguments of the same index.
	 */
	public static String format(String text, String[] args) {
		// Counting down replaces "%10" before "%1", so "%1" does not eat the front of "%10".
		for (int i = args.length - 1; i >= 0; i--) {
			text = text.replace("%" + i, args[i]);
		}
		return text;
	}

	/**
	 * Loads a text bank: entry 0 of the pack of that name, a String[]. Returns its bank id.
	 */
	public static int loadTextBank(String name) {
		// The bank id is its index in load order. Banks are never removed, so ids stay valid.
		ResourcePack.open("/" + name);
		textBanks.add((String[]) ResourcePack.readObject(0));
		ResourcePack.release();
		return textBanks.size() - 1;
	}

	public static String getBankText(int bank, int id) {
		// An unknown bank or id throws IndexOutOfBoundsException.
		return textBanks.get(bank)[id];
	}

	/**
	 * The value between from and to after elapsed of duration ms, in a straight line.
	 */
	public static int interpolate(int from, int to, int duration, int elapsed) {
		// duration must not be 0. An elapsed past duration goes beyond to. For example, 0 to 100
		// over 1000 ms at 250 gives 25.
		return from + (to - from) * elapsed / duration;
	}

	/**
	 * Values kept in memory in coded form: bits rotated and masked, so they do not show as
	 * themselves; decodeValue gives the value back.
	 */
	public static int encodeValue(int value) {
		// decodeValue undoes the steps in reverse order, XOR then rotate right, so every int
		// round-trips.
		return Integer.rotateLeft(value, 13) ^ 0x5A3C96E1;
	}

	public static int decodeValue(int coded) {
		return Integer.rotateRight(coded ^ 0x5A3C96E1, 13);
	}

	/**
	 * Bytes as text for saves and servers (Base64), and back; text that is not Base64 throws.
	 */
	public static String encodeBytes(byte[] data) {
		return Base64.encodeToString(data, Base64.NO_WRAP);
	}

	public static byte[] decodeBytes(String text) throws IOException {
		try {
			return Base64.decode(text, Base64.NO_WRAP);
		} catch (IllegalArgumentException e) {
			// This turns a bad-input error into IOException, so callers handle the same exception
			// as other read failures.
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * The game keeps one pointer: GameCore's pointer state.
	 */
	public static int Pointer_GetNumPointers() {
		return 1;
	}

	/**
	 * With one pointer there is nothing to select.
	 */
	public static void Pointer_SetCurrentPointer(int pointer) {
	}

	/**
	 * The length of the last frame, in ms.
	 */
	public static int getFrameDelta() {
		return GameCore.frameTime;
	}

	public static String replace(String text, String from, String to) {
		return text.replace(from, to);
	}

	/**
	 * A horizontal line of a thickness, centred on y, in the current colour.
	 */
	public static void drawThickLine(int x, int y, int width, float thickness) {
		// Half the thickness goes above y: y 10 with thickness 4 fills from 8 to 12.
		Canvas.fillRect(x, y - thickness / 2, width, thickness);
	}

	/**
	 * Catch-block hooks of a debug build, like the ones above; this build keeps them silent.
	 */
	public static void logError() {
	}

	public static void logException() {
	}

	public static void printError() {
	}

	public static long nowMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * The final exit: the MIDlet closes the game.
	 */
	public static void exit() {
		GameMainActivity.currentMidlet.notifyDestroyed();
	}

	/**
	 * A request needs no set-up of the network stack on Android.
	 */
	public static void prepare() {
	}

	/**
	 * The parts of "scheme://host[:port][/path]": the port is null when the url names none, and
	 * the path keeps its query.
	 */
	public static String scheme(String url) {
		// The url must contain "://", or substring throws.
		return url.substring(0, url.indexOf("://"));
	}

	private static String authority(String url) {
		String rest = url.substring(url.indexOf("://") + 3);
		return rest.indexOf('/') < 0 ? rest : rest.substring(0, rest.indexOf('/'));
	}

	public static String host(String url) {
		String authority = authority(url);
		return authority.indexOf(':') < 0 ? authority : authority.substring(0, authority.indexOf(':'));
	}

	public static String port(String url) {
		String authority = authority(url);
		return authority.indexOf(':') < 0 ? null : authority.substring(authority.indexOf(':') + 1);
	}

	public static String path(String url) {
		String rest = url.substring(url.indexOf("://") + 3);
		return rest.indexOf('/') < 0 ? "" : rest.substring(rest.indexOf('/'));
	}

	/**
	 * Checksum of a buffer (CRC-32).
	 */
	public static long computeHash(byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(data);
		return crc.getValue();
	}

	/**
	 * The running hash of checked data (MD5): reset, fed text in a charset, then read as its 16
	 * bytes in ISO-8859-1 text.
	 */
	private static MessageDigest hash;

	public static void resetHash() {
		try {
			// This must run before updateHash or getHash, which use the digest it creates.
			hash = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void updateHash(String text, String charset) throws UnsupportedEncodingException {
		hash.update(text.getBytes(charset));
	}

	public static String getHash() {
		try {
			// ISO-8859-1 maps each byte to one char, so the 16 bytes give 16 chars and
			// getBytes("ISO-8859-1") gives them back. digest() also resets the running hash.
			return new String(hash.digest(), "ISO-8859-1");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Big-endian ints in byte arrays; readBytes fills out from offset and gives the offset after.
	 */
	public static byte[] intsToBytes(int[] values) {
		byte[] bytes = new byte[values.length * 4];
		for (int i = 0; i < values.length; i++) {
			writeInt(bytes, i * 4, values[i]);
		}
		return bytes;
	}

	public static void writeInt(byte[] bytes, int offset, int value) {
		for (int i = 0; i < 4; i++) {
			// The shifts go 24, 16, 8, 0: 0x01020304 is written as 01 02 03 04.
			bytes[offset + i] = (byte) (value >> (24 - 8 * i));
		}
	}

	public static int readInt(byte[] bytes, int offset) {
		// & 0xFF stops each signed byte from sign-extending over the higher bits.
		return (bytes[offset] & 0xFF) << 24 | (bytes[offset + 1] & 0xFF) << 16 | (bytes[offset + 2] & 0xFF) << 8 | bytes[offset + 3] & 0xFF;
	}

	public static void writeBytes(byte[] bytes, int offset, byte[] data) {
		System.arraycopy(data, 0, bytes, offset, data.length);
	}

	public static int readBytes(byte[] bytes, int offset, byte[] out) {
		System.arraycopy(bytes, offset, out, 0, out.length);
		return offset + out.length;
	}

	/**
	 * Encrypts with the project's block cipher (XXTEA, android.support.v4.app.g) under the MD5 of
	 * the password. Padded, the data gets 1 to 8 bytes, each holding their count, to fill whole
	 * words (two at least); unpadded, it must be whole words already.
	 */
	public static byte[] encrypt(byte[] data, String password, boolean padded) {
		// The pad is always 1..8, never 0. Length 10 pads 2 to 12, length 12 pads 4 to 16, and
		// length 3 pads 1, then 5, to reach 8.
		int pad = padded ? 4 - data.length % 4 : 0;
		if (padded && data.length + pad < 8) {
			pad += 4;
		}
		byte[] plain = new byte[data.length + pad];
		System.arraycopy(data, 0, plain, 0, data.length);
		Arrays.fill(plain, data.length, plain.length, (byte) pad);
		return intsToBytes(android.support.v4.app.g.a(bytesToWords(plain), cipherKey(password)));
	}

	/**
	 * The plain data, or null when it does not decrypt (a wrong password or broken data).
	 */
	public static byte[] decrypt(byte[] data, String password, boolean padded) {
		// Anything shorter than two words, or not whole words, cannot be ciphertext from encrypt.
		if (data.length < 8 || data.length % 4 != 0) {
			return null;
		}
		byte[] plain = intsToBytes(android.support.v4.app.g.b(bytesToWords(data), cipherKey(password)));
		// The byte is signed, so a count above 127 reads negative and fails the range check.
		int pad = padded ? plain[plain.length - 1] : 0;
		if (padded && (pad < 1 || pad > 8)) {
			return null;
		}
		// When unpadded, pad is 0 and this loop does not run.
		for (int i = plain.length - pad; i < plain.length; i++) {
			if (plain[i] != pad) {
				return null;
			}
		}
		return Arrays.copyOf(plain, plain.length - pad);
	}

	private static int[] cipherKey(String password) {
		try {
			// The MD5 digest is 16 bytes, which makes a key of four words.
			return bytesToWords(MessageDigest.getInstance("MD5").digest(password.getBytes("UTF-8")));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static int[] bytesToWords(byte[] bytes) {
		// Bytes past the last whole word are dropped.
		int[] words = new int[bytes.length / 4];
		for (int i = 0; i < words.length; i++) {
			words[i] = readInt(bytes, i * 4);
		}
		return words;
	}

	/**
	 * The game: it takes what the CRM's actions give (CrmPopupManager.sendMessage).
	 */
	public static GameCore crmObserver;

	/**
	 * Device-font text (the promo screen's loading line): drawString writes a line in the font set
	 * and Canvas's colour into an image that Canvas draws, anchored at x, y as MIDP anchors text (1
	 * centred, 8 right; 2 middle, 32 bottom).
	 */
	private static Font font;

	public static void setFont(Font f) {
		font = f;
	}

	public static void drawString(String text, int x, int y, int anchor) {
		if (font == null) {
			font = Font.getDefaultFont();
		}
		// Width and height are at least 1, so an empty string or a zero-height font still gives a
		// valid image.
		int width = Math.max(font.stringWidth(text), 1);
		int height = Math.max(font.getHeight(), 1);
		Image image = Image.createBlank(width, height);
		javax.microedition.lcdui.Graphics g = image.getGraphics();
		g.setFont(font);
		g.setColor(Canvas.getPackedColor());
		g.drawString(text, 0, 0, 0);
		int[] pixels = new int[width * height];
		image.getPixels(pixels, 0, width, 0, 0, width, height);
		// When both anchor bits are set, centring wins over right alignment, and middle wins over
		// bottom.
		x -= (anchor & 1) != 0 ? width / 2 : (anchor & 8) != 0 ? width : 0;
		y -= (anchor & 2) != 0 ? height / 2 : (anchor & 32) != 0 ? height : 0;
		Canvas.drawPixels(pixels, width, x, y, width, height);
	}
}
