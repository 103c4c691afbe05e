package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLES20;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.g;
import android.view.KeyEvent;

import com.solsatra.adsmanager.Constants.AdType;
import com.solsatra.adsmanager.Constants.Anchor;
import com.solsatra.adsmanager.Constants.Provider;
import com.solsatra.android.ANMP.GloftZZHM.AnalyticsBridge;
import com.solsatra.android.ANMP.GloftZZHM.InGameBrowserActivity;
import com.solsatra.android.ANMP.GloftZZHM.RewardsFetchRunnable;
import com.solsatra.android.wrapper.ConfigFlags;
import com.solsatra.android2d.adsmanager.AdsManager;
import com.solsatra.android2d.social.Friend;
import com.solsatra.android2d.social.PlatformDispatcher;

import com.solsatra.android2d.billing2.BillingHelper;
import com.solsatra.android2d.engine.EngineBridge;
import com.solsatra.android2d.popup.PopupBridge;
import com.solsatra.android2d.popup.PopupManager;
import com.solsatra.android2d.popup.WebViewHost;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import javax.microedition.errors.BaseDataException;
import javax.microedition.errors.a_2;
import javax.microedition.lcdui.DisplayManager;
import javax.microedition.lcdui.GameCanvas;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game: its life cycle, the frame loop the renderer drives, and the touch and key state.
 */
public class GameCore extends GameCanvas {

	/**
	 * These are set by the constructor, and the static code uses them; a GameCore must exist
	 * before any of that code runs.
	 */
	static GloftZZHM midlet;
	static DisplayManager display;

	/**
	 * Main state of the game's state machine: loading, then the main screen (a slide or the promo
	 * screen may be open over it), a level, its result, and the options opened in a level.
	 */
	public static int gameState = 0;
	/**
	 * STATE_LEVEL_OPTIONS is above STATE_RESULT, so every test of gameState >= STATE_LEVEL also
	 * covers the options opened in a level.
	 */
	static final int STATE_LOADING = 0, STATE_MENU = 1, STATE_LEVEL = 2, STATE_RESULT = 3, STATE_LEVEL_OPTIONS = 27;
	public static boolean isPaused = false;
	/**
	 * Frames drawn, the length of the last frame and the running time, in ms.
	 */
	public static int frameCount = 0;
	public static int frameTime = 0;
	public static int elapsedTime = 0;
	/**
	 * Reset in Init and onSurfaceCreated so that loading time, or the time a new surface takes, is
	 * not counted as one long frame.
	 */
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
		gameState = STATE_LOADING;
		// The same instant seeds the random numbers, so two starts in the same millisecond play
		// the same boards.
		lastFrameTime = System.currentTimeMillis();
		MathUtil.seedRandom(lastFrameTime);
		// The layout is centred, for example at offset (120, 240) on a 720x1280 canvas. A canvas
		// smaller than 480x800 gives a negative offset.
		offsetX = (getWidth() - 480) / 2;
		offsetY = (getHeight() - 800) / 2;
		// The layouts must come first. loadLayouts counts the bundles from table 47, and
		// loadProgress writes the offers' bought counts into that table.
		loadLayouts();
		loadTexts();
		loadSettings();
		loadProgress();
		loadLevels();
		SoundEngine.init("/sounds", "sound_names");
		// Loads sound ids 1 to 64. 0 is never loaded and -1 means no music.
		for (int id = 1; id < SOUND_COUNT; id++) {
			SoundEngine.loadSound("/sounds", id);
		}
		// The config and profile start off the main thread, so Init returns before they are done.
		new Thread(new DelayedInitTask()).start();
		initCrm();
	}

	/**
	 * Loads the current language's texts; Arabic is laid out right to left.
	 */
	static void loadTexts() {
		ResourcePack.open("/texts");
		// The entry read from the pack is the language id itself, not its place in layoutTypes.
		texts = (String[][]) ResourcePack.readObject(language);
		ResourcePack.release();
		TextRenderer.setCharBufferMode(language == 17);
	}

	public static String getText(int id) {
		// The top bits choose the bank and the low 13 bits the index; 8338 is bank 1, index 146.
		return texts[id >> 13][id & 0x1FFF];
	}

	/**
	 * Start or resume: the canvas is shown and the game runs.
	 */
	public void resumeGame() {
		display.setCurrent(this);
		isPaused = false;
		resumeCrm();
		// Only music held by a pause comes back. Music stopped with stopMusic has currentMusic -1
		// and stays off.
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
	public void pauseGame() {
		isPaused = true;
		// Set before the sounds stop, so a playMusic call while paused only records the music;
		// resumeGame then starts it.
		musicPaused = true;
		// Effects stop too, and unlike the music they are not started again on resume.
		SoundEngine.stopAll();
		pauseCrm();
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
		// The music is recorded even when it does not start (music off or paused), so a later
		// resume or the options can start it.
		currentMusic = id;
		musicLoops = loop;
		if (musicEnabled && !musicPaused) {
			SoundEngine.startSound(id, loop ? 0 : 1, 100, 0, false, 0, 0);
		}
	}

	public static void stopMusic() {
		if (currentMusic >= 0) {
			SoundEngine.stopSound(currentMusic, 500);
			// After this, resumeGame and onAdHasResumedUserMusic have nothing to restart.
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
			a_2 store = a_2.openRecordStore("settings", true);
			// The layout is music, effects, vibration, one byte each, 1 for on. startSync and
			// loadGame use the same three bytes.
			byte[] settings = {(byte) (musicEnabled ? 1 : 0), (byte) (soundEnabled ? 1 : 0), (byte) (vibrationEnabled ? 1 : 0)};
			// Only one record is ever kept. Later saves overwrite the one made when the store was
			// empty.
			if (store.getNumRecords() > 0) {
				store.setRecord(1, settings, 0, settings.length);
			} else {
				store.addRecord(settings, 0, settings.length);
			}
			a_2.closeRecordStore();
		} catch (BaseDataException e) {
			// If the save fails, the settings live only in memory until the next save succeeds.
			Graphics.logError("settings not saved");
		}
	}

	/**
	 * A first start has no settings yet and keeps the defaults.
	 */
	static void loadSettings() {
		try {
			byte[] settings = a_2.openRecordStore("settings", false).getRecord(1);
			musicEnabled = settings[0] == 1;
			soundEnabled = settings[1] == 1;
			vibrationEnabled = settings[2] == 1;
			a_2.closeRecordStore();
		} catch (BaseDataException e) {
		}
	}

	/**
	 * GL surface created: the renderer starts, the sprites and fonts load into it, and the frame
	 * clock starts again.
	 */
	@Override
	public void onSurfaceCreated() {
		Canvas.init();
		loadGraphics();
		// Restarted after loading, so the first frame's frameTime does not include the loading
		// time.
		lastFrameTime = System.currentTimeMillis();
	}

	/**
	 * Sprite i is entry i of the sprite pack; font i is entry 2i of the font pack, with its
	 * character map in entry 2i + 1. A pack stops at its first missing entry.
	 */
	static void loadGraphics() {
		ArrayList<SpriteDecoder> loaded = new ArrayList<SpriteDecoder>();
		ResourcePack.open("/sprites");
		// The index is the number already loaded, so entries are read 0, 1, 2 ... until the first
		// one missing.
		for (byte[] data; (data = ResourcePack.readEntryBytes(loaded.size())) != null;) {
			SpriteDecoder sprite = new SpriteDecoder();
			sprite.loadBytes(data, 0);
			loaded.add(sprite);
		}
		sprites = loaded.toArray(new SpriteDecoder[loaded.size()]);
		ArrayList<TextRenderer> loadedFonts = new ArrayList<TextRenderer>();
		ResourcePack.open("/fonts");
		// Font 2, for example, takes its data from entry 4 and its character map from entry 5.
		for (byte[] data; (data = ResourcePack.readEntryBytes(2 * loadedFonts.size())) != null;) {
			TextRenderer font = new TextRenderer();
			font.loadBytes(data, 0);
			font.loadCharMap((int[]) ResourcePack.readObject(2 * loadedFonts.size() + 1));
			loadedFonts.add(font);
		}
		fonts = loadedFonts.toArray(new TextRenderer[loadedFonts.size()]);
		ResourcePack.release();
		// With no sprites there is no background. onDrawFrame and paint check it for null.
		if (sprites.length > 0) {
			background = new AnimationPlayer(sprites[0], 0, 0);
			background.setAnimation(0, -1);
		}
	}

	/**
	 * GL surface changed: the viewport follows it.
	 */
	@Override
	public void onSurfaceChanged() {
		Canvas.initViewport();
	}

	/**
	 * One frame: time advances, the screen is drawn, the touch released is cleared and the event
	 * tracking runs its step.
	 */
	@Override
	public void onDrawFrame() {
		long now = System.currentTimeMillis();
		frameTime = (int) (now - lastFrameTime);
		lastFrameTime = now;
		elapsedTime += frameTime;
		frameCount++;
		// Online, store and social results are taken in before the screen updates, so slides see
		// them in the same frame.
		updateOnline();
		updateIap();
		updateSocial();
		if (background != null) {
			background.update(frameTime);
		}
		updateScreen();
		// The options (state 27) stop the board: pieces, time and moves hold still while it is
		// still drawn.
		if (gameState == STATE_LEVEL || gameState == STATE_RESULT) {
			updateBoard();
		}
		updateCrm();
		updateRewards();
		// Cleared after every update and before drawing, so a key press acts in one frame only.
		// keyCode stays set until the key is released.
		keyPressed = 0;
		paint();
		// Cleared after paint, so both the updates and the drawing saw the release.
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
		// The main screen's rows are hidden while a slide or the promo screen covers it.
		if (gameState == STATE_MENU && !slideActive && !promoActive) {
			drawRows(1, 0, MENU_LAST, -1);
		}
		// This covers a level, its result and the options opened in it.
		if (gameState >= STATE_LEVEL) {
			drawBoard();
		}
		if (gameState == STATE_RESULT) {
			drawLayoutElement(19, 62);
			drawStringIdAt(levelWon ? 47 : 48, 19, 63, 0, 0);
			drawTextAt(Graphics.format(getText(49), new String[] {formatNumber(valueOf(score))}), 19, 64, 0, 0);
		}
		// The drawing order sets what covers what: board, result, slide, popup, then the promo
		// screen on top.
		if (slideActive) {
			drawSlideScreen();
		}
		if (popupActive) {
			drawRows(22, 0, 7, -1);
			drawTextAt(popupTitle, 22, 2, 0, 0);
			drawTextAt(popupText, 22, 3, 0, 0);
		}
		if (promoActive) {
			PromoManager.paint(null);
		}
		// Nothing reaches GL until this flush, so every draw of the frame must come before it.
		Canvas.flush();
	}

	/**
	 * The screen's part of a frame: once loaded the main screen shows; an open slide, else a popup,
	 * takes the input (Back closes the popup), else the main screen's buttons, a level's Back or
	 * Menu (the options, trimmed for the level) or the tap that leaves a level's result.
	 */
	static void updateScreen() {
		if (slideActive) {
			updateSlideScreen();
		} else if (popupActive) {
			updateButtons(22, 0, 7);
			// Back closes the popup after its buttons have had the touch.
			popupActive &= keyPressed != -7;
		} else if (gameState == STATE_LOADING && levelStatus >= 0 || gameState == STATE_RESULT && pointerState == 3) {
			showMenu();
		} else if (gameState == STATE_MENU && !promoActive) {
			// The flag stays set, and the ads wait, until the ads manager reports it is ready.
			if (menuAdsPending && AdsManager.IsAdsManagerInitialized()) {
				showMenuAds();
			}
			updateButtons(1, 0, MENU_LAST);
		} else if (gameState == STATE_LEVEL && (keyPressed == -7 || keyPressed == -8)) {
			gameState = STATE_LEVEL_OPTIONS;
			// State 27 makes closeSlide return to the level and keeps the board still while the
			// options are open.
			openSlide(6);
		}
	}

	/**
	 * The main screen, table 1's rows 0..MENU_LAST, with its music and its ads.
	 */
	static final int MENU_LAST = 59;

	static void showMenu() {
		gameState = STATE_MENU;
		// Music 8 loops, while a level's music (7) plays once.
		playMusic(8, true);
		menuAdsPending = true;
	}

	/**
	 * The level Play opens: the next one of the saved progress, the last once all are done.
	 */
	static int nextLevel() {
		// For example, with 30 levels and unlockedStage 30, Play opens level 29 again.
		return MathUtil.minInt(unlockedStage, levelJson.optJSONArray("levels").length() - 1);
	}

	/**
	 * Draws a player at its position in the 480x800 layout.
	 */
	public static void drawAnimation(AnimationPlayer player) {
		// The player's coordinates are layout coordinates; this translation maps them onto the
		// canvas. The push and pop must stay paired.
		Canvas.pushTranslation(offsetX, offsetY);
		player.draw();
		Canvas.popTransforms(1);
	}

	/**
	 * A touch reaches the game in the canvas' coordinates; the game takes it in the 480x800
	 * layout's, where it draws.
	 */
	@Override
	public void onPointerPressed(int x, int y) {
		// Canvas coordinates become layout coordinates here. The press point and the pointer start
		// out the same.
		pointerX = pressX = x - offsetX;
		pointerY = pressY = y - offsetY;
		swipeDeltaX = swipeDeltaY = 0;
		pointerState = 2;
	}

	@Override
	public void onPointerDragged(int x, int y) {
		pointerX = x - offsetX;
		pointerY = y - offsetY;
		// For example, a touch down at (100, 200) and dragged to (160, 180) gives (60, -20).
		swipeDeltaX = pointerX - pressX;
		swipeDeltaY = pointerY - pressY;
		pointerState = 4;
	}

	@Override
	public void onPointerReleased(int x, int y) {
		pointerX = x - offsetX;
		pointerY = y - offsetY;
		// A release leaves the press point and the swipe deltas as they were, so they can still be
		// read in the release frame.
		pointerState = 3;
	}

	@Override
	public void onKeyPressed(int keyCode) {
		// A web view that handles Back uses it up; the game never sees that key.
		if (keyCode == -7 && WebViewHost.handleBackKey()) {
			return;
		}
		GameCore.keyCode = keyCode;
		// keyPressed lasts until the end of the frame; keyCode lasts until the key is released.
		keyPressed = keyCode;
	}

	@Override
	public void onKeyReleased(int keyCode) {
		GameCore.keyCode = 0;
	}

	public static boolean isInRect(int px, int py, int x, int y, int w, int h) {
		// The rectangle is half-open: x <= px < x + w. A width or height of 0 contains nothing.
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
		// Uses the press point, so a drag that ends elsewhere still counts by where it started.
		return isInRect(pressX, pressY, x, y, w, h);
	}

	// ------------------------------------------------------------------ //
	//  The board: a level's Pieces, built from the level data and played with taps
	// ------------------------------------------------------------------ //

	/**
	 * The levels: the text of the "levels" asset, which LevelDataLoader parses into levelJson and
	 * marks with levelStatus (0 when it holds "levels", else 64; -1 until it has run). A level is
	 * {"moves": its moves or "time": its seconds, "kinds": how many colours new pieces take, "goals":
	 * up to three [piece type 0..5 of a colour, count], "items": the values of its booster pieces
	 * (optional), "board": rows of piece types (Piece.setState's)}.
	 */
	static byte[] levelData;
	static JSONObject levelJson;
	/**
	 * Set by the loader thread; updateScreen stays in loading until it is 0 or more.
	 */
	public static int levelStatus = -1;
	/**
	 * The level tables start at table tableOffset + 53 of the layouts; the level's row is
	 * levelIndex.
	 */
	static int tableOffset = 0;
	static int levelIndex = 0;
	/**
	 * The level played; its moves and time (ms) allowed and left, 0 when it has no such limit. It is
	 * on until its goals are met or its moves or time run out; levelWon tells how it ended.
	 */
	static JSONObject playedLevel;
	static boolean levelOn = false;
	static boolean levelWon = false;
	static int levelMoves;
	static int movesLeft;
	static int levelTime;
	static int timeLeft;
	/**
	 * A piece's kind is the sprite it draws with: piece types 0..5 (and 37..42) have the colours
	 * kindOrder[0..5], a new piece one of the level's first kindCount. specialKind is a colour the
	 * pieces draw as special, -1 for none.
	 */
	static final int[] kindOrder = {24, 25, 26, 27, 28, 29};
	/**
	 * Reset from each level's "kinds" when the level starts.
	 */
	static int kindCount = 6;
	static int specialKind = -1;
	/**
	 * The score; while deferScore is on (nothing in the game turns it on), what the cleared pieces
	 * carry is kept in deferredScore instead, in thousandths. The goals: three of kind, count and a number nothing reads (kind -1
	 * for none); the pieces cleared by kind; a special piece cleared since the last move.
	 */
	static IntHolder score = new IntHolder();
	static boolean deferScore = false;
	static IntHolder deferredScore = new IntHolder();
	/**
	 * Three entries of three numbers each: the colour, the count and an unused third.
	 */
	static int[] goalTable = new int[9];
	static int[] clearedCounts;
	static boolean specialCleared = false;
	/**
	 * The level's countdown, which timed pieces (flag 128) show: 3 while more than two thirds of its
	 * moves or time are left, then 2, 1, and 0 once none is left.
	 */
	static int timerStage = 0;
	/**
	 * The board: board[row][col], null where a piece has gone, cells of CELL px from (boardX,
	 * boardY) in the layout; the cell picked by a move's first tap, -1 for none.
	 */
	static final int CELL = 56;
	static Piece[][] board;
	static int boardX;
	static int boardY;
	/**
	 * Only the row is tested for -1; the column is meaningful only while the row is set.
	 */
	static int selectedRow = -1;
	static int selectedCol = -1;
	/**
	 * The effects over the board and, for each, its start, target, time to live and time shown.
	 */
	static ArrayList<AnimationPlayer> effects = new ArrayList<AnimationPlayer>();
	/**
	 * Kept in step with effects: entry i of each belongs to the same effect, and they are removed
	 * together.
	 */
	static ArrayList<int[]> effectPaths = new ArrayList<int[]>();

	/**
	 * Reads the "levels" asset and starts LevelDataLoader on it.
	 */
	static void loadLevels() {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		try {
			InputStream in = Graphics.getResourceAsStream("/levels");
			byte[] buffer = new byte[4096];
			// The loop stops at the end of the stream (-1), or on a read of 0 bytes.
			for (int n; (n = in.read(buffer)) > 0;) {
				data.write(buffer, 0, n);
			}
			in.close();
		} catch (IOException e) {
			Graphics.logError("levels not read");
		}
		// A failed read still starts the loader, with whatever bytes were read, possibly none.
		levelData = data.toByteArray();
		new Thread(new LevelDataLoader()).start();
	}

	/**
	 * Starts level n of levelJson: its board's Pieces are built, its goals and limits set.
	 */
	public static void startLevel(int n) {
		try {
			playedLevel = levelJson.getJSONArray("levels").getJSONObject(n);
			JSONArray rows = playedLevel.getJSONArray("board");
			JSONArray goals = playedLevel.getJSONArray("goals");
			// The level index and the current stage are the same number.
			levelIndex = currentStage = n;
			// optInt gives 0 for a missing field, which means no limit. "time" is in seconds, so
			// 90 becomes 90000 ms.
			levelMoves = movesLeft = playedLevel.optInt("moves");
			levelTime = timeLeft = playedLevel.optInt("time") * 1000;
			kindCount = playedLevel.getInt("kinds");
			for (int i = 0; i < 3; i++) {
				// Goals store the colour (a sprite index), not the piece type. [2, 15] becomes
				// colour 26 with count 15, and missing goals get -1.
				goalTable[i * 3] = i < goals.length() ? kindOrder[goals.getJSONArray(i).getInt(0)] : -1;
				goalTable[i * 3 + 1] = i < goals.length() ? goals.getJSONArray(i).getInt(1) : 0;
			}
			score = toHolder(0);
			deferredScore = toHolder(0);
			// Indexed by colour, which is a sprite index, so it has one slot per sprite.
			clearedCounts = new int[sprites.length];
			timerStage = countdownStage();
			// The width comes from row 0. A shorter row throws JSONException while the board is
			// built, and the level does not start.
			board = new Piece[rows.length()][rows.getJSONArray(0).length()];
			// For example, 8 columns of 56 px give boardX (480 - 448) / 2 = 16.
			boardX = (480 - board[0].length * CELL) / 2;
			boardY = (800 - board.length * CELL) / 2;
			for (int row = 0; row < board.length; row++) {
				for (int col = 0; col < board[row].length; col++) {
					// newPiece reads boardX and boardY, so they must be set before this runs.
					board[row][col] = newPiece(rows.getJSONArray(row).getInt(col), row, col);
				}
			}
			// The pieces of a line of three are built again (a colour picked at random is picked
			// anew) until the board holds no line.
			for (ArrayList<Piece> lines; !(lines = findLines()).isEmpty();) {
				for (Piece piece : lines) {
					// A piece's position is always its cell's own, with movement kept in its
					// offsets, so dividing by CELL gives the cell.
					int row = (piece.posY - boardY) / CELL;
					int col = (piece.posX - boardX) / CELL;
					board[row][col] = newPiece(rows.getJSONArray(row).getInt(col), row, col);
				}
			}
		} catch (JSONException e) {
			// On a read error nothing below runs: the state, music and effects stay as they were.
			Graphics.logError("level " + n + " not read");
			return;
		}
		effects.clear();
		effectPaths.clear();
		selectedRow = -1;
		specialCleared = false;
		levelWon = false;
		levelOn = true;
		gameState = STATE_LEVEL;
		playMusic(7, false);
		// The banner is hidden for the level; showMenu asks for the menu ads again.
		AdsManager.HideAd(AdType.BANNER);
	}

	static Piece newPiece(int type, int row, int col) {
		Piece piece = new Piece();
		// setState comes before the position, so the position set here is not overwritten by it.
		piece.setState(type);
		piece.posX = boardX + col * CELL;
		piece.posY = boardY + row * CELL;
		return piece;
	}

	/**
	 * A frame of the board: the pieces and effects move on. While the level is on, cleared pieces
	 * leave once their time is up; when nothing moves, pieces fall into the gaps, lines clear, and
	 * once all rests the level ends or takes a tap. A piece rests in its cell at offset 0 (its
	 * spring may keep a speed too small to move it on short frames).
	 */
	static void updateBoard() {
		boolean moving = false;
		for (int row = 0; row < board.length; row++) {
			for (int col = 0; col < board[row].length; col++) {
				Piece piece = board[row][col];
				if (piece != null) {
					piece.update();
					// A cleared piece (state 3) counts its waitTime down by the frame's length and
					// leaves the board at 0 or below.
					if (piece.state == 3 && (piece.waitTime -= frameTime) <= 0) {
						board[row][col] = null;
					}
					// A piece is moving while it is falling or sliding (state 1), being cleared
					// (state 3), or still away from its cell.
					moving |= piece.state == 1 || piece.state == 3 || piece.offsetX != 0 || piece.offsetY != 0;
				}
			}
		}
		updateEffects();
		if (!levelOn) {
			return;
		}
		if (levelTime > 0) {
			// Clamped at 0, so the timeLeft == 0 test below is met exactly once the time is up.
			timeLeft = MathUtil.maxInt(timeLeft - frameTime, 0);
		}
		// Timed pieces redraw only when the countdown stage changes, not every frame.
		if (countdownStage() != timerStage) {
			timerStage = countdownStage();
			for (Piece[] row : board) {
				for (Piece piece : row) {
					if (piece != null && piece.hasFlag(128)) {
						piece.updateAnimation(true);
					}
				}
			}
		}
		// Falls happen only once everything has stopped. A fall ends the frame, so lines are
		// looked for only once the board rests.
		if (moving || fillGaps()) {
			return;
		}
		ArrayList<Piece> lines = findLines();
		if (!lines.isEmpty()) {
			clearLines(lines);
		} else if (goalsMet()) {
			endLevel(true);
		} else if (levelMoves > 0 && movesLeft == 0 || levelTime > 0 && timeLeft == 0) {
			endLevel(false);
		} else {
			handleBoardTap();
		}
	}

	static int countdownStage() {
		int limit = levelMoves > 0 ? levelMoves : levelTime;
		int left = levelMoves > 0 ? movesLeft : timeLeft;
		// This rounds 3 * left / limit up. With limit 30: 21 left gives 3, 20 gives 2, 1 gives 1
		// and 0 gives 0.
		return limit > 0 ? (3 * left + limit - 1) / limit : 0;
	}

	/**
	 * Pieces that move (flag 2) fall into the gaps below them, down to a piece that stays; the gaps
	 * with no piece that stays above them get new pieces falling in from the top. True when
	 * anything falls.
	 */
	static boolean fillGaps() {
		boolean falls = false;
		for (int col = 0; col < board[0].length; col++) {
			// gap is the lowest empty cell still to be filled below the row being looked at, or
			// -1.
			int gap = -1;
			for (int row = board.length - 1; row >= 0; row--) {
				Piece piece = board[row][col];
				if (piece == null) {
					// The lowest empty cell is kept; empty cells above it wait their turn.
					gap = gap < 0 ? row : gap;
				} else if (!piece.hasFlag(2)) {
					// A piece that stays blocks the fall. Empty cells below it are not filled from
					// above it.
					gap = -1;
				} else if (gap >= 0) {
					// The cell the piece leaves is now empty, and so are all the cells between, so
					// the next gap is one row higher.
					board[gap][col] = piece;
					board[row][col] = null;
					// The piece falls as many cells as it moved, e.g. from row 2 to row 5 is 3
					// cells.
					fall(piece, gap, gap - row);
					gap--;
					falls = true;
				}
			}
			// New pieces fill rows gap down to 0, all falling gap + 1 cells. With gap 2, rows 2, 1
			// and 0 start from rows -1, -2 and -3 above the board.
			for (int row = gap; row >= 0; row--) {
				board[row][col] = newPiece(6, row, col);
				fall(board[row][col], row, gap + 1);
				falls = true;
			}
		}
		return falls;
	}

	static void fall(Piece piece, int row, int cells) {
		piece.posY = boardY + row * CELL;
		// The offset puts the piece back where it was drawn before; it moves to 0 as the piece
		// falls.
		piece.setVerticalOffset(0, -cells * CELL);
		piece.state = 1;
		piece.animateDown(-1);
	}

	/**
	 * The pieces in lines of three or more of one colour, across or down; a piece has a colour
	 * when it has flag 4.
	 */
	static ArrayList<Piece> findLines() {
		ArrayList<Piece> lines = new ArrayList<Piece>();
		for (int row = 0; row < board.length; row++) {
			for (int col = 0; col < board[row].length; col++) {
				int kind = colourAt(row, col);
				int across = 1;
				int down = 1;
				// colourAt gives -1 off the board or for a piece with no colour, which ends every
				// run.
				while (kind >= 0 && colourAt(row, col + across) == kind) {
					across++;
				}
				while (kind >= 0 && colourAt(row + down, col) == kind) {
					down++;
				}
				// A run of four is found again from its second piece, so contains keeps each piece
				// in the list once.
				for (int i = 0; i < across && across >= 3; i++) {
					if (!lines.contains(board[row][col + i])) {
						lines.add(board[row][col + i]);
					}
				}
				for (int i = 0; i < down && down >= 3; i++) {
					if (!lines.contains(board[row + i][col])) {
						lines.add(board[row + i][col]);
					}
				}
			}
		}
		return lines;
	}

	static int colourAt(int row, int col) {
		Piece piece = pieceAt(row, col);
		// Pieces being cleared are left out so they cannot form a line again.
		return piece != null && piece.hasFlag(4) && piece.state != 3 ? piece.kind : -1;
	}

	static Piece pieceAt(int row, int col) {
		// Off the board counts as no piece, so callers need not check the edges.
		return row >= 0 && row < board.length && col >= 0 && col < board[row].length ? board[row][col] : null;
	}

	/**
	 * The pieces of the lines clear, and each piece next to them that takes hits from its
	 * neighbours (flag 16) takes one hit.
	 */
	static void clearLines(ArrayList<Piece> lines) {
		ArrayList<Piece> hit = new ArrayList<Piece>();
		for (Piece piece : lines) {
			// The cell comes from the position, which offsets do not change.
			int row = (piece.posY - boardY) / CELL;
			int col = (piece.posX - boardX) / CELL;
			for (Piece next : new Piece[] {pieceAt(row - 1, col), pieceAt(row + 1, col), pieceAt(row, col - 1), pieceAt(row, col + 1)}) {
				// A neighbour is hit once however many line pieces touch it, and pieces in the
				// lines themselves take no hit.
				if (next != null && next.hasFlag(16) && next.state != 3 && !lines.contains(next) && !hit.contains(next)) {
					hit.add(next);
				}
			}
		}
		// The hit pieces are all collected before any piece dies.
		for (Piece piece : lines) {
			piece.die();
		}
		for (Piece piece : hit) {
			piece.applyHit(1);
		}
	}

	static boolean goalsMet() {
		for (int i = 0; i < 9; i += 3) {
			// Goals with colour -1 are skipped, so a level with no goals is won as soon as its
			// board first rests with no line.
			if (goalTable[i] >= 0 && clearedCounts[goalTable[i]] < goalTable[i + 1]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A tap on the board: a first tap picks a piece that moves (flag 2); a tap on a neighbour of the
	 * piece picked swaps the two; any other tap picks again, or lets the piece picked go.
	 */
	static void handleBoardTap() {
		// Only a release inside the board acts, so the row and column below are always on the
		// board.
		if (slideActive || popupActive || !isPointerReleasedInRect(boardX, boardY, board[0].length * CELL, board.length * CELL)) {
			return;
		}
		int row = (pointerY - boardY) / CELL;
		int col = (pointerX - boardX) / CELL;
		// The pick is saved before unselect clears it, so the picked piece's animation is reset
		// whatever this tap does.
		int pickedRow = selectedRow;
		int pickedCol = selectedCol;
		unselect();
		// A distance of 1 means a neighbour across or down; diagonal cells are 2 away.
		if (pickedRow >= 0 && MathUtil.absInt(row - pickedRow) + MathUtil.absInt(col - pickedCol) == 1) {
			swap(pickedRow, pickedCol, row, col);
		} else if (board[row][col] != null && board[row][col].hasFlag(2) && (row != pickedRow || col != pickedCol)) {
			selectedRow = row;
			selectedCol = col;
			board[row][col].animateStill(-1);
		}
	}

	static void unselect() {
		// The picked cell can be empty if its piece was cleared while it was picked.
		if (selectedRow >= 0 && board[selectedRow][selectedCol] != null) {
			board[selectedRow][selectedCol].updateAnimation(true);
		}
		selectedRow = -1;
	}

	/**
	 * Two pieces that move swap when that lines up three or more; else nothing moves. A swap is a
	 * move.
	 */
	static void swap(int row, int col, int toRow, int toCol) {
		Piece first = board[row][col];
		Piece second = board[toRow][toCol];
		// The first piece was checked for flag 2 when it was picked; only the second is checked
		// here.
		if (second == null || !second.hasFlag(2)) {
			return;
		}
		// The swap is tried in the array and kept only if findLines then finds a line. Otherwise
		// both pieces go back and no move is spent.
		board[row][col] = second;
		board[toRow][toCol] = first;
		if (findLines().isEmpty()) {
			board[row][col] = first;
			board[toRow][toCol] = second;
			return;
		}
		// movesLeft changes only in levels with a move limit; in the others it stays 0.
		if (levelMoves > 0) {
			movesLeft--;
		}
		specialCleared = false;
		// Each piece slides from its old position into the other's cell.
		slideTo(first, toRow, toCol);
		slideTo(second, row, col);
	}

	/**
	 * A swapped piece slides from its old cell into (row, col).
	 */
	static void slideTo(Piece piece, int row, int col) {
		// dx is positive when the old cell is to the right, so the piece is moving left.
		int dx = piece.posX - (boardX + col * CELL);
		int dy = piece.posY - (boardY + row * CELL);
		// The position takes the new cell at once, and the offset keeps the piece drawn at its old
		// place until it slides in.
		piece.posX -= dx;
		piece.posY -= dy;
		if (dx > 0) {
			piece.offsetX = dx;
			piece.animateLeft();
		} else if (dx < 0) {
			piece.offsetX = dx;
			piece.animateRight();
		} else {
			// A vertical slide is a fall-like movement (state 1), so updateBoard waits for it
			// before looking for lines.
			piece.setVerticalOffset(0, dy);
			piece.state = 1;
			if (dy > 0) {
				piece.animateUp(true);
			} else {
				piece.animateDown(-1);
			}
		}
	}

	/**
	 * The level ends and its result shows; one won unlocks the next and sends its score to the
	 * game's leaderboard, and the progress is saved.
	 */
	static void endLevel(boolean won) {
		// levelOn goes off first; updateBoard then only animates the pieces and effects.
		levelOn = false;
		levelWon = won;
		gameState = STATE_RESULT;
		// An interstitial is asked for at the end of every level, won or lost.
		AdsManager.ShowInterstitial(AD_LEVEL_END);
		unselect();
		if (won) {
			// Never lowered, so replaying an earlier level keeps the progress.
			unlockedStage = MathUtil.maxInt(unlockedStage, currentStage + 1);
			// Queued; it is sent once no other request is running.
			queueRequest(4, LEADERBOARD, valueOf(score));
		}
		// Saved whether the level was won or lost.
		saveProgress();
	}

	/**
	 * The progress, kept in the "progress" record store: the stages done, the coins, each item's
	 * count and flag, and the offers' bought counts. Returns the record.
	 */
	static byte[] saveProgress() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			DataOutputStream out = new DataOutputStream(bytes);
			// The record layout is a short for the stage, an int for the coins, an int and a
			// boolean per item, then a short per offer row from 65 to the table's end.
			// loadProgress reads the same order, so a change in either shifts every later field.
			out.writeShort(unlockedStage);
			out.writeInt(coins);
			for (int i = 0; i < itemCounts.length; i++) {
				out.writeInt(itemCounts[i]);
				out.writeBoolean(flags[i]);
			}
			// Only the offers' bought counts are saved; the rest of table 47 comes from the data.
			for (int offer = OFFERS + 1; offer < layouts[47].length; offer++) {
				out.writeShort(layouts[47][offer][5]);
			}
			a_2 store = a_2.openRecordStore("progress", true);
			byte[] progress = bytes.toByteArray();
			if (store.getNumRecords() > 0) {
				store.setRecord(1, progress, 0, progress.length);
			} else {
				store.addRecord(progress, 0, progress.length);
			}
			a_2.closeRecordStore();
		} catch (BaseDataException | IOException e) {
			Graphics.logError("progress not saved");
		}
		// The bytes are returned even when the store failed, so startSync can still upload them.
		return bytes.toByteArray();
	}

	/**
	 * A first start has no progress yet.
	 */
	static void loadProgress() {
		try {
			loadProgress(a_2.openRecordStore("progress", false).getRecord(1));
			a_2.closeRecordStore();
		} catch (BaseDataException e) {
		}
	}

	/**
	 * A progress record (saveProgress') becomes the game's.
	 */
	static void loadProgress(byte[] progress) {
		try {
			// A record shorter than expected ends the reading with an IOException that is ignored.
			// The fields read before it are kept, and the rest keep their values.
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(progress));
			// Read unsigned to match writeShort, so stages from 32768 to 65535 come back as
			// written.
			unlockedStage = in.readUnsignedShort();
			coins = in.readInt();
			for (int i = 0; i < itemCounts.length; i++) {
				itemCounts[i] = in.readInt();
				flags[i] = in.readBoolean();
			}
			for (int offer = OFFERS + 1; offer < layouts[47].length; offer++) {
				layouts[47][offer][5] = in.readShort();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * A random colour among the level's.
	 */
	static int randomKind() {
		return kindOrder[MathUtil.randomInRange(0, kindCount)];
	}

	/**
	 * A colour's place in kindOrder.
	 */
	static int variantFor(int kind) {
		return kind - kindOrder[0];
	}

	/**
	 * The value of booster k: the level's "items"[k], -1 when it gives none (the piece then takes
	 * its own).
	 */
	static int itemValue(int k) {
		JSONArray items = playedLevel.optJSONArray("items");
		// -1 also when the entry at k is missing or not a number.
		return items == null ? -1 : items.optInt(k, -1);
	}

	/**
	 * Adds to the score; the flag and the delay the pieces pass choose nothing here.
	 */
	static void addScore(int points, boolean b, int delay) {
		// A new holder replaces the old one; the old one is not changed.
		score = toHolder(valueOf(score) + points);
	}

	static IntHolder toHolder(int value) {
		return new IntHolder(value);
	}

	static int valueOf(IntHolder holder) {
		return holder.getValue();
	}

	/**
	 * An effect at (x, y) in the layout; see spawnMovingEffect.
	 */
	static void spawnEffect(int x, int y, int sprite, int anim, int palette, int time, int plays, int a, int b, boolean c) {
		spawnMovingEffect(x, y, x, y, 0, sprite, anim, palette, time, plays, a, b, c);
	}

	/**
	 * An effect that goes from (x, y) to (toX, toY) in time ms, showing animation anim of a sprite
	 * (a code from 4095 names sprite code - 4095: a piece's own) in a palette, played the times
	 * given; it ends when it has played or its time is up. The speed and the numbers after the
	 * plays choose nothing here.
	 */
	static void spawnMovingEffect(int x, int y, int toX, int toY, int speed, int sprite, int anim, int palette, int time, int plays, int a, int b, boolean c) {
		AnimationPlayer effect = new AnimationPlayer();
		// A code of 4095 or more names a piece's own sprite: 4100 is sprite 5.
		effect.setSprite(sprites[sprite >= 4095 ? sprite - 4095 : sprite]);
		effect.setAnimation(anim, plays);
		effect.setTextureOverride(palette);
		effect.setPosition(x, y);
		effects.add(effect);
		effectPaths.add(new int[] {x, y, toX, toY, time, 0});
	}

	static void updateEffects() {
		// Walks backwards so that removing entry i does not skip the next one.
		for (int i = effects.size() - 1; i >= 0; i--) {
			AnimationPlayer effect = effects.get(i);
			int[] path = effectPaths.get(i);
			path[5] += frameTime;
			effect.update(frameTime);
			// An effect ends at the first of its plays running out or its time running out. A time
			// of 0 ends it on its first update.
			if (effect.isFinished() || path[5] >= path[4]) {
				effects.remove(i);
				effectPaths.remove(i);
			} else {
				// The position moves from start to target as the shown time grows toward the time
				// to live.
				effect.setPosition(Graphics.interpolate(path[0], path[2], path[4], path[5]), Graphics.interpolate(path[1], path[3], path[4], path[5]));
			}
		}
	}

	/**
	 * Draws each piece where it is (its cell and offset) with its item and countdown over it, the
	 * effects, the score and the moves or seconds left.
	 */
	static void drawBoard() {
		for (Piece[] row : board) {
			for (Piece piece : row) {
				if (piece != null) {
					// The three players are drawn in this order, so the effect player draws on
					// top.
					for (AnimationPlayer player : new AnimationPlayer[] {piece.animator, piece.secondaryAnimator, piece.effectAnimator}) {
						if (player != null) {
							player.setPosition(piece.posX + piece.offsetX, piece.posY + piece.offsetY);
							drawAnimation(player);
						}
					}
				}
			}
		}
		for (AnimationPlayer effect : effects) {
			drawAnimation(effect);
		}
		drawTextAt(formatNumber(valueOf(score)), 19, 60, 0, 0);
		// Seconds are rounded up, so 1500 ms shows 2 and 0 shows only when the time is up.
		drawTextAt(formatNumber(levelMoves > 0 ? movesLeft : (timeLeft + 999) / 1000), 19, 61, 0, 0);
	}

	/**
	 * The level as the launcher reports it: its state, then the board a row a line (a colour's
	 * place in kindOrder, # for a piece with no colour, . for a gap).
	 */
	public static String getLevelReport() {
		StringBuilder report = new StringBuilder("level " + currentStage + (levelOn ? " on" : levelWon ? " won" : " lost") + ", moves left "
				+ movesLeft + ", time left " + timeLeft + " ms, score " + valueOf(score) + ", goals");
		for (int i = 0; i < 9; i += 3) {
			if (goalTable[i] >= 0) {
				report.append(" ").append(clearedCounts[goalTable[i]]).append("/").append(goalTable[i + 1]);
			}
		}
		for (Piece[] row : board) {
			report.append("\n  ");
			for (Piece piece : row) {
				// Colours show as 0 to 5, their place in kindOrder.
				report.append(piece == null ? "." : piece.kind < 0 ? "#" : String.valueOf(variantFor(piece.kind)));
			}
		}
		return report.toString();
	}

	// Ads: the callbacks of the ads manager (AdsManager_CallBack). adType: 0 banner, 1
	// interstitial, 2 native, 3 rewarded video.

	/**
	 * The game was paused for a full-screen ad and runs again when it ends.
	 */
	static boolean pausedForAd = false;

	public static void onAdLoaded(int providerId, int adType, String location) {
		Graphics.log("ad loaded: " + providerId + " " + adType + " " + location);
	}

	/**
	 * A full-screen ad covers the game: the game pauses until the ad ends.
	 */
	public static void onAdView(int providerId, int adType, String location) {
		// Only interstitials (1) and rewarded videos (3) pause the game; banners and native ads do
		// not.
		if (adType == 1 || adType == 3) {
			pauseForAd();
		}
	}

	public static void onAdError(int providerId, int adType, int errorCode, String location) {
		Graphics.log("ad error: " + providerId + " " + adType + " " + errorCode + " " + location);
		// An error resumes only a game that pauseForAd paused.
		resumeAfterAd();
	}

	public static void onAdClicked(int providerId, int adType, String location) {
		Graphics.log("ad clicked: " + providerId + " " + adType + " " + location);
	}

	public static void onAdFinished(int providerId, int adType, String location) {
		resumeAfterAd();
	}

	public static void onAdRequest(int providerId, int adType, String location) {
		Graphics.log("ad requested: " + providerId + " " + adType + " " + location);
	}

	public static void onAdChangeProvider(int providerId, int adType, String location) {
		Graphics.log("ad provider: " + providerId + " " + adType + " " + location);
	}

	/**
	 * A rewarded ad ended: a completed one gives the reward the config's ads section names for its
	 * location (else the one the provider reports), a skipped or failed one nothing.
	 */
	public static void onIncentivizedAdReward(int providerId, int adType, boolean completed, int amount, String name, String location) {
		if (completed) {
			JSONObject reward = CrmPopupManager.getInstance().getAdReward(location);
			// The config's amount and name win; the provider's are used only when the config gives
			// none.
			takeReward(reward.optInt(AdConfigKeys.rewardAmount, amount), reward.optString(AdConfigKeys.rewardName, name));
		}
	}

	/**
	 * A reward (the CRM's, the rewards server's, a rewarded ad's) gives its amount of coins, or of
	 * the item its name (ItemNames) or key (table 47's items) names, and the progress is saved. A
	 * name the game does not know gives nothing.
	 */
	public static void takeReward(int amount, String name) {
		// A shop key's place in lotteryShopItems is one less than its table 47 row, hence key + 1.
		int key = Arrays.asList(GameConstants.lotteryShopItems).indexOf(name);
		int item = key >= 0 ? getShopItemType(key + 1) : Arrays.asList(ItemNames.itemNames).indexOf(name);
		// "coins" is tested first, before any item lookup is used.
		if ("coins".equals(name)) {
			coins += amount;
		} else if (item >= 0) {
			itemCounts[item] += amount;
		} else {
			Graphics.log("reward dropped, unknown item: " + amount + " " + name);
			return;
		}
		saveProgress();
	}

	/**
	 * A rewarded video is there: the main screen's shows its button.
	 */
	public static void onAdCheckAdAvailable(int providerId, int adType, String location) {
		Graphics.log("ad available: " + providerId + " " + adType + " " + location);
		if (AD_MENU_VIDEO.equals(location)) {
			showVideoButton(true);
		}
	}

	public static void onAdInGameRedirectTo(int providerId, String urlInfo) {
		Graphics.log("ad redirect: " + providerId + " " + urlInfo);
	}

	/**
	 * An ad plays sound: the game's music holds until the ad is done.
	 */
	public static void onAdWillPauseUserMusic() {
		// Only the music holds; the game itself is not paused.
		musicPaused = true;
		SoundEngine.stopAll();
	}

	public static void onAdHasResumedUserMusic() {
		musicPaused = false;
		// The music is started again from the top, and only if one was playing.
		if (currentMusic >= 0) {
			playMusic(currentMusic, musicLoops);
		}
	}

	/**
	 * An expanded banner covers the game like a full-screen ad.
	 */
	public static void onMRAIDBannerWillExpand() {
		pauseForAd();
	}

	public static void onMRAIDBannerWasClosed() {
		resumeAfterAd();
	}

	/**
	 * The game's ad locations, which the config's ads section gives their providers and
	 * placements: the main screen's banner and rewarded video, and the interstitial at a level's
	 * end.
	 */
	static final String AD_MENU = "menu", AD_MENU_VIDEO = "menu_video", AD_LEVEL_END = "level_end";
	/**
	 * The main screen has shown: its ads are asked for once the ads manager is set up.
	 */
	static boolean menuAdsPending = false;

	/**
	 * The main screen's ads: its banner, at the top (it goes in a level and in a slide), and a
	 * rewarded video of Unity Ads, the one video provider the ads manager keeps on, for its button.
	 */
	static void showMenuAds() {
		menuAdsPending = false;
		AdsManager.ShowBanner(AD_MENU, 0, 0, Anchor.AD_TOP_CENTER);
		showVideoButton(false);
		AdsManager.CheckAdAvailable(Provider.UNITYADS, AD_MENU_VIDEO);
	}

	/**
	 * Shows or hides the main screen's last button, the rewarded video's, and its label.
	 */
	static void showVideoButton(boolean shown) {
		// Row 56 (MENU_LAST - 3) is the button, enabled by [8] and shown by [9]; row 59's [18]
		// shows its label.
		layouts[1][MENU_LAST - 3][8] = layouts[1][MENU_LAST - 3][9] = layouts[1][MENU_LAST][18] = (short) (shown ? 1 : 0);
	}

	static void pauseForAd() {
		// The game pauses only if it is running, so the player's own pause is never taken for an
		// ad's.
		if (!isPaused && midlet != null) {
			pausedForAd = true;
			midlet.pause();
		}
	}

	static void resumeAfterAd() {
		// The flag makes sure only a pause made by pauseForAd is undone here.
		if (pausedForAd) {
			pausedForAd = false;
			midlet.resume();
		}
	}

	// ------------------------------------------------------------------ //
	//  Layout tables
	// ------------------------------------------------------------------ //

	/**
	 * The layout and data tables, entry t of the "layouts" pack being table t: layouts[table][row]
	 * is an element row ([0] type: 1 sprite, 2 text, 6 button; [1] layer; [2], [3] x, y; [6], [7]
	 * size, or sprite and frame ...) or a data row (table 47: items, offers, bundles).
	 */
	public static short[][][] layouts;

	static void loadLayouts() {
		ArrayList<short[][]> tables = new ArrayList<short[][]>();
		ResourcePack.open("/layouts");
		// Each index is tested with readEntryBytes before readObject reads it; the first missing
		// entry ends the tables.
		while (ResourcePack.readEntryBytes(tables.size()) != null) {
			tables.add((short[][]) ResourcePack.readObject(tables.size()));
		}
		ResourcePack.release();
		layouts = tables.toArray(new short[tables.size()][][]);
		// These depend on table 47, so they must be counted after the layouts load.
		bundleOneSize = bundleItemCount(1);
		bundleTwoSize = bundleItemCount(2);
		bundleThreeSize = bundleItemCount(3);
	}

	public static short getLayoutValue(int table, int row, int column) {
		return layouts[table][row][column];
	}

	public static void setLayoutValue(int table, int row, int column, int value) {
		layouts[table][row][column] = (short) value;
	}

	/**
	 * The first column of a data row: for an item of table 47, the offer that sells it.
	 */
	public static int getTableValue(int table, int row) {
		return layouts[table][row][0];
	}

	/**
	 * The row of table 26 that holds the friends list's view.
	 */
	static int getCurrentLayoutId() {
		return 15;
	}

	// ------------------------------------------------------------------ //
	//  The slide screens: GameCore opens a slide, runs it each frame and draws the screen around it
	// ------------------------------------------------------------------ //

	/**
	 * A slide is shown; the slide open is InviteSlide.rowSpacing. forceSlideReload rebuilds a slide
	 * that is opened again.
	 */
	public static boolean slideActive = false;
	public static boolean forceSlideReload = false;
	/**
	 * The screen around each slide type: table, first and last row. Its buttons' actions:
	 * SCREEN_CLOSE leaves the slide, SCREEN_TAB + t shows shop tab t, SCREEN_BUY buys the pack
	 * shown, SCREEN_SELECT_ALL checks or clears every row, SCREEN_SEND sends the friends picked a
	 * gift (friends) or an invite (invite).
	 */
	static final short[][] SCREENS = {{}, {17, 0, 25}, {17, 277, 288}, {25, 0, 5}, {27, 30, 39}, {26, 0, 13},
			{8, 0, 9}, {8, 10, 19}, {8, 20, 29}, {8, 30, 39}, {29, 0, 10}, {29, 13, 18}, {23, 1130, 1178}, {23, 902, 951}};
	static final int SCREEN_CLOSE = 1, SCREEN_TAB = 2, SCREEN_BUY = 6, SCREEN_SELECT_ALL = 7, POPUP_OK = 8, SCREEN_SEND = 30;
	/**
	 * The main screen's buttons: MENU_PLAY plays the next level, MENU_SLIDE + t opens slide t,
	 * MENU_PROMO the "more games" screen, MENU_VIDEO a rewarded video.
	 */
	static final int MENU_PLAY = 9, MENU_SLIDE = 10, MENU_PROMO = 24, MENU_VIDEO = 25;
	/**
	 * The shop's four tab buttons, rows 10..13 of table 17.
	 */
	static final int SHOP_TABS = 10;
	/**
	 * The key pressed since the last frame; a touch a slide has used this frame.
	 */
	static int keyPressed = 0;
	static boolean inputHandled = false;
	/**
	 * Frames last this many times their duration in the sprite data, in ms.
	 */
	static int frameTimeScale = 25;

	/**
	 * Opens a slide as the game does: its screen shows and InviteSlide builds it. The leaderboard
	 * and the inbox open empty and ask the services for their entries (the board; the gift and
	 * message lists), which fill them when they come. The invite slide asks again for the friends
	 * while it has none, the friend ranking for its board each time.
	 */
	public static void openSlide(int type) {
		// The banner is hidden under every slide; closeSlide asks for it again on the main screen.
		AdsManager.HideAd(AdType.BANNER);
		slideActive = true;
		if (type == 3) {
			// A null list makes the leaderboard count 0 until the answer fills it.
			leaderboardNames = null;
			queueRequest(1, LEADERBOARD, null, null, null, null, null, null);
		} else if (type == 4) {
			inboxCount = 0;
			// The gifts are queued before the messages. takeInbox starts the list on gifts and
			// appends messages, so this order must stay.
			queueRequest(6);
			queueRequest(8, null, null);
		} else if (type == 10 && inviteFriends == null) {
			// Only an invite slide with no friends yet asks again.
			friendListRequested = friendListReady = false;
		} else if (type == 11) {
			rankingRequested = rankingReceived = false;
		}
		InviteSlide.setSlideType(type);
		triggerCrm("enter_section", AdConfigKeys.section, type);
	}

	/**
	 * The slide open, 0 when none.
	 */
	public static int getSlide() {
		return slideActive ? InviteSlide.rowSpacing : 0;
	}

	/**
	 * Leaving a slide, back to where it was opened: the leaderboard, inbox and friends slides are
	 * built again when they next open.
	 */
	static void closeSlide() {
		// Ads are asked for again only when a slide closes back to the main screen.
		menuAdsPending |= slideActive && gameState == STATE_MENU;
		slideActive = false;
		// A slide opened from a level's options returns to the level.
		if (gameState == STATE_LEVEL_OPTIONS) {
			gameState = STATE_LEVEL;
		}
		InviteSlide.resetStateThree();
		InviteSlide.clearStateFour();
		InviteSlide.onStateFive();
	}

	/**
	 * Clears what the shop and quickshop share before they open.
	 */
	static void prepareSlide() {
		popupActive = false;
		pendingPurchase = null;
	}

	/**
	 * A frame of the open slide: the slide updates, then the screen's buttons and the popup take
	 * the touch it left; Back closes the popup, else the slide.
	 */
	static void updateSlideScreen() {
		InviteSlide.updateSlide();
		short[] screen = SCREENS[InviteSlide.rowSpacing];
		if (popupActive) {
			updateButtons(22, 0, 7);
		} else if (!inputHandled) {
			// A touch the slide has used this frame does not also press the screen's buttons.
			updateButtons(screen[0], screen[1], screen[2]);
		}
		if (slideActive && InviteSlide.rowSpacing == 1) {
			for (int tab = 0; tab < 4; tab++) {
				// The current tab's button is held in its pressed look ([12] 1) and the others are
				// released.
				layouts[17][SHOP_TABS + tab][12] = (short) (tab == InviteSlide.currentTab ? 1 : 0);
			}
		}
		// A toggle row whose [12] reads 2 this frame is switched once.
		if (slideActive && InviteSlide.rowSpacing == 6) {
			// the options' toggles, rows 56, 62 and 68 of table 8
			if (InviteSlide.getField(56 - InviteSlide.optionsBaseIndex, 12) == 2) {
				InviteSlide.toggleMusic();
			}
			if (InviteSlide.getField(62 - InviteSlide.optionsBaseIndex, 12) == 2) {
				InviteSlide.toggleEffects();
			}
			if (InviteSlide.getField(68 - InviteSlide.optionsBaseIndex, 12) == 2) {
				InviteSlide.toggleOptionThree();
			}
		}
		// Back first closes a popup; only when none is open does it close the slide.
		if (keyPressed == -7) {
			if (popupActive) {
				popupActive = false;
			} else {
				closeSlide();
			}
		}
	}

	/**
	 * The buttons of rows first..last take the touch: [12] is 1 while pressed, and a release
	 * inside acts.
	 */
	static void updateButtons(int table, int first, int last) {
		for (int row = first; row <= last; row++) {
			short[] e = layouts[table][row];
			// Only enabled buttons ([0] 6, [8] 1) take the touch.
			if (e[0] == 6 && e[8] == 1) {
				e[12] = (short) (isPointerInRect(e[2], e[3], e[6], e[7]) ? 1 : 0);
				if (isPointerReleasedInRect(e[2], e[3], e[6], e[7])) {
					screenAction(e[13]);
					// One action per frame: the first button released on wins, and later rows are
					// not updated.
					return;
				}
			}
		}
	}

	static void screenAction(int action) {
		int type = InviteSlide.rowSpacing;
		if (action == POPUP_OK) {
			popupActive = false;
		} else if (action == MENU_PLAY) {
			startLevel(nextLevel());
		} else if (action > MENU_SLIDE && action < MENU_PROMO) {
			openSlide(action - MENU_SLIDE);
		} else if (action == MENU_PROMO) {
			openPromo();
		} else if (action == MENU_VIDEO) {
			showVideoButton(false);
			AdsManager.ShowIncentivized(AD_MENU_VIDEO);
		} else if (action == SCREEN_CLOSE) {
			playClickSound(true);
			closeSlide();
		} else if (action >= SCREEN_TAB && action < SCREEN_TAB + 4) {
			playClickSound(true);
			InviteSlide.collapseFocusedItem();
			InviteSlide.currentTab = action - SCREEN_TAB;
			InviteSlide.buildTab(InviteSlide.currentTab);
			InviteSlide.scrollY = InviteSlide.s_tabOffsetY[InviteSlide.currentTab];
		} else if (action == SCREEN_BUY && type == 2 && InviteSlide.itemCount > 0) {
			// the card in view, whose action the quickshop keeps in row 267
			buyRow(InviteSlide.availableIds[getLayoutValue(17, 267, 13) - 10000] + 1);
			// A popup (owned item or too few coins) is left showing, without rebuilding the
			// quickshop under it.
			if (!popupActive) {
				InviteSlide.setSlideType(2);
			}
		} else if (action == SCREEN_BUY && type == 12) {
			// Starter packs are rows 61 to 63, so this gives bundle 1 to 3.
			buyRow(getStarterPackIndex() - 60);
		} else if (action == SCREEN_BUY && type == 13) {
			buyRow(4);
		} else if (action == SCREEN_SELECT_ALL && type == 4) {
			if (InviteSlide.isActive()) {
				InviteSlide.disableAll();
			} else {
				InviteSlide.enableAll();
			}
		} else if (action == SCREEN_SELECT_ALL && type == 5) {
			if (InviteSlide.isAllSelected()) {
				InviteSlide.deselectAll();
			} else {
				InviteSlide.selectAll();
			}
		} else if (action == SCREEN_SEND && (type == 5 || type == 10)) {
			playClickSound(true);
			gameRequestResult = -1;
			// The result is reset before sending, so updateSocial reacts only to this request's
			// result.
			requestSent = true;
			if (type == 5) {
				PlatformDispatcher.sendGift(pickedFriends(InviteSlide.getSelected()), getText(93), "gift");
			} else {
				PlatformDispatcher.sendInvites(pickedFriends(InviteSlide.itemUnlocked), null, getText(92), "invite");
			}
		}
	}

	/**
	 * The screen and the slide. The starter pack and offer draw their own screens.
	 */
	static void drawSlideScreen() {
		short[] screen = SCREENS[InviteSlide.rowSpacing];
		// Types 12 and 13 draw their own screens.
		if (InviteSlide.rowSpacing < 12) {
			drawRows(screen[0], screen[1], screen[2], -1);
		}
		InviteSlide.drawCurrentPage();
	}

	/**
	 * Draws the rows first..last that show by themselves (buttons with [9] 1, sprites with [11]
	 * 1, texts with [18] 1), only those of one layer when layer is not -1.
	 */
	static void drawRows(int table, int first, int last, int layer) {
		for (int row = first; row <= last; row++) {
			short[] e = layouts[table][row];
			// && binds tighter than ||: a row is drawn when its layer matches and it is one of the
			// three visible kinds.
			if ((layer == -1 || e[1] == layer) && (e[0] == 6 && e[9] == 1 || e[0] == 1 && e[11] == 1 || e[0] == 2 && e[18] == 1)) {
				drawLayoutElement(table, row);
			}
		}
	}

	/**
	 * Draws one element row: a sprite frame ([8] its animation, -1 for a plain frame), a text, or
	 * a button as its linked row ([11] while pressed, else [10]).
	 */
	static void drawLayoutElement(int table, int row) {
		short[] e = layouts[table][row];
		if (e[0] == 1) {
			if (e[8] < 0) {
				sprites[e[6]].drawAt(e[7], offsetX + e[2], offsetY + e[3]);
			} else {
				sprites[e[6]].drawAtIndexed(e[8], e[7], offsetX + e[2], offsetY + e[3]);
			}
		} else if (e[0] == 2) {
			drawTextAt(getText(e[17]), table, row, 0, 0);
		} else if (e[0] == 6) {
			// A button draws the non-button rows of its layer: [11] while pressed, else [10].
			int layer = e[12] == 1 ? e[11] : e[10];
			// Every row of the table is scanned on each draw.
			for (int linked = 0; linked < layouts[table].length; linked++) {
				if (layouts[table][linked][1] == layer && layouts[table][linked][0] != 6) {
					drawLayoutElement(table, linked);
				}
			}
		}
	}

	static void drawStarterBackground() {
		drawRows(23, 1130, 1138, -1);
	}

	static void drawStarterOfferBackground() {
		drawRows(23, 902, 910, -1);
	}

	/**
	 * The rows of the open overlay's screen that belong to one layer (4: its buttons).
	 */
	static void drawOverlayLayer(int layer) {
		short[] screen = SCREENS[InviteSlide.rowSpacing];
		drawRows(screen[0], screen[1], screen[2], layer);
	}

	/**
	 * Darkens the screen under an overlay to half its brightness; the arguments the overlays pass
	 * (2, 500, 1) change nothing here.
	 */
	static void fillOverlay(int a, int b, int c) {
		Canvas.setColor(0x80000000);
		Canvas.fillRect(0, 0, Graphics.getWidth(), Graphics.getHeight());
	}

	// ------------------------------------------------------------------ //
	//  Popups
	// ------------------------------------------------------------------ //

	/**
	 * A popup is open over the slide (slides then ignore touches but for popups 42 and 53); its
	 * id, title and text. Loading popups have no button.
	 */
	public static boolean popupActive = false;
	public static int popupId = -1;
	static int popupButtons;
	public static String popupTitle = "";
	public static String popupText = "";

	/**
	 * Opens popup popupId with its title, text and button set, closed by its OK button or Back.
	 * The flags and other numbers the callers pass choose nothing here.
	 */
	public static void showDialog(int popupId, boolean a, boolean b, boolean c, boolean d, int buttons, int f, int g, String title, String text) {
		GameCore.popupId = popupId;
		popupButtons = buttons;
		popupTitle = title == null ? "" : title;
		popupText = text == null ? "" : text;
		popupActive = true;
		// Row 4's button is enabled and shown for every dialog; showLoading turns it off again
		// afterwards.
		layouts[22][4][8] = layouts[22][4][9] = 1;
	}

	/**
	 * The loading popup: text textId and no button, until hideLoading.
	 */
	static void showLoading(int popupId, int textId) {
		showDialog(popupId, false, false, false, false, 0, 0, 0, "", getText(textId));
		// This must run after showDialog, which has just turned the button on.
		layouts[22][4][8] = layouts[22][4][9] = 0;
	}

	static void hideLoading() {
		popupActive = false;
	}

	// ------------------------------------------------------------------ //
	//  Touch as the slides see it
	// ------------------------------------------------------------------ //

	/**
	 * Transitions lock the slides' actions.
	 */
	static boolean inputLocked = false;

	/**
	 * A new frame's touch: nothing has used it yet.
	 */
	static void updateTouch() {
		inputHandled = false;
	}

	/**
	 * A slide has used this frame's touch: the screen's buttons leave it.
	 */
	static void setInputHandled(boolean handled) {
		inputHandled = handled;
	}

	// ------------------------------------------------------------------ //
	//  Texts and numbers drawn in elements
	// ------------------------------------------------------------------ //

	/**
	 * Inserts text 613 into text 8338's "%1" on the help pages.
	 */
	static boolean showExtraLine = false;

	/**
	 * The Info slide's version text and its wrapped lines.
	 */
	static String versionText = "";
	static short[] wrappedLines;

	public static String formatNumber(int n) {
		return String.valueOf(n);
	}

	/**
	 * Draws a text in a box: anchor as a J2ME anchor (1 centre, 2 middle, 8 right, 32 bottom) at
	 * that point of the box, align 1 centres it, wrap breaks it into the box's width.
	 */
	static void drawTextInBox(String text, int x, int y, int w, int h, int anchor, int align, int font, int palette, boolean wrap) {
		TextRenderer renderer = fonts[font];
		int saved = renderer.getPaletteIndex();
		renderer.selectPaletteAll(palette);
		if (align != 0) {
			// Bits 4 and 8 are cleared and 1 (centre) is set: anchor 40 becomes 33.
			anchor = anchor & ~12 | 1;
		}
		// The anchor's point inside the box: centre, right edge or left edge.
		int tx = (anchor & 1) != 0 ? x + w / 2 : (anchor & 8) != 0 ? x + w : x;
		int ty = (anchor & 2) != 0 ? y + h / 2 : (anchor & 32) != 0 ? y + h : y;
		if (wrap) {
			renderer.drawLines(text, renderer.wrapText(text, w, h), tx, ty, 0, -1, anchor);
		} else {
			renderer.drawString(text, tx, ty, anchor);
		}
		// The font's palette is put back so the next text is not drawn in this one's.
		renderer.selectPaletteAll(saved);
	}

	/**
	 * One line of text with its anchor at (x + dx, y + dy), the anchor's horizontal point taken in
	 * a width w.
	 */
	static void drawTextLine(String text, int x, int y, int dx, int dy, int w, int anchor) {
		// A height of 0 puts the vertical anchor point at y itself.
		drawTextInBox(text, x + dx, y + dy, w, 0, anchor, 0, 0, 0, false);
	}

	/**
	 * Draws a text in the box of element (table, row), shifted by dx, dy.
	 */
	static void drawTextAt(String text, int table, int row, int dx, int dy) {
		short[] e = layouts[table][row];
		// The element's columns give the text's box [6], [7], anchor [11], align [10], font [8]
		// and palette [9]; [13] == 2 turns on wrapping.
		drawTextInBox(text, offsetX + e[2] + dx, offsetY + e[3] + dy, e[6], e[7], e[11], e[10], e[8], e[9], e[13] == 2);
	}

	static void drawStringIdAt(int textId, int table, int row, int dx, int dy) {
		drawTextAt(getText(textId), table, row, dx, dy);
	}

	/**
	 * One line of text at element (table, row) with its anchor.
	 */
	static void drawTextFitted(String text, int table, int row, int anchor) {
		short[] e = layouts[table][row];
		drawTextLine(text, offsetX + e[2], offsetY + e[3], 0, 0, e[6], anchor);
	}

	// ------------------------------------------------------------------ //
	//  Languages
	// ------------------------------------------------------------------ //

	/**
	 * The languages the Options offer (actions 120..132), in the order they show; a language
	 * change runs in steps (-1 none, 0 asked, 1 the options move).
	 */
	static final int[] layoutTypes = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 11, 15, 17};
	static final int[] layoutOrder = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12};
	static int layoutChangeStep = -1;
	/**
	 * The Options prepared once.
	 */
	static boolean optionsPrepared = false;
	/**
	 * The Android version the game runs on.
	 */
	static final Object versionInfo = Build.VERSION.SDK_INT;

	/**
	 * -1 for a language the options do not offer.
	 */
	static int indexOfLayout(int language) {
		for (int i = 0; i < layoutTypes.length; i++) {
			if (layoutTypes[i] == language) {
				return i;
			}
		}
		return -1;
	}

	static int layoutIndexForAction(int action) {
		for (int i = 0; i < layoutOrder.length; i++) {
			// Actions count from 120: action 130 gives index 10, which is language 11.
			if (layoutOrder[i] - layoutOrder[0] == action - 120) {
				return i;
			}
		}
		// An action that matches nothing picks the last language.
		return layoutOrder.length - 1;
	}

	/**
	 * A step of the change to language layoutTypes[index]: step 0 only moves on, so that the
	 * Options move their rows on step 1 from the old language; then the texts of the new one load.
	 */
	static void applyLayout(int index) {
		// A change takes two calls: the first only moves the step on, and the second loads the new
		// texts.
		if (layoutChangeStep == 0) {
			layoutChangeStep = 1;
		} else {
			language = layoutTypes[index];
			loadTexts();
			layoutChangeStep = -1;
		}
	}

	static int getVersion(Object versionInfo) {
		return (Integer) versionInfo;
	}

	/**
	 * After a language change on Android 3.1 and older the sprites and fonts load again.
	 */
	static void refreshLayout() {
		loadGraphics();
	}

	/**
	 * The Options' first opening needs nothing prepared but the mark.
	 */
	static void prepareOptions() {
		optionsPrepared = true;
	}

	/**
	 * Options action 76: the help pages.
	 */
	static void handleOptionButton() {
		openSlide(8);
	}

	/**
	 * The help pages' second text when the device cannot vibrate.
	 */
	static boolean useAlternateLabel() {
		return !isFeatureEnabled(9);
	}

	/**
	 * Feature 9: the device vibrates.
	 */
	static boolean isFeatureEnabled(int feature) {
		// Any feature other than 9 is off.
		return feature == 9 && ((Vibrator) ConfigFlags.getContext().getSystemService(Context.VIBRATOR_SERVICE)).hasVibrator();
	}

	/**
	 * Mode 6: the game's online features (account, cloud sync).
	 */
	static boolean isModeActive(int mode) {
		return mode == 6;
	}

	/**
	 * The game's events go to the event tracking, with their value when they have one.
	 */
	static void trackEvent(int id) {
		if (EngineBridge.getInstance() != null) {
			EngineBridge.sendObjects(id, new Object[0]);
		}
	}

	static void trackEvent(int id, int value) {
		if (EngineBridge.getInstance() != null) {
			EngineBridge.sendObjects(id, new Object[] {Integer.valueOf(value)});
		}
	}

	// ------------------------------------------------------------------ //
	//  Shop: items, offers and bundles of table 47, bought with coins
	// ------------------------------------------------------------------ //

	/**
	 * Table 47: rows 1..39 are the items of GameConstants.lotteryShopItems ([0] the offer that
	 * sells it, [1] its item type, an index of ItemNames.itemNames, [6] sprite, [8] animation + 1,
	 * [10] shop tab, [11], [12], [18] name, text and info texts, [13] shown, [16] shown without a
	 * picture, [19] the text naming its picture, 0 for none). Rows 61..64 are the bundles of items
	 * 1..4 ([6..11] the items, -1 for none, [12..17] their counts). Rows 64 + slot are the offers
	 * of the shop's slots ([1] count given, [2] price, [3] discount %, [4] limit, 0 for none, [5]
	 * bought, [10], [11] title and text).
	 */
	static final int OFFERS = 64;
	/**
	 * The player's coins, items by type, and the types bought as far as their offer allows
	 * (flags 31..33: the packs).
	 */
	public static int coins = 0;
	public static int[] itemCounts = new int[ItemNames.itemNames.length];
	static boolean[] flags = new boolean[ItemNames.itemNames.length];
	/**
	 * The offer chosen and the price of the purchase being made.
	 */
	static int selectedOffer = 0;
	static Object pendingPurchase = null;
	/**
	 * The items' pictures loaded by name (none in the game's data).
	 */
	static String[] bitmapNames = {};
	static int bundleOneSize;
	static int bundleTwoSize;
	static int bundleThreeSize;

	static int offerIdAt(int slot) {
		// Slot 1 is row 65.
		return OFFERS + slot;
	}

	static String offerTitle(int offer) {
		return getText(layouts[47][offer][10]);
	}

	static String offerDescription(int offer) {
		return getText(layouts[47][offer][11]);
	}

	static boolean offerOnSale(int offer) {
		return layouts[47][offer][3] > 0;
	}

	static int offerDiscountPercent(int offer) {
		return layouts[47][offer][3];
	}

	/**
	 * The price before the discount.
	 */
	static String offerSaleLabel(int offer) {
		return String.valueOf(layouts[47][offer][2]);
	}

	static int offerCost(int offer) {
		// For example, price 500 at 20% costs 400. Integer division rounds down, so 199 at 15%
		// costs 169.
		return layouts[47][offer][2] * (100 - layouts[47][offer][3]) / 100;
	}

	static boolean offerLimited(int offer) {
		return layouts[47][offer][4] > 0;
	}

	/**
	 * How many times the offer was bought.
	 */
	static int offerRemaining(int offer) {
		return layouts[47][offer][5];
	}

	static int offerLimitLeft(int offer) {
		// Meaningful only for a limited offer; an unlimited one has limit 0.
		return layouts[47][offer][4] - layouts[47][offer][5];
	}

	static boolean offerUnavailable(int offer) {
		// An offer with no limit is never unavailable.
		return offerLimited(offer) && offerLimitLeft(offer) <= 0;
	}

	/**
	 * Items in the bundle of shop slot 1..4 (table 47 row 60 + slot).
	 */
	static int bundleItemCount(int slot) {
		int count = 0;
		for (int i = 6; i < 12; i++) {
			// A bundle lists up to six items in [6..11], -1 for none.
			if (layouts[47][60 + slot][i] != -1) {
				count++;
			}
		}
		return count;
	}

	/**
	 * The starter pack offered: the bundle of the first pack not bought yet.
	 */
	static int getStarterPackIndex() {
		for (int pack = 0; pack < 2; pack++) {
			// Flags 31 and 32 select packs 61 and 62; once both are bought, pack 63 is offered.
			if (!isFlagSet(31 + pack)) {
				return 61 + pack;
			}
		}
		return 63;
	}

	static int getStarterItemCount() {
		return bundleItemCount(getStarterPackIndex() - 60);
	}

	static int getStarterOfferItemCount() {
		return bundleItemCount(4);
	}

	/**
	 * The overlays' item sprites are loaded with the others.
	 */
	static void loadStarterItems() {
	}

	static void loadStarterOfferItems() {
	}

	static void setShopSelection(int offer) {
		selectedOffer = offer;
	}

	static int getShopItemType(int row) {
		return layouts[47][row][1];
	}

	static String getItemName(int itemType) {
		return ItemNames.itemNames[itemType];
	}

	static String getItemKey(int item) {
		// Items count from 1, keys from 0.
		return GameConstants.lotteryShopItems[item - 1];
	}

	static boolean isItemAvailable(String key) {
		return Arrays.asList(GameConstants.shopItemKeys).contains(key);
	}

	/**
	 * The name of the picture a data row shows, "" for none.
	 */
	static String getString(int table, int row) {
		// [19] of 0 or below means no picture.
		return layouts[table][row][19] > 0 ? getText(layouts[table][row][19]) : "";
	}

	static int getBitmapIndex(String name) {
		return Arrays.asList(bitmapNames).indexOf(name);
	}

	static boolean isItemOwned(int itemType) {
		return flags[itemType];
	}

	static void onOwnedItemSelected() {
		showDialog(0, false, true, false, true, 0, 0, 0, getText(1), getText(40));
	}

	/**
	 * The price of the offer chosen.
	 */
	static Object getPurchaseInfo(int itemType) {
		return Integer.valueOf(offerCost(selectedOffer));
	}

	/**
	 * Buys with coins what the offer chosen gives: its count of the item, and the item's flag once
	 * the offer's limit is reached. Without the coins a popup says so.
	 */
	static void buyItem(int itemType) {
		// pendingPurchase must hold the price as an Integer; buyRow sets it just before.
		int price = (Integer) pendingPurchase;
		if (coins < price) {
			showDialog(0, false, true, false, true, 0, 0, 0, getText(1), getText(39));
			return;
		}
		coins -= price;
		// Gives the offer's count, [1] of its row, not one.
		itemCounts[itemType] += layouts[47][selectedOffer][1];
		// The bought count is part of the progress record, so it survives restarts.
		layouts[47][selectedOffer][5]++;
		// True only once a limited offer reaches its limit. Items from unlimited offers are never
		// marked owned, and buyRow keeps selling them.
		flags[itemType] = offerUnavailable(selectedOffer);
		saveProgress();
		triggerCrm("purchase", AdConfigKeys.item, itemType, AdConfigKeys.quantity, layouts[47][selectedOffer][1],
				AdConfigKeys.store, "coins");
		// The shop's selection is refreshed so the bought count and price show at once.
		if (slideActive && InviteSlide.rowSpacing == 1) {
			InviteSlide.selectItem(InviteSlide.itemCursor, InviteSlide.currentTab);
		}
	}

	/**
	 * Buys table 47's item row as the shop does.
	 */
	static void buyRow(int row) {
		setShopSelection(getTableValue(47, row));
		// An owned item shows a popup and costs nothing.
		if (isItemOwned(getShopItemType(row))) {
			onOwnedItemSelected();
		} else {
			pendingPurchase = getPurchaseInfo(getShopItemType(row));
			buyItem(getShopItemType(row));
		}
	}

	/**
	 * The heart slots (items 20 and 21, heart refill and upgrade): none is used or full in this
	 * game's data, which sells neither.
	 */
	static int activeSlot = -1;
	static int selectedSlot = 0;

	static int getSlotState(int slot) {
		return 0;
	}

	// ------------------------------------------------------------------ //
	//  The real-money store (tab 3): not ready until billing has its items
	// ------------------------------------------------------------------ //

	/**
	 * The store's items once billing has them: title, price label, old price label, amount, base
	 * amount, discount %, bonus %, extra amount. Null while the store is not ready.
	 */
	static String[][] iapCatalog = null;
	static long promoTimeLeft = 0;

	static int getIapStatus() {
		// 0 while billing has given no catalog, 1 once it has.
		return iapCatalog == null ? 0 : 1;
	}

	static int getIapItemCount() {
		return iapCatalog == null ? 0 : iapCatalog.length;
	}

	static int getUnlockedCount(int cashTier) {
		return getIapItemCount();
	}

	static boolean canPurchase() {
		return getIapStatus() == 1 && BillingHelper.getState() != 1;
	}

	/**
	 * Buys the shop row's item from the store (its end: updateIap).
	 */
	static void purchase(int iapId) {
		iapBuying = iapId;
		// Cleared so that updateIap shows a limit message only for this purchase.
		iapLimitCode = null;
		BillingHelper.purchaseWithBilling(BillingHelper.getItemIndexByType(iapId, iapType()), iapType(), 0);
	}

	static String iapItemTitle(int iapId) {
		return iapCatalog[iapId][0];
	}

	static String iapItemLabel(int iapId) {
		return iapCatalog[iapId][1];
	}

	static String iapOldLabel(int iapId) {
		return iapCatalog[iapId][2];
	}

	static String iapAmount(int iapId) {
		return iapCatalog[iapId][3];
	}

	static String iapBaseAmount(int iapId) {
		return iapCatalog[iapId][4];
	}

	static int iapDiscountPercent(int iapId) {
		// These parse the numbers loadIapCatalog wrote as strings.
		return Integer.parseInt(iapCatalog[iapId][5]);
	}

	static int iapBonusPercent(int iapId) {
		return Integer.parseInt(iapCatalog[iapId][6]);
	}

	static int iapExtraAmount(int iapId) {
		return Integer.parseInt(iapCatalog[iapId][7]);
	}

	static boolean iapHasDiscount(int iapId) {
		return iapDiscountPercent(iapId) > 0;
	}

	static boolean iapHasBonus(int iapId) {
		return iapBonusPercent(iapId) > 0;
	}

	// ------------------------------------------------------------------ //
	//  Progress
	// ------------------------------------------------------------------ //

	/**
	 * The stage played and the highest stage unlocked (the stages done); stages come in groups of
	 * 20. The shop shows packs 1..3 from a progress, the quickshop from a level.
	 */
	static int currentStage = 0;
	static int unlockedStage = 0;
	static final int progressThreshold1 = 0;
	static final int progressThreshold2 = 1;
	static final int progressThreshold3 = 2;
	static final int unlockLevel0 = 1;
	static final int unlockLevel1 = 2;
	static final int unlockLevel2 = 3;

	static int getProgress() {
		return unlockedStage;
	}

	static int getLevel() {
		// One-based: with no stage done, this is level 1.
		return unlockedStage + 1;
	}

	static int stageGroup(int stage) {
		// Stage 45 is in group 2.
		return stage / 20;
	}

	static boolean isFlagSet(int flag) {
		return flags[flag];
	}

	// ------------------------------------------------------------------ //
	//  Players the slides keep here
	// ------------------------------------------------------------------ //

	static AnimationPlayer animationPlayer;
	static AnimationPlayer[] quickshopPlayers;

	// ------------------------------------------------------------------ //
	//  Online and social data the slides show; the online and social parts fill it
	// ------------------------------------------------------------------ //

	/**
	 * The connectivity slide's setting.
	 */
	static boolean settingEnabled = false;

	/**
	 * A change of account drops the sync asked for.
	 */
	static void prepareConnectionChange() {
		syncRequested = false;
	}

	/**
	 * The Info slide's pages, at the addresses of the application's properties INFO-URL-1..3.
	 */
	static void openFirstOnlineOption() {
		openPage("INFO-URL-1");
	}

	static void openSecondOnlineOption() {
		openPage("INFO-URL-2");
	}

	static void openThirdOnlineOption() {
		openPage("INFO-URL-3");
	}

	static void openPage(String property) {
		String address = midlet.getAppProperty(property);
		if (address != null) {
			midlet.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
		}
	}

	/**
	 * The leaderboard: ids, names and scores, and the player's own entry (-1 for none).
	 */
	static String[] leaderboardIds;
	static String[] leaderboardNames;
	static int[] leaderboardScores;
	static int leaderboardOwn = -1;

	static int getLeaderboardCount() {
		return leaderboardNames == null ? 0 : leaderboardNames.length;
	}

	static String getEntryName(int entry, int maxLength) {
		String name = leaderboardNames[entry];
		// Names longer than maxLength are cut, with no mark.
		return name.length() > maxLength ? name.substring(0, maxLength) : name;
	}

	static int getEntryScore(int entry) {
		return leaderboardScores[entry];
	}

	static boolean isHighlightedEntry(int entry) {
		return entry == leaderboardOwn;
	}

	static void drawEntryAvatar(int entry, int x, int y) {
		drawAvatar(leaderboardIds[entry], offsetX + x, offsetY + y);
	}

	/**
	 * The friends (names and picture ids), and the inbox's inboxCount entries: what was sent to
	 * the player, a gift (state 0) or a request (state 1), its item's table 47 row and its sender
	 * (name and picture id). The friends list request: state 1 while its count is awaited, 2 once
	 * loaded without selection.
	 */
	static String[] friendNames = {};
	static String[] friendImages = {};
	static String[] inboxNames = {};
	static String[] inboxImages = {};
	static int[] friendStates = {};
	static int[] friendGifts = {};
	static int inboxCount = 0;
	static int friendsRequestState = 0;
	static boolean friendsRequestDone = false;
	static boolean friendsCountDone = false;

	static int getFriendCount() {
		return friendNames.length;
	}

	static int getInboxCount() {
		return inboxCount;
	}

	static String getFriendName(int friend) {
		return friendNames[friend];
	}

	static String getFriendImage(int friend) {
		return friendImages[friend];
	}

	static String getInboxName(int entry) {
		return inboxNames[entry];
	}

	static String getInboxImage(int entry) {
		return inboxImages[entry];
	}

	static int getFriendState(int friend) {
		return friendStates[friend];
	}

	static int getFriendAvatarId(int friend) {
		return friendGifts[friend];
	}

	static void drawFriendsLoading() {
		drawStringIdAt(73, 26, getCurrentLayoutId(), 0, 0);
	}

	static void drawFriendsMessage() {
		drawStringIdAt(72, 26, getCurrentLayoutId(), 0, 0);
	}

	/**
	 * Friends to invite, names by "facebook:" id, and the player's own id and name.
	 */
	static Friend[] inviteFriends;
	static HashMap<String, String> userNames = new HashMap<String, String>();
	static String myId = "";
	static String myName = "";
	static boolean friendListRequested = false;
	static boolean friendListReady = false;

	static Friend[] getFriends(int mode) {
		return inviteFriends;
	}

	static String getUserName(String id) {
		String name = userNames.get(id);
		// An unknown id gives "", never null.
		return name == null ? "" : name;
	}

	static String getMyId() {
		return myId;
	}

	static String getMyName() {
		return myName;
	}

	static void requestFriendList() {
		friendListRequested = friendsGranted = true;
		PlatformDispatcher.notifyActivity();
	}

	/**
	 * The list is ready once the social part has given it or the player refused it, or at once
	 * offline.
	 */
	static void updateFriendListRequest() {
		// Offline, or with the friends refused, the list counts as ready even with no friends.
		friendListReady = inviteFriends != null || !isOnline() || !friendsGranted;
	}

	/**
	 * The friend ranking: ids and scores, and the player's own score.
	 */
	static String[] rankingIds;
	static int[] rankingScores;
	static Object player = Integer.valueOf(0);
	static boolean rankingRequested = false;
	static boolean rankingReceived = false;
	static boolean rankingNamesReady = false;

	static boolean isRankingReady() {
		return rankingReceived && rankingNamesReady;
	}

	static int getScore(Object player) {
		return (Integer) player;
	}

	/**
	 * The ranking asks the social part for the friends and the services for the friends' board.
	 */
	static void requestRanking() {
		rankingRequested = friendsGranted = true;
		friendBoard = null;
		queueRequest(2, LEADERBOARD, null, null, null);
		PlatformDispatcher.notifyActivity();
	}

	/**
	 * The ranking is ready once the friends and the friends' board are there or the player refused
	 * the friends, or at once offline.
	 */
	static void updateRankingRequest() {
		// Both flags are always set together from the same test.
		rankingReceived = rankingNamesReady = rankingIds != null && friendBoard != null || !isOnline() || !friendsGranted;
	}

	/**
	 * The friends' board as the services answered it (each player's best entry), null until it
	 * comes.
	 */
	static ArrayList<JSONObject> friendBoard;

	/**
	 * The friends' board gives the friends (by "facebook:" id) and the player their scores.
	 */
	static void takeRanking() {
		if (friendBoard == null) {
			return;
		}
		String me = me();
		for (JSONObject entry : friendBoard) {
			// The board's ids carry "facebook:", while rankingIds hold bare ids, hence the prefix
			// added here.
			for (int i = 0; rankingIds != null && i < rankingIds.length; i++) {
				if (entry.optString("id").equals("facebook:" + rankingIds[i])) {
					rankingScores[i] = entry.optInt("score");
				}
			}
			// The player's own entry is found by their services id, not by their picture id.
			if (entry.optString("player").equals(me)) {
				player = entry.optInt("score");
			}
		}
	}

	/**
	 * A player's picture: a Facebook avatar once it is loaded (getAvatar), else the avatar
	 * placeholder.
	 */
	static void drawAvatar(String id, int x, int y) {
		Texture avatar = getAvatar(id);
		if (avatar != null) {
			Canvas.drawTextureRegion(avatar, 0, 0, avatar.srcWidth, avatar.srcHeight, x, y, 0);
		} else {
			// Sprite 9 is drawn until the avatar's image has loaded.
			sprites[9].drawAtIndexed(0, 0, x, y);
		}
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
	 * The game's leaderboard with the services.
	 */
	static final String LEADERBOARD = "scores";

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
		// Pending before the request starts: its answer may come before startOssRequest returns.
		connectionPending = true;
		// startOssRequest refuses while another request runs; pending is then cleared at once.
		if (!startOssRequest(new Object[] {Integer.valueOf(3)})) {
			connectionPending = false;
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
	 * for starts once online; while the player is signed in, the event tracking has their token.
	 * Once a request has ended its answer is taken, and the next request waiting starts.
	 */
	static void updateOnline() {
		if (EngineBridge.getInstance() != null && isConnected()) {
			EngineBridge.logError(ChannelManager.getAccessToken());
		}
		int op = CloudSave.consumePendingOp();
		if (op != -1) {
			cloudOp = op;
			cloudResult = CloudSave.getLastResult();
			// Only restores (3 to 5) that succeeded (result 0) load the save.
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
			// Only the start task (0) asks for the services' copy, and only when online.
			if (op == 0 && isOnline()) {
				HestiaConfigManager.getInstance().refreshConfigs(2);
			}
		}
		// startSync clears the flag, so the sync starts once.
		if (syncRequested && isOnline()) {
			startSync(true);
		}
		// The answer is taken only after its request has ended.
		if (!requestActive && requestResult != null) {
			takeAnswer(requestResult);
			requestResult = null;
		}
		// At most one waiting request starts per frame, and it leaves the queue only once it has
		// started.
		if (!waitingRequests.isEmpty() && startOssRequest(waitingRequests.get(0))) {
			waitingRequests.remove(0);
		}
	}

	/**
	 * The game's data (its settings, then its progress record) goes into its save; with upload the
	 * save goes to the player's cloud too (CloudSave operation 1), as the dedicated game save a
	 * connect restores.
	 */
	public static void startSync(boolean upload) {
		syncRequested = false;
		// The same three bytes as saveSettings, in the same order.
		byte[] data = {(byte) (musicEnabled ? 1 : 0), (byte) (soundEnabled ? 1 : 0), (byte) (vibrationEnabled ? 1 : 0)};
		byte[] progress = saveProgress();
		// Settings are written before progress; loadGame reads them back in that order.
		if (CloudSave.beginSave(SAVE_NAME) == 0 && CloudSave.saveBuffer(data, data.length) == 0
				&& CloudSave.saveBuffer(progress, progress.length) == 0) {
			CloudSave.finishSave(SAVE_NAME, upload, (byte) 2);
		}
	}

	/**
	 * A restored save takes effect: its settings and progress become the game's and are saved on
	 * the device, and saving is allowed again.
	 */
	static void loadGame() {
		if (CloudSave.openLoad(SAVE_NAME) == 0) {
			byte[] data = CloudSave.readNextBufferDefault();
			byte[] progress = CloudSave.readNextBufferDefault();
			if (CloudSave.closeLoad() == 0) {
				musicEnabled = data[0] == 1;
				soundEnabled = data[1] == 1;
				vibrationEnabled = data[2] == 1;
				// The restored settings and progress are written to the device's stores too.
				saveSettings();
				loadProgress(progress);
				saveProgress();
			}
		}
		// Cleared whether or not the load worked.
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
			// Any status other than 200 counts as failed (2).
			requestStatus = result.getStatusCode() == 200 ? 0 : 2;
			// Request 3 is the sign-in; its answer settles the connection.
			if (result.getSubCode() == 3) {
				connectionPending = false;
				connectionState = requestStatus == 0 ? 1 : 0;
			}
		}
	};

	/**
	 * The requests the game waits for, started one after the other as the last one ends.
	 */
	static final ArrayList<Object[]> waitingRequests = new ArrayList<Object[]>();

	static void queueRequest(Object... args) {
		// Nothing is merged, so each call queues one more request.
		waitingRequests.add(args);
	}

	/**
	 * An answer fills what asked for it: the leaderboard, the friend ranking or the inbox (a list
	 * the services refused fills it with nothing); a slide open is built again with it. A connect
	 * made restores the player's save from the cloud (CloudSave operation 3), when there is one.
	 */
	static void takeAnswer(RequestResult answer) {
		int id = answer.getSubCode();
		if (id == 1) {
			takeLeaderboard(bestEntries(answer));
		} else if (id == 2) {
			friendBoard = bestEntries(answer);
			takeRanking();
		} else if (id == 6 || id == 8) {
			// Gifts (6) restart the inbox and messages (8) append to it.
			takeInbox(entries(answer), id == 6 ? 0 : 1);
		} else if (id == 3 && answer.getStatusCode() == 200) {
			CloudSave.startSaveOp(SAVE_NAME);
		}
	}

	/**
	 * The entries (JSON objects) of a list the services answered with; none when they refused.
	 * What is not an object is left out.
	 */
	static ArrayList<JSONObject> entries(RequestResult answer) {
		ArrayList<JSONObject> entries = new ArrayList<JSONObject>();
		try {
			// A refused answer is read as an empty list.
			JSONArray list = new JSONArray(answer.getStatusCode() == 200 ? answer.getText() : "[]");
			for (int i = 0; i < list.length(); i++) {
				try {
					entries.add(new JSONObject(list.getString(i)));
				} catch (JSONException e) {
					Graphics.log("not an entry: " + list.opt(i));
				}
			}
		} catch (JSONException e) {
			Graphics.logError("not a list: " + answer.getText());
		}
		return entries;
	}

	/**
	 * A board's scores ({"player", "id", "name", "score"}): each player's best, highest first.
	 */
	static ArrayList<JSONObject> bestEntries(RequestResult answer) {
		HashMap<String, JSONObject> best = new HashMap<String, JSONObject>();
		for (JSONObject entry : entries(answer)) {
			JSONObject kept = best.get(entry.optString("player"));
			// Ties keep the entry seen first.
			if (kept == null || entry.optInt("score") > kept.optInt("score")) {
				best.put(entry.optString("player"), entry);
			}
		}
		ArrayList<JSONObject> board = new ArrayList<JSONObject>(best.values());
		Collections.sort(board, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				// Highest score first.
				return b.optInt("score") - a.optInt("score");
			}
		});
		return board;
	}

	static void takeLeaderboard(ArrayList<JSONObject> board) {
		String me = me();
		int count = board.size();
		leaderboardIds = new String[count];
		leaderboardScores = new int[count];
		leaderboardNames = new String[count];
		leaderboardOwn = -1;
		for (int i = 0; i < count; i++) {
			JSONObject entry = board.get(i);
			leaderboardIds[i] = entry.optString("id");
			leaderboardNames[i] = entry.optString("name");
			leaderboardScores[i] = entry.optInt("score");
			// The player's own entry is found by services id; -1 if absent.
			if (entry.optString("player").equals(me)) {
				leaderboardOwn = i;
			}
		}
		// An open leaderboard is built again with the new entries.
		if (getSlide() == 3) {
			InviteSlide.resetStateThree();
			InviteSlide.setSlideType(3);
		}
	}

	/**
	 * The inbox's entries: the gifts (state 0), then the requests (state 1) join them. Each names
	 * its item ({"item"}, a key of GameConstants.lotteryShopItems: the row of table 47 that shows
	 * it) and may name its sender ({"from"}, a picture id; named as the social part names it). An
	 * entry whose item the game does not know is left out.
	 */
	static void takeInbox(ArrayList<JSONObject> entries, int state) {
		// Gifts (state 0) start from 0; requests append after the entries already there.
		int count = state == 0 ? 0 : inboxCount;
		// The arrays are sized for every entry. Left-out entries leave unused slots at the end,
		// past inboxCount.
		String[] names = Arrays.copyOf(inboxNames, count + entries.size());
		inboxImages = Arrays.copyOf(inboxImages, names.length);
		friendStates = Arrays.copyOf(friendStates, names.length);
		friendGifts = Arrays.copyOf(friendGifts, names.length);
		for (JSONObject entry : entries) {
			// A key's place + 1 is its table 47 row; an unknown key gives 0.
			int row = Arrays.asList(GameConstants.lotteryShopItems).indexOf(entry.optString("item")) + 1;
			if (row > 0) {
				names[count] = getUserName(entry.optString("from"));
				inboxImages[count] = entry.optString("from");
				friendStates[count] = state;
				friendGifts[count++] = row;
			}
		}
		inboxNames = names;
		inboxCount = count;
		if (getSlide() == 4) {
			InviteSlide.setSlideType(4);
		}
	}

	/**
	 * Starts an online request: args[0] is its id (ServiceCommands), its arguments follow. One runs
	 * at a time.
	 */
	public static boolean startOssRequest(Object[] args) {
		// One request at a time; callers retry later (updateOnline keeps it queued).
		if (requestActive) {
			return false;
		}
		requestArgs = args;
		// Each request gets one retry.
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
		// false once the retry is spent, or with no request.
		return retriesLeft > 0 && requestArgs != null;
	}

	public static void retry() {
		// The retry uses up the last try; canRetry then says no.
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
		// Offline, nothing is sent and the status is left as it was.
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

	/**
	 * A score on a board: the player, their picture id and name, and the score.
	 */
	private static String score(Integer score) {
		// The services id goes in as is; the picture id and the name are quoted by
		// JSONObject.quote.
		return "{\"player\":\"" + me() + "\",\"id\":" + JSONObject.quote(myId) + ",\"name\":" + JSONObject.quote(myName) + ",\"score\":"
				+ score + "}";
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
		// An empty list sends nothing and returns false. Sending stops at the first message that
		// fails.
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
			// Only the first record of the save store is sent.
			byte[] save = a_2.openRecordStore(SAVE_NAME, false).getRecord(1);
			a_2.closeRecordStore();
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

	// ------------------------------------------------------------------ //
	//  Billing: the store's catalog in the shop, its purchases and reports
	// ------------------------------------------------------------------ //

	/**
	 * What billing reported (android.support.v4.app.t): a purchase started, the store waited for
	 * is back, the owned non-consumables (empty for none, null until a restore reports them), the
	 * check-limit answer, the code of the purchase limit met and the subscription's answer.
	 */
	public static boolean iapStarted = false;
	public static boolean iapRestored = false;
	public static String[] iapOwned = null;
	public static boolean iapCheckLimit = false;
	public static String iapLimitCode = null;
	public static String iapSubscription = null;
	/**
	 * The catalog the shop's table was made from, and the shop row being bought (-1 for none).
	 */
	static Object iapSource = null;
	static int iapBuying = -1;

	/**
	 * The store's item type the shop sells for real money.
	 */
	static String iapType() {
		return ConfigFlags.getContext().getString(com.solsatra.android.ANMP.GloftZZHM.R.string.k_ItemCash);
	}

	/**
	 * Each frame: a new catalog becomes the shop's table and the owned items are restored; the
	 * promotion's time runs; a purchase that has ended gives its coins when paid, or shows the
	 * store's message when a purchase limit stopped it, and the store, which keeps its catalog,
	 * is ready again (beginBilling).
	 */
	static void updateIap() {
		int state = BillingHelper.getState();
		// The catalog is compared by identity, so the table is rebuilt only when billing gives a
		// different catalog object.
		if (state == 10 && BillingHelper.getCatalog() != iapSource) {
			iapSource = BillingHelper.getCatalog();
			iapCatalog = loadIapCatalog();
			BillingHelper.startSyncItems();
		}
		if (iapSource != null) {
			promoTimeLeft = BillingHelper.getRemainingCooldown();
		}
		if (state == 3 || state == 7) {
			BillingHelper.consumeState();
			// A purchase that ended in state 7 gives the shop row's amount in coins.
			if (iapBuying >= 0 && state == 7) {
				coins += Integer.parseInt(iapAmount(iapBuying));
				saveProgress();
			} else if (iapBuying >= 0 && iapLimitCode != null) {
				showDialog(0, false, true, false, true, 0, 0, 0, getText(1), BillingHelper.getCustomData());
			}
			// Both end states clear the purchase and start billing again.
			iapBuying = -1;
			BillingHelper.beginBilling();
		}
	}

	/**
	 * The shop's table of the catalog's items in their display order, null when it has none: name,
	 * price, old price, amount, base amount, discount % (the catalog counts it below zero), bonus %
	 * and extra amount (the catalog gives none).
	 */
	static String[][] loadIapCatalog() {
		String type = iapType();
		int count = BillingHelper.countVisibleItems(type);
		// No items means no table, and the store counts as not ready.
		if (count == 0) {
			return null;
		}
		String[][] table = new String[count][];
		for (int row = 0; row < count; row++) {
			int item = BillingHelper.getItemIndexByType(row, type);
			// The catalog's discount is negated, so a discount it counts below zero shows as
			// positive.
			table[row] = new String[] {BillingHelper.getItemName(item, type), BillingHelper.getPriceText(item, type),
					BillingHelper.getOldFormattedPrice(item, type), String.valueOf(BillingHelper.getItemAmount(item, type)),
					String.valueOf(BillingHelper.getItemBaseAmount(item, type)), String.valueOf(-BillingHelper.getDiscountPercent(item, type)),
					String.valueOf(BillingHelper.getBonusPercent(item, type)), "0"};
		}
		return table;
	}
	// CRM: the config's triggers, the popups and rewards its actions give, and the "more games"
	// promo screen (PromoManager).

	/**
	 * The CRM starts with the game: the game takes what its actions give, the popups' web view is
	 * made for this activity and their downloader runs, once a process (the game's id is the
	 * popups' download source); the launch waits to be its first trigger; the promo screen reads
	 * its data.
	 */
	void initCrm() {
		Graphics.crmObserver = this;
		PopupBridge.init();
		// Started once per process: the flag is static, so a new GameCore does not start it again.
		if (!popupDownloads) {
			popupDownloads = true;
			PopupManager.getInstance().startDownload(ChannelManager.getClientId(), g.an());
		}
		// Read before writing, so only the very first launch has firstTime true.
		boolean firstTime = !ConfigFlags.getPreferenceBoolean("launched", false, "crm");
		ConfigFlags.savePreference("launched", true, "crm");
		// Kept until a trigger succeeds; updateCrm retries it every frame.
		pendingLaunch = new Object[] {AdConfigKeys.firstTime, firstTime, AdConfigKeys.resumed, false};
		PromoManager.initialize(midlet, this, getWidth(), getHeight());
	}

	/**
	 * The launch trigger's arguments until the CRM, once it has its config, takes it; the game was
	 * paused (the next start is a resume).
	 */
	static Object[] pendingLaunch;
	static boolean crmPaused = false;
	private static boolean popupDownloads = false;

	/**
	 * Tells the CRM of a pointcut of the game (launch, pause, enter_section, purchase ...) with its
	 * arguments as name, value pairs. Returns the CRM's code (-47 before it has its config).
	 */
	public static int triggerCrm(String pointcut, Object... args) {
		JSONObject data = new JSONObject();
		try {
			for (int i = 0; i < args.length; i += 2) {
				// Arguments come in name, value pairs, and every name must be a String.
				data.put((String) args[i], args[i + 1]);
			}
		} catch (JSONException e) {
		}
		return CrmPopupManager.getInstance().trigger(pointcut, data);
	}

	/**
	 * Each frame the CRM runs the actions its triggers fired, and the promo screen, when open, takes
	 * the frame's input.
	 */
	static void updateCrm() {
		// A trigger that fails (e.g. -47 before the config) keeps pendingLaunch for the next
		// frame.
		if (pendingLaunch != null && triggerCrm("launch", pendingLaunch) == 0) {
			pendingLaunch = null;
		}
		CrmPopupManager.getInstance().update(now());
		if (promoActive) {
			updatePromo();
		}
	}

	/**
	 * Each frame: once a page of the in-game browser asked for a reward check (checkreward:), the
	 * rewards fetch runs, on a thread of its own.
	 */
	static void updateRewards() {
		if (InGameBrowserActivity.checkRewardData != null) {
			InGameBrowserActivity.checkRewardData = null;
			new Thread(new RewardsFetchRunnable(midlet.getAppProperty("IAP-Game-Code"), InGameBrowserActivity.languageIndex, new AnalyticsBridge())).start();
		}
	}

	/**
	 * Pause: the CRM hears of it and keeps its state; the promo screen's loading waits.
	 */
	static void pauseCrm() {
		crmPaused = true;
		triggerCrm("pause");
		CrmPopupManager.getInstance().saveIfReady();
		if (promoActive) {
			PromoManager.setSuspended(true);
		}
	}

	static void resumeCrm() {
		if (crmPaused) {
			crmPaused = false;
			// A resume is sent as another launch, with resumed true.
			pendingLaunch = new Object[] {AdConfigKeys.firstTime, false, AdConfigKeys.resumed, true};
			if (promoActive) {
				PromoManager.setSuspended(false);
			}
		}
	}

	/**
	 * What a CRM action gives the game (CrmPopupManager.sendMessage): a popup action (6) shows its
	 * popup unless the config holds popups back, a reward (9) gives its amount of the item named.
	 * What is not posted to the observers is not taken.
	 */
	public void dispatch(boolean includeObservers, JSONObject data) {
		// Messages not posted to the observers are ignored.
		if (!includeObservers) {
			return;
		}
		switch (data.optInt(AdConfigKeys.crmActionType)) {
			case 6:
				// Popups the config holds back are dropped, not kept for later.
				if (!CrmPopupManager.getInstance().isSuppressPopups()) {
					CrmPopupManager.getInstance().tryShowPopup(data);
				}
				break;
			case 9:
				takeReward(data.optInt(AdConfigKeys.rewardAmount), data.optString(AdConfigKeys.rewardName));
				break;
		}
	}

	/**
	 * A CRM popup is over the game (PopupManager, PopupBridge); the last link the player followed
	 * in one, as PopupManager gives it ("goto:...", "exit:", a browser or store address ...).
	 */
	public static boolean popupShowing = false;
	public static String popupAction = null;

	public static void onPopupShown(boolean animated) {
		popupShowing = true;
	}

	public static void onPopupAction(String action) {
		popupAction = action;
	}

	public static void onPopupClosed(String popupId) {
		popupShowing = false;
	}

	/**
	 * The "more games" screen is open: it draws over the game and takes its input.
	 */
	public static boolean promoActive = false;

	/**
	 * Opens the "more games" screen, as the game does, when its data offers any promo.
	 */
	public static void openPromo() {
		if (PromoManager.isAvailable()) {
			PromoManager.enterIGP(getText(73), language);
			promoActive = true;
		}
	}

	/**
	 * A frame of the promo screen: its touch (it draws over the whole canvas), and the key pressed as its action (left 23, right 24,
	 * OK 25, Back 26); it says when it closes.
	 */
	static void updatePromo() {
		if (pointerState == 2 || pointerState == 4) {
			// The promo screen works in canvas coordinates, so the offset is added back.
			PromoManager.onPointerDown(offsetX + pointerX, offsetY + pointerY);
		} else if (pointerState == 3) {
			// A release sends a press at the start point and then the release, so the promo screen
			// sees a whole tap.
			PromoManager.onPointerDown(offsetX + pressX, offsetY + pressY);
			PromoManager.onPointerUp(offsetX + pointerX, offsetY + pointerY);
		}
		// Back (-7) is action 26, so the promo screen can close on it.
		int action = keyPressed == KeyEvent.KEYCODE_DPAD_LEFT ? 23 : keyPressed == KeyEvent.KEYCODE_DPAD_RIGHT ? 24
				: keyPressed == KeyEvent.KEYCODE_DPAD_CENTER || keyPressed == KeyEvent.KEYCODE_ENTER ? 25 : keyPressed == -7 ? 26 : 0;
		// update returns true when the screen closes.
		if (PromoManager.update(action)) {
			promoActive = false;
		}
	}
	// ------------------------------------------------------------------ //
	//  Social: Facebook through PlatformDispatcher; its results come through android.support.v4.app.ac,
	//  the text input's through ap
	// ------------------------------------------------------------------ //

	/**
	 * What the social part reported last: the log-in state (1 OPENED, 2 ERROR, 3 CLOSED, 4 CANCEL),
	 * a story post (0 posted, 1 cancelled, 2 error) and a game request or gift (0 sent, 1 cancelled,
	 * 2 error, 3 sent to no friend), -1 before any, the friends a request went to, and whether the
	 * player granted the friends list (taken as granted while the game's request for it waits).
	 */
	public static int socialState = 0;
	public static int storyResult = -1;
	public static int gameRequestResult = -1;
	public static String[] requestedFriends;
	public static boolean friendsGranted = false;
	/**
	 * A slide sent a request or gift whose result has not come yet.
	 */
	static boolean requestSent = false;

	/**
	 * The text input (SoftKeyboardManager): the text its field starts with, then the text the field
	 * held when a key reached it, and that key (Android's code: 66 Enter, 4 Back).
	 */
	public static String inputText = "";
	public static int inputKey = 0;

	/**
	 * Each frame: once the social part holds the friends list, the slides take it (while it loads
	 * the list again, the friends request is not done); once it holds the player's profile too, the
	 * player is named. A request or gift a slide sent that ends in an error or goes to no friend
	 * shows a message.
	 */
	static boolean playerNamed = false;

	static void updateSocial() {
		// Acts only when the support flag changes; the friends are taken when it turns on.
		if (PlatformDispatcher.isSupported() != friendsRequestDone) {
			friendsRequestDone = !friendsRequestDone;
			if (friendsRequestDone) {
				takeFriends();
			}
		}
		// The player is named when the log-in turns on; on log-out the old id and name are kept.
		if (PlatformDispatcher.isLoggedIn() != playerNamed) {
			playerNamed = !playerNamed;
			if (playerNamed) {
				Friend me = PlatformDispatcher.getLocalFriend();
				// The "facebook:" prefix makes the id match the picture ids and the board's ids.
				myId = "facebook:" + me.getId();
				myName = me.getName();
			}
		}
		// Results 0 (sent) and 1 (cancelled) close the request silently.
		if (requestSent && gameRequestResult >= 0) {
			requestSent = false;
			if (gameRequestResult >= 2) {
				showDialog(0, false, true, false, true, 0, 0, 0, getText(InviteSlide.rowSpacing), getText(94));
			}
		}
	}

	/**
	 * The friends of the friends list whose rows are picked (none while the list loads).
	 */
	static Friend[] pickedFriends(boolean[] picked) {
		ArrayList<Friend> friends = new ArrayList<Friend>();
		// A null selection picks nobody.
		for (int i = 0; picked != null && i < picked.length; i++) {
			if (picked[i]) {
				friends.add(inviteFriends[i]);
			}
		}
		return friends.toArray(new Friend[0]);
	}

	/**
	 * The friends fill the friends, invite and ranking slides, named and pictured by "facebook:"
	 * id, with their scores from the friends' board.
	 */
	static void takeFriends() {
		int count = PlatformDispatcher.getFriendCount();
		Friend[] friends = new Friend[count];
		String[] names = new String[count];
		String[] images = new String[count];
		String[] ids = new String[count];
		int[] scores = new int[count];
		for (int i = 0; i < count; i++) {
			friends[i] = PlatformDispatcher.getFriend(i);
			ids[i] = friends[i].getId();
			images[i] = "facebook:" + ids[i];
			names[i] = friends[i].getName();
			// The friend's own score is a default; takeRanking then overwrites it from the
			// friends' board when the board has the friend.
			scores[i] = friends[i].score;
			userNames.put(images[i], names[i]);
		}
		inviteFriends = friends;
		friendNames = names;
		friendImages = images;
		rankingIds = ids;
		rankingScores = scores;
		takeRanking();
	}

	/**
	 * The avatars drawn, and a Facebook player for each picture id ("facebook:<id>"), who loads it.
	 */
	static HashMap<String, Texture> avatars = new HashMap<String, Texture>();
	static HashMap<String, Friend> avatarOwners = new HashMap<String, Friend>();

	/**
	 * The avatar of a picture id, null until it is loaded.
	 */
	static Texture getAvatar(String id) {
		Texture avatar = avatars.get(id);
		// Only "facebook:" ids can load an avatar; any other id stays null and draws the
		// placeholder.
		if (avatar == null && id.startsWith("facebook:")) {
			Friend owner = avatarOwners.get(id);
			if (owner == null) {
				owner = new Friend();
				// 9 is the length of "facebook:".
				owner.id = id.substring(9);
				avatarOwners.put(id, owner);
			}
			javax.microedition.lcdui.Image image = owner.getAvatar();
			// Until the image is there, each draw asks again; a texture is kept once it loads.
			if (image != null) {
				avatar = new Texture(image);
				avatars.put(id, avatar);
			}
		}
		return avatar;
	}
}
