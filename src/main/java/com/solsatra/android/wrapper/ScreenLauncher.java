/*
 * Selects which game activity to launch and how to scale it for the device screen, then starts it.
 * initScreen normalizes the display size, fills the static candidates list, and asks
 * findBestScreenIndex for an index, retrying with unit scales if that fails. The list comes either
 * from activities whose names carry a size or from one default entry. The search rewrites each
 * entry's scale, offset and canvas fields, trying an exact fit, then the 800x480 base entry sized
 * from a table or fitCanvas, then the entry leaving the least area uncovered. The winner is pushed
 * into GameCanvas and GameMainActivity statics, and the constructor must run first because the
 * activity it stores is used for metrics and the launch.
 */
package com.solsatra.android.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds its whole state in static fields; the constructor only copies its arguments into them, so
 * a second instance replaces the first one's activity, lists and package for every later static
 * call.
 */
public final class ScreenLauncher {

    // MatchRatio tolerance
    static float ratioTolerance = 0.01f;

    /**
     * Host activity, read by getScreenInches and getNavigationBarHeight for display resources and
     * by initScreen to start the chosen activity, so the constructor must set it before initScreen
     * runs.
     */
    private static Activity activity;
    /**
     * Package name searched for inside each resolved activity's text in scanActivities, and used
     * as the prefix of the default candidate's class name.
     */
    private static String gamePackage;

    // Base screen size
    private static int baseLongSide = 800;
    /**
     * With baseLongSide, identifies the 480x800 or 800x480 candidate that findBestScreenIndex
     * resizes through the scaling tables or fitCanvas when no exact fit is found.
     */
    private static int baseShortSide = 480;
    // default screen size
    public static int defaultWidth = 800;
    /**
     * With defaultWidth, the data size of the single candidate built when GameMainActivity.cds is
     * false; that candidate's class name is gamePackage, a dot, then launchClassSuffix.
     */
    public static int defaultHeight = 480;
    public static String launchClassSuffix = "";

    // Each row: screen width, screen height, canvas width, canvas height, followed by values not read here
    private static float[][] singleAxisLandscapeTable = {
            {640, 480, 800, 480, 0.80f, 0, 0},
            {782, 480, 800, 491, 0.98f, 0, 0},
            {791, 480, 800, 485, 0.99f, 0, 0},
            {800, 480, 800, 480, 1.0f, 0, 0},
            {854, 480, 854, 480, 1.0f, 0, 0},
            {896, 540, 800, 480, 1.12f, 0, 0},
            {897, 540, 800, 480, 1.12f, 0, 0},
            {960, 540, 854, 480, 1.13f, 0, 0},
            {960, 640, 800, 480, 1.2f, 0, 0},
            {1024, 552, 854, 480, 1.15f, 0, 0},
            {1024, 580, 847, 480, 1.21f, 0, 0},
            {1024, 600, 820, 480, 1.25f, 0, 0},
            {1024, 672, 800, 480, 1.28f, 0, 0},
            {1024, 720, 800, 480, 1.28f, 0, 0},
            {1024, 768, 800, 480, 1.28f, 0, 0},
            {1196, 720, 800, 480, 1.50f, 0, 0},
            {1196, 768, 800, 480, 1.50f, 0, 0},
            {1196, 800, 800, 480, 1.50f, 0, 0},
            {1202, 720, 800, 480, 1.50f, 0, 0},
            {1216, 800, 800, 480, 1.52f, 0, 0},
            {1217, 720, 812, 480, 1.50f, 0, 0},
            {1280, 720, 854, 480, 1.50f, 0, 0},
            {1280, 736, 835, 480, 1.54f, 0, 0},
            {1280, 752, 817, 480, 1.57f, 0, 0},
            {1280, 768, 800, 480, 1.60f, 0, 0},
            {1280, 800, 800, 480, 1.60f, 0, 0},
            {1280, 960, 800, 480, 1.60f, 0, 0},
            {1366, 768, 854, 480, 1.60f, 0, 0},
            {1440, 816, 847, 480, 1.7f, 0, 0},
            {1440, 828, 833, 480, 1.73f, 0, 0},
            {1440, 900, 800, 480, 1.8f, 0, 0},
            {1794, 1080, 800, 480, 2.25f, 0, 0},
            {1800, 1080, 800, 480, 2.25f, 0, 0},
            {1836, 1080, 817, 480, 2.25f, 0, 0},
            {1920, 1080, 854, 480, 2.25f, 0, 0},
            {1920, 1104, 835, 480, 2.3f, 0, 0},
            {1920, 1128, 817, 480, 2.35f, 0, 0},
            {1920, 1152, 800, 480, 2.4f, 0, 0},
            {1920, 1196, 800, 480, 2.4f, 0, 0},
            {1920, 1200, 800, 480, 2.4f, 0, 0},
            {1920, 1280, 800, 480, 2.4f, 0, 0},
            {2048, 1536, 800, 480, 2.56f, 0, 0},
            {2392, 1440, 800, 480, 3.0f, 0, 0},
            {2560, 1440, 854, 480, 3.0f, 0, 0},
            {2560, 1504, 817, 480, 3.14f, 0, 0},
            {2560, 1532, 800, 480, 3.2f, 0, 0},
            {2560, 1600, 800, 480, 3.2f, 0, 0},
            {2880, 1440, 854, 480, 3.0f, 0, 0},
            {2960, 1440, 854, 480, 3.0f, 0, 0},
            {3840, 2160, 854, 480, 4.5f, 0, 0}};

    /**
     * Same column layout as the single-axis tables, read only when ScreenOptions.autoAlignScaling
     * is on. Rows are not sorted; the lookup stops at the first row whose first two columns equal
     * the screen size exactly. For 1280x800, for example, the canvas becomes 888x555 instead of
     * the single-axis 800x480.
     */
    private static float[][] autoAlignLandscapeTable = {
            {640, 480, 800, 600, 0.80f, 0, 0},
            {782, 480, 800, 491, 0.98f, 0, 0},
            {800, 480, 800, 480, 1.0f, 0, 0},
            {854, 480, 854, 480, 1.0f, 0, 0},
            {791, 480, 800, 485, 0.99f, 0, 0},
            {896, 540, 800, 480, 1.12f, 0, 0},
            {897, 540, 800, 480, 1.12f, 0, 0},
            {960, 540, 888, 500, 1.08f, 0, 0},
            {960, 640, 882, 588, 1.09f, 0, 0},
            {1024, 552, 888, 480, 1.15f, 0, 0},
            {1024, 580, 847, 480, 1.21f, 0, 0},
            {1024, 600, 820, 480, 1.25f, 0, 0},
            {1024, 672, 883, 580, 1.16f, 0, 0},
            {1024, 720, 853, 600, 1.2f, 0, 0},
            {1024, 768, 800, 600, 1.28f, 0, 0},
            {1196, 720, 800, 480, 1.5f, 0, 0},
            {1196, 768, 886, 570, 1.35f, 0, 0},
            {1196, 800, 886, 594, 1.35f, 0, 0},
            {1202, 720, 800, 480, 1.51f, 0, 0},
            {1216, 800, 888, 584, 1.37f, 0, 0},
            {1217, 720, 812, 480, 1.521f, 0, 0},
            {1280, 720, 853, 480, 1.5f, 0, 0},
            {1280, 736, 835, 480, 1.54f, 0, 0},
            {1280, 752, 817, 480, 1.57f, 0, 0},
            {1280, 768, 800, 480, 1.6f, 0, 0},
            {1280, 800, 888, 555, 1.44f, 0, 0},
            {1280, 960, 800, 600, 1.6f, 0, 0},
            {1366, 768, 854, 480, 1.6f, 0, 0},
            {1440, 816, 847, 480, 1.7f, 0, 0},
            {1440, 828, 833, 480, 1.73f, 0, 0},
            {1440, 900, 884, 553, 1.63f, 0, 0},
            {1794, 1080, 800, 480, 2.25f, 0, 0},
            {1800, 1080, 800, 480, 2.25f, 0, 0},
            {1836, 1080, 817, 480, 2.25f, 0, 0},
            {1920, 1080, 853, 480, 2.25f, 0, 0},
            {1920, 1104, 835, 480, 2.3f, 0, 0},
            {1920, 1128, 885, 590, 2.17f, 0, 0},
            {1920, 1152, 800, 480, 2.4f, 0, 0},
            {1920, 1196, 885, 553, 2.17f, 0, 0},
            {1920, 1200, 885, 553, 2.17f, 0, 0},
            {2048, 1536, 800, 600, 2.56f, 0, 0},
            {2392, 1440, 800, 480, 3.0f, 0, 0},
            {2560, 1440, 854, 480, 3.0f, 0, 0},
            {2560, 1504, 817, 480, 3.14f, 0, 0},
            {2560, 1532, 800, 480, 3.2f, 0, 0},
            {2560, 1600, 886, 554, 2.89f, 0, 0},
            {2880, 1440, 960, 480, 3.0f, 0, 0},
            {2960, 1440, 986, 480, 3.0f, 0, 0},
            {3840, 2160, 854, 480, 4.5f, 0, 0}};

    // Each row: screen width, screen height, canvas width, canvas height, followed by values not read here
    private static float[][] singleAxisPortraitTable = {
            {480, 640, 480, 800, 0.80f, 0, 0},
            {480, 782, 491, 800, 0.98f, 0, 0},
            {480, 800, 480, 800, 1.0f, 0, 0},
            {480, 854, 480, 854, 1.0f, 0, 0},
            {540, 888, 480, 800, 1.11f, 0, 0},
            {540, 896, 480, 800, 1.12f, 0, 0},
            {540, 897, 480, 854, 1.12f, 0, 0},
            {540, 960, 480, 854, 1.13f, 0, 0},
            {552, 1024, 480, 854, 1.15f, 0, 0},
            {580, 1024, 480, 847, 1.21f, 0, 0},
            {600, 976, 480, 800, 1.22f, 0, 0},
            {600, 1004, 480, 804, 1.25f, 0, 0},
            {600, 1024, 480, 820, 1.25f, 0, 0},
            {640, 960, 480, 800, 1.2f, 0, 0},
            {672, 1024, 480, 800, 1.28f, 0, 0},
            {720, 1184, 480, 800, 1.48f, 0, 0},
            {720, 1196, 480, 800, 1.5f, 0, 0},
            {720, 1024, 480, 800, 1.28f, 0, 0},
            {720, 1202, 480, 800, 1.5f, 0, 0},
            {720, 1208, 480, 806, 1.5f, 0, 0},
            {720, 1217, 480, 812, 1.5f, 0, 0},
            {720, 1280, 480, 854, 1.5f, 0, 0},
            {736, 1280, 480, 835, 1.54f, 0, 0},
            {752, 1280, 480, 817, 1.57f, 0, 0},
            {768, 976, 480, 800, 1.22f, 0, 0},
            {768, 1024, 480, 800, 1.28f, 0, 0},
            {768, 1184, 480, 800, 1.48f, 0, 0},
            {768, 1196, 480, 800, 1.5f, 0, 0},
            {768, 1280, 480, 800, 1.6f, 0, 0},
            {768, 1366, 480, 854, 1.6f, 0, 0},
            {800, 1205, 480, 800, 1.51f, 0, 0},
            {800, 1216, 480, 800, 1.52f, 0, 0},
            {800, 1232, 480, 800, 1.54f, 0, 0},
            {800, 1280, 480, 800, 1.6f, 0, 0},
            {816, 1440, 480, 847, 1.7f, 0, 0},
            {828, 1440, 480, 833, 1.73f, 0, 0},
            {900, 1356, 480, 800, 1.7f, 0, 0},
            {900, 1368, 480, 800, 1.71f, 0, 0},
            {900, 1440, 480, 800, 1.8f, 0, 0},
            {960, 1280, 480, 800, 1.6f, 0, 0},
            {1080, 1776, 480, 800, 2.22f, 0, 0},
            {1080, 1794, 480, 800, 2.25f, 0, 0},
            {1080, 1800, 480, 800, 2.25f, 0, 0},
            {1080, 1824, 480, 811, 2.25f, 0, 0},
            {1080, 1836, 480, 817, 2.25f, 0, 0},
            {1080, 1920, 480, 854, 2.25f, 0, 0},
            {1104, 1920, 480, 835, 2.3f, 0, 0},
            {1128, 1920, 480, 817, 2.35f, 0, 0},
            {1152, 1920, 480, 800, 2.4f, 0, 0},
            {1196, 1920, 480, 800, 2.4f, 0, 0},
            {1200, 1824, 480, 800, 2.28f, 0, 0},
            {1200, 1848, 480, 800, 2.31f, 0, 0},
            {1200, 1920, 480, 800, 2.4f, 0, 0},
            {1280, 1836, 480, 800, 2.3f, 0, 0},
            {1440, 2392, 480, 800, 3.0f, 0, 0},
            {1440, 2560, 480, 854, 3.0f, 0, 0},
            {1440, 2880, 480, 854, 3.0f, 0, 0},
            {1440, 2960, 480, 854, 3.0f, 0, 0},
            {1504, 2560, 480, 800, 3.14f, 0, 0},
            {1532, 2560, 480, 800, 3.2f, 0, 0},
            {1600, 2464, 480, 800, 3.08f, 0, 0},
            {1600, 2560, 480, 800, 3.2f, 0, 0},
            {2160, 3840, 480, 854, 4.5f, 0, 0}};

    /**
     * Portrait counterpart of the auto-align table, matched on width then height exactly; for
     * example 800x1280 yields a 555x888 canvas. Rows are unordered, so a new size can go anywhere,
     * but a pair repeated later would never be reached because the first hit ends the search.
     */
    private static float[][] autoAlignPortraitTable = {
            {480, 782, 490, 800, 0.98f, 0, 0},
            {480, 800, 480, 800, 1.0f, 0, 0},
            {480, 854, 480, 854, 1.0f, 0, 0},
            {540, 888, 540, 888, 1.0f, 0, 0},
            {540, 896, 480, 800, 1.13f, 0, 0},
            {540, 960, 480, 854, 1.13f, 0, 0},
            {600, 1004, 480, 803, 1.25f, 0, 0},
            {600, 1024, 480, 820, 1.25f, 0, 0},
            {720, 1202, 480, 854, 1.51f, 0, 0},
            {720, 1208, 480, 806, 1.5f, 0, 0},
            {720, 1280, 480, 853, 1.5f, 0, 0},
            {768, 1280, 480, 854, 1.6f, 0, 0},
            {960, 1280, 600, 854, 1.6f, 0, 0},
            {900, 1440, 553, 884, 1.63f, 0, 0},
            {1080, 1800, 480, 800, 2.25f, 0, 0},
            {1080, 1824, 480, 854, 2.25f, 0, 0},
            {1080, 1920, 480, 853, 2.25f, 0, 0},
            {1152, 1920, 480, 800, 2.4f, 0, 0},
            {480, 640, 600, 800, 0.80f, 0, 0},
            {480, 791, 485, 800, 0.99f, 0, 0},
            {600, 976, 546, 888, 1.1f, 0, 0},
            {640, 960, 592, 888, 1.08f, 0, 0},
            {672, 1024, 583, 888, 1.15f, 0, 0},
            {720, 1184, 540, 888, 1.33f, 0, 0},
            {720, 1217, 480, 812, 1.521f, 0, 0},
            {720, 1480, 480, 888, 1.5f, 0, 0},
            {768, 976, 600, 854, 1.28f, 0, 0},
            {768, 1024, 600, 800, 1.28f, 0, 0},
            {768, 1184, 574, 888, 1.34f, 0, 0},
            {768, 1366, 480, 854, 1.6f, 0, 0},
            {800, 1216, 584, 888, 1.37f, 0, 0},
            {800, 1205, 589, 888, 1.36f, 0, 0},
            {800, 1232, 576, 888, 1.39f, 0, 0},
            {800, 1280, 555, 888, 1.44f, 0, 0},
            {900, 1356, 589, 887, 1.53f, 0, 0},
            {900, 1368, 585, 888, 1.54f, 0, 0},
            {1080, 1776, 540, 888, 2, 0, 0},
            {1080, 2220, 480, 888, 2.25f, 0, 0},
            {1200, 1824, 586, 888, 2.05f, 0, 0},
            {1200, 1848, 577, 888, 2.08f, 0, 0},
            {1200, 1920, 553, 885, 2.17f, 0, 0},
            {1280, 1920, 590, 885, 2.17f, 0, 0},
            {1280, 1836, 598, 858, 2.14f, 0, 0},
            {1440, 2392, 480, 800, 3.0f, 0, 0},
            {1440, 2560, 480, 854, 3.0f, 0, 0},
            {1440, 2880, 480, 888, 3.0f, 0, 0},
            {1440, 2960, 480, 888, 3.0f, 0, 0},
            {1532, 2560, 480, 800, 3.2f, 0, 0},
            {1600, 2464, 576, 887, 2.78f, 0, 0},
            {1600, 2560, 554, 886, 2.89f, 0, 0},
            {2160, 3840, 480, 854, 4.5f, 0, 0}};

    /**
     * When true, the chosen entry's scale factors go to GameCanvas.setScale and the exact-fit pass
     * in findBestScreenIndex may run; when false, only translation and the data size are set.
     */
    public static boolean useScaling = true;
    /**
     * Display size after orientation normalization and device adjustments; findBestScreenIndex and
     * fitCanvas read these statics directly, besides their own parameters, for the table lookups
     * and the resolution overrides.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * Only modified by initScreen, which appends a slash when it is non-empty.
     */
    private static String gameSubDir = "";  // define the subdirectory with the game resources
    /**
     * Set to the chosen entry's data size written as WxH, for example 800x480, when
     * GameMainActivity.cds is set.
     */
    private static String resourceDir = ""; // define the resource directory with the resources

    // Current game index
    private static int selectedIndex = 0;

    // List of game details
    private static ArrayList<ScreenConfig> candidates = new ArrayList<ScreenConfig>();

    /**
     * Device model names that turn on the RGB565 image flag in initScreen when one equals the
     * current model exactly.
     */
    private static String[] modelList = {""};
    /**
     * Resolutions written as WxH; initScreen tests both WxH and HxW of the screen, so each entry
     * matches in either orientation.
     */
    private static String[] resolutionList = {""};

    /**
     * Copies the host activity, the two lists and the package into the shared statics and sets the
     * tolerance to 0.01.
     */
    public ScreenLauncher(Activity activity1, float ratioTolerance1, String[] modelList1, String[] resolutionList1, String gamePackage1) {
        activity = activity1;
        ratioTolerance = 0.01f;
        modelList = modelList1;
        resolutionList = resolutionList1;
        gamePackage = gamePackage1;
    }

    /**
     * Returns the model string from the platform build constants; several checks in this class
     * compare it by exact text or by substring.
     */
    public static String getDeviceModel() {
        Build bd = new Build();
        return Build.MODEL;
    }

    /**
     * Returns true when str equals some list entry exactly and case-sensitively, false for an
     * empty list.
     */
    private static boolean matchesAny(String str, String[] list) {
        boolean rc = false;
        new StringBuilder(" DEVICE MODEL: ").append(str);
        for (int i = 0; i < list.length; i++) {
            if (str.compareTo(list[i]) == 0) {
                rc = true;
                break;
            }
        }
        return rc;
    }

    /**
     * Entry point: measures and normalizes the screen, fills candidates, selects an entry,
     * configures the canvas and starts the chosen activity. The order matters: the size must be
     * final and candidates filled before findBestScreenIndex runs, because the search reads both.
     */
    public static void initScreen(PackageManager packageManager, Display display) {
        // Starts from the display's reported size, which may leave out system decorations; the
        // real-size branch below can replace it.
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();

        new StringBuilder(" getNavigationBarHeight === ").append(getNavigationBarHeight());

        // With ScreenOptions.useRealSize, one device model keeps the reported size while every
        // other model asks Display.getRealSize reflectively.
        if (ScreenOptions.useRealSize) {
            if (!Build.MODEL.equals("SM-N915FY")) {
                Point rs = new Point();
                try {
                    // If the lookup or the call throws, the exception is swallowed and the Point
                    // keeps 0,0, which then becomes the screen size.
                    Method method = Class.forName("android.view.Display").getDeclaredMethod("getRealSize", new Class[]{Point.class});
                    if (!method.isAccessible()) {
                        method.setAccessible(true);
                    }
                    method.invoke(display, new Object[]{rs});
                } catch (Exception e) {
                }
                screenWidth = rs.x;
                screenHeight = rs.y;
            }
        }

        // Makes the stored size match the target orientation: for sensorLandscape the width
        // becomes the longer side, for portrait the shorter. Any other orientation value leaves
        // the size as reported.
        if (ScreenOptions.orientation.compareTo("sensorLandscape") == 0) {
            if (screenWidth < screenHeight) {
                int tempWidth = screenWidth;
                screenWidth = screenHeight;
                screenHeight = tempWidth;
                // On screens of 6 inches or more, the navigation bar height moves from the height
                // to the width after the swap. Example: 720x1280 reported with a 96-pixel bar
                // becomes 1280x720, then 1376x624.
                if (getScreenInches() >= 6) {
                    screenWidth += getNavigationBarHeight();
                    screenHeight -= getNavigationBarHeight();
                }
            }
        } else if (ScreenOptions.orientation.compareTo("portrait") == 0) {
            if (screenWidth > screenHeight) {
                int tempWidth = screenWidth;
                screenWidth = screenHeight;
                screenHeight = tempWidth;
                // The same transfer follows a portrait swap: 1280x720 with a 96-pixel bar becomes
                // 720x1280, then 816x1184.
                if (getScreenInches() >= 6) {
                    screenWidth += getNavigationBarHeight();
                    screenHeight -= getNavigationBarHeight();
                }
            }
        }
        new StringBuilder(" Width = ").append(screenWidth).append(" Height = ").append(screenHeight);
        // For one device model whose build display string contains a given marker, the size is
        // forced to 720x1100 whatever was measured.
        if (getDeviceModel().indexOf("MediaPad 10 FHD") >= 0 && Build.DISPLAY.indexOf("B015") > 0) {
            screenWidth = 720;
            screenHeight = 1100;
        }

        // Any of these three matches enables RGB565 image mode; none of them clears it, so a value
        // set earlier stays.
        if (matchesAny(screenWidth + "x" + screenHeight, resolutionList))
            javax.microedition.lcdui.Image.useRgb565 = true;

        if (matchesAny(screenHeight + "x" + screenWidth, resolutionList))
            javax.microedition.lcdui.Image.useRgb565 = true;

        if (matchesAny(getDeviceModel(), modelList))
            javax.microedition.lcdui.Image.useRgb565 = true;

        // With GameMainActivity.cds, candidates come from installed activities whose names carry a
        // size; otherwise a single default entry of defaultWidth x defaultHeight is used.
        if (javax.microedition.gameui.GameMainActivity.cds) {
            scanActivities(packageManager);
        } else {
            candidates.add(new ScreenConfig(gamePackage + "." + launchClassSuffix, defaultWidth, defaultHeight));
        }

        // For one device model, 20 pixels are removed from the height after orientation handling
        // and before matching.
        if (getDeviceModel().equals("Kindle Fire")) {
            screenHeight = screenHeight - 20;
        }
        // now find the index of the best matching match
        int index = findBestScreenIndex(screenWidth, screenHeight, true);
        // A failed ratio-based search is retried with unit scales; if that also fails the index is
        // -1 and nothing is configured or launched.
        if (index < 0) {
            index = findBestScreenIndex(screenWidth, screenHeight, false);
            if (index < 0) {
                index = -1;
            }
        }

        selectedIndex = index;
        // do we still have a valid entry?
        if (selectedIndex != -1) {
            // Scale, translation and canvas fields on this entry were filled by
            // findBestScreenIndex, so they reflect the last search pass that touched it.
            ScreenConfig gd = candidates.get(selectedIndex);

            // Without an activity nothing is configured or launched, even when an entry was found.
            if (activity != null) {
                new StringBuilder("StartGamePackageName = ").append(gd.activityName)
                        .append(" Data Width=").append(gd.dataWidth)
                        .append(" Data Height=").append(gd.dataHeight)
                        .append(" ScaleW = ").append(gd.scaleW)
                        .append(" ScaleH = ").append(gd.scaleH)
                        .append(" TranslateX= ").append(gd.translateX)
                        .append(" TranslateY= ").append(gd.translateY)
                        .append(" CanvasWidth= ").append(gd.canvasWidth)
                        .append(" CanvasHeight= ").append(gd.canvasHeight)
                        .append(" Inch Screen = ").append(getScreenInches());

                // Publishes the canvas size and the normalized screen size to GameMainActivity
                // statics before the activity is started.
                javax.microedition.gameui.GameMainActivity.canvasWidth = gd.canvasWidth;
                javax.microedition.gameui.GameMainActivity.canvasHeight = gd.canvasHeight;
                //Store current screen (device) size
                javax.microedition.gameui.GameMainActivity.screenWidth = screenWidth;
                javax.microedition.gameui.GameMainActivity.screenHeight = screenHeight;
                javax.microedition.gameui.GameMainActivity.screenInches = getScreenInches();
                //Set the path of the resource subdirectories
                if (javax.microedition.gameui.GameMainActivity.cds) {
                    // Resource files are then looked up under a directory named after the entry's
                    // data size, for example 800x480/, stored with the trailing slash in
                    // ConfigFlags.resourcePath.
                    resourceDir = gd.dataWidth + "x" + gd.dataHeight;
                    ConfigFlags.resourcePath = resourceDir + "/";
                    if (gameSubDir.length() > 0) gameSubDir = gameSubDir + "/";
                }

                // With scaling, the entry's factors are applied; otherwise the game is centred by
                // translation at its native data size.
                if (useScaling)
                    javax.microedition.lcdui.GameCanvas.setScale(gd.scaleW, gd.scaleH);
                else {
                    javax.microedition.lcdui.GameCanvas.setTranslation(gd.translateX, gd.translateY,
                            gd.dataWidth, gd.dataHeight);
                    javax.microedition.lcdui.GameCanvas.setScreenSize(gd.dataWidth, gd.dataHeight);
                }

                // Bitmap paint setup is requested only when both scales differ from 1.0; an entry
                // scaled on just one axis skips it.
                if (gd.scaleW != 1.0f && gd.scaleH != 1.0f) {
                    javax.microedition.lcdui.GameCanvas.initBitmapPaint(true);
                }

                // With scaling, translation and screen size use the table or fitCanvas canvas size
                // when either adaptive option is on, and the data size otherwise.
                if (useScaling && (ScreenOptions.singleAxisScaling || ScreenOptions.autoAlignScaling)) {
                    javax.microedition.lcdui.GameCanvas.setTranslation(gd.translateX, gd.translateY, gd.canvasWidth, gd.canvasHeight);
                    javax.microedition.lcdui.GameCanvas.setScreenSize(gd.canvasWidth, gd.canvasHeight);
                } else if (useScaling) {
                    javax.microedition.lcdui.GameCanvas.setTranslation(gd.translateX, gd.translateY,
                            gd.dataWidth, gd.dataHeight);
                    javax.microedition.lcdui.GameCanvas.setScreenSize(gd.dataWidth, gd.dataHeight);
                }
                if (gd.canvasWidth >= 800 || gd.canvasHeight >= 800) {
                    new StringBuilder("Virtual screen ").append(gd.canvasWidth).append("x").append(gd.canvasHeight);
                    javax.microedition.gameui.GameMainActivity.canvasWidth = gd.canvasWidth;
                    javax.microedition.gameui.GameMainActivity.canvasHeight = gd.canvasHeight;
                }
                // Reuses the launching intent, so its extras carry over, and points it at the
                // chosen class in this package; SINGLE_TOP and REORDER_TO_FRONT bring an existing
                // instance forward instead of stacking a new one.
                Intent intent = activity.getIntent();
                intent.setClassName(activity.getPackageName(), gd.activityName);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                // The orientation extra follows the data size: wider than tall requests sensor
                // landscape, anything else, square data included, requests portrait.
                if (gd.dataWidth > gd.dataHeight)
                    intent.putExtra("SCREEN_ORIENTATION",
                            ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                else
                    intent.putExtra("SCREEN_ORIENTATION",
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                // Mark launches that come with push notification data
                if ((intent.getExtras() != null) && intent.getExtras().getBundle("pn_data_bundle") != null) {
                    // A pn_data_bundle in the incoming extras marks this launch as push-started
                    // for the target activity.
                    intent.putExtra("START_FROM_PUSH", true);
                }
                boolean start_from_launch_bar = javax.microedition.gameui.GameMainActivity.cdh;
                activity.startActivity(intent);
            }
        }
    }

    /**
     * Fills candidates once from the activities resolvable within the game's application; when the
     * list already has entries nothing is queried. Each activity whose description contains
     * gamePackage adds an entry if a width and a height can be parsed from its name. Any
     * exception, such as the package not being found, is caught and leaves the list as built so
     * far.
     */
    private static void scanActivities(PackageManager packageManager) {
        try {
            if (candidates.size() <= 0) {
                ApplicationInfo ai = packageManager.getApplicationInfo(gamePackage, 0);
                String gamePackageName = null;
                Intent main = new Intent();
                // An intent carrying only the package is used so that the query lists the
                // activities in that package.
                main.setPackage(ai.packageName);
                List<ResolveInfo> acts = packageManager.queryIntentActivities(main, 0);
                new StringBuilder("List activites:").append(acts);
                for (ResolveInfo res : acts) {
                    // The class name is cut out of the ResolveInfo text, from the first occurrence
                    // of gamePackage up to the next space or the end, with slashes removed.
                    String strRes = res.toString();
                    int index = strRes.indexOf(gamePackage);
                    if (index > 0) {
                        int end_index = strRes.indexOf(" ", index);
                        if (end_index <= 0) end_index = strRes.length();
                        gamePackageName = strRes.substring(index, end_index);
                        gamePackageName = gamePackageName.replace("/", "");
                    } else
                        gamePackageName = null;

                    // skip entries that do not contain the game package
                    if (gamePackageName == null || gamePackageName.equalsIgnoreCase(""))
                        continue;

                    int game_width = getWidthHeightParammeter(gamePackageName, true);
                    int game_height = getWidthHeightParammeter(gamePackageName, false);

                    // Activities without a parsable positive size on both axes are skipped.
                    if (game_width != -1 && game_height != -1) {
                        candidates.add(new ScreenConfig(gamePackageName, game_width, game_height));
                        new StringBuilder("Activities Game: ").append(gamePackageName).append(" w = ").append(game_width)
                                .append(" h = ").append(game_height);
                    }
                }
            }
        } catch (Exception ex) {
            new StringBuilder("getAllActivitiesError ").append(ex.toString());
        }
    }

    /**
     * Extracts one dimension from an activity name. The name is split with a regex character
     * class, each piece is split on x, and a piece with exactly two parts yields part 0 for width
     * or part 1 for height. The first positive value wins, unparsable pieces are caught and
     * skipped, and -1 means none was found. A piece 800x480 gives 800 for width and 480 for
     * height; each axis is parsed in its own call.
     */
    private static int getWidthHeightParammeter(String strGamePackage, boolean bWidth) {
        int result = -1;
        String[] tab = strGamePackage.split("[^[0-9][x][0-9]]");
        for (int i = 0; i < tab.length; i++) {
            String[] info = tab[i].split("x");
            if (info.length == 2) {
                try {
                    int parsed = Integer.parseInt(info[bWidth ? 0 : 1]);
                    if (parsed > 0) {
                        result = parsed;
                        break;
                    }
                } catch (Exception ex) {
                    new StringBuilder("getWidthHeightParammeterError ").append(ex);
                }
            }
        }
        return result;
    }

    // now find the best screen matching the current device
    private static int findBestScreenIndex(int deviceWidth, int deviceHeight, boolean bUseRatio) {
        // Returns the index of the candidate to launch, or -1, and as a side effect rewrites every
        // candidate's scale, translation and canvas fields. It tries in order: an exact fit
        // needing no translation; the 800x480 base entry resized from the scaling tables or
        // fitCanvas when an adaptive option is on; and the entry leaving the least device area
        // uncovered. With bUseRatio false the per-entry passes use unit scales.
        int rc = -1;
        float smallestScale = 1000;
        new StringBuilder("MultipleScreen GetGameModule w=").append(deviceWidth).append(" h=").append(deviceHeight);

        // process each entry and create determine the scaling factors, translations, ... for it
        // this has to be done in all cases
        for (int i = 0; i < candidates.size(); i++) {
            // First pass: derives each entry's scales and centring offsets for this device.
            ScreenConfig gd = candidates.get(i);

            // Change the width and the height if is needed.
            int w = deviceWidth, h = deviceHeight;
            // Afterwards h is the device side that plays the role of the entry's width: the longer
            // side for a landscape entry, the shorter for a portrait one, whatever the device
            // orientation. Example: device 1280x720 with entry 800x480 gives h=1280, w=720.
            if (((w > h) && (gd.dataWidth > gd.dataHeight)) || ((w < h) && (gd.dataWidth < gd.dataHeight))) {
                h = deviceWidth;
                w = deviceHeight;
            }
            // calculate the scaling factors
            if (bUseRatio) {
                // In the example this gives scaleW 1280/800 = 1.6 and scaleH 720/480 = 1.5.
                gd.scaleW = h / (float) gd.dataWidth;
                gd.scaleH = w / (float) gd.dataHeight;
            } else {
                gd.scaleW = 1.0f;
                gd.scaleH = 1.0f;
            }

            // Scales further apart than ratioTolerance are both set to the smaller one, keeping
            // the aspect ratio and fitting inside the device; in the example both become 1.5.
            if (!(Math.abs(gd.scaleW - gd.scaleH) <= ratioTolerance))
                if (gd.scaleW > gd.scaleH) {
                    gd.scaleW = gd.scaleH;
                } else if (gd.scaleW < gd.scaleH) {
                    gd.scaleH = gd.scaleW;
                }

            // Offsets centre the scaled entry: (1280 - 800*1.5)/2 = 40 horizontally and (720 -
            // 480*1.5)/2 = 0 vertically in the example. With unit scales they are half the size
            // difference and can be negative.
            gd.translateX = (int) ((h - gd.dataWidth * gd.scaleW) / 2);
            gd.translateY = (int) ((w - gd.dataHeight * gd.scaleH) / 2);
            // The canvas starts equal to the data size; only the adaptive branch below changes it.
            gd.canvasWidth = gd.dataWidth;
            gd.canvasHeight = gd.dataHeight;
            new StringBuilder("setTo ").append(gd.activityName).append(" W=").append(gd.dataWidth).append(" H=")
                    .append(gd.dataHeight).append(" SW=").append(gd.scaleW).append(" SH=").append(gd.scaleH)
                    .append(" TX=").append(gd.translateX).append(" TY=").append(gd.translateY);


        }

        // walk through the defined mobile phone screen sizes and check if there is a match
        for (int i = 0; (i < candidates.size() && useScaling && deviceWidth < 1000); i++)
            if (deviceWidth >= candidates.get(i).dataWidth
                    && candidates.get(i).translateX == 0
                    && candidates.get(i).translateY == 0
                    && (candidates.get(i).scaleW < smallestScale)) {
                // In the exact-fit pass, which runs only with useScaling and a device width below
                // 1000, an entry qualifies when its width is at most the device width and both
                // offsets are 0; among those the smallest scaleW wins. The 1280x720 example never
                // enters it, its width being over 1000.
                smallestScale = candidates.get(i).scaleW;
                rc = i;
            }

        // Two screen sizes, checked on the static fields, always drop the exact-fit result and go
        // on to the later strategies.
        if (((screenWidth == 768) && (screenHeight == 1280)) || ((screenWidth == 720) && (screenHeight == 1202))) {
            rc = -1;
        }

        if (rc >= 0) {
            new StringBuilder("MultipleScreen MATCH RATIO  ").append(rc);

        } else {

            rc = -1;
            // Adaptive strategy, only with single-axis or auto-align scaling: the first candidate
            // of data size 480x800 or 800x480 becomes the base whose canvas is resized. Without
            // such an entry rc stays -1 and the overlap search runs.
            if ((ScreenOptions.singleAxisScaling) || (ScreenOptions.autoAlignScaling)) {

                for (int i = 0; i < candidates.size(); i++) {
                    if ((candidates.get(i).dataWidth == baseShortSide && candidates.get(i).dataHeight == baseLongSide) ||
                            (candidates.get(i).dataWidth == baseLongSide && candidates.get(i).dataHeight == baseShortSide)) {
                        rc = i;
                        break;
                    }
                }
                new StringBuilder("MultipleScreen use_Single_axis_auto_align ").append(ScreenOptions.singleAxisScaling)
                        .append(" index:").append(rc);

                if (rc >= 0) {
                    // baseIndex keeps the base entry, since rc is cleared to -1 whenever a table
                    // has no row for the screen.
                    int baseIndex = rc;
                    if (ScreenOptions.singleAxisScaling) {
                        if (screenWidth > screenHeight) {
                            boolean foundResolution = false;
                            // Looks up the exact screen size; a hit copies the canvas size and
                            // recomputes the base entry's scale for it. Example: 1280x720 gives an
                            // 854x480 canvas.
                            for (int i = 0; i < singleAxisLandscapeTable.length; i++) {
                                if ((singleAxisLandscapeTable[i][0] == screenWidth) && (singleAxisLandscapeTable[i][1] == screenHeight)) {
                                    candidates.get(rc).canvasWidth = (int) singleAxisLandscapeTable[i][2];
                                    candidates.get(rc).canvasHeight = (int) singleAxisLandscapeTable[i][3];
                                    candidates.get(rc).updateScale(screenWidth, screenHeight, bUseRatio);
                                    foundResolution = true;
                                    break;
                                }
                            }
                            if (!foundResolution)
                                rc = -1;
                        } else {
                            boolean foundResolution = false;
                            // Example: a 720x1280 screen gives a 480x854 canvas.
                            for (int i = 0; i < singleAxisPortraitTable.length; i++) {
                                if ((singleAxisPortraitTable[i][0] == screenWidth) && (singleAxisPortraitTable[i][1] == screenHeight)) {
                                    candidates.get(rc).canvasWidth = (int) singleAxisPortraitTable[i][2];
                                    candidates.get(rc).canvasHeight = (int) singleAxisPortraitTable[i][3];
                                    candidates.get(rc).updateScale(screenWidth, screenHeight, bUseRatio);
                                    foundResolution = true;
                                    break;
                                }
                            }
                            if (!foundResolution)
                                rc = -1;
                        }
                    }

                    // When both options are on, this lookup runs after the single-axis one and its
                    // canvas size replaces that result.
                    if (ScreenOptions.autoAlignScaling) {
                        if (screenWidth > screenHeight) {
                            boolean foundResolution = false;
                            for (int i = 0; i < autoAlignLandscapeTable.length; i++) {
                                // Example: 2880x1440 gives a 960x480 canvas, where the single-axis
                                // table gives 854x480.
                                if ((autoAlignLandscapeTable[i][0] == screenWidth) && (autoAlignLandscapeTable[i][1] == screenHeight)) {
                                    candidates.get(rc).canvasWidth = (int) autoAlignLandscapeTable[i][2];
                                    candidates.get(rc).canvasHeight = (int) autoAlignLandscapeTable[i][3];
                                    candidates.get(rc).updateScale(screenWidth, screenHeight, bUseRatio);
                                    foundResolution = true;
                                    break;
                                }
                            }
                            if (!foundResolution) {
                                rc = -1;
                            }
                        } else {
                            boolean foundResolution = false;
                            for (int i = 0; i < autoAlignPortraitTable.length; i++) {
                                if ((autoAlignPortraitTable[i][0] == screenWidth) && (autoAlignPortraitTable[i][1] == screenHeight)) {
                                    // The portrait branch sets rc back to baseIndex before
                                    // writing, so a hit applies to the base entry even after an
                                    // earlier miss.
                                    rc = baseIndex;
                                    candidates.get(rc).canvasWidth = (int) autoAlignPortraitTable[i][2];
                                    candidates.get(rc).canvasHeight = (int) autoAlignPortraitTable[i][3];
                                    candidates.get(rc).updateScale(screenWidth, screenHeight, bUseRatio);
                                    foundResolution = true;
                                    break;
                                }
                            }
                            if (!foundResolution) {
                                rc = -1;
                            }
                        }
                    }//Auto Align Code

                    // No table entry: compute a canvas size for the base entry
                    if (rc == -1) {
                        // Computes a canvas for the base entry instead: 800 minimum and 888
                        // maximum for the side the search steps through, 630 cap for the other
                        // side, 854 cap for single-axis. rc is -1 here, so the flag argument is
                        // false.
                        if (fitCanvas(screenWidth, screenHeight, 800, 480, 888, 630, 854, (rc >= 0), baseIndex, bUseRatio))
                            rc = baseIndex;
                    }
                }

                // A successful adaptive result returns at once, skipping the overlap search and
                // its rewrite of the entries.
                if (rc >= 0) {
                    new StringBuilder("MultipleScreen AUTO ALIGNMENT  ").append(rc);
                    return rc;
                }
            }

            // Try to find the best match
            // now we calculate the factor how well the screen areas overlap
            // screens with more overlap is a better fit.
            for (int i = 0; i < candidates.size(); i++) {
                // Overlap pass: recomputes every entry as in the first pass but without equalizing
                // the scales, so with bUseRatio each entry is stretched to fill the device on both
                // axes.
                ScreenConfig gd = candidates.get(i);

                // Change the width and the height if is needed.
                int w = deviceWidth, h = deviceHeight;
                if (((w > h) && (gd.dataWidth > gd.dataHeight))
                        || ((w < h) && (gd.dataWidth < gd.dataHeight))) {
                    h = deviceWidth;
                    w = deviceHeight;
                }

                // calculate the scaling factors
                if (bUseRatio) {
                    gd.scaleW = h / (float) gd.dataWidth;
                    gd.scaleH = w / (float) gd.dataHeight;
                } else {
                    gd.scaleW = 1.0f;
                    gd.scaleH = 1.0f;
                }
                float newQuality = Math.abs(gd.scaleW - gd.scaleH);

                // With bUseRatio true the unequal scales make both offsets come out 0, up to float
                // truncation.
                gd.translateX = (int) ((h - gd.dataWidth * gd.scaleW) / 2);
                gd.translateY = (int) ((w - gd.dataHeight * gd.scaleH) / 2);

                gd.canvasWidth = gd.dataWidth;
                gd.canvasHeight = gd.dataHeight;
                new StringBuilder("setToNoQuality ").append(gd.activityName).append(" W=").append(gd.dataWidth)
                        .append(" H=").append(gd.dataHeight).append(" SW=").append(gd.scaleW).append(" SH=")
                        .append(gd.scaleH).append(" TX=").append(gd.translateX).append(" TY=").append(gd.translateY);
            }

            // Picks the entry leaving the least uncovered area, device area minus scaled entry
            // area. With bUseRatio the scaled area equals h*w, the device area, so each delta is
            // near 0 and float rounding in the int cast decides. With unit scales the delta is
            // device area minus data area, so the largest entry wins, and an entry larger than the
            // device gives a negative delta that still counts as smaller.
            int bestEntryOverlapDelta = deviceWidth * deviceHeight;
            for (int i = 0; i < candidates.size(); i++) {
                // rc is -1 on entry, so the first entry is always taken and later ones replace it
                // only on a strictly smaller delta; with no candidates -1 is returned.
                if (rc == -1
                        || (bestEntryOverlapDelta
                        > deviceWidth
                        * deviceHeight
                        - (int) (candidates.get(i).scaleH
                        * (candidates.get(i).dataWidth
                        * candidates.get(i).scaleW
                        * candidates.get(i).dataHeight)))) {
                    bestEntryOverlapDelta =
                            deviceWidth
                                    * deviceHeight
                                    - (int) (candidates.get(
                                    i).scaleH
                                    * (candidates.get(
                                    i).dataWidth
                                    * candidates.get(
                                    i).scaleW
                                    * candidates.get(
                                    i).dataHeight));
                    rc = i;
                }
            }

            if (rc < 0)
                rc = -1;
        }

        return rc;
    }

    /**
     * Diagonal in inches from pixel counts divided by per-axis dpi: 1280 and 720 pixels at 320 dpi
     * give 4 and 2.25 inches, about 4.59 diagonal. It reads the activity's metrics, so the
     * activity must be set.
     */
    private static double getScreenInches() {
        DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
        double x = Math.pow(displayMetrics.widthPixels / displayMetrics.xdpi, 2);
        double y = Math.pow(displayMetrics.heightPixels / displayMetrics.ydpi, 2);
        double screenInches = Math.sqrt(y + x);
        new StringBuilder("Screen inch of devices : ").append(screenInches);
        return screenInches;
    }

    /**
     * Returns the system navigation_bar_height dimension in pixels, or 0 when that resource is
     * absent. A fixed set of model substrings always gets 0, so initScreen applies no bar transfer
     * for those models.
     */
    private static int getNavigationBarHeight() {
        if ((getDeviceModel().indexOf("R960") >= 0) || (getDeviceModel().indexOf("HTC One X") >= 0)
                || (getDeviceModel().indexOf("STARTRAIL 4") >= 0) || (getDeviceModel().indexOf("C1905") >= 0)
                || (getDeviceModel().indexOf("C2104") >= 0) || (getDeviceModel().indexOf("C2105") >= 0)
                || (getDeviceModel().indexOf("N861") >= 0) || (getDeviceModel().indexOf("D5303") >= 0)
                || (getDeviceModel().indexOf("ONE TOUCH 6012A") >= 0))
            return 0;
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    // Computes a virtual canvas size for the device and applies it to the entry at iIndex.
    // Auto align picks the canvas with the least difference between its sides; single axis
    // fixes the short side to 480 and fits the long side between 800 and 854.
    // Returns true when a canvas size was found.
    private static boolean fitCanvas(int nativeWidth, int nativeHeight, int baseShortSide, int baseLongSide,
                                     int maxShortSide, int maxLongSide, int canvasShortSideExtend, boolean useVirtualCavnas,
                                     int iIndex, boolean bUseScaling) {
        int canvasX = 0;
        int canvasY = 0;
        float scaleRatio = 0.0f;   // Scale ratio from native width/height to canvas X/Y
        float differ;         // Difference between canvas X and Y
        int X;    // Iteration of canvas size
        float quality = 1000; // Smallest side difference found so far
        boolean isDeviceSupported = false;  // True is can do scaling (canvas ratio) for the device

        // Orientation is taken from the native size; a square screen takes the portrait branch.
        if (nativeWidth > nativeHeight) // Device in Landscape mode
        {
            // Steps the long canvas side X from 888 down to 800. The short side is the native
            // height at the same scale, and X is accepted only when that side lies in 480..630.
            // The side difference X*(1 - height/width) shrinks with X, so the smallest accepted X
            // wins. Example: 1600x900 accepts X from 854 to 888 and settles on 854 with a short
            // side of 480.375.
            if (ScreenOptions.autoAlignScaling) {
                // Default value is base size on default width/height
                canvasX = maxShortSide; // eg. 888
                canvasY = maxLongSide; // eg. 630
                scaleRatio = 1.0f;

                // Calculate the canvas size with smallest fit difference between two side
                for (X = maxShortSide; X >= baseShortSide; X--) {

                    // Scale from device to canvas
                    float scale = nativeWidth / (float) X;

                    // Check canvas ratio bound
                    if ((nativeHeight / scale >= 480) && (nativeHeight / scale <= 630)) {
                        // Y equals X here, and Xnative and Ynative both hold the short side, so
                        // differ below is that side's fractional part.
                        float Y = nativeWidth / scale;
                        float Xnative = nativeHeight / scale;
                        float Ynative = nativeHeight / scale;

                        if ((Y >= baseShortSide)     // make it must stretchable on long side
                                && (Y - Xnative) < quality) { // Best criteria so far
                            quality = Y - Xnative;
                            canvasX = (int) Y;
                            canvasY = (int) Xnative;
                            scaleRatio = scale;
                            isDeviceSupported = true;
                            differ = Ynative - canvasY;

                            // Rounds the short side up when it has a fraction and is under 630:
                            // 480.375 becomes 481, giving an 854x481 canvas in the example.
                            if (differ > 0 && (canvasY < maxLongSide)) canvasY++;
                        }

                    }
                }
            }

            // Use Single Axis Scaling & Fill up splash on long side
            if (ScreenOptions.singleAxisScaling) {
                // Single-axis fixes the short side at 480 and scales the long side with the native
                // aspect; when both options are on, this replaces the auto-align result.
                canvasY = 480;                  // 480 is Y's base size
                scaleRatio = nativeHeight / (float) canvasY;     // Find Scale using defined canvas Y
                float tmp = nativeWidth / scaleRatio;
                int Y = (int) tmp;
                // For positive sizes tmp - Y is never negative, so Y becomes the truncated value
                // plus one: 1600x900 gives scale 1.875, tmp 853.33 and Y 854.
                if (tmp - Y >= 0) Y++;

                // Clamped to 800..854: 1024x768 gives 641 and is raised to 800, while 2000x1000
                // gives 961 and is cut to 854.
                if (Y < 800)                   // make it must stretchable on long side
                    Y = 800;
                else if (Y > canvasShortSideExtend) // cap at 854
                    Y = canvasShortSideExtend;

                canvasX = Y;
                isDeviceSupported = true;
            }
        } else // Device in Portrait mode
        {
            // Portrait mirror of the auto-align search: X steps the canvas height from 888 to 800,
            // and the width at that scale must lie in 480..630; the smallest accepted X wins.
            // Example: 900x1600 settles on 854 tall and 480.375 wide.
            if (ScreenOptions.autoAlignScaling) {
                // Default value is base size on default width/height
                canvasX = maxLongSide; // eg. 630
                canvasY = maxShortSide; // eg. 888
                scaleRatio = 1.0f;

                // Calculate the canvas size with smallest fit difference between two side
                for (X = maxShortSide; X >= baseShortSide; X--) {

                    // Scale from device to canvas
                    float scale = nativeHeight / (float) X;

                    // Check canvas ratio bound
                    if ((nativeWidth / scale >= 480) && (nativeWidth / scale <= 630)) {
                        float Y = nativeHeight / scale;
                        float Xnative = nativeWidth / scale;
                        float Ynative = nativeHeight / scale;

                        if ((Y >= baseShortSide)     // make it must stretchable on long side
                                && (Y - Xnative) < quality) { // Best criteria so far
                            quality = Y - Xnative;
                            canvasX = (int) Xnative;
                            canvasY = (int) Y;
                            scaleRatio = scale;
                            isDeviceSupported = true;
                            // differ is the fractional width, which is rounded up while below 630,
                            // giving 481x854 in the example.
                            differ = Xnative - canvasX;

                            if (differ > 0 && (canvasX < maxLongSide)) canvasX++;
                        }

                    }
                }
            }

            // Portrait single-axis fixes the width at 480 and derives the height as in landscape,
            // clamped to 800..854; 720x1280 gives scale 1.5, then 853.33, then 854.
            if (ScreenOptions.singleAxisScaling) {
                canvasX = 480;
                scaleRatio = nativeWidth / (float) canvasX;
                float tmp = nativeHeight / scaleRatio;
                int Y = (int) tmp;
                if (tmp - Y >= 0) Y++;

                if (Y < 800)                   // make it must stretchable on long side
                    Y = 800;
                else if (Y > canvasShortSideExtend) // cap at 854
                    Y = canvasShortSideExtend;

                canvasY = Y;
                isDeviceSupported = true;
            }
        }

        // With neither option set, isDeviceSupported stays false and the entry is untouched.
        // Otherwise the canvas goes to the entry at iIndex and its scale is recomputed from the
        // static screen size, which the caller also passes in as the native size.
        if (isDeviceSupported) {
            candidates.get(iIndex).canvasWidth = canvasX;
            candidates.get(iIndex).canvasHeight = canvasY;
            candidates.get(iIndex).updateScale(screenWidth, screenHeight, bUseScaling);

            new StringBuilder("Phone: (Width x Height) = (").append(screenWidth).append(" x ").append(screenHeight).append(")");
            new StringBuilder("Canvas: (Width x Height) = (").append(canvasX).append(" x ").append(canvasY).append(")");
            new StringBuilder("Scale: ").append(scaleRatio);
        }

        return isDeviceSupported;
    }
}
