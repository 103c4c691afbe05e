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

	// Ads: the callbacks of the ads manager (AdsManager_CallBack). adType: 0 banner, 1
	// interstitial, 2 native, 3 rewarded video.

	/**
	 * What completed rewarded ads and the rewards server gave and the game has not yet handed on
	 * (the shop's currency): how many, the sum of their amounts, and the name of the last reward.
	 */
	public static int adRewards = 0;
	public static int adRewardAmount = 0;
	public static String adRewardName = null;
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
		if (adType == 1 || adType == 3) {
			pauseForAd();
		}
	}

	public static void onAdError(int providerId, int adType, int errorCode, String location) {
		Graphics.log("ad error: " + providerId + " " + adType + " " + errorCode + " " + location);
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
	 * A rewarded ad ended: a completed one gives its reward, a skipped or failed one nothing.
	 */
	public static void onIncentivizedAdReward(int providerId, int adType, boolean completed, int amount, String name, String location) {
		if (completed) {
			takeReward(amount, name);
		}
	}

	public static void takeReward(int amount, String name) {
		adRewards++;
		adRewardAmount += amount;
		adRewardName = name;
	}

	public static void onAdCheckAdAvailable(int providerId, int adType, String location) {
		Graphics.log("ad available: " + providerId + " " + adType + " " + location);
	}

	public static void onAdInGameRedirectTo(int providerId, String urlInfo) {
		Graphics.log("ad redirect: " + providerId + " " + urlInfo);
	}

	/**
	 * An ad plays sound: the game's music holds until the ad is done.
	 */
	public static void onAdWillPauseUserMusic() {
		musicPaused = true;
		SoundEngine.stopAll();
	}

	public static void onAdHasResumedUserMusic() {
		musicPaused = false;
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

	static void pauseForAd() {
		if (!isPaused && midlet != null) {
			pausedForAd = true;
			midlet.pause();
		}
	}

	static void resumeAfterAd() {
		if (pausedForAd) {
			pausedForAd = false;
			midlet.resume();
		}
	}
}
