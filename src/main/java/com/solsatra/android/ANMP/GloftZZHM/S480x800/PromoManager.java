/*
 * Runs a promotion menu screen over a game canvas. initialize reads the /dataIGP index and config
 * entry, plus application properties, to mark which category, promo, game-menu and control slots
 * have URLs, and to set available or directMode. enterIGP then starts a session and a worker
 * thread. Each frame the game calls update to step a state machine (staged loading, layout,
 * navigation, URL opening, teardown) and paint to draw it, while pointer and menu-item callbacks
 * queue action codes. All state is static: update hands URLs to the worker through pendingNavUrl,
 * and the worker calls platformRequest and puts the screen back in state 1.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import java.io.InputStream;
import java.util.Hashtable;

public final class PromoManager implements Runnable, javax.microedition.lcdui.MenuItemListener {
	/**
	 * These label indices through menuLabelIdxL, together with the menuIdx, loading and cursor
	 * indices below, are set by loadConfig as a chain of consecutive string-table positions after
	 * the category and promo names.
	 */
	private static int menuLabelIdxA;
	private static int menuLabelIdxB;
	private static int menuLabelIdxC;
	private static int menuLabelIdxD;
	private static int menuLabelIdxE;
	private static int menuLabelIdxF;
	private static int menuLabelIdxG;
	private static int menuLabelIdxH;
	private static int menuLabelIdxI;
	private static int menuLabelIdxJ;
	private static int menuLabelIdxK;
	private static int menuLabelIdxL;
	
	/**
	 * Scratch copy of pendingNavUrl taken by run; it is nulled before platformRequest, so the
	 * worker keeps the URL only in a local.
	 */
	private static String pendingUrl;
	/**
	 * Chosen in enterIGP (size argument 8 when the screen is under 480 in both dimensions, else
	 * 16) and used only to draw the loading message in paint state 0.
	 */
	private static javax.microedition.lcdui.Font smallFont;
	/**
	 * One past the highest positive flag index, set at the end of loadConfig's flag loop.
	 */
	private static int lastFlagIndex;
	/**
	 * Slot layout shared by the per-slot arrays: categories occupy 0 to categoryCount - 1, promos
	 * follow up to promoStartIndex - 1, the game-menu slot is promoStartIndex and the control slot
	 * is freemiumIndex. With 3 categories and 5 promos: categoryCount 3, promoStartIndex 8,
	 * freemiumIndex 9.
	 */
	private static int categoryCount;
	private static int promoStartIndex;
	private static int freemiumIndex;
	private static int menuIdxP;
	private static int menuIdxQ;
	private static int menuIdxR;
	private static int menuIdxS;
	private static int loadingLabelIdx;
	private static int loadingLabelIdx2;
	private static int cursorSpriteIdx;
	private static int cursorSpriteIdxAlt;
	private static int menuIdxX;
	private static int menuIdxY;
	private static int menuIdxZ;
	/**
	 * Header of /dataIGP as read by loadIndex: entryCount offsets, each relative to the end of the
	 * header; clearData resets them after loadConfig.
	 */
	private static int entryCount;
	private static int[] entryOffsets;
	private static byte[][] dataCache;
	/**
	 * Shared read cursor for readUShort and readStringArray; it only moves forward, so loadStage
	 * zeroes it before parsing a new entry.
	 */
	private static int readPos;
	/**
	 * Base line height of spriteSetA, set in load stage 2 and used to place the title row in the
	 * layout.
	 */
	private static int itemHeight;
	/**
	 * Palette selected on the active renderer before every drawText call; drawMainLayout switches
	 * between 0 and 1 per label.
	 */
	private static int textColorMode;
	private static int activeSpriteSet; // 0 = spriteSetA, 1 = spriteSetB
	/**
	 * Holds the line advance returned for the wrapped menuLabelIdxK text during layout, compared
	 * with sprite heights to size the bottom row.
	 */
	private static int textWidthCache;
	/**
	 * Scratch width reused by layout and drawMainLayout for whichever label was last wrapped.
	 */
	private static int textLineWidth;

	/**
	 * Property names read in loadConfig and checkOperatorPromo; initialize nulls most of them once
	 * configuration is done, so they hold values only during the first initialize call.
	 */
	private static String categoriesKey;
	private static String promosKey;
	private static String freemiumKey2;
	private static String templateGameKey;
	private static String moreGamesUrlKey;
	private static String moreGamesStatusKey;
	private static String moreGamesUrl;
	/**
	 * Both more_games values must be present and the status must equal onValue, ignoring case, for
	 * directMode to be chosen.
	 */
	private static String moreGamesStatus = null;
	private static String onValue = "on";
	private static String placeholderXXXX = "XXXX";
	/**
	 * Built as "&ctg=" followed by the placeholder; checkOperatorPromo substitutes freemiumKey for
	 * the placeholder.
	 */
	private static String categoryQuery;
	private static String categoryQueryPrefix;
	private static String languageQueryPrefix;
	/**
	 * Tag appended after categoryQueryPrefix to promo URLs in template mode, followed by a
	 * two-digit counter.
	 */
	private static String scTag;
	private static String fieldSeparator;
	/**
	 * Set from a flag word in data entry 0 (value 1 means true); load stage 2 uses it to keep
	 * spriteSetA's character spacing at 0 on screens 221 to 320 pixels high.
	 */
	private static boolean hasExtendedLayout;
	/**
	 * Empty until loadConfig fills it; getString, drawing and URL building index it with
	 * languageIndex, so they need a loaded config.
	 */
	private static String[] languageCodes;
	private static int unusedCounter;
	private static String urlPrefix;
	/**
	 * Horizontal inset for the bottom-right button and the bottom-left position, also subtracted
	 * from the bottom label's wrap width.
	 */
	private static int borderWidth;
	/**
	 * One flag word per element is read from data entry 0, value 1 meaning true; loadConfig then
	 * maps each flag to an index in flagIndexArray.
	 */
	private static boolean[] flagArray;
	private static int[] flagIndexArray;
	/**
	 * Counters for flag indices: each true flag takes the next value above 8 (9, 10, ...) and each
	 * false flag the next below -1 (-2, -3, ...). With the single flag true, flagIndexArray[0]
	 * becomes 9 and lastFlagIndex 10; with it false, -2 and 9.
	 */
	private static int negativeIndexCounter;
	private static int positiveIndexCounter;
	/**
	 * Codes used inside lookups and URLs: scoreKey marks category slots, gameMenuKey and
	 * controlKey the two final slots, and freemiumKey the extra promo looked for by
	 * checkOperatorPromo.
	 */
	private static String freemiumKey;
	private static String scoreKey;
	private static String gameMenuKey;
	private static String controlKey;
	private static String freemiumTitleKey;
	private static String glClubTitleKey;
	private static String operatorUrlKey;

	static {
		categoriesKey = "IGP-CATEGORIES";
		promosKey = "IGP-PROMOS";
		freemiumKey2 = "IGP-FREEMIUM";
		templateGameKey = "URL-TEMPLATE-GAME";
		moreGamesUrlKey = "more_games_url";
		moreGamesStatusKey = "more_games_status";
		moreGamesUrl = null;
		categoryQuery = "&ctg=" + PromoManager.placeholderXXXX;
		categoryQueryPrefix = "&ctg=";
		languageQueryPrefix = "&lg=";
		scTag = "SC";
		fieldSeparator = ";";
		hasExtendedLayout = false;
		languageCodes = new String[0];
		PromoManager.unusedCounter = 0;
		urlPrefix = "URL";
		PromoManager.borderWidth = 2;
		PromoManager.flagArray = new boolean[1];
		PromoManager.flagIndexArray = new int[1];
		negativeIndexCounter = -1;
		positiveIndexCounter = 8;
		freemiumKey = "ZVIP";
		scoreKey = "SCFR";
		gameMenuKey = "GMCL";
		controlKey = "CCTL";
		freemiumTitleKey = "TITLE-FREEMIUM";
		glClubTitleKey = "TITLE-GLCLUB";
		operatorUrlKey = "URL-OPERATOR";
	}

	/**
	 * Resource indices in /dataIGPSprites, also used as spriteGroups slots. Indices 10 to 17 are
	 * font data that load stage 2 reads into spriteSetA and spriteSetB (14 to 17 when the language
	 * is AR); stage 3 loads the rest, 0 to 9, into spriteGroups.
	 */
	private static int idxNone = 0;
	private static int idxMenuBase = 1;
	private static int idxItemBase = 4;
	private static int idxFreemium = 8;
	private static int idxPromoItem = 9;
	private static int idxBackgroundA = 10;
	private static int idxBackgroundB = 11;
	private static int idxSpriteA = 12;
	private static int idxSpriteB = 13;
	private static int idxBackgroundAAr = 14;
	private static int idxBackgroundBAr = 15;
	private static int idxSpriteAAr = 16;
	private static int idxSpriteBAr = 17;
	private static int spriteSlotCount = 18;
	/**
	 * Row indices into layoutPositions, each row an x,y pair filled by update's layout step;
	 * layoutCount sizes the array at rows 0 to 24.
	 */
	private static int lay0 = 0;
	private static int lay1 = 1;
	private static int lay2 = 2;
	private static int lay3 = 3;
	private static int lay4 = 4;
	private static int lay5 = 5;
	private static int lay6 = 6;
	private static int lay7 = 7;
	private static int lay8 = 8;
	private static int lay9 = 9;
	private static int lay10 = 10;
	private static int lay11 = 11;
	private static int lay12 = 12;
	private static int lay13 = 13;
	private static int lay14 = 14;
	private static int lay15 = 15;
	private static int lay16 = 16;
	private static int lay17 = 17;
	private static int lay18 = 18;
	private static int lay19 = 19;
	private static int lay20 = 20;
	private static int lay21 = 21;
	private static int lay22 = 22;
	private static int lay24 = 24;
	private static int layoutCount = 25;

	/**
	 * Cleared by the worker before each platform request.
	 */
	private static boolean wasInit = false;
	/**
	 * Gates listener installation, menu-item creation and onMenuItem handling.
	 */
	private static boolean hasCanvas = false;
	private static javax.microedition.lcdui.MenuItemListener noopListener = null;
	/**
	 * Single shared object created by startThread; it is both the worker Runnable and the
	 * menu-item listener installed on the canvas.
	 */
	private static PromoManager instance = null;
	/**
	 * Worker loop condition; set by enterIGP and cleared when update reaches state 4. hitTest also
	 * returns 0 while it is false.
	 */
	private static boolean running = false;
	/**
	 * Handoff from update (state 6) or enterIGP (direct mode) to the worker thread, which clears
	 * it after issuing the request.
	 */
	private static String pendingNavUrl = null;
	/**
	 * True once loadConfig finds at least one available slot or chooses directMode; while it is
	 * false update returns true and paint draws nothing.
	 */
	private static boolean available = false;
	/**
	 * Result of checkOperatorPromo, forced false in directMode.
	 */
	private static boolean hasOperatorPromo = false;
	/**
	 * State machine value: 0 staged loading, 1 menu, 2 reload for the selected slot, 3 overlay
	 * message, 4 teardown, 5 suspended, 6 opening the selected URL. update has no case for 5, so a
	 * suspended screen only records actions.
	 */
	private static int state;
	/**
	 * Action code handled by update: 23 moves back, 24 forward, 25 or 27 open, 26 leave, 28 and 29
	 * jump to the first or second group, 30 cancels in the overlay. Pointer events store codes
	 * here with actionPending set so the next update keeps them.
	 */
	private static int pendingAction;
	private static int selectedIndex;
	/**
	 * State restored by setSuspended(false); -1 until a suspend happens.
	 */
	private static int savedState;
	/**
	 * Loading progress: starts at -1 and advances once per update in state 0; each value is passed
	 * to loadStage until it reaches stateStepLimit, which is totalItemSlots + 4.
	 */
	private static int stateStep;
	private static int stateStepLimit;
	/**
	 * Sprite data per slot, spriteSlotCount entries; null slots make spriteWidth and spriteHeight
	 * return 0.
	 */
	private static SpriteDecoder[] spriteGroups;
	/**
	 * Font renderers for two text styles; activeSpriteSet selects which one drawText uses.
	 */
	private static TextRenderer spriteSetA;
	private static TextRenderer spriteSetB;
	private static Texture spriteExtra;
	private static int availableCount = -1;
	/**
	 * Available-slot counts per group from countPromoTypes: index 0 for slots before
	 * promoStartIndex, index 1 for the rest.
	 */
	private static int[] itemCounts = new int[2];
	/**
	 * Per-slot arrays of length totalItemSlots filled by registerEntry: the URL to open, its type
	 * code (6 category, 4 promo, 7 game-menu, 8 control) and whether the slot is shown.
	 */
	private static String[] itemUrls;
	private static int[] itemTypes;
	private static boolean[] itemAvailable;
	/**
	 * Running numbers appended to promo (A) and category (B) URLs in template mode, counted in
	 * registration order.
	 */
	private static int promoCounterA = 0;
	private static int promoCounterB = 0;
	/**
	 * Copy of selectedIndex made by updateCursor; drawMainLayout uses it as the string-table index
	 * of the item's caption.
	 */
	private static int lastSelectedIdx;
	private static int cursorIdx;
	private static int cursorX;
	private static int cursorY;
	/**
	 * Selected language, stored by enterIGP only when the index is within languageCodes.
	 */
	private static int languageIndex;
	/**
	 * Trimmed URL-TEMPLATE-GAME property; when present it turns on operatorMode and
	 * urlTemplateMode and is the template passed to findParam.
	 */
	private static String operatorParam;
	private static boolean urlTemplateMode;
	private static boolean operatorMode;
	/**
	 * Read from data entry 0; drawMainLayout skips the wrapped bottom label on category slots when
	 * it equals the literal tested there.
	 */
	private static String operatorName;
	private static int totalItemSlots;
	/**
	 * Strings for the selected language, decoded in load stage 1; stringOffsets holds each
	 * string's end offset into that language's byte block.
	 */
	private static String[] stringTable;
	private static short[] stringOffsets;
	/**
	 * Slot names from data entry 0: categories fill the first slots and promos the following ones,
	 * and a promo's name is the key used to look up its URL.
	 */
	private static String[] categoryNames;
	private static String[] promoNames;
	/**
	 * Frames counted while an arrow is shown pressed; after more than 4, the held and swipe flags
	 * are cleared.
	 */
	private static int pressFrames;
	/**
	 * Key-driven scroll highlights: 23 sets scrollUpHeld, 24 sets scrollDownHeld, and a 24 does
	 * not move the selection while scrollUpHeld is still set.
	 */
	private static boolean scrollUpHeld;
	private static boolean scrollDownHeld;
	/**
	 * Screen positions, one x,y pair per lay row, computed once when loading completes; hit tests
	 * and drawing read them, which is why pointer handlers ignore state 0.
	 */
	private static int[][] layoutPositions;
	private static javax.microedition.gameui.GameMainActivity midlet;
	private static javax.microedition.lcdui.GameCanvas gameCanvas;
	private static String pendingUrlText;
	/**
	 * Title for category slots from the TITLE-FREEMIUM property via normalizeText; "0" means none,
	 * and drawMainLayout then skips it.
	 */
	private static String freemiumText;
	/**
	 * Title for the game-menu slot from TITLE-GLCLUB, with the same "0" meaning none.
	 */
	private static String glClubText;
	/**
	 * Loading text drawn during state 0, with one '|' removed by enterIGP; dropped when sprites
	 * are fully unloaded.
	 */
	private static String loadingMessage;
	/**
	 * Starts empty and is replaced by a URL-OPERATOR property that passes isValidValue; the
	 * control slot and checkOperatorPromo both take their URL from it.
	 */
	private static String operatorUrl = "";
	private static String freemiumUrl;
	private static String directUrl;
	/**
	 * When true the menu is skipped: update returns true at once, paint draws nothing and enterIGP
	 * hands directUrl straight to the worker.
	 */
	private static boolean directMode = false;
	/**
	 * Screen size from initialize, with the centre at half of each dimension by shift: 480x800
	 * gives 240,400.
	 */
	private static int screenWidth;
	private static int screenHeight;
	private static int centerX;
	private static int centerY;
	/**
	 * Menu items created in load stage 1 from two string-table labels; onMenuItem maps them to
	 * actions 25 and 26.
	 */
	private static javax.microedition.lcdui.MenuItem okCommand;
	private static javax.microedition.lcdui.MenuItem cancelCommand;
	/**
	 * Action under the pointer since the last press, used to draw the arrows pressed.
	 */
	private static int pointerAction = 0;
	/**
	 * Set when a pointer release queued pendingAction, so update consumes that code instead of its
	 * own argument; resetInput also sets it, so the first update after entry ignores its argument.
	 */
	private static boolean actionPending = false;
	private static boolean pointerOnItem = false;
	/**
	 * Set by a swipe so the arrows are not drawn in their pressed frames.
	 */
	private static boolean scrollInProgress = false;
	private static boolean pointerOnCursor = false;
	/**
	 * Press position; -1 means no press recorded, and onPointerDown stores a position only when
	 * one of them is -1.
	 */
	private static int pointerDownX = -1;
	private static int pointerDownY = -1;
	private static Hashtable cacheTable = new Hashtable<>();
	private static boolean inputLocked = false;
	private static boolean refreshFlag = false;
	/**
	 * Size of the first item sprite, captured once by load stage 6 while the initial selection is
	 * unchanged; -1 means not yet captured.
	 */
	private static int cursorHintX = -1;
	private static int cursorHintY = -1;
	private static int pointerFrame = 0;
	/**
	 * First available slot when the session started, -1 if none.
	 */
	private static int initialSelection = 0;
	/**
	 * Width subtracted from the screen width to place the right header tab on screens 481 to 719
	 * wide and 801 to 1279 high.
	 */
	private static int maxMenuWidth = 630;
	/**
	 * loadConfig only checks that the data version string starts with this value; a mismatch
	 * builds messages but leaves availability as it is.
	 */
	private static String igpVersion = "2.4";
	private static String igpSignature = new StringBuffer("IGP-Signature=").append(PromoManager.igpVersion).toString();
	private static String DATA_VERSION = "";

	/**
	 * Reads the /dataIGP header: a 2-byte little-endian entry count, then one 4-byte little-endian
	 * offset per entry. Returns false, with the fields cleared or partly filled, if the stream
	 * can't be opened or read; loadConfig and load stage 1 both call it before readDataEntry.
	 */
	private static boolean loadIndex() {
		boolean result = false;
		clearData();
		try {
			final InputStream openDataStream = openDataStream("/dataIGP");
			// The count is low byte first: bytes 0x05 and 0x01 give 5 + 256 = 261 entries.
			PromoManager.entryOffsets = new int[PromoManager.entryCount = ((openDataStream.read() & 0xFF) + ((openDataStream.read() & 0xFF) << 8))];
			for (int i = 0; i < PromoManager.entryCount; ++i) {
				// Each offset is assembled from four bytes, lowest first, shifted by 0, 8, 16 and
				// 24 bits.
				PromoManager.entryOffsets[i] = (openDataStream.read() & 0xFF);
				final int[] entryOffsets = PromoManager.entryOffsets;
				final int n = i;
				entryOffsets[n] += (openDataStream.read() & 0xFF) << 8;
				final int[] entryOffsets2 = PromoManager.entryOffsets;
				final int n2 = i;
				entryOffsets2[n2] += (openDataStream.read() & 0xFF) << 16;
				final int[] entryOffsets3 = PromoManager.entryOffsets;
				final int n3 = i;
				entryOffsets3[n3] += (openDataStream.read() & 0xFF) << 24;
			}
			openDataStream.close();
			result = true;
		} catch (Exception ex) {
		}
		return result;
	}

	private static void clearData() {
		PromoManager.entryOffsets = null;
		PromoManager.dataCache = null;
		PromoManager.entryCount = 0;
	}

	/**
	 * Returns the bytes of entry index, spanning entryOffsets[index] to entryOffsets[index + 1],
	 * so the last entry has no end offset and can't be read. Returns null for an out-of-range
	 * index or zero length; each call opens a fresh stream.
	 */
	private static byte[] readDataEntry(final int index) {
		byte[] array = null;
		if (index >= 0 && index < PromoManager.entryCount - 1) {
			int n2 = PromoManager.entryOffsets[index + 1] - PromoManager.entryOffsets[index];
			if (n2 != 0) {
				try {
					final InputStream openDataStream = openDataStream("/dataIGP");
					// Skips the header (2 count bytes plus 4 per offset) and then the entry's
					// offset: with 4 entries and offsets[1] = 100, the skip is 2 + 16 + 100 = 118
					// bytes.
					openDataStream.skip(PromoManager.entryCount * 4 + 2 + PromoManager.entryOffsets[index]);
					array = new byte[n2];
					// read may return fewer bytes than asked, so the loop fills the remaining tail
					// until all n2 bytes arrive or the stream ends.
					while (n2 > 0) {
						final int read = openDataStream.read(array, array.length - n2, n2);
						if (read < 0) {
							break;
						}
						n2 -= read;
					}
					
					openDataStream.close();
				} catch (Exception ex) {
				}
			}
		}
		return array;
	}

	/**
	 * Reads two bytes at readPos, low byte first, and advances readPos by 2: bytes 0x34, 0x12 give
	 * 0x1234 = 4660.
	 */
	private static int readUShort(final byte[] array) {
		return (array[PromoManager.readPos++] & 0xFF) + ((array[PromoManager.readPos++] & 0xFF) << 8);
	}

	/**
	 * Returns string-table entry index for drawing; a null entry becomes the text "null" through
	 * StringBuffer.append. For the AR language the characters pass through Graphics.prepareChars
	 * before being returned.
	 */
	private static String getString(final int index) {
	    String string = new StringBuffer().append(PromoManager.stringTable[index]).toString();
		if (PromoManager.languageCodes[PromoManager.languageIndex].equals("AR")) {
			final char[] array = new char[string.length()];
			string.getChars(0, string.length(), array, 0);
			Graphics.prepareChars(array, array.length, false, false);
			string = String.valueOf(array);
		}
		return string;
	}

	/**
	 * The Graphics context is not passed on; drawing goes through the active text renderer with
	 * line spacing 10 and no wrapping.
	 */
	private static void drawText(final String text, final javax.microedition.lcdui.Graphics context, final int maxWidth, final int x, final int y, final int anchor) {
		drawTextWrapped(text, maxWidth, x, y, anchor, 10, false);
	}

	/**
	 * Same as the overload above, but the caller chooses whether to wrap to maxWidth.
	 */
	private static void drawText(final String text, final javax.microedition.lcdui.Graphics context, final int maxWidth, final int x, final int y, final int anchor, final boolean wrap) {
		drawTextWrapped(text, maxWidth, x, y, anchor, 10, wrap);
	}

	/**
	 * Uses spriteSetA when activeSpriteSet is 0 and spriteSetB otherwise, selects palette
	 * textColorMode on it, then either wraps the text to maxWidth and draws the lines with
	 * spacing, or draws it as one string at the anchor. Both renderers must have been built by
	 * load stage 2.
	 */
	private static void drawTextWrapped(final String text, final int maxWidth, final int x, final int y, int anchor, final int spacing, final boolean wrap) {
		if (wrap) {
			if (PromoManager.activeSpriteSet == 0) {
				PromoManager.spriteSetA.selectPaletteAll(PromoManager.textColorMode);
				final short[] wrapText = PromoManager.spriteSetA.wrapText(text, maxWidth, 0);
				PromoManager.spriteSetA.drawLines(text, wrapText, x, y, 0, spacing, anchor);
			} else {
				PromoManager.spriteSetB.selectPaletteAll(PromoManager.textColorMode);
				final short[] wrapText2 = PromoManager.spriteSetB.wrapText(text, maxWidth, 0);
				PromoManager.spriteSetB.drawLines(text, wrapText2, x, y, 0, spacing, anchor);
			}
		} else if (PromoManager.activeSpriteSet == 0) {
			PromoManager.spriteSetA.selectPaletteAll(PromoManager.textColorMode);
			PromoManager.spriteSetA.drawString(text, x, y, anchor);
		} else {
			PromoManager.spriteSetB.selectPaletteAll(PromoManager.textColorMode);
			PromoManager.spriteSetB.drawString(text, x, y, anchor);
		}
	}

	/**
	 * Stores the screen size and, on the first call with a non-null canvas, loads configuration
	 * and runs the operator promo check. Later calls only update the size and centre fields.
	 */
	public static void initialize(final javax.microedition.gameui.GameMainActivity midlet, final javax.microedition.lcdui.GameCanvas gameCanvas, final int screenWidth, final int screenHeight) {
		new StringBuffer("initialize(midlet = ").append(midlet).append(", game = ").append(gameCanvas).append(", screenWidth = ").append(screenWidth).append(", screenHeight = ").append(screenHeight).append(", cmdListener = ").append((Object) null).append(")");
		PromoManager.screenWidth = screenWidth;
		PromoManager.screenHeight = screenHeight;
		centerX = (PromoManager.screenWidth >> 1);
		centerY = (PromoManager.screenHeight >> 1);
		if (2 > PromoManager.screenWidth) {
			PromoManager.borderWidth = 2;
		}
		// Configuration runs once: midlet is set here and never cleared, so later calls skip this
		// block.
		if (PromoManager.midlet == null && gameCanvas != null) {
			PromoManager.midlet = midlet;
			PromoManager.gameCanvas = gameCanvas;
			loadConfig();
			final String igpSignature = PromoManager.igpSignature;
			new StringBuffer().append(igpSignature);
			// checkOperatorPromo reads operatorUrl and urlTemplateMode, which loadConfig has just
			// set.
			if (hasOperatorPromo = checkOperatorPromo()) {
				if (directMode) {
					hasOperatorPromo = false;
				}
			}
			// Keys and templates needed only by loadConfig, registerEntry and checkOperatorPromo
			// are dropped now that those have run.
			PromoManager.operatorParam = null;
			PromoManager.templateGameKey = null;
			PromoManager.categoriesKey = null;
			PromoManager.freemiumTitleKey = null;
			PromoManager.glClubTitleKey = null;
			PromoManager.operatorUrlKey = null;
			PromoManager.urlPrefix = null;
			PromoManager.placeholderXXXX = null;
			PromoManager.categoryQuery = null;
			PromoManager.scTag = null;
			PromoManager.categoryQueryPrefix = null;
			PromoManager.fieldSeparator = null;
			PromoManager.promosKey = null;
		}
	}

	/**
	 * Tests s against a bitmask of rules: bit 1 rejects null or blank, bit 2 rejects "DEL", bit 4
	 * rejects "NO" or "0", all after trimming and ignoring case. A null passes unless bit 1 is
	 * set. With mask 7, " no " fails and "abc" passes; with mask 6, null passes.
	 */
	private static boolean isValidValue(final String s, final int n) {
		boolean b = true;
		if (s == null) {
			if ((n & 0x1) != 0x0) {
				b = false;
			}
		} else {
			final String trim = s.trim();
			if (((n & 0x1) != 0x0 && trim.length() == 0) || ((n & 0x2) != 0x0 && trim.toUpperCase().compareTo("DEL") == 0) || ((n & 0x4) != 0x0 && (trim.toUpperCase().compareTo("NO") == 0 || trim.toUpperCase().compareTo("0") == 0))) {
				b = false;
			}
		}
		return b;
	}

	/**
	 * Looks up key=value in source, where a field ends at fieldSeparator or at the end of the
	 * string. A missing key, a blank template, or a value that is empty, "0" or "NO" gives "". A
	 * value other than "DEL", for any key but OP, replaces the first placeholder in the template:
	 * source "GMCL=2;SCFR=5", key GMCL, template "a?c=XXXX" gives "a?c=2". Otherwise the raw value
	 * is returned; any exception gives "".
	 */
	private static String findParam(final String source, final String key, final String template) {
		String value = "";
		String result;
		try {
			if (template != null && source != null && key != null) {
				final int index = source.indexOf(new StringBuffer().append(key).append("=").toString());
				result = template.trim();
				if (index >= 0 && result.length() > 0) {
					// The value starts right after "key=", so n = index + key length + 1.
					final int n = index + (key.length() + 1);
					final int index2 = source.indexOf(PromoManager.fieldSeparator, n);
					value = source.substring(n, ((index2 < 0) ? source.length() : index2)).trim();
					if (value.length() == 0 || value.compareTo("0") == 0 || value.toUpperCase().compareTo("NO") == 0) {
						return "";
					}
					if (value.toUpperCase().compareTo("DEL") != 0 && key.compareTo("OP") != 0) {
						final int index3 = result.indexOf(PromoManager.placeholderXXXX);
						if (index3 >= 0) {
							result = new StringBuffer().append(result.substring(0, index3)).append(value).append(result.substring(index3 + PromoManager.placeholderXXXX.length())).toString();
						}
						return result;
					}
				}
			}
			result = value;
		} catch (Exception ex) {
			result = "";
		}
		return result;
	}

	/**
	 * Fills slot n's URL, type and availability. The URL comes from findParam on property s in
	 * operator mode, from operatorUrl for the control key, or else from the property "URL-" plus
	 * key. Category slots (scoreKey) also need a second value to be valid. Any exception leaves
	 * the slot unavailable.
	 */
	private static void registerEntry(final int n, final String key, final int n2, final String s, final String s2, final int n3) {
		try {
			String url = null;
			String s3 = "";
			if (PromoManager.operatorMode) {
				url = findParam(PromoManager.midlet.getAppProperty(s), key, s2);
				// Category slots read a second value from IGP-FREEMIUM keyed by the category's
				// name; it must pass isValidValue too.
				if (key.equals(PromoManager.scoreKey)) {
					final String freemiumKey2 = PromoManager.freemiumKey2;
					s3 = findParam(PromoManager.midlet.getAppProperty(freemiumKey2), PromoManager.categoryNames[n], s2);
				}
			} else if (key.equals(PromoManager.controlKey)) {
				url = PromoManager.operatorUrl;
			} else {
				final String string = PromoManager.urlPrefix + new StringBuffer("-").append(key).toString();
				url = PromoManager.midlet.getAppProperty(string);
			}
			if (key.equals(PromoManager.scoreKey)) {
				if (PromoManager.operatorMode) {
					// In operator mode the scoreKey text inside the URL is replaced by the
					// category name, cutting out as many characters as the name has.
					final int index = url.indexOf(PromoManager.scoreKey);
					if (index >= 0) {
						url = new StringBuffer().append(url.substring(0, index)).append(PromoManager.categoryNames[n]).append(url.substring(index + PromoManager.categoryNames[n].length())).toString();
					}
				} else {
					// Outside operator mode, the URL and the second value both come from the same
					// property, URL-SCFR- followed by the category name.
					final String string2 = PromoManager.urlPrefix + "-" + PromoManager.scoreKey + "-" + PromoManager.categoryNames[n];
					final String property = PromoManager.midlet.getAppProperty(string2);
					final String s4 = PromoManager.urlPrefix + "-" + PromoManager.scoreKey + "-" + PromoManager.categoryNames[n];
					url = property;
					s3 = PromoManager.midlet.getAppProperty(s4);
				}
			}
			// Mask 7 rejects null, blank, DEL, NO and 0.
			final boolean validValue = isValidValue(url, 7);
			boolean validValue2 = true;
			if (key.equals(PromoManager.scoreKey)) {
				validValue2 = isValidValue(s3, 7);
			}
			if (validValue && validValue2 && (url.toUpperCase().compareTo("NO") != 0 || url.toUpperCase().compareTo("0") != 0)) {
				PromoManager.itemAvailable[n] = true;
				PromoManager.itemUrls[n] = url;
				if (PromoManager.itemAvailable[n]) {
					PromoManager.itemTypes[n] = n3;
					switch (n3) {
					case 4: {
						++PromoManager.promoCounterA;
						// In template mode each promo URL gets "&ctg=SC" and its registration
						// number padded to two digits: the 3rd gives SC03, the 12th SC12.
						if (PromoManager.urlTemplateMode) {
							PromoManager.itemUrls[n] = new StringBuffer().append(PromoManager.itemUrls[n]).append(PromoManager.categoryQueryPrefix).append(PromoManager.scTag).append((PromoManager.promoCounterA < 10) ? "0" : "").append(PromoManager.promoCounterA).toString();
						}
						break;
					}
					case 6: {
						// Categories get the same suffix with SCFR instead of SC, e.g.
						// "&ctg=SCFR01" for the first.
						++PromoManager.promoCounterB;
						if (PromoManager.urlTemplateMode) {
							PromoManager.itemUrls[n] = new StringBuffer().append(PromoManager.itemUrls[n]).append(PromoManager.categoryQueryPrefix).append(PromoManager.scoreKey).append((PromoManager.promoCounterB < 10) ? "0" : "").append(PromoManager.promoCounterB).toString();
						}
						break;
					}
					case 7: {
						if (PromoManager.urlTemplateMode) {
							// Game-menu and control slots get a fixed category tag with no number.
							PromoManager.itemUrls[n] = new StringBuffer().append(PromoManager.itemUrls[n]).append(PromoManager.categoryQueryPrefix).append(PromoManager.gameMenuKey).toString();
							break;
						}
						break;
					}
					case 8: {
						if (PromoManager.urlTemplateMode) {
							PromoManager.itemUrls[n] = new StringBuffer().append(PromoManager.itemUrls[n]).append(PromoManager.categoryQueryPrefix).append(PromoManager.controlKey).toString();
						}
						break;
					}
					}
				}
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Reads a ushort count, then for each string a ushort byte length and that many bytes, decoded
	 * with the platform's default charset. Bytes 02 00, 02 00 'E' 'N', 02 00 'F' 'R' give {"EN",
	 * "FR"} and move readPos by 10.
	 */
	private static String[] readStringArray(final byte[] array) {
		final String[] array2 = new String[readUShort(array)];
		for (int i = 0; i < array2.length; ++i) {
			final int ushort = readUShort(array);
			array2[i] = new String(array, PromoManager.readPos, ushort);
			PromoManager.readPos += ushort;
		}
		return array2;
	}

	/**
	 * Parses data entry 0, then sets up slots from it and the application properties. Entry layout
	 * in read order: an ignored ushort and string, the operator name, three skipped
	 * length-prefixed blocks, the extended-layout flag, two ignored ushorts, four string arrays
	 * (languages, categories, promos, one ignored), one ushort per flag and the version string. A
	 * read failure marks the screen unavailable and returns before any slot is set up.
	 */
	private static void loadConfig() {
		try {
			if (!loadIndex()) {
				PromoManager.available = false;
				return;
			}
			final byte[] readDataEntry = readDataEntry(0);
			readUShort(readDataEntry);
			final int ushort = readUShort(readDataEntry);
			new String(readDataEntry, PromoManager.readPos, ushort);
			PromoManager.readPos += ushort;
			final int ushort2 = readUShort(readDataEntry);
			PromoManager.operatorName = new String(readDataEntry, PromoManager.readPos, ushort2);
			PromoManager.readPos += ushort2;
			// Each of these three reads a length and skips that many bytes.
			PromoManager.readPos += readUShort(readDataEntry);
			PromoManager.readPos += readUShort(readDataEntry);
			PromoManager.readPos += readUShort(readDataEntry);
			hasExtendedLayout = (readUShort(readDataEntry) == 1);
			readUShort(readDataEntry);
			readUShort(readDataEntry);
			languageCodes = readStringArray(readDataEntry);
			categoryNames = readStringArray(readDataEntry);
			promoNames = readStringArray(readDataEntry);
			readStringArray(readDataEntry);
			for (int i = 0; i < PromoManager.flagArray.length; ++i) {
				PromoManager.flagArray[i] = (readUShort(readDataEntry) == 1);
			}
			// A failure reading the version sets available false, but setup continues below and
			// may set it true again.
			try {
				final int ushort3 = readUShort(readDataEntry);
				DATA_VERSION = new String(readDataEntry, PromoManager.readPos, ushort3);
				new StringBuffer("IGP dataIGP version: ").append(PromoManager.DATA_VERSION);
				PromoManager.DATA_VERSION.equals(new StringBuffer().append(PromoManager.igpVersion).append("z").toString());
				if (!PromoManager.DATA_VERSION.startsWith(PromoManager.igpVersion)) {
					new StringBuffer("Invalid dataIGP file, dataIGP file IGP Version : ").append(PromoManager.DATA_VERSION);
					new StringBuffer("IGP Class version : ").append(PromoManager.igpVersion);
				}
			} catch (Exception ex) {
				PromoManager.available = false;
			}
			clearData();
		} catch (Exception ex2) {
			PromoManager.available = false;
			return;
		}
		final String[] promoNames = PromoManager.promoNames;
		final String[] categoryNames = PromoManager.categoryNames;
		// Assigns 23 consecutive indices, innermost first: menuLabelIdxA = max(categories - 1, 0)
		// + max(promos - 1, 0) + 2, then menuIdxP, Q, R, S, the two loading labels, the two cursor
		// indices, menuIdxX, menuIdxY, menuLabelIdxB to K, menuIdxZ and menuLabelIdxL, each one
		// higher. With 3 categories and 5 promos, A = 8, cursorSpriteIdx = 15, K = 28 and L = 30.
		PromoManager.menuLabelIdxL = (PromoManager.menuIdxZ = (PromoManager.menuLabelIdxK = (PromoManager.menuLabelIdxJ = (PromoManager.menuLabelIdxI = (PromoManager.menuLabelIdxH = (PromoManager.menuLabelIdxG = (PromoManager.menuLabelIdxF = (PromoManager.menuLabelIdxE = (PromoManager.menuLabelIdxD = (PromoManager.menuLabelIdxC = (PromoManager.menuLabelIdxB = (PromoManager.menuIdxY = (PromoManager.menuIdxX = (PromoManager.cursorSpriteIdxAlt = (PromoManager.cursorSpriteIdx = (PromoManager.loadingLabelIdx2 = (PromoManager.loadingLabelIdx = (PromoManager.menuIdxS = (PromoManager.menuIdxR = (PromoManager.menuIdxQ = (PromoManager.menuIdxP = (PromoManager.menuLabelIdxA = (((categoryNames.length - 1 > 0) ? (categoryNames.length - 1) : 0) + ((promoNames.length - 1 > 0) ? (promoNames.length - 1) : 0) + 1 + 1) + 1) + 1) + 1) + 1) + 1) + 1) + 1) + 1) + 1) + 1) + 1) + 1) + 1) + 1) + 1) + 1) + 1) + 1) + 1) + 1) + 1) + 1) + 1;
		// Two slots beyond the names: the game-menu slot and the control slot. 3 categories and 5
		// promos give 10.
		PromoManager.totalItemSlots = PromoManager.categoryNames.length + PromoManager.promoNames.length + 1 + 1;
		for (int j = 0; j < PromoManager.flagArray.length; ++j) {
			if (PromoManager.flagArray[j]) {
				PromoManager.flagIndexArray[j] = ++PromoManager.positiveIndexCounter;
			} else {
				PromoManager.flagIndexArray[j] = --PromoManager.negativeIndexCounter;
			}
		}
		PromoManager.lastFlagIndex = ++PromoManager.positiveIndexCounter;
		PromoManager.itemUrls = new String[PromoManager.totalItemSlots];
		PromoManager.itemAvailable = new boolean[PromoManager.totalItemSlots];
		PromoManager.itemTypes = new int[PromoManager.totalItemSlots];
		for (int k = 0; k < PromoManager.itemAvailable.length; ++k) {
			PromoManager.itemAvailable[k] = false;
		}
		// Chained: categoryCount = categories, promoStartIndex = categoryCount + promos,
		// freemiumIndex = promoStartIndex + 1.
		PromoManager.freemiumIndex = (PromoManager.promoStartIndex = (PromoManager.categoryCount = PromoManager.categoryNames.length) + PromoManager.promoNames.length) + 1;
		final String urlValue = moreGamesUrlKey;
		moreGamesUrl = midlet.getAppProperty(urlValue);
		final String statusValue = moreGamesStatusKey;
		moreGamesStatus = midlet.getAppProperty(statusValue);
		// A configured more-games URL with status on bypasses slot registration entirely;
		// available becomes true without checking any slot.
		if (moreGamesUrl != null && moreGamesStatus != null && moreGamesStatus.toLowerCase().equals(PromoManager.onValue.toLowerCase())) {
			PromoManager.directUrl = moreGamesUrl;
			PromoManager.directMode = true;
			PromoManager.available = true;
		} else {
			try {
				final String templateGameValue = PromoManager.templateGameKey;
				PromoManager.operatorParam = PromoManager.midlet.getAppProperty(templateGameValue);
				// A present template switches all later lookups to findParam on the IGP-*
				// properties.
				if (PromoManager.operatorParam != null) {
					PromoManager.operatorParam = PromoManager.operatorParam.trim();
					PromoManager.operatorMode = true;
					PromoManager.urlTemplateMode = true;
				}
			} catch (Exception ex3) {
			}
			// Categories are registered as type 6 under scoreKey and promos as type 4 under their
			// own names; registration order sets the numbers appended in template mode.
			for (int l = 0; l < PromoManager.categoryNames.length; ++l) {
				registerEntry(l, PromoManager.scoreKey, 7, PromoManager.categoriesKey, PromoManager.operatorParam, 6);
			}
			for (int n = 0; n < PromoManager.promoNames.length; ++n) {
				registerEntry(PromoManager.categoryCount + n, PromoManager.promoNames[n], 7, PromoManager.promosKey, PromoManager.operatorParam, 4);
			}
			try {
				final String operatorUrlKey = PromoManager.operatorUrlKey;
				// If reading or trimming the property throws, or the value fails isValidValue,
				// operatorUrl stays "". This runs before the control slot is registered below,
				// since outside operator mode that slot copies operatorUrl.
				final String trim = PromoManager.midlet.getAppProperty(operatorUrlKey).trim();
				if (isValidValue(trim, 7)) {
					PromoManager.operatorUrl = trim;
				}
			} catch (Exception ex4) {
			}
			registerEntry(PromoManager.promoStartIndex, PromoManager.gameMenuKey, 7, PromoManager.categoriesKey, PromoManager.operatorParam, 7);
			registerEntry(PromoManager.freemiumIndex, PromoManager.controlKey, 7, PromoManager.categoriesKey, PromoManager.operatorParam, 8);
			final String freemiumTitleKey = PromoManager.freemiumTitleKey;
			PromoManager.freemiumText = normalizeText(PromoManager.midlet.getAppProperty(freemiumTitleKey));
			final String glClubTitleKey = PromoManager.glClubTitleKey;
			PromoManager.glClubText = normalizeText(PromoManager.midlet.getAppProperty(glClubTitleKey));
			// Counts drive navigation: a group with fewer than 2 available slots neither scrolls
			// nor shows arrows, and a group with none can't be jumped to.
			PromoManager.itemCounts = countPromoTypes();
			// available is only set true here when at least one slot registered a URL.
			if ((PromoManager.availableCount = countAvailable()) > 0) {
				PromoManager.available = true;
			}
			new StringBuffer("isAvailable = ").append(PromoManager.available);
		}
	}

	/**
	 * Returns "0" for a missing property, otherwise an uppercased copy where a space is inserted
	 * before each line break that has non-space characters on both sides, so "ab\ncd" becomes "AB
	 * \nCD". On a 320-wide landscape screen the break itself is dropped with no space added,
	 * giving "ABCD".
	 */
	private static String normalizeText(String s) {
		String substring = "0";
		if (s != null) {
			s = s.toUpperCase();
			final int screenWidth = PromoManager.screenWidth;
			final int screenHeight = PromoManager.screenHeight;
			// on 320-wide landscape screens line breaks are dropped
			final int n3 = (screenWidth >= screenHeight && screenWidth == 320) ? 1 : 0;
			final char[] charArray = s.toCharArray();
			substring = "";
			for (int i = 0; i < charArray.length; ++i) {
				final char c = charArray[i];
				if (n3 == 0 || c != '\n') {
					if (c == '\n' && i > 0 && i < charArray.length - 1 && charArray[i - 1] != ' ' && charArray[i + 1] != ' ') {
						substring = new StringBuffer().append(substring).append(' ').toString();
					}
					substring = new StringBuffer().append(substring).append(c).toString();
				}
			}
		}
		return substring;
	}

	public static boolean isAvailable() {
		return PromoManager.available;
	}

	/**
	 * Starts a session. In directMode it starts the worker if it isn't running and queues
	 * directUrl; otherwise it resets input and, when languageIndex is valid, resets the state
	 * machine to staged loading and starts a worker thread. In both cases it then opens the record
	 * store igp19, creating it if opening fails, and closes it.
	 */
	public static void enterIGP(final String loadingMessage, final int languageIndex) {
		new StringBuffer("enterIGP(loadingMsg = ").append(loadingMessage).append(", appLanguage = ").append(languageIndex).append(" (").append(PromoManager.languageCodes[languageIndex]).append(")");
		pointerFrame = 0;
		PromoManager.state = 0;
		if (PromoManager.directMode) {
			if (!PromoManager.running) {
				PromoManager.running = true;
				startThread();
			}
			PromoManager.pendingNavUrl = PromoManager.directUrl;
		} else {
			resetInput();
			PromoManager.inputLocked = false;
			if (languageIndex >= 0 && languageIndex < PromoManager.languageCodes.length) {
				PromoManager.languageIndex = ((languageIndex > PromoManager.languageCodes.length) ? 0 : languageIndex);
				// Only a '|' after position 0 is removed, and only the first one: "LOAD|ING"
				// becomes "LOADING", while "|X" is kept as is.
				if (loadingMessage.indexOf(124) > 0) {
					PromoManager.loadingMessage = new StringBuffer().append(loadingMessage.substring(0, loadingMessage.indexOf(124))).append(loadingMessage.substring(loadingMessage.indexOf(124) + 1)).toString();
				} else {
					PromoManager.loadingMessage = loadingMessage;
				}
				PromoManager.stateStep = -1;
				PromoManager.state = 0;
				PromoManager.savedState = -1;
				PromoManager.selectedIndex = 0;
				PromoManager.running = true;
				if (PromoManager.screenWidth < 480 && PromoManager.screenHeight < 480) {
					PromoManager.smallFont = javax.microedition.lcdui.Font.getFont(0, 0, 8);
				} else {
					PromoManager.smallFont = javax.microedition.lcdui.Font.getFont(0, 0, 16);
				}
				startThread();
			}
			// Loading takes stateStepLimit + 2 updates: stateStep runs from -1 to stateStepLimit -
			// 1 through loadStage, then the next update lays out. With 10 slots the limit is 14,
			// giving 15 load steps and one layout step.
			PromoManager.stateStepLimit = PromoManager.totalItemSlots + 4;
			// Start on the first available slot; with none, selectedIndex is -1.
			PromoManager.initialSelection = (PromoManager.selectedIndex = findFirstAvailable());
			if (PromoManager.hasCanvas) {
				gameCanvas.setListener(PromoManager.instance);
			}
		}
		javax.microedition.errors.a_2 handle = null;
		try {
			// The first attempt opens without creating; any exception retries with creation
			// allowed. The returned handle is only checked for null before closing.
			handle = javax.microedition.errors.a_2.openRecordStore("igp19", false);
		} catch (Exception ex) {
			try {
				handle = javax.microedition.errors.a_2.openRecordStore("igp19", true);
			} catch (Exception ex2) {
			}
		}
		if (handle != null) {
			try {
				javax.microedition.errors.a_2.closeRecordStore();
			} catch (Exception ex3) {
			}
		}
	}

	/**
	 * Runs only when the language list contains SP. If IGP-CATEGORIES contains freemiumKey, the
	 * four characters starting one past its end must repeat the key, with at least one character
	 * after them; then the promo URL is operatorUrl, with "&ctg=ZVIP" appended in template mode.
	 * Without the key in that property, the URL comes from the URL-ZVIP property and counts if
	 * present. Any exception returns false.
	 */
	private static boolean checkOperatorPromo() {
		boolean b = false;
		boolean b2 = false;
		for (int i = 0; i < PromoManager.languageCodes.length; ++i) {
			if (PromoManager.languageCodes[i].equals("SP")) {
				b2 = true;
			}
		}
		if (b2) {
			try {
				final String categoriesKey = PromoManager.categoriesKey;
				final String categories = PromoManager.midlet.getAppProperty(categoriesKey);
				boolean b3 = false;
				if (categories != null) {
					b3 = (categories.indexOf(PromoManager.freemiumKey) != -1);
				}
				if (b3) {
					final int n = categories.indexOf(PromoManager.freemiumKey) + PromoManager.freemiumKey.length() + 1;
					final int n2 = n + PromoManager.freemiumKey.length();
					if (n2 < categories.length()) {
						if (categories.substring(n, n2).equals(PromoManager.freemiumKey)) {
							PromoManager.freemiumUrl = PromoManager.operatorUrl;
							if (PromoManager.urlTemplateMode) {
								PromoManager.freemiumUrl = new StringBuffer().append(PromoManager.freemiumUrl).append(PromoManager.categoryQuery).toString();
								final int index = PromoManager.freemiumUrl.indexOf(PromoManager.placeholderXXXX);
								if (index >= 0) {
									PromoManager.freemiumUrl = new StringBuffer().append(PromoManager.freemiumUrl.substring(0, index)).append(PromoManager.freemiumKey).append(PromoManager.freemiumUrl.substring(index + PromoManager.placeholderXXXX.length())).toString();
								}
								if (PromoManager.freemiumUrl.length() == 0) {
									return b;
								}
							}
							b = true;
						}
					}
				} else {
					final String string = PromoManager.urlPrefix + "-" + PromoManager.freemiumKey;
					PromoManager.freemiumUrl = PromoManager.midlet.getAppProperty(string);
					if (PromoManager.freemiumUrl != null) {
						b = true;
					}
				}
			} catch (Exception ex) {
			}
		}
		return b;
	}

	/**
	 * Creates the shared instance on first use and starts a new thread running it on every call.
	 */
	private static void startThread() {
		if (PromoManager.instance == null) {
			PromoManager.instance = new PromoManager();
		}
		new Thread(PromoManager.instance).start();
	}

	/**
	 * Returns a new {group 0, group 1} count. With promoStartIndex 8 and slots 0, 2 and 8
	 * available, the result is {2, 1}.
	 */
	private static int[] countPromoTypes() {
		final int[] array = {0, 0};
		for (int i = 0; i < PromoManager.itemAvailable.length; ++i) {
			if (PromoManager.itemAvailable[i]) {
				// Slots before promoStartIndex count toward group 0, the rest toward
				// group 1. Navigation and the arrow sprites use a count above 1 to decide whether
				// a group can scroll.
				if (i < PromoManager.promoStartIndex) {
					final int[] array2 = array;
					final int n = 0;
					++array2[n];
				} else {
					final int[] array3 = array;
					final int n2 = 1;
					++array3[n2];
				}
			}
		}
		return array;
	}

	private static int countAvailable() {
		int n = 0;
		for (int i = 0; i < PromoManager.itemAvailable.length; ++i) {
			if (PromoManager.itemAvailable[i]) {
				++n;
			}
		}
		return n;
	}

	/**
	 * Returns the lowest available slot, or -1 when none is available.
	 */
	private static int findFirstAvailable() {
		for (int n = 0; n < PromoManager.itemAvailable.length; ++n) {
			if (PromoManager.itemAvailable[n]) {
				return n;
			}
		}
		return -1;
	}

	/**
	 * Runs one step of staged loading, with readPos reset first. Stages -1, 1, 2, 3 and 6 do work;
	 * any other stage does nothing. Exceptions are swallowed, so a failed stage leaves its fields
	 * null.
	 */
	private static void loadStage(final int stage) {
		try {
			PromoManager.readPos = 0;
			switch (stage) {
			case -1: {
				PromoManager.spriteGroups = new SpriteDecoder[PromoManager.spriteSlotCount];
				break;
			}
			case 1: {
				// loadConfig cleared the index, so it is read again before data entry 1 is parsed.
				loadIndex();
				// Entry 1 holds one length-prefixed block per language; the loop skips the blocks
				// of all languages before languageIndex.
				final byte[] readDataEntry = readDataEntry(stage);
				for (int i = 0; i < PromoManager.languageIndex; ++i) {
					PromoManager.readPos += readUShort(readDataEntry);
				}
				readUShort(readDataEntry);
				// Inside the block: an ignored ushort, the byte length of all strings, those
				// bytes, another ignored ushort, the string count n4 and n4 - 1 end offsets.
				final int ushort = readUShort(readDataEntry);
				PromoManager.stringTable = new String[ushort];
				final byte[] array = new byte[ushort];
				System.arraycopy(readDataEntry, PromoManager.readPos, array, 0, ushort);
				PromoManager.readPos += ushort;
				readUShort(readDataEntry);
				final int n2 = readDataEntry[PromoManager.readPos++] & 0xFF;
				final int n3 = (readDataEntry[PromoManager.readPos++] & 0xFF) << 8;
				final int n4 = n2 | n3;
				PromoManager.stringOffsets = new short[n4];
				for (int j = 0; j < n4 - 1; ++j) {
					PromoManager.stringOffsets[j] = (short) ((readDataEntry[PromoManager.readPos++] & 0xFF) + ((readDataEntry[PromoManager.readPos++] & 0xFF) << 8));
				}
				// The last string ends at the byte total, so string k spans end(k - 1) to end(k),
				// with string 0 starting at 0. For 10 bytes, 3 strings and offsets 4 and 7: bytes
				// 0 to 3, 4 to 6 and 7 to 9.
				PromoManager.stringOffsets[n4 - 1] = (short) ushort;
				for (int k = 0; k < n4; ++k) {
					int n5;
					if (k == 0) {
						n5 = 0;
					} else {
					    // Offsets are masked to 0..65535 so values above 32767 aren't read as
					    // negative.
					    n5 = (PromoManager.stringOffsets[k - 1] & 0xFFFF);
					}
					final int n6 = (PromoManager.stringOffsets[k] & 0xFFFF) - n5;
					// Zero-length strings stay null in the table.
					if (n6 != 0) {
						try {
							PromoManager.stringTable[k] = new String(array, n5, n6, "UTF-8");
						} catch (Exception ex) {
						}
					}
				}
				if (PromoManager.hasCanvas) {
					// Menu item captions come from the string table just built.
					PromoManager.okCommand = new javax.microedition.lcdui.MenuItem(getString(PromoManager.loadingLabelIdx), 4, 1);
					PromoManager.cancelCommand = new javax.microedition.lcdui.MenuItem(getString(PromoManager.loadingLabelIdx2), 2, 1);
					if (PromoManager.cancelCommand != null) {
						gameCanvas.removeChild(PromoManager.cancelCommand);
					}
					if (PromoManager.okCommand != null) {
						gameCanvas.removeChild(PromoManager.okCommand);
					}
					gameCanvas.addChild(PromoManager.okCommand);
					gameCanvas.addChild(PromoManager.cancelCommand);
				}
				break;
			}
			case 2: {
				// Stage 2 builds the two font renderers. AR uses the alternate resource indices
				// and turns on TextRenderer's char buffer mode before each renderer is created.
				ResourcePack.open("/dataIGPSprites");
				int idxBackgroundA = PromoManager.idxBackgroundA;
				int idxSpriteA = PromoManager.idxSpriteA;
				if (PromoManager.languageCodes[PromoManager.languageIndex].equals("AR")) {
					idxBackgroundA = PromoManager.idxBackgroundAAr;
					idxSpriteA = PromoManager.idxSpriteAAr;
					TextRenderer.setCharBufferMode(true);
				} else {
					TextRenderer.setCharBufferMode(false);
				}
				PromoManager.spriteSetA = createTextRenderer(idxBackgroundA, 3, true, false);
				final int[] array2 = (int[]) ResourcePack.readObject(idxSpriteA);
				PromoManager.spriteSetA.loadCharMap(array2);
				PromoManager.itemHeight = PromoManager.spriteSetA.getBaseLineHeight();
				TextRenderer.setDelimiter('|');
				int idxBackgroundB = PromoManager.idxBackgroundB;
				int idxSpriteB = PromoManager.idxSpriteB;
				if (PromoManager.languageCodes[PromoManager.languageIndex].equals("AR")) {
					idxBackgroundB = PromoManager.idxBackgroundBAr;
					idxSpriteB = PromoManager.idxSpriteBAr;
					TextRenderer.setCharBufferMode(true);
				} else {
					TextRenderer.setCharBufferMode(false);
				}
				PromoManager.spriteSetB = createTextRenderer(idxBackgroundB, 3, true, false);
				final int[] array3 = (int[]) ResourcePack.readObject(idxSpriteB);
				PromoManager.spriteSetB.loadCharMap(array3);
				TextRenderer.setDelimiter('|');
				// Spacing tweaks by screen height band: up to 160, 221 to 320, 321 to 360 and 361
				// to 480. A 480x800 screen falls in none of them, so only the AR spacing below
				// applies.
				if (PromoManager.screenHeight <= 160) {
					PromoManager.spriteSetA.setSpaceWidth(2);
					if (PromoManager.languageCodes[PromoManager.languageIndex].equals("AR")) {
						PromoManager.spriteSetA.setLineSpacing(1);
					} else {
						PromoManager.spriteSetA.setLineSpacing(0);
					}
				} else if (PromoManager.screenHeight > 220) {
					if (PromoManager.screenHeight <= 320) {
						PromoManager.spriteSetA.setCharSpacing(-1);
						if (PromoManager.screenWidth == 240 || PromoManager.hasExtendedLayout) {
							PromoManager.spriteSetA.setCharSpacing(0);
						}
						PromoManager.spriteSetB.setSpaceWidth(3);
						PromoManager.spriteSetB.setLineSpacing(0);
						if (PromoManager.screenHeight > PromoManager.screenWidth && PromoManager.languageCodes[PromoManager.languageIndex].equals("AR")) {
							PromoManager.spriteSetA.setLineSpacing(2);
						} else {
							PromoManager.spriteSetA.setLineSpacing(-4);
						}
					} else if (PromoManager.screenHeight <= 360) {
						PromoManager.spriteSetB.setCharSpacing(-1);
						if (PromoManager.screenWidth == 480) {
							PromoManager.spriteSetB.setCharSpacing(0);
						}
					} else if (PromoManager.screenHeight <= 480) {
						PromoManager.spriteSetB.setCharSpacing(0);
						PromoManager.spriteSetB.setSpaceWidth(6);
						if (PromoManager.screenWidth == 320) {
							PromoManager.spriteSetB.setCharSpacing(0);
						}
					}
				}
				// For AR both renderers get character spacing 1, overriding any band value.
				if (PromoManager.languageCodes[PromoManager.languageIndex].equals("AR")) {
					PromoManager.spriteSetA.setCharSpacing(1);
					if (PromoManager.spriteSetB != null) {
						PromoManager.spriteSetB.setCharSpacing(1);
					}
				}
				// The pack is opened and released within each stage; createTextRenderer reads from
				// it, so it must be open while renderers are built.
				ResourcePack.release();
				break;
			}
			case 3: {
				// Stage 3 loads every sprite slot except the eight font indices 10 to 17, i.e.
				// slots 0 to 9.
				ResourcePack.open("/dataIGPSprites");
				for (int l = 0; l < PromoManager.spriteSlotCount; ++l) {
					if (l != PromoManager.idxBackgroundA && l != PromoManager.idxSpriteA && l != PromoManager.idxBackgroundB && l != PromoManager.idxSpriteB && l != PromoManager.idxBackgroundAAr && l != PromoManager.idxSpriteAAr && l != PromoManager.idxBackgroundBAr && l != PromoManager.idxSpriteBAr) {
						PromoManager.spriteGroups[l] = createTextRenderer(l, 1, true, true);
					}
				}
				ResourcePack.release();
				break;
			}
			case 6: {
				// Stage 6 records the first item sprite's size once, only while the selection is
				// still the initial one and no size is stored yet.
				if (PromoManager.selectedIndex == PromoManager.initialSelection && PromoManager.cursorHintX == -1 && PromoManager.cursorHintY == -1) {
					PromoManager.cursorHintX = spriteWidth(PromoManager.idxItemBase + PromoManager.selectedIndex, 0);
					PromoManager.cursorHintY = spriteHeight(PromoManager.idxItemBase + PromoManager.selectedIndex, 0);
					break;
				}
				break;
			}
			}
		} catch (Exception ex2) {
		}
	}

	/**
	 * Releases sprite slots. With b false, every loaded slot except 0 and the font indices 10 to
	 * 13 is released, so slot 0, which layout and the cursor use, stays loaded. With b true it
	 * also drops the data index, string table, loading text, all slots, the spriteGroups array and
	 * both font renderers.
	 */
	private static void unloadSprites(final boolean b) {
		for (int i = 0; i < PromoManager.spriteSlotCount; ++i) {
			if (PromoManager.spriteGroups[i] != null) {
				if (i != PromoManager.idxBackgroundA && i != PromoManager.idxSpriteA && i != PromoManager.idxBackgroundB && i != PromoManager.idxSpriteB && i != 0) {
					PromoManager.spriteGroups[i].release();
					PromoManager.spriteGroups[i] = null;
				}
			}
		}
		if (b) {
			clearData();
			ResourcePack.release();
			PromoManager.stringOffsets = null;
			PromoManager.stringTable = null;
			PromoManager.loadingMessage = null;
			for (int j = 0; j < PromoManager.spriteSlotCount; ++j) {
				if (PromoManager.spriteGroups[j] != null) {
					PromoManager.spriteGroups[j].release();
					PromoManager.spriteGroups[j] = null;
				}
			}
			PromoManager.spriteGroups = null;
			// Both renderers are released without a null check, so a full unload expects load
			// stage 2 to have run.
			PromoManager.spriteSetA.release();
			PromoManager.spriteSetA = null;
			PromoManager.spriteSetB.release();
			PromoManager.spriteSetB = null;
			PromoManager.spriteExtra = null;
		}
	}

	/**
	 * A pause is only recorded in loading (0) or reload (2): the state is saved and replaced by 5,
	 * and input is reset in any state. Resuming from 5 restores the saved state and sets stateStep
	 * to -1, so a load interrupted at stateStep 7 restarts from the first stage.
	 */
	public static void setSuspended(final boolean b) {
		if (b) {
			if (PromoManager.state == 0 || PromoManager.state == 2) {
				PromoManager.savedState = PromoManager.state;
				PromoManager.state = 5;
			}
			resetInput();
		} else if (PromoManager.state == 5) {
			PromoManager.state = PromoManager.savedState;
			PromoManager.stateStep = -1;
		}
	}

	public static int getState() {
		return PromoManager.state;
	}

	/**
	 * Advances the screen one step with the frame's action and returns true when the caller should
	 * leave: in directMode, when nothing is available, or on the teardown step. A code queued by
	 * the pointer or by resetInput (actionPending) replaces action for exactly one call.
	 */
	public static boolean update(final int action) {
		boolean b = false;
		if (PromoManager.directMode) {
			b = true;
		} else if (!PromoManager.available) {
			b = true;
		} else {
			if (PromoManager.actionPending) {
				PromoManager.actionPending = false;
			} else {
				PromoManager.pendingAction = action;
			}
			state:
			switch (PromoManager.state) {
			case 2: {
				// Releases non-essential sprites and runs loadStage with the selected slot's type
				// code (6, 4, 7 or 8, else -1), then returns to the menu.
				unloadSprites(false);
				final int selectedIndex = PromoManager.selectedIndex;
				int stateStep = -1;
				if (PromoManager.itemTypes[selectedIndex] == 6) {
					stateStep = PromoManager.itemTypes[selectedIndex];
				} else if (PromoManager.itemTypes[selectedIndex] == 4) {
					stateStep = 4;
				} else if (PromoManager.itemTypes[selectedIndex] == 7) {
					stateStep = 7;
				} else if (PromoManager.itemTypes[selectedIndex] == 8) {
					stateStep = 8;
				}
				PromoManager.stateStep = stateStep;
				loadStage(stateStep);
				PromoManager.state = 1;
				break;
			}
			case 0: {
				// Once all stages have run, the layout is computed from sprite sizes and text
				// metrics; stateStep still increments afterwards.
				if (PromoManager.stateStep >= PromoManager.stateStepLimit) {
					PromoManager.state = 1;
					updateCursor();
					final int screenWidth = PromoManager.screenWidth;
					final int screenHeight = PromoManager.screenHeight;
					PromoManager.layoutPositions = new int[PromoManager.layoutCount][];
					for (int i = 0; i < PromoManager.layoutCount; ++i) {
						PromoManager.layoutPositions[i] = new int[2];
						PromoManager.layoutPositions[i][0] = 0;
						PromoManager.layoutPositions[i][1] = 0;
					}
					final int spriteWidth = spriteWidth(0, 0);
					final int spriteHeight = spriteHeight(0, 0);
					final int spriteWidth2 = spriteWidth(PromoManager.idxMenuBase, 0);
					final int spriteHeight2 = spriteHeight(PromoManager.idxMenuBase, 0);
					final int spriteHeight3 = spriteHeight(0, 9);
					final int spriteWidth3 = spriteWidth(0, 10);
					final int spriteHeight4 = spriteHeight(0, 10);
					final int spriteHeight5 = spriteHeight(0, 15);
					final int spriteHeight6 = spriteHeight(0, 29);
					spriteSetA.computeTextWidth(getString(menuLabelIdxK));
					final short[] wrapText = spriteSetA.wrapText(getString(menuLabelIdxK), screenWidth - spriteWidth, 999);
					PromoManager.textLineWidth = TextRenderer.getMaxLineWidth();
					textWidthCache = TextRenderer.getLineAdvance(wrapText, 0);
					final int n2 = (spriteHeight > PromoManager.textWidthCache) ? spriteHeight : PromoManager.textWidthCache;
					final int n3 = (spriteHeight4 > n2) ? spriteHeight4 : n2;
					// n4 is a quarter of the height left after the tallest bottom element (cursor
					// sprite, wrapped text advance or button), the title line, the separator, the
					// image box, 3 pixels and the header. For example 800 - (60 + 40 + 50 + 100) -
					// 3 - 40 = 507, and 507 >> 2 = 126.
					final int n4 = screenHeight - (n3 + (itemHeight + spriteHeight3 + spriteHeight2)) - 3 - spriteHeight5 >> 2;
					// n5 nudges rows by screen height band; a 480x800 screen falls in the 481 to
					// 800 band and gets 3, or 2 for AR.
					int n5 = -3;
					if (screenHeight <= 160) {
						n5 = 2;
					}
					else if (screenHeight > 160 && screenHeight <= 220) {
						n5 = 1;
					} else if (screenHeight > 220 && screenHeight <= 240) {
						n5 = 0;
						if (PromoManager.languageCodes[PromoManager.languageIndex].equals("AR")) {
							n5 = 1;
						}
					} else if (screenHeight > 240 && screenHeight <= 320) {
						n5 = 0;
						if (screenWidth == 240) {
							n5 = 1;
						}
					} else if (screenHeight > 320 && screenHeight <= 360) {
						n5 = 3;
						if (PromoManager.languageCodes[PromoManager.languageIndex].equals("AR")) {
							n5 = 1;
						}
					} else if (screenHeight > 360 && screenHeight <= 480) {
						n5 = 6;
						if (PromoManager.languageCodes[PromoManager.languageIndex].equals("AR")) {
							if (screenWidth == 800) {
								n5 = 3;
							}
							else {
								n5 = 0;
							}
						}
						if (screenWidth == 320) {
							n5 = 0;
						}
					} else if (screenHeight > 480 && screenHeight <= 800) {
						n5 = 3;
						if (PromoManager.languageCodes[PromoManager.languageIndex].equals("AR")) {
							n5 = 2;
						}
					} else if (screenHeight > 800 && screenHeight <= 854) {
						n5 = 3;
					}
					else if (screenHeight > 854 && screenHeight <= 1280) {
						n5 = 3;
					}
					// Header tab widths come from frames 15 and 17, or from alternate frame sets
					// for 240x320 and 480x854 and for wide or tall high-resolution screens.
					int n6 = spriteWidth(0, 15);
					int n7 = spriteWidth(0, 17);
					if ((screenWidth == 240 && screenHeight == 320) || (screenWidth == 480 && screenHeight == 854)) {
						n6 = spriteWidth(0, 31);
						n7 = spriteWidth(0, 33);
					}
					if ((screenWidth > 800 && screenHeight >= 480) || (screenWidth > 480 && screenWidth < 720 && screenHeight > 800 && screenHeight < 1280)) {
						n6 = spriteWidth(0, 42);
						n7 = spriteWidth(0, 44);
					}
					// On screens 481 to 719 wide and 801 to 1279 high the tabs sit at the left
					// edge and at width minus maxMenuWidth; otherwise at a quarter and three
					// quarters of the space each tab leaves. Shifts bind looser than minus: with
					// width 480 and tab widths 120, lay2 x is (480 - 120) >> 2 = 90 and lay3 x is
					// 90 * 3 = 270.
					if (screenWidth > 480 && screenWidth < 720 && screenHeight > 800 && screenHeight < 1280) {
						PromoManager.layoutPositions[PromoManager.lay2][0] = 0;
						PromoManager.layoutPositions[PromoManager.lay2][1] = 3;
						PromoManager.layoutPositions[PromoManager.lay3][0] = screenWidth - maxMenuWidth;
						PromoManager.layoutPositions[PromoManager.lay3][1] = PromoManager.layoutPositions[PromoManager.lay2][1];
					} else {
					PromoManager.layoutPositions[PromoManager.lay2][0] = screenWidth - n6 >> 2;
					PromoManager.layoutPositions[PromoManager.lay2][1] = 3;
					PromoManager.layoutPositions[PromoManager.lay3][0] = (screenWidth - n7 >> 2) * 3;
					PromoManager.layoutPositions[PromoManager.lay3][1] = PromoManager.layoutPositions[PromoManager.lay2][1];
					}
					// Header text rows lay4 and lay5 sit at a quarter and three quarters of the
					// width, and vertically at half the last module offset of frame 15 below the
					// tab top, plus n5.
					final int countTotalModules = spriteGroups[0].countTotalModules(15);
					final int moduleOffsetY = spriteGroups[0].getModuleOffsetY(15, countTotalModules - 1);
					PromoManager.layoutPositions[PromoManager.lay4][0] = screenWidth >> 2;
					PromoManager.layoutPositions[PromoManager.lay4][1] = (moduleOffsetY >> 1) + PromoManager.layoutPositions[PromoManager.lay2][1] + n5;
					PromoManager.layoutPositions[PromoManager.lay5][0] = (screenWidth >> 1) + (screenWidth >> 2);
					PromoManager.layoutPositions[PromoManager.lay5][1] = PromoManager.layoutPositions[PromoManager.lay4][1];
					PromoManager.layoutPositions[0][0] = screenWidth >> 1;
					// Title row 0 is centred; its y is half the title height plus the spare gap
					// and n5, then moved below the header.
					PromoManager.layoutPositions[0][1] = (itemHeight >> 1) + n4 + n5 - 2;
					final int[] array3 = PromoManager.layoutPositions[0];
					final int n8 = 1;
					array3[n8] += PromoManager.layoutPositions[PromoManager.lay2][1] + spriteHeight5;
					PromoManager.layoutPositions[PromoManager.lay6][0] = 0;
					// lay6 is the separator under the title, lay1 the subtitle centred on it, and
					// lay13 and lay14 decorations 5 pixels from each side.
					PromoManager.layoutPositions[PromoManager.lay6][1] = PromoManager.layoutPositions[0][1] + n4 + (itemHeight >> 1) - n5 + 2;
					PromoManager.layoutPositions[PromoManager.lay1][0] = screenWidth >> 1;
					PromoManager.layoutPositions[PromoManager.lay1][1] = PromoManager.layoutPositions[PromoManager.lay6][1] + (spriteHeight3 >> 1) + n5 - 2;
					final int spriteWidth4 = spriteWidth(0, 2);
					final int spriteHeight7 = spriteHeight(0, 2);
					PromoManager.layoutPositions[PromoManager.lay13][0] = 5;
					PromoManager.layoutPositions[PromoManager.lay13][1] = PromoManager.layoutPositions[PromoManager.lay6][1] + (spriteHeight3 >> 1) - (spriteHeight7 >> 1);
					PromoManager.layoutPositions[PromoManager.lay14][0] = screenWidth - 5 - spriteWidth4;
					PromoManager.layoutPositions[PromoManager.lay14][1] = PromoManager.layoutPositions[PromoManager.lay13][1];
					// lay11 is the bottom-right button and lay24 the bottom-left position, both 2
					// pixels above the bottom edge.
					PromoManager.layoutPositions[PromoManager.lay11][0] = screenWidth - PromoManager.borderWidth - spriteWidth;
					PromoManager.layoutPositions[PromoManager.lay11][1] = screenHeight - 2 - spriteHeight;
					PromoManager.layoutPositions[PromoManager.lay24][0] = PromoManager.borderWidth;
					PromoManager.layoutPositions[PromoManager.lay24][1] = screenHeight - 2 - spriteHeight;
					// n9 is the width left of lay11 after two buttons; dividing it in thirds
					// places lay16 and lay15. With lay11 x 400 and button width 100, n9 is 200,
					// lay16 x is 66 and lay15 x is 66 + 100 + 66 = 232.
					final int n9 = PromoManager.layoutPositions[PromoManager.lay11][0] - (spriteWidth3 << 1);
					PromoManager.layoutPositions[PromoManager.lay16][0] = n9 / 3;
					PromoManager.layoutPositions[PromoManager.lay16][1] = screenHeight - 2 - spriteHeight4;
					// Label anchors lay18, lay19 and lay20 are each button's centre, rounding half
					// an odd width up, with y shifted by n5.
					PromoManager.layoutPositions[PromoManager.lay18][0] = PromoManager.layoutPositions[PromoManager.lay16][0] + (spriteWidth3 >> 1) + spriteWidth3 % 2;
					PromoManager.layoutPositions[PromoManager.lay18][1] = PromoManager.layoutPositions[PromoManager.lay16][1] + (spriteHeight4 >> 1) + n5;
					final int[] array4 = PromoManager.layoutPositions[PromoManager.lay15];
					final int n10 = 0;
					array4[n10] = PromoManager.layoutPositions[PromoManager.lay16][n10] + spriteWidth3 + n9 / 3;
					PromoManager.layoutPositions[PromoManager.lay15][1] = PromoManager.layoutPositions[PromoManager.lay16][1];
					PromoManager.layoutPositions[PromoManager.lay19][0] = PromoManager.layoutPositions[PromoManager.lay15][0] + (spriteWidth3 >> 1) + spriteWidth3 % 2;
					PromoManager.layoutPositions[PromoManager.lay19][1] = PromoManager.layoutPositions[PromoManager.lay15][1] + (spriteHeight4 >> 1) + n5;
					// lay17, the centre button, is centred horizontally.
					PromoManager.layoutPositions[PromoManager.lay17][0] = (screenWidth >> 1) - (spriteWidth3 >> 1);
					PromoManager.layoutPositions[PromoManager.lay17][1] = PromoManager.layoutPositions[PromoManager.lay16][1];
					PromoManager.layoutPositions[PromoManager.lay20][0] = PromoManager.layoutPositions[PromoManager.lay17][0] + (spriteWidth3 >> 1) + spriteWidth3 % 2;
					PromoManager.layoutPositions[PromoManager.lay20][1] = n5 + (spriteHeight4 >> 1) + PromoManager.layoutPositions[PromoManager.lay17][1];
					// lay7 is the item image box, centred and one spare gap below the separator.
					PromoManager.layoutPositions[PromoManager.lay7][0] = (screenWidth >> 1) - (spriteWidth2 >> 1);
					PromoManager.layoutPositions[PromoManager.lay7][1] = PromoManager.layoutPositions[PromoManager.lay6][1] + spriteHeight3 + n4;
					// lay21 anchors the wrapped bottom label: its x ends at a quarter of the width
					// beside a button, and on portrait screens it is centred horizontally and
					// placed midway between the image box bottom and the button row.
					PromoManager.layoutPositions[PromoManager.lay21][0] = screenWidth - spriteWidth >> 1;
					PromoManager.layoutPositions[PromoManager.lay21][1] = PromoManager.layoutPositions[PromoManager.lay7][1] + spriteHeight2 + (screenHeight - PromoManager.layoutPositions[PromoManager.lay7][1] - spriteHeight2 >> 1);
					PromoManager.layoutPositions[PromoManager.lay21][0] = screenWidth - spriteWidth3 >> 2;
					if (screenHeight > screenWidth) {
						PromoManager.layoutPositions[PromoManager.lay21][1] = PromoManager.layoutPositions[PromoManager.lay7][1] + spriteHeight2 + (PromoManager.layoutPositions[PromoManager.lay17][1] - (PromoManager.layoutPositions[PromoManager.lay7][1] + spriteHeight2) >> 1);
						PromoManager.layoutPositions[PromoManager.lay21][0] = screenWidth >> 1;
					}
					// lay8 is two thirds down the image box; lay9 and lay10 are the arrows, 5
					// pixels from each edge and vertically centred on the box; lay12 is the box's
					// bottom-right corner inset by frame 8.
					PromoManager.layoutPositions[PromoManager.lay8][0] = screenWidth >> 1;
					PromoManager.layoutPositions[PromoManager.lay8][1] = PromoManager.layoutPositions[PromoManager.lay7][1] + (spriteHeight2 << 1) / 3;
					PromoManager.layoutPositions[PromoManager.lay9][0] = 5;
					PromoManager.layoutPositions[PromoManager.lay9][1] = PromoManager.layoutPositions[PromoManager.lay7][1] + (spriteHeight2 >> 1) - (spriteHeight(0, 6) >> 1);
					PromoManager.layoutPositions[PromoManager.lay10][0] = screenWidth - spriteWidth(0, 4) - 5;
					PromoManager.layoutPositions[PromoManager.lay10][1] = PromoManager.layoutPositions[PromoManager.lay9][1];
					PromoManager.layoutPositions[PromoManager.lay12][0] = PromoManager.layoutPositions[PromoManager.lay7][0] + spriteWidth2 - spriteWidth(0, 8);
					PromoManager.layoutPositions[PromoManager.lay12][1] = PromoManager.layoutPositions[PromoManager.lay7][1] + spriteHeight2 - spriteHeight(0, 8);
					// lay22's y ends as half the last module offset of frame 15 below the tab top,
					// less half the height of frame 29, which is drawn there.
					PromoManager.layoutPositions[PromoManager.lay22][0] = 0;
					PromoManager.layoutPositions[PromoManager.lay22][1] = PromoManager.layoutPositions[0][1] - (spriteHeight6 >> 1);
					final int n11 = spriteGroups[0].countTotalModules(15);
					final int moduleOffsetY2 = spriteGroups[0].getModuleOffsetY(15, n11 - 1);
					PromoManager.layoutPositions[PromoManager.lay22][1] = (moduleOffsetY2 >> 1) + PromoManager.layoutPositions[PromoManager.lay2][1] - (spriteHeight6 >> 1);
				} else {
					loadStage(PromoManager.stateStep);
				}
				++PromoManager.stateStep;
				break;
			}
			case 1: {
				switch (PromoManager.pendingAction) {
				// Open: the next update builds the selected URL.
				case 25:
				    case 27:{
					PromoManager.state = 6;
					break state;
				}
				case 28: {
					// Jump to group 0: scans up from slot 0 to the first available slot.
					// itemCounts[0] > 0 means one exists before promoStartIndex, so the scan stops
					// there.
					if (PromoManager.itemCounts[0] == 0) {
						break state;
					}
					PromoManager.selectedIndex = 0;
					while (!PromoManager.itemAvailable[PromoManager.selectedIndex]) {
						if (PromoManager.selectedIndex == PromoManager.promoStartIndex - 1) {
							continue;
						}
						++PromoManager.selectedIndex;
					}
					updateCursor();
					break state;
				}
				case 29: {
					// Jump to group 1: the same scan from promoStartIndex, relying on
					// itemCounts[1] > 0.
					if (PromoManager.itemCounts[1] == 0) {
						break state;
					}
					PromoManager.selectedIndex = PromoManager.promoStartIndex;
					while (!PromoManager.itemAvailable[PromoManager.selectedIndex]) {
						if (PromoManager.selectedIndex == PromoManager.totalItemSlots - 1) {
							continue;
						}
						++PromoManager.selectedIndex;
					}
					updateCursor();
					break state;
				}
				case 24: {
					// Forward, only when the current group has at least two available slots: the
					// index wraps within its group (promoStartIndex - 1 to 0, the last slot to
					// promoStartIndex), skipping unavailable slots. With promoStartIndex 8 and 10
					// slots, 9 goes to 8.
					final int n12 = PromoManager.selectedIndex >= PromoManager.promoStartIndex ? 1 : 0;
					if (PromoManager.itemCounts[n12] > 1) {
						if (!PromoManager.scrollUpHeld) {
							if (PromoManager.selectedIndex == PromoManager.promoStartIndex - 1) {
								PromoManager.selectedIndex = 0;
							} else if (PromoManager.selectedIndex == PromoManager.totalItemSlots - 1) {
								PromoManager.selectedIndex = PromoManager.promoStartIndex;
							} else {
								++PromoManager.selectedIndex;
							}
							while (!PromoManager.itemAvailable[PromoManager.selectedIndex]) {
								if (PromoManager.selectedIndex == PromoManager.promoStartIndex - 1) {
									PromoManager.selectedIndex = 0;
								} else if (PromoManager.selectedIndex == PromoManager.totalItemSlots - 1) {
									PromoManager.selectedIndex = PromoManager.promoStartIndex;
								} else {
									++PromoManager.selectedIndex;
								}
							}
							PromoManager.scrollDownHeld = true;
						}
						updateCursor();
						break state;
					}
					break state;
				}
				case 23: {
					// Back, mirroring 24: 0 wraps to promoStartIndex - 1 and promoStartIndex wraps
					// to the last slot, skipping unavailable slots.
					final int n13 = PromoManager.selectedIndex >= PromoManager.promoStartIndex ? 1 : 0;
					if (PromoManager.itemCounts[n13] > 1) {
						if (PromoManager.selectedIndex == 0) {
							PromoManager.selectedIndex = PromoManager.promoStartIndex - 1;
						} else if (PromoManager.selectedIndex == PromoManager.promoStartIndex) {
							PromoManager.selectedIndex = PromoManager.totalItemSlots - 1;
						} else {
							--PromoManager.selectedIndex;
						}
						while (!PromoManager.itemAvailable[PromoManager.selectedIndex]) {
							if (PromoManager.selectedIndex == 0) {
								PromoManager.selectedIndex = PromoManager.promoStartIndex - 1;
							} else if (PromoManager.selectedIndex == PromoManager.promoStartIndex) {
								PromoManager.selectedIndex = PromoManager.totalItemSlots - 1;
							} else {
								--PromoManager.selectedIndex;
							}
						}
						PromoManager.scrollUpHeld = true;
						updateCursor();
					}
					break state;
				}
				case 26: {
					// Leave: teardown runs on the next update.
					PromoManager.state = 4;
					break state;
				}
				}
				break;
			}
			case 3: {
				switch (PromoManager.pendingAction) {
				case 25:
				// In the overlay, 25 or 30 drop any URL not yet taken by the worker; 26 returns to
				// the menu.
				case 30: {
					PromoManager.pendingNavUrl = null;
					break state;
				}
				case 26: {
					PromoManager.state = 1;
					PromoManager.pendingUrlText = null;
					break state;
				}
				}
				break;
			}
			case 6: {
				// State 6 does not change here; the worker sets state back to 1 after issuing the
				// request, and until then each update queues the URL again.
				String s = PromoManager.itemUrls[PromoManager.selectedIndex];
				if (s != null && s.length() > 0) {
					if (PromoManager.urlTemplateMode) {
						// In template mode the language is set through "&lg=": appended if absent,
						// otherwise the two characters after it are replaced, so "...&lg=EN&x=1"
						// with FR becomes "...&lg=FR&x=1".
						final int index = s.indexOf(PromoManager.languageQueryPrefix);
						if (index == -1) {
							s = new StringBuffer().append(s).append(PromoManager.languageQueryPrefix).append(PromoManager.languageCodes[PromoManager.languageIndex]).toString();
						} else {
							s = new StringBuffer().append(s.substring(0, index)).append(PromoManager.languageQueryPrefix).append(PromoManager.languageCodes[PromoManager.languageIndex]).append(s.substring(index + PromoManager.languageQueryPrefix.length() + 2)).toString();
						}
					}
					PromoManager.pendingNavUrl = s;
				}
				break;
			}
			case 4: {
				// Teardown: full unload, listener swapped, both menu items removed and the worker
				// loop told to stop; the true result tells the caller to leave.
				unloadSprites(true);
				if (PromoManager.hasCanvas) {
					PromoManager.gameCanvas.setListener(PromoManager.noopListener);
					if (PromoManager.cancelCommand != null) {
						PromoManager.gameCanvas.removeChild(PromoManager.cancelCommand);
						PromoManager.cancelCommand = null;
					}
					if (PromoManager.okCommand != null) {
						PromoManager.gameCanvas.removeChild(PromoManager.okCommand);
						PromoManager.okCommand = null;
					}
				}
				PromoManager.running = false;
				b = true;
				break;
			}
			}
		}
		return b;
	}

	/**
	 * Width of a frame in a sprite slot, or 0 when sprites aren't loaded; layout depends on the 0
	 * for slots that never loaded.
	 */
	private static int spriteWidth(final int group, final int frame) {
		int rectW = 0;
		if (PromoManager.spriteGroups != null && PromoManager.spriteGroups[group] != null) {
			rectW = PromoManager.spriteGroups[group].getRectW(frame);
		}
		return rectW;
	}

	/**
	 * Height counterpart of spriteWidth, also 0 when nothing is loaded.
	 */
	private static int spriteHeight(final int group, final int frame) {
		int rectH = 0;
		if (PromoManager.spriteGroups != null && PromoManager.spriteGroups[group] != null) {
			rectH = PromoManager.spriteGroups[group].getRectH(frame);
		}
		return rectH;
	}

	/**
	 * Turns a release into an action and does nothing during loading (state 0). A horizontal move
	 * over 10 percent of the width, pressed and released between the header and the bottom bar and
	 * not pressed on an arrow, is a swipe; otherwise the release point is hit-tested. A non-zero
	 * code is queued for the next update, then pointer state is cleared.
	 */
	public static void onPointerUp(final int x, final int y) {
		if (PromoManager.state != 0) {
			final int hitTest = hitTest(x, y);
			final int screenWidth = PromoManager.screenWidth;
			final int screenHeight = PromoManager.screenHeight;
			final int spriteHeight = spriteHeight(0, 10);
			final int spriteHeight2 = spriteHeight(0, 15);
			final int spriteWidth = spriteWidth(0, 6);
			final int spriteHeight3 = spriteHeight(0, 6);
			int n3;
			// a horizontal swipe scrolls to the previous or next entry
			if (Math.abs(PromoManager.pointerDownX - x) > screenWidth * 10 / 100 && y < screenHeight - spriteHeight && y > spriteHeight2 && (PromoManager.pointerDownX >= spriteWidth || PromoManager.pointerDownY <= PromoManager.layoutPositions[PromoManager.lay9][1] || PromoManager.pointerDownY >= PromoManager.layoutPositions[PromoManager.lay9][1] + spriteHeight3) && (PromoManager.pointerDownX <= screenWidth - spriteWidth || PromoManager.pointerDownY <= PromoManager.layoutPositions[PromoManager.lay10][1] || PromoManager.pointerDownY >= PromoManager.layoutPositions[PromoManager.lay10][1] + spriteHeight3) && PromoManager.pointerDownY >= spriteHeight2 && PromoManager.pointerDownY <= screenHeight - spriteHeight) {
				if (PromoManager.pointerDownX - x < 0) {
					n3 = 23;
					PromoManager.scrollInProgress = true;
				} else {
					n3 = 24;
					PromoManager.scrollInProgress = true;
				}
			} else {
				n3 = hitTest;
			}
			if (n3 != 0) {
				PromoManager.pendingAction = n3;
				PromoManager.actionPending = true;
			}
			PromoManager.pointerAction = 0;
			PromoManager.pointerOnItem = false;
			PromoManager.pointerOnCursor = false;
			PromoManager.pointerDownX = -1;
			PromoManager.pointerDownY = -1;
		}
	}

	/**
	 * Records the action under the press for pressed drawing, and keeps the first press position
	 * until a release clears it.
	 */
	public static void onPointerDown(final int x, final int y) {
		if (PromoManager.state != 0) {
			final int hitTest = hitTest(x, y);
			if (hitTest != 0) {
				PromoManager.pointerAction = hitTest;
			}
			if (PromoManager.pointerDownX == -1 || PromoManager.pointerDownY == -1) {
				PromoManager.pointerDownX = x;
				PromoManager.pointerDownY = y;
			}
		}
	}

	/**
	 * Cancels any queued action and highlight, then treats the point as a press; the stored press
	 * position stays, since onPointerDown records only when none is stored.
	 */
	public static void onPointerReset(final int x, final int y) {
		if (PromoManager.state != 0) {
			PromoManager.pendingAction = 0;
			PromoManager.pointerAction = 0;
			PromoManager.pointerOnItem = false;
			PromoManager.pointerOnCursor = false;
			onPointerDown(x, y);
		}
	}

	/**
	 * Maps a point to an action code: 0 for negative coordinates, while loading, or after the
	 * worker loop stopped; 28 or 29 for the header halves; 23 or 24 for the arrows; 25 for the
	 * centre button or the image box; 26 near the bottom-right button; 0 elsewhere.
	 */
	private static int hitTest(final int n, final int n2) {
		int n3 = 25;
		int screenWidth = PromoManager.screenWidth;
		int screenHeight = PromoManager.screenHeight;
		if (n < 0 || n2 < 0) {
			n3 = 0;
		} else if (PromoManager.state != 0 && PromoManager.running) {
			// The header band is the tab row plus frame 15's height and 10 pixels. The left half
			// gives 28 only when the selection is in group 1, and the right half 29 only when it
			// is in group 0; taps on the current group fall through to the tests below.
			if (n2 > PromoManager.layoutPositions[PromoManager.lay2][1] && n2 < PromoManager.layoutPositions[PromoManager.lay2][1] + spriteHeight(0, 15) + 10) {
				if ((screenWidth > 480 && screenWidth < 720 && screenHeight > 800 && screenHeight < 1280)) {
					// On screens 481 to 719 wide and 801 to 1279 high, a middle strip of width -
					// 480 belongs to neither half: width 600 gives left below 240 and right above
					// 360.
					if (n < (screenWidth >> 1)-(screenWidth - 480 >> 1)) {
					    if (PromoManager.selectedIndex > PromoManager.categoryCount + PromoManager.promoNames.length-1) {
							return 28;
						}
					}
					else if (n > (screenWidth >> 1)+(screenWidth - 480 >> 1)) {
						    if (PromoManager.selectedIndex < PromoManager.categoryCount + PromoManager.promoNames.length) {
								return 29;
							}
						}
				    } else {
					if (n < screenWidth >> 1) {
					    if (PromoManager.selectedIndex > PromoManager.categoryNames.length+PromoManager.promoNames.length-1) {
						return 28;
					}
				    }
				    else if (PromoManager.selectedIndex < PromoManager.categoryNames.length+PromoManager.promoNames.length) {
					return 29;
				}
			}
			}
			// Same bobbing offset as drawMainLayout's arrows, so the hit box follows them: time /
			// 80 mod 8 of 0 gives 5, of 4 gives 1.
			final int abs = Math.abs((int) (System.currentTimeMillis() / 80L % 8L) - 4) + 1;
			if (n > PromoManager.layoutPositions[PromoManager.lay9][0] + abs && n < PromoManager.layoutPositions[PromoManager.lay9][0] + spriteWidth(0, 6) + abs && n2 > PromoManager.layoutPositions[PromoManager.lay9][1] && n2 < PromoManager.layoutPositions[PromoManager.lay9][1] + spriteHeight(0, 6)) {
				n3 = 23;
			} else if (n > PromoManager.layoutPositions[PromoManager.lay10][0] - abs && n < PromoManager.layoutPositions[PromoManager.lay10][0] + spriteWidth(0, 4) - abs && n2 > PromoManager.layoutPositions[PromoManager.lay10][1] && n2 < PromoManager.layoutPositions[PromoManager.lay10][1] + spriteHeight(0, 4)) {
				n3 = 24;
			} else {
				if (PromoManager.itemTypes[PromoManager.selectedIndex] != 7 && PromoManager.itemTypes[PromoManager.selectedIndex] != 8) {
					if (n > PromoManager.layoutPositions[PromoManager.lay17][0] && n < PromoManager.layoutPositions[PromoManager.lay17][0] + spriteWidth(0, 10) && n2 > PromoManager.layoutPositions[PromoManager.lay17][1] && n2 < PromoManager.layoutPositions[PromoManager.lay17][1] + spriteHeight(0, 10)) {
						PromoManager.pointerOnItem = true;
						return n3;
					}
				} else if (n > PromoManager.layoutPositions[PromoManager.lay17][0] && n < PromoManager.layoutPositions[PromoManager.lay17][0] + spriteWidth(0, 10) && n2 > PromoManager.layoutPositions[PromoManager.lay17][1] && n2 < PromoManager.layoutPositions[PromoManager.lay17][1] + spriteHeight(0, 10)) {
					PromoManager.pointerOnItem = true;
					return n3;
				}
				// The bottom-right button's box is widened by 10 pixels on each side.
				if (n > PromoManager.layoutPositions[PromoManager.lay11][0] - 10 && n < PromoManager.layoutPositions[PromoManager.lay11][0] + spriteWidth(0, 0) + 10 && n2 > PromoManager.layoutPositions[PromoManager.lay11][1] - 10 && n2 < PromoManager.layoutPositions[PromoManager.lay11][1] + spriteHeight(0, 0) + 10) {
					PromoManager.pointerOnCursor = true;
					n3 = 26;
				} else {
					final int spriteWidth2 = spriteWidth(PromoManager.idxMenuBase, 0);
					final int spriteHeight2 = spriteHeight(PromoManager.idxMenuBase, 0);
					// Outside the image box the point maps to 0; inside it the default 25 stays.
					if (n <= PromoManager.layoutPositions[PromoManager.lay7][0] || n >= spriteWidth2 + PromoManager.layoutPositions[PromoManager.lay7][0] || n2 <= PromoManager.layoutPositions[PromoManager.lay7][1] || n2 >= PromoManager.layoutPositions[PromoManager.lay7][1] + spriteHeight2) {
						n3 = 0;
					}
				}
			}
		} else {
			n3 = 0;
		}
		return n3;
	}

	/**
	 * Clears queued and pressed input; actionPending is set so the next update uses the cleared
	 * code 0 instead of its action argument.
	 */
	private static void resetInput() {
		PromoManager.pendingAction = 0;
		PromoManager.pointerAction = 0;
		PromoManager.actionPending = true;
		PromoManager.pointerOnItem = false;
		PromoManager.pointerOnCursor = false;
		PromoManager.pressFrames = 0;
		PromoManager.scrollUpHeld = false;
		PromoManager.scrollDownHeld = false;
		PromoManager.pointerDownX = -1;
		PromoManager.pointerDownY = -1;
	}

	/**
	 * Stores the caption index and picks cursorIdx: cursorSpriteIdxAlt for slot types 4, 6, 7 and
	 * 8, cursorSpriteIdx otherwise.
	 */
	private static void updateCursor() {
		PromoManager.lastSelectedIdx = PromoManager.selectedIndex;
		PromoManager.cursorIdx = PromoManager.cursorSpriteIdx;
		if (PromoManager.itemTypes[PromoManager.selectedIndex] == 4 || PromoManager.itemTypes[PromoManager.selectedIndex] == 6 || PromoManager.itemTypes[PromoManager.selectedIndex] == 7) {
			PromoManager.cursorIdx = PromoManager.cursorSpriteIdxAlt;
		}
		if (PromoManager.itemTypes[PromoManager.selectedIndex] == 8) {
			PromoManager.cursorIdx = PromoManager.cursorSpriteIdxAlt;
		}
	}

	/**
	 * Draws only when the menu is in use (not directMode, and available). State 0 draws the
	 * loading text and bar, 1 the menu, 3 the menu with an overlay message; other states draw
	 * nothing after the clip is set.
	 */
	public static void paint(final javax.microedition.lcdui.Graphics context) {
		if (!PromoManager.directMode && PromoManager.available) {
			setClip(0, 0, PromoManager.screenWidth, PromoManager.screenHeight);
			switch (PromoManager.state) {
			case 0: {
				Canvas.setColor(0);
				Canvas.fillRect(0.0f, 0.0f, PromoManager.screenWidth, PromoManager.screenHeight);
				if (PromoManager.loadingMessage != null && !PromoManager.loadingMessage.trim().equals("")) {
					Canvas.setColor(16777215);
					Graphics.setFont(PromoManager.smallFont);
					Graphics.drawString(PromoManager.loadingMessage, PromoManager.centerX, PromoManager.centerY - 5, 33);
				}
				final int centerY = PromoManager.centerY;
				// The progress bar is three quarters of the width, centred, and the fill is
				// min(stateStep, limit) * (n - 2) / limit + 1. Width 480 gives a 360 bar at x 60,
				// and n becomes 358; at step 7 of 14 the fill is 7 * 356 / 14 + 1 = 179.
				int n = PromoManager.screenWidth * 3 / 4;
				final int stateStep = PromoManager.stateStep;
				final int stateStepLimit = PromoManager.stateStepLimit;
				final int n2 = (stateStep > stateStepLimit) ? stateStepLimit : stateStep;
				final int n3 = (PromoManager.screenWidth - n) / 2;
				setClip(n3, 0, n + 2, PromoManager.screenHeight);
				Canvas.setColor(16777215);
				Canvas.fillRect(n3, centerY, n, 6.0f);
				Canvas.fillRect(n3, centerY, n, 6.0f);
				Canvas.setColor(0);
				Canvas.fillRect(n3 + 1 + 1, centerY + 1 + 1, n - 2 - 2, 3.0f);
				n -= 2;
				final int n4 = n2 * (n - 2) / stateStepLimit + 1;
				Canvas.setColor(16711680);
				Canvas.fillRect(n3 + 1 + 1, centerY + 1 + 1, n4, 3.0f);
				break;
			}
			case 1: {
				drawMainLayout(context);
				// blink phase check without any drawing
				if (System.currentTimeMillis() % 1000L <= 500L && (PromoManager.pointerAction != 27 || PromoManager.pointerOnItem) || PromoManager.selectedIndex == PromoManager.freemiumIndex) {
				}
				break;
			}
			case 3: {
				drawMainLayout(context);
				final int screenHeight = PromoManager.screenHeight;
				final int screenWidth = PromoManager.screenWidth;
				// The overlay band spans 40 to 60 percent of the height, with a 1-pixel frame:
				// height 800 gives a band starting at 320 and 160 tall.
				final int n5 = screenHeight * 40 / 100;
				final int n6 = spriteWidth(0, 0) - 5;
				fillColorRect(0, n5 - 1, screenWidth, screenHeight - (n5 - 1 << 1), -1);
				fillColorRect(0, n5, screenWidth, screenHeight - (n5 << 1), -220209185);
				Canvas.setColor(16777215);
				// A bottom bar as tall as the cursor sprite minus 5 sits behind the cursor button
				// drawn last.
				Canvas.fillRect(0.0f, screenHeight - (n6 + 1), screenWidth, n6 + 1);
				Canvas.setColor(-220209185);
				Canvas.fillRect(0.0f, screenHeight - n6, screenWidth, n6);
				PromoManager.textColorMode = 1;
				drawText(getString(PromoManager.menuIdxZ), context, PromoManager.screenWidth, screenWidth >> 1, screenHeight >> 1, 3, true);
				drawCursor(context);
				break;
			}
			}
		}
	}

	/**
	 * Builds a width * height pixel array filled with one ARGB value and draws it from the left
	 * edge at y; a 480x160 area needs 76,800 ints per call.
	 */
	private static void fillColorRect(final int x, final int y, final int width, final int height, final int color) {
		final int[] array = new int[width * height];
		for (int i = 0; i < array.length; ++i) {
			array[i] = color;
		}
		Canvas.drawPixels(array, width, 0, y, width, height);
	}

	/**
	 * Draws the whole menu for the selected slot: background, separator, a title, subtitle and
	 * image chosen by the slot's type, header tabs showing the current group, the centre button
	 * with icon and label, header labels, arrows when the group can scroll, and the cursor button.
	 * Needs layoutPositions, both renderers and sprite slot 0.
	 */
	private static void drawMainLayout(final javax.microedition.lcdui.Graphics context) {
		final int screenWidth = PromoManager.screenWidth;
		final int screenHeight = PromoManager.screenHeight;
		if (PromoManager.selectedIndex != PromoManager.freemiumIndex) {
			PromoManager.cursorX = PromoManager.layoutPositions[PromoManager.lay8][0];
			PromoManager.cursorY = PromoManager.layoutPositions[PromoManager.lay8][1];
		} else {
			// The control slot's cursor y centres sprite idxPromoItem in the image box and adds
			// its height.
			PromoManager.cursorX = PromoManager.layoutPositions[PromoManager.lay8][0];
			final int spriteHeight = spriteHeight(PromoManager.idxPromoItem, 0);
			final int spriteHeight2 = spriteHeight(PromoManager.idxMenuBase, 0);
			final int n = PromoManager.layoutPositions[PromoManager.lay7][1];
			PromoManager.cursorY = spriteHeight + ((spriteHeight2 - spriteHeight) / 2 + n);
		}
		Canvas.setColor(16777215);
		if (PromoManager.flagArray[0]) {
			Canvas.setColor(0);
		}
		Canvas.setColor(16777215);
		Canvas.fillRect(0.0f, 0.0f, screenWidth, screenHeight);
		final int n2 = PromoManager.layoutPositions[0][0];
		final int n3 = PromoManager.layoutPositions[0][1];
		final int n4 = PromoManager.layoutPositions[PromoManager.lay1][0];
		final int n5 = PromoManager.layoutPositions[PromoManager.lay1][1];
		final int n6 = PromoManager.layoutPositions[PromoManager.lay7][0];
		final int n7 = PromoManager.layoutPositions[PromoManager.lay7][1];
		final int n8 = PromoManager.layoutPositions[PromoManager.lay12][0];
		final int n9 = PromoManager.layoutPositions[PromoManager.lay12][1];
		final int n10 = PromoManager.layoutPositions[PromoManager.lay6][0];
		final int n11 = PromoManager.layoutPositions[PromoManager.lay6][1];
		final int n12 = PromoManager.layoutPositions[PromoManager.lay13][0];
		final int n13 = PromoManager.layoutPositions[PromoManager.lay13][1];
		final int n14 = PromoManager.layoutPositions[PromoManager.lay14][0];
		final int n15 = PromoManager.layoutPositions[PromoManager.lay14][1];
		final int n16 = PromoManager.layoutPositions[PromoManager.lay21][0];
		final int n17 = PromoManager.layoutPositions[PromoManager.lay21][1];
		final int n18 = PromoManager.layoutPositions[PromoManager.lay22][1];
		drawSprite(0, 9, n10, n11);
		PromoManager.textColorMode = 1;
		PromoManager.activeSpriteSet = 0;
		// Category slot: optional freemium title, caption from the string table, the slot's own
		// image (idxItemBase + slot), a corner badge and, unless operatorName matches the tested
		// literal, the wrapped bottom label.
		if (PromoManager.itemTypes[PromoManager.selectedIndex] == 6) {
			if (!PromoManager.freemiumText.equals("0")) {
				// For AR on 640x480 or 800x480 the space width is widened to 10 for the title
				// only, then set back to 3.
				if (PromoManager.languageCodes[PromoManager.languageIndex].equals("AR") && (screenWidth == 640 || screenWidth == 800) && screenHeight == 480) {
					if (PromoManager.activeSpriteSet == 0) {
						PromoManager.spriteSetA.setSpaceWidth(10);
					} else {
						PromoManager.spriteSetB.setSpaceWidth(10);
					}
				}
				drawText(PromoManager.freemiumText, context, screenWidth, n2, n3, 3);
				if (PromoManager.languageCodes[PromoManager.languageIndex].equals("AR") && (screenWidth == 640 || screenWidth == 800) && screenHeight == 480) {
					if (PromoManager.activeSpriteSet == 0) {
						PromoManager.spriteSetA.setSpaceWidth(3);
					} else {
						PromoManager.spriteSetB.setSpaceWidth(3);
					}
				}
			}
			drawText(getString(PromoManager.lastSelectedIdx), context, screenWidth, n4, n5, 3);
			drawSprite(PromoManager.idxItemBase + PromoManager.selectedIndex, 0, n6, n7);
			drawSprite(0, 8, n8, n9);
			if (PromoManager.operatorName == null || !PromoManager.operatorName.equals("TMUS")) {
			    final int activeSpriteSet = PromoManager.activeSpriteSet;
			    PromoManager.activeSpriteSet = 1;
			    // The label's wrap width is half the width beside the centre button, or the full
			    // width in portrait.
			    int n19 = screenWidth - PromoManager.borderWidth - spriteWidth(0, 10) >> 1;
			    if (PromoManager.screenHeight > PromoManager.screenWidth) {
			        n19 = PromoManager.screenWidth;
			    }
			    drawText(getString(PromoManager.menuLabelIdxK), context, n19 - 1, n16, n17, 3, true);
			    PromoManager.activeSpriteSet = activeSpriteSet;
			}
		} else if (PromoManager.itemTypes[PromoManager.selectedIndex] == 7) {
			if (!PromoManager.glClubText.equals("0")) {
				if (PromoManager.languageCodes[PromoManager.languageIndex].equals("AR") && (screenWidth == 640 || screenWidth == 800) && screenHeight == 480) {
					if (PromoManager.activeSpriteSet == 0) {
						PromoManager.spriteSetA.setSpaceWidth(10);
					} else {
						PromoManager.spriteSetB.setSpaceWidth(10);
					}
				}
				drawText(PromoManager.glClubText, context, screenWidth, n2, n3, 3);
				if (PromoManager.languageCodes[PromoManager.languageIndex].equals("AR") && (screenWidth == 640 || screenWidth == 800) && screenHeight == 480) {
					if (PromoManager.activeSpriteSet == 0) {
						PromoManager.spriteSetA.setSpaceWidth(3);
					} else {
						PromoManager.spriteSetB.setSpaceWidth(3);
					}
				}
			}
			drawText(getString(PromoManager.menuLabelIdxC), context, screenWidth, n4, n5, 3);
			drawSprite(PromoManager.idxFreemium, 0, n6, n7);
		} else if (PromoManager.itemTypes[PromoManager.selectedIndex] == 8) {
			drawText(getString(PromoManager.menuLabelIdxD), context, screenWidth, n2, n3, 3);
			drawText(getString(PromoManager.menuLabelIdxA), context, screenWidth * 3 / 4, n4, n5, 3);
			drawSprite(PromoManager.idxPromoItem, 0, n6, n7);
		} else {
			// Promo slot: the image index is idxMenuBase plus the slot's offset from the first
			// promo, so with 3 categories slot 4 uses sprite 2.
			PromoManager.textColorMode = 1;
			drawText(getString(PromoManager.menuLabelIdxB), context, screenWidth, n2, n3, 3);
			drawText(getString(PromoManager.lastSelectedIdx), context, screenWidth * 3 / 4, n4, n5, 3);
			drawSprite(PromoManager.idxMenuBase + (PromoManager.selectedIndex - PromoManager.categoryCount), 0, n6, n7);
		}
		drawSprite(0, 2, n12, n13);
		drawSprite(0, 3, n14, n15);
		final int n20 = PromoManager.layoutPositions[PromoManager.lay2][0];
		final int n21 = PromoManager.layoutPositions[PromoManager.lay2][1];
		final int n22 = PromoManager.layoutPositions[PromoManager.lay3][0];
		final int n23 = PromoManager.layoutPositions[PromoManager.lay3][1];
		final int n24 = PromoManager.layoutPositions[PromoManager.lay17][0];
		final int n25 = PromoManager.layoutPositions[PromoManager.lay17][1];
		final int n26 = PromoManager.layoutPositions[PromoManager.lay4][0];
		final int n27 = PromoManager.layoutPositions[PromoManager.lay4][1];
		final int n28 = PromoManager.layoutPositions[PromoManager.lay5][0];
		final int n29 = PromoManager.layoutPositions[PromoManager.lay5][1];
		final int n30 = PromoManager.layoutPositions[PromoManager.lay20][0];
		final int n31 = PromoManager.layoutPositions[PromoManager.lay20][1];
		// The tab frame pair swaps with the group: game-menu and control slots draw one pair,
		// other slots the mirrored pair, with alternate frame numbers on the same screen classes
		// as in layout.
		if (PromoManager.itemTypes[PromoManager.selectedIndex] == 7 || PromoManager.itemTypes[PromoManager.selectedIndex] == 8) {
		    int n32 = 15;
		    int n33 = 18;
		    if ((screenWidth == 240 && screenHeight == 320) || (screenWidth == 480 && screenHeight == 854)) {
		        n32 = 31;
		        n33 = 34;
		    }
			else if ((PromoManager.screenWidth > 800 && PromoManager.screenHeight >= 480) || (PromoManager.screenWidth > 480 && PromoManager.screenWidth < 720 && PromoManager.screenHeight > 800 && PromoManager.screenHeight < 1280)) {
	            n32 = 42;
	            n33 = 45;
	        }
			drawSprite(0, n32, n20, n21);
			drawSprite(0, n33, n22, n23);
		} else {
		    int n34 = 17;
			int n35 = 16;
			if ((screenWidth == 240 && screenHeight == 320) || (screenWidth == 480 && screenHeight == 854)) {
			    n34 = 33;
			    n35 = 32;
			}
			else if ((PromoManager.screenWidth > 800 && PromoManager.screenHeight >= 480) || (PromoManager.screenWidth > 480 && PromoManager.screenWidth < 720 && PromoManager.screenHeight > 800 && PromoManager.screenHeight < 1280)) {
	            n34 = 44;
	            n35 = 43;
	        }
			drawSprite(0, n34, n22, n23);
			drawSprite(0, n35, n20, n21);
		}
		final int spriteWidth = spriteWidth(0, 19);
		final int spriteWidth2 = spriteWidth(0, 10);
		final int spriteHeight = spriteHeight(0, 10);
		int n36;
		// The centre button uses frame 11 and palette 1 while pressed, frame 13 and palette 0
		// otherwise.
		if (PromoManager.pointerOnItem) {
			n36 = 11;
		} else {
			n36 = 13;
		}
		drawSprite(0, n36, n24, n25);
		PromoManager.textColorMode = 0;
		if (PromoManager.pointerOnItem) {
			PromoManager.textColorMode = 1;
		}
		// The label is wrapped to the button width less the icon and 4 pixels; if the wrap
		// result's first element exceeds 1 it is drawn wrapped, else on one line beside the icon.
		final short[] wrapText = PromoManager.spriteSetA.wrapText(getString(PromoManager.menuLabelIdxJ), spriteWidth2 - spriteWidth - 4, 0);
		PromoManager.textLineWidth = TextRenderer.getLineWidth(wrapText, 0);
		if (wrapText[0] > 1) {
			PromoManager.textLineWidth = spriteWidth2 - spriteWidth - 8;
		}
		// n37 centres icon plus text in the button, clamped at 0: button 200, icon 30 and text 100
		// give (200 - 134) >> 1 = 33.
		int n37 = spriteWidth2 - (PromoManager.textLineWidth + spriteWidth + 4);
		if (n37 < 0) {
			n37 = 0;
		} else {
			n37 >>= 1;
		}
		final int n38 = n30 - (spriteWidth2 >> 1) + n37;
		int n39 = spriteHeight;
		final int n40 = 19;
		drawSprite(0, n40, n38, (n39 >> 1) + n25 - (spriteHeight(0, n40) >> 1));
		// For AR at 320x240 the space width is 2 while this label is drawn, then back to 3.
		if (PromoManager.languageCodes[PromoManager.languageIndex].equals("AR") && screenWidth == 320 && screenHeight == 240) {
			if (PromoManager.activeSpriteSet == 0) {
				PromoManager.spriteSetA.setSpaceWidth(2);
			} else {
				PromoManager.spriteSetB.setSpaceWidth(2);
			}
		}
		if (wrapText[0] > 1) {
			drawText(getString(PromoManager.menuLabelIdxJ), context, spriteWidth2 - spriteWidth - 4, (spriteWidth >> 1) + n30 + 4, n31 - 2, 3, true);
		} else {
			drawText(getString(PromoManager.menuLabelIdxJ), context, screenWidth, n37 + (n30 - (spriteWidth2 >> 1)) + spriteWidth + 2, n31 - 2, 6);
		}
		if (PromoManager.languageCodes[PromoManager.languageIndex].equals("AR") && screenWidth == 320 && screenHeight == 240) {
			if (PromoManager.activeSpriteSet == 0) {
				PromoManager.spriteSetA.setSpaceWidth(3);
			} else {
				PromoManager.spriteSetB.setSpaceWidth(3);
			}
		}
		PromoManager.textColorMode = 0;
		drawText(getString(PromoManager.menuLabelIdxG), context, screenWidth, n26, n27, 3);
		drawText(getString(PromoManager.menuLabelIdxH), context, screenWidth, n28, n29, 3);
		short[] array;
		// For FR a trailing space is included when measuring the text.
		if (PromoManager.languageCodes[PromoManager.languageIndex].equals("FR")) {
			array = PromoManager.spriteSetA.wrapText(new StringBuffer().append(getString(PromoManager.menuLabelIdxH)).append(" ").toString(), screenWidth, 0);
		} else {
			array = PromoManager.spriteSetA.wrapText(getString(PromoManager.menuLabelIdxH), screenWidth, 0);
		}
		PromoManager.textLineWidth = TextRenderer.getLineWidth(array, 0);
		// Frame 29 is placed n41 pixels past the end of the centred menuLabelIdxH text, or before
		// its start for AR: text 80 wide centred at 360 puts it at 360 + 40 + 3 = 403.
		int n41 = 3;
		if (PromoManager.languageCodes[PromoManager.languageIndex].equals("AR")) {
			if (screenHeight >= 720) {
				n41 = 12;
			}
			 else {
				n41 = 6;
			}
		}
		if (PromoManager.languageCodes[PromoManager.languageIndex].equals("AR")) {
			drawSprite(0, 29, n28 - (PromoManager.textLineWidth >> 1) - n41, n18);
		} else {
			drawSprite(0, 29, (PromoManager.textLineWidth >> 1) + n28 + n41, n18);
		}
		final int n42 = PromoManager.selectedIndex >= PromoManager.promoStartIndex ? 1 : 0;
		// Arrows show only when the current group has two or more available slots. They bob 1 to 5
		// pixels toward the centre and use pressed frames while held, unless a swipe caused the
		// move; after more than 4 counted frames the held and swipe flags reset.
		if (PromoManager.itemCounts[n42] > 1) {
			final int abs = Math.abs((int) (System.currentTimeMillis() / 80L % 8L) - 4);
			int n43 = 6;
			int n44 = 4;
			final int n45 = abs + 1;
			final int n46 = PromoManager.layoutPositions[PromoManager.lay9][0];
			final int n47 = PromoManager.layoutPositions[PromoManager.lay9][1];
			final int n48 = PromoManager.layoutPositions[PromoManager.lay10][0];
			final int n49 = PromoManager.layoutPositions[PromoManager.lay10][1];
			if (PromoManager.scrollUpHeld || PromoManager.pointerAction == 23) {
				if (!PromoManager.scrollInProgress) {
					n43 = 7;
				}
				++PromoManager.pressFrames;
			}
			if (PromoManager.scrollDownHeld || PromoManager.pointerAction == 24) {
				if (!PromoManager.scrollInProgress) {
					n44 = 5;
				}
				++PromoManager.pressFrames;
			}
			drawSprite(0, n43, n46 + n45, n47);
			drawSprite(0, n44, n48 - n45, n49);
			if (PromoManager.pressFrames > 4) {
				PromoManager.scrollUpHeld = false;
				PromoManager.scrollDownHeld = false;
				PromoManager.pressFrames = 0;
				PromoManager.scrollInProgress = false;
			}
		}
		drawCursor(context);
	}

	/**
	 * Bottom-right button at lay11: frame 1 while pressed, frame 0 otherwise.
	 */
	private static void drawCursor(final javax.microedition.lcdui.Graphics context) {
		final int n = PromoManager.layoutPositions[PromoManager.lay11][0];
		final int n2 = PromoManager.layoutPositions[PromoManager.lay11][1];
		int n3;
		if (PromoManager.pointerOnCursor) {
			n3 = 1;
		} else {
			n3 = 0;
		}
		drawSprite(0, n3, n, n2);
	}

	/**
	 * Unlike spriteWidth there is no null check, so the slot must be loaded.
	 */
	private static void drawSprite(final int group, final int frame, final int x, final int y) {
		PromoManager.spriteGroups[group].drawAt(frame, x, y);
	}

	/**
	 * Clamps the origin to 0 and the size to the screen before setting the scissor.
	 */
	private static void setClip(final int x, final int y, final int width, final int height) {
		Canvas.setScissor(Math.max(x, 0), Math.max(0, 0), Math.min(width, PromoManager.screenWidth), Math.min(height, PromoManager.screenHeight));
	}

	/**
	 * Worker loop: about once per second, if a URL is queued it issues platformRequest, waits 200
	 * ms and puts the screen back in state 1, then clears the queue. A queued URL can therefore
	 * wait up to a second. The loop ends when running goes false.
	 */
	@Override
	public final void run() {
		new StringBuffer("Thread.activeCount() = ").append(Thread.activeCount());
		while (PromoManager.running) {
			try {
				if (PromoManager.pendingNavUrl != null) {
					PromoManager.pendingUrl = PromoManager.pendingNavUrl;
					if (PromoManager.pendingUrl != null && PromoManager.pendingUrl.length() > 0) {
						PromoManager.wasInit = false;
						final String pendingUrl = PromoManager.pendingUrl;
						PromoManager.pendingUrl = null;
						new StringBuffer("urlPlatformRequest = ").append(pendingUrl);
						try {
							PromoManager.midlet.platformRequest(pendingUrl);
							Thread.sleep(200L);
						} catch (Exception ex) {
						}
						PromoManager.state = 1;
					}
					PromoManager.pendingNavUrl = null;
				}
				Thread.sleep(1000L);
			} catch (Exception ex2) {
			}
		}
	}

	/**
	 * Routes the canvas menu items to update, okCommand as 25 and cancelCommand as 26, only when
	 * hasCanvas is set; a queued pointer action still takes precedence.
	 */
	@Override
	public final void onMenuItem(final javax.microedition.lcdui.MenuItem menuItem) {
		if (PromoManager.hasCanvas) {
			if (menuItem == PromoManager.okCommand) {
				update(25);
			} else if (menuItem == PromoManager.cancelCommand) {
				update(26);
			}
		}
	}

	/**
	 * Opens a resource through Graphics.getResourceAsStream; loadIndex and readDataEntry each open
	 * and close their own stream.
	 */
	private static InputStream openDataStream(final String s) {
		"a".getClass();
		return Graphics.getResourceAsStream(s);
	}

	/**
	 * Builds a renderer from resource entry n of the currently open ResourcePack, so callers open
	 * the pack before and release it after.
	 */
	private static TextRenderer createTextRenderer(final int n, final int n2, final boolean b, final boolean b2) {
		final TextRenderer textRenderer = new TextRenderer();
		textRenderer.loadBytes(ResourcePack.readEntryBytes(n), 0);
		return textRenderer;
	}

}
