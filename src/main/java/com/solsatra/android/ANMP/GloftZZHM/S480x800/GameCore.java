package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import android.opengl.GLES20;

import com.solsatra.android2d.engine.EngineBridge;

import java.util.ArrayList;

import javax.microedition.errors.BaseDataException;
import javax.microedition.errors.a_2;
import javax.microedition.lcdui.DisplayManager;
import javax.microedition.lcdui.GameCanvas;

/**
 * The game: its life cycle, the frame loop the renderer drives, and the touch and key state.
 */
public class GameCore extends GameCanvas {

	static GloftZZHM midlet;
	static DisplayManager display;

	/**
	 * Main state of the game's state machine.
	 */
	public static int gameState = 0;
	public static boolean isPaused = false;
	/**
	 * Frames drawn, the length of the last frame and the running time, in ms.
	 */
	public static int frameCount = 0;
	public static int frameTime = 0;
	public static int elapsedTime = 0;
	private static long lastFrameTime = 0;

	/**
	 * Touch state for this frame: 0 none, 2 pressed, 3 released, 4 dragged. A release lasts one
	 * frame.
	 */
	public static int pointerState = 0;
	public static int pointerX = 0;
	public static int pointerY = 0;
	/**
	 * Where the last touch went down, and how far it has moved since (sign = direction).
	 */
	static int pressX = 0;
	static int pressY = 0;
	public static int swipeDeltaX = 0;
	public static int swipeDeltaY = 0;
	/**
	 * The key held down, 0 when none; Back is -7 and Menu -8.
	 */
	public static int keyCode = 0;

	/**
	 * Current language id: 11 writes "-%N", 17 is Arabic (right to left).
	 */
	public static int language = 0;
	/**
	 * The texts of the current language, one array per text bank; a text id is bank << 13 | index.
	 */
	static String[][] texts;
	/**
	 * Origin of the 480x800 layout inside the canvas, which centres it.
	 */
	public static int offsetX = 0;
	public static int offsetY = 0;
	/**
	 * Sprites and fonts, loaded with the GL surface; the player of the background.
	 */
	public static SpriteDecoder[] sprites;
	public static TextRenderer[] fonts;
	static AnimationPlayer background;

	/**
	 * Sound ids run from 1 to SOUND_COUNT - 1; 62 and 63 are the on and off clicks of the options.
	 */
	static final int SOUND_COUNT = 65;
	/**
	 * The options, kept in the "settings" record store.
	 */
	public static boolean musicEnabled = true;
	public static boolean soundEnabled = true;
	private static boolean vibrationEnabled = true;
	/**
	 * Music held while the game is paused; the music to play, -1 for none, and whether it loops.
	 */
	public static boolean musicPaused = false;
	static int currentMusic = -1;
	private static boolean musicLoops = false;

	public GameCore(GloftZZHM midlet, DisplayManager display) {
		GameCore.midlet = midlet;
		GameCore.display = display;
		Graphics.activity = midlet;
	}

	public void Init() {
		lastFrameTime = System.currentTimeMillis();
		MathUtil.seedRandom(lastFrameTime);
		offsetX = (getWidth() - 480) / 2;
		offsetY = (getHeight() - 800) / 2;
		loadTexts();
		loadSettings();
		SoundEngine.init("/sounds", "sound_names");
		for (int id = 1; id < SOUND_COUNT; id++) {
			SoundEngine.loadSound("/sounds", id);
		}
		new Thread(new DelayedInitTask()).start();
	}

	/**
	 * Loads the current language's texts; Arabic is laid out right to left.
	 */
	static void loadTexts() {
		ResourcePack.open("/texts");
		texts = (String[][]) ResourcePack.readObject(language);
		ResourcePack.release();
		TextRenderer.setCharBufferMode(language == 17);
	}

	public static String getText(int id) {
		return texts[id >> 13][id & 0x1FFF];
	}

	/**
	 * Start or resume: the canvas is shown and the game runs.
	 */
	public void mK() {
		display.setCurrent(this);
		isPaused = false;
		if (musicPaused) {
			musicPaused = false;
			if (currentMusic >= 0) {
				playMusic(currentMusic, musicLoops);
			}
		}
	}

	/**
	 * Pause: every sound fades out; the music comes back on resume.
	 */
	public void mJ() {
		isPaused = true;
		musicPaused = true;
		SoundEngine.stopAll();
	}

	public static void playSound(int id) {
		playSound(id, false, false);
	}

	/**
	 * Plays an effect while effects are on, or always when forced.
	 */
	public static void playSound(int id, boolean loop, boolean force) {
		if (soundEnabled || force) {
			SoundEngine.startSound(id, loop ? 0 : 1, 100, 0, false, 0, 0);
		}
	}

	/**
	 * Starts a music in place of the one playing; it plays only while music is on and the game
	 * runs.
	 */
	public static void playMusic(int id, boolean loop) {
		stopMusic();
		currentMusic = id;
		musicLoops = loop;
		if (musicEnabled && !musicPaused) {
			SoundEngine.startSound(id, loop ? 0 : 1, 100, 0, false, 0, 0);
		}
	}

	public static void stopMusic() {
		if (currentMusic >= 0) {
			SoundEngine.stopSound(currentMusic, 500);
			currentMusic = -1;
		}
	}

	/**
	 * The click of a toggle being switched on or off.
	 */
	public static void playClickSound(boolean on) {
		playSound(on ? 62 : 63);
	}

	public static boolean isVibrationEnabled() {
		return vibrationEnabled;
	}

	public static void setVibrationEnabled(boolean enabled) {
		vibrationEnabled = enabled;
	}

	public static void saveSettings() {
		try {
			a_2 store = a_2.D("settings", true);
			byte[] settings = {(byte) (musicEnabled ? 1 : 0), (byte) (soundEnabled ? 1 : 0), (byte) (vibrationEnabled ? 1 : 0)};
			if (store.Rz() > 0) {
				store.b(1, settings, 0, settings.length);
			} else {
				store.g(settings, 0, settings.length);
			}
			a_2.Ry();
		} catch (BaseDataException e) {
			Graphics.logError("settings not saved");
		}
	}

	/**
	 * A first start has no settings yet and keeps the defaults.
	 */
	static void loadSettings() {
		try {
			byte[] settings = a_2.D("settings", false).ie(1);
			musicEnabled = settings[0] == 1;
			soundEnabled = settings[1] == 1;
			vibrationEnabled = settings[2] == 1;
			a_2.Ry();
		} catch (BaseDataException e) {
		}
	}

	/**
	 * GL surface created: the renderer starts, the sprites and fonts load into it, and the frame
	 * clock starts again.
	 */
	@Override
	public void onHide() {
		Canvas.init();
		loadGraphics();
		lastFrameTime = System.currentTimeMillis();
	}

	/**
	 * Sprite i is entry i of the sprite pack; font i is entry 2i of the font pack, with its
	 * character map in entry 2i + 1. A pack stops at its first missing entry.
	 */
	static void loadGraphics() {
		ArrayList<SpriteDecoder> loaded = new ArrayList<SpriteDecoder>();
		ResourcePack.open("/sprites");
		for (byte[] data; (data = ResourcePack.readEntryBytes(loaded.size())) != null;) {
			SpriteDecoder sprite = new SpriteDecoder();
			sprite.loadBytes(data, 0);
			loaded.add(sprite);
		}
		sprites = loaded.toArray(new SpriteDecoder[loaded.size()]);
		ArrayList<TextRenderer> loadedFonts = new ArrayList<TextRenderer>();
		ResourcePack.open("/fonts");
		for (byte[] data; (data = ResourcePack.readEntryBytes(2 * loadedFonts.size())) != null;) {
			TextRenderer font = new TextRenderer();
			font.loadBytes(data, 0);
			font.loadCharMap((int[]) ResourcePack.readObject(2 * loadedFonts.size() + 1));
			loadedFonts.add(font);
		}
		fonts = loadedFonts.toArray(new TextRenderer[loadedFonts.size()]);
		ResourcePack.release();
		if (sprites.length > 0) {
			background = new AnimationPlayer(sprites[0], 0, 0);
			background.setAnimation(0, -1);
		}
	}

	/**
	 * GL surface changed: the viewport follows it.
	 */
	@Override
	public void onDestroy() {
		Canvas.initViewport();
	}

	/**
	 * One frame: time advances, the screen is drawn, the touch released is cleared and the event
	 * tracking runs its step.
	 */
	@Override
	public void onShow() {
		long now = System.currentTimeMillis();
		frameTime = (int) (now - lastFrameTime);
		lastFrameTime = now;
		elapsedTime += frameTime;
		frameCount++;
		updateOnline();
		if (background != null) {
			background.update(frameTime);
		}
		paint();
		if (pointerState == 3) {
			pointerState = 0;
		}
		if (EngineBridge.getInstance() != null) {
			EngineBridge.getStatus();
		}
	}

	/**
	 * Draws the current screen and sends what is batched to GL.
	 */
	void paint() {
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		if (background != null) {
			drawAnimation(background);
		}
		Canvas.flush();
	}

	/**
	 * Draws a player at its position in the 480x800 layout.
	 */
	public static void drawAnimation(AnimationPlayer player) {
		Canvas.pushTranslation(offsetX, offsetY);
		player.draw();
		Canvas.popTransforms(1);
	}

	@Override
	public void onPointerPressed(int x, int y) {
		pointerX = pressX = x;
		pointerY = pressY = y;
		swipeDeltaX = swipeDeltaY = 0;
		pointerState = 2;
	}

	@Override
	public void onPointerDragged(int x, int y) {
		pointerX = x;
		pointerY = y;
		swipeDeltaX = x - pressX;
		swipeDeltaY = y - pressY;
		pointerState = 4;
	}

	@Override
	public void onPointerReleased(int x, int y) {
		pointerX = x;
		pointerY = y;
		pointerState = 3;
	}

	@Override
	public void onKeyPressed(int keyCode) {
		GameCore.keyCode = keyCode;
	}

	@Override
	public void onKeyReleased(int keyCode) {
		GameCore.keyCode = 0;
	}

	public static boolean isInRect(int px, int py, int x, int y, int w, int h) {
		return px >= x && px < x + w && py >= y && py < y + h;
	}

	/**
	 * The pointer is down inside the rectangle.
	 */
	public static boolean isPointerInRect(int x, int y, int w, int h) {
		return (pointerState == 2 || pointerState == 4) && isInRect(pointerX, pointerY, x, y, w, h);
	}

	public static boolean isPointerReleasedInRect(int x, int y, int w, int h) {
		return pointerState == 3 && isInRect(pointerX, pointerY, x, y, w, h);
	}

	/**
	 * The last touch went down inside the rectangle.
	 */
	public static boolean wasSwipedInRect(int x, int y, int w, int h) {
		return isInRect(pressX, pressY, x, y, w, h);
	}

	// Online services (ChannelManager): the online state, the online requests, cloud save, profile
	// and game config results, and the popups and tasks they use.

	/**
	 * The key of the game config and profile the game keeps (HestiaConfigManager); tools/packs.py
	 * encrypts the default config with it.
	 */
	static final String CONFIG_KEY = "GloftZZHM-config";
	static final String DEFAULT_CONFIG = "/default_config";
	/**
	 * The game's save (CloudSave): its record store, and its name in the cloud.
	 */
	static final String SAVE_NAME = "save";

	/**
	 * The tasks wait 10 to 25 s before they act, and while the game is paused.
	 */
	public static boolean useDelays = true;
	/**
	 * The play time ReportTask reports while the event tracking (tracker) runs.
	 */
	public static Object tracker;
	public static long startMillis = 0L;
	public static long elapsedMillis = 0L;
	public static boolean timingActive = false;

	/**
	 * The second step of the start (DelayedInitTask): the game config loads, and with it the
	 * player's profile when the services can be reached.
	 */
	static void delayedInit() {
		tracker = EngineBridge.getInstance();
		HestiaConfigManager.getInstance().startInit(CONFIG_KEY, DEFAULT_CONFIG,
				com.solsatra.android.wrapper.ConfigFlags.readValue("MIDlet-Version"));
	}

	/**
	 * The game ends: the MIDlet closes on the UI thread (ExitTask).
	 */
	static void performExit() {
		midlet.runOnUiThread(new ExitTask());
	}

	/**
	 * The popup asked for: its id, button set and texts.
	 */
	public static boolean popupActive = false;
	public static int popupId = -1;
	static int popupButtons;
	static String popupTitle;
	static String popupText;

	public static void showDialog(int id, boolean flag1, boolean flag2, boolean flag3, boolean flag4, int buttons, int arg1, int arg2,
			String title, String text) {
		popupId = id;
		popupButtons = buttons;
		popupTitle = title;
		popupText = text;
		popupActive = true;
	}

	/**
	 * The "not connected" popup, after a short pause (NotConnectedTask).
	 */
	public static void showConnectionPrompt() {
		new Thread(new NotConnectedTask()).start();
	}

	/**
	 * The player's connection (action 95): 0 none, 1 made; pending while it is being made. A cloud
	 * sync asked for while offline starts once online.
	 */
	public static int connectionState = 0;
	public static boolean connectionPending = false;
	public static boolean connectionEventSent = false;
	static boolean syncRequested = false;

	/**
	 * The services can be reached.
	 */
	public static boolean isOnline() {
		return ChannelManager.isEnabled();
	}

	/**
	 * The player is signed in with the services.
	 */
	public static boolean isConnected() {
		return ChannelManager.isSignedIn();
	}

	public static boolean isConnectionEstablished() {
		return connectionState == 1;
	}

	/**
	 * The connection ends with the sign-in.
	 */
	public static void refreshConnectionState() {
		if (!isConnected()) {
			connectionState = 0;
			connectionPending = false;
		}
	}

	/**
	 * Connecting authenticates the player with the services (request 3).
	 */
	public static void connect() {
		if (startOssRequest(new Object[] {Integer.valueOf(3)})) {
			connectionPending = true;
		}
	}

	public static void disconnect() {
		connectionState = 0;
	}

	public static void setSyncRequested(boolean requested) {
		syncRequested = requested;
	}

	/**
	 * The last finished cloud save operation (1 upload, 2 list, 3 to 5 restores, 6 reset) and its
	 * result; the last profile operation and its result; the last game config task (0 start, 1
	 * refresh).
	 */
	public static int cloudOp = -1;
	public static int cloudResult = 0;
	public static int profileOp = -1;
	public static int profileResult = 0;
	public static int configTask = -1;

	/**
	 * Each frame the results of the cloud, profile and config work reach the game: a restored
	 * save is loaded; once the config has started, the services' copy is asked for; a sync asked
	 * for starts once online.
	 */
	static void updateOnline() {
		int op = CloudSave.consumePendingOp();
		if (op != -1) {
			cloudOp = op;
			cloudResult = CloudSave.getLastResult();
			if (op >= 3 && op <= 5 && cloudResult == 0) {
				loadGame();
			}
		}
		op = ProfileManager.consumePendingOperation();
		if (op != -1) {
			profileOp = op;
			profileResult = ProfileManager.getResultCode();
		}
		op = HestiaConfigManager.getInstance().takeTaskType();
		if (op != -1) {
			configTask = op;
			if (op == 0 && isOnline()) {
				HestiaConfigManager.getInstance().refreshConfigs(2);
			}
		}
		if (syncRequested && isOnline()) {
			startSync(true);
		}
	}

	/**
	 * The game's data (its settings, one buffer) goes into its save; with upload the save goes to
	 * the player's cloud too (CloudSave operation 1).
	 */
	public static void startSync(boolean upload) {
		syncRequested = false;
		byte[] data = {(byte) (musicEnabled ? 1 : 0), (byte) (soundEnabled ? 1 : 0), (byte) (vibrationEnabled ? 1 : 0)};
		if (CloudSave.beginSave(SAVE_NAME) == 0 && CloudSave.saveBuffer(data, data.length) == 0) {
			CloudSave.finishSave(SAVE_NAME, upload, (byte) 1);
		}
	}

	/**
	 * A restored save takes effect: its settings become the game's, and saving is allowed again.
	 */
	static void loadGame() {
		if (CloudSave.openLoad(SAVE_NAME) == 0) {
			byte[] data = CloudSave.readNextBufferDefault();
			if (CloudSave.closeLoad() == 0) {
				musicEnabled = data[0] == 1;
				soundEnabled = data[1] == 1;
				vibrationEnabled = data[2] == 1;
				saveSettings();
			}
		}
		CloudSave.clearCloudRestored();
	}

	/**
	 * The online requests (OssRequestThread): the one running, when it started, its status (1
	 * while it runs, 0 answered, 2 refused or failed, -1 timed out) and its answer. A request that
	 * times out is tried once more.
	 */
	public static int currentRequestId = -1;
	public static long requestStartTime = 0L;
	public static long requestTimeout = 20000L;
	public static int requestStatus = 0;
	public static RequestResult requestResult;
	static boolean requestActive = false;
	private static Object[] requestArgs;
	private static int retriesLeft = 0;

	private static final ResponseListener requestListener = new ResponseListener() {
		@Override
		public void onResponse(RequestResult result) {
			requestResult = result;
			requestStatus = result.getStatusCode() == 200 ? 0 : 2;
			if (result.getSubCode() == 3) {
				connectionPending = false;
				connectionState = requestStatus == 0 ? 1 : 0;
			}
		}
	};

	/**
	 * Starts an online request: args[0] is its id (ServiceCommands), its arguments follow. One runs
	 * at a time.
	 */
	public static boolean startOssRequest(Object[] args) {
		if (requestActive) {
			return false;
		}
		requestArgs = args;
		retriesLeft = 1;
		requestActive = true;
		new OssRequestThread(args).start();
		return true;
	}

	public static void setRequestActive(boolean active) {
		requestActive = active;
	}

	public static long now() {
		return System.currentTimeMillis();
	}

	public static String getRequestName(int id) {
		return ServiceCommands.serviceCommandNames[id];
	}

	public static void onRequestTimeout() {
		requestStatus = -1;
	}

	public static boolean canRetry() {
		return retriesLeft > 0 && requestArgs != null;
	}

	public static void retry() {
		retriesLeft--;
		requestActive = true;
		new OssRequestThread(requestArgs).start();
	}

	/**
	 * Sends a request while the services can be reached; the answer ends it. Paths name what the
	 * services keep: "leaderboard/<name>", "cloud/<player>/<key>", "profile/<player>",
	 * "messages/<player>", "gifts/<player>", "friends/<player>", "credential/<player>",
	 * "asset/<name>", "time" (their clock) ...
	 */
	private static boolean sendRequest(int id, String method, String path, String value) {
		if (!isOnline()) {
			return false;
		}
		requestStatus = 1;
		ChannelManager.request(id, method, path, value, requestListener);
		return true;
	}

	private static String me() {
		return ChannelManager.getGluid();
	}

	private static String score(Integer score) {
		return "{\"player\":\"" + me() + "\",\"score\":" + score + "}";
	}

	public static boolean clearLeaderboard(String board) {
		return sendRequest(0, "delete", "leaderboard/" + board, null);
	}

	public static boolean loadLeaderboard(String board, String around, String period, Boolean friends, String from, Boolean descending,
			Integer count) {
		return sendRequest(1, "get", "leaderboard/" + board, null);
	}

	public static boolean loadFriendLeaderboard(String board, String around, String period, String from) {
		return sendRequest(2, "get", "leaderboard/" + board, null);
	}

	public static boolean authenticate() {
		return sendRequest(3, "put", "session/" + me(), ChannelManager.getCredential());
	}

	public static boolean updateLeaderboard(String board, Integer score) {
		return sendRequest(4, "add", "leaderboard/" + board, score(score));
	}

	public static boolean updateLeaderboardEx(String board, Boolean replace, String name, Integer score, String a, String b, String c,
			String d, String e, String[] extra, Integer f) {
		return sendRequest(5, "add", "leaderboard/" + board, score(score));
	}

	public static boolean getGiftList() {
		return sendRequest(6, "get", "gifts/" + me(), null);
	}

	public static boolean deleteProfile(Integer what) {
		return sendRequest(7, "delete", "profile/" + me(), null);
	}

	public static boolean getMessageList(Boolean unread, Integer count) {
		return sendRequest(8, "get", "messages/" + me(), null);
	}

	public static boolean importData() {
		return sendRequest(9, "get", "import/" + me(), null);
	}

	public static boolean linkCredential(String credential, String secret) {
		return sendRequest(10, "put", "credential/" + me(), credential);
	}

	public static boolean getAssetUrl(String asset) {
		return sendRequest(11, "get", "asset/" + asset + "/url", null);
	}

	public static boolean getAsset(String asset) {
		return sendRequest(12, "get", "asset/" + asset, null);
	}

	public static boolean getAssetAttribute(String asset, String attribute) {
		return sendRequest(13, "get", "asset/" + asset + "/" + attribute, null);
	}

	public static boolean getMessage() {
		return sendRequest(14, "get", "messages/" + me(), null);
	}

	public static boolean sendMessage(String to, String message) {
		return sendRequest(15, "add", "messages/" + to, message);
	}

	public static boolean sendMessages(String[] to, String message) {
		boolean sent = to.length > 0;
		for (int i = 0; i < to.length && sent; i++) {
			sent = sendRequest(16, "add", "messages/" + to[i], message);
		}
		return sent;
	}

	public static boolean getData(String key) {
		return sendRequest(17, "get", "cloud/" + me() + "/" + key, null);
	}

	/**
	 * The game's save goes to the player's cloud data, under its name.
	 */
	public static boolean pushData() {
		try {
			byte[] save = a_2.D(SAVE_NAME, false).ie(1);
			a_2.Ry();
			return sendRequest(18, "put", "cloud/" + me() + "/" + SAVE_NAME, Graphics.encodeBytes(save));
		} catch (BaseDataException e) {
			return false;
		}
	}

	public static boolean getFriends() {
		return sendRequest(19, "get", "friends/" + me(), null);
	}

	public static boolean accountInfo(String player) {
		return sendRequest(20, "get", "credential/" + player, null);
	}

	public static boolean getProfileOsiris(String player) {
		return sendRequest(21, "get", "profile/" + player, null);
	}

	public static boolean getServerTime() {
		return sendRequest(22, "get", "time", null);
	}

	public static boolean getProfileSeshat(String player, String field) {
		return sendRequest(23, "get", "profile/" + player, null);
	}

	public static boolean importFriends() {
		return sendRequest(24, "get", "friends/" + me(), null);
	}
}

