/*
 * Launcher activity that writes a long run of static settings on GameMainActivity, ScreenOptions,
 * GameCanvas and ConfigFlags, then hands off to the base GameActivity. On a relaunch it stops
 * right after the base onCreate. Otherwise it applies low-profile system UI, starts analytics,
 * builds a ScreenLauncher for an 800 by 480 default screen, finishes itself and finally runs
 * Bootstrap.init. The remaining lifecycle methods defer to the superclass, with onResume first
 * holding the UI thread for a second.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import com.solsatra.android.wrapper.ConfigFlags;
import com.solsatra.android.wrapper.ScreenLauncher;
import com.solsatra.android.wrapper.SystemUiHelper;
import com.solsatra.android.wrapper.ScreenOptions;

import javax.microedition.gameui.GameActivity;
import javax.microedition.gameui.GameMainActivity;
import javax.microedition.lcdui.GameCanvas;

public class Start extends GameActivity
{
  public void onCreate(Bundle savedInstanceState)
  {
    // Stores this activity in a static field of GameMainActivity before any other setup runs.
    GameMainActivity.ccB = this;

    ScreenOptions.orientation = "portrait";
    new StringBuilder("Phone Model: ").append(Build.MODEL);
    new StringBuilder("Phone SDK: ").append(Build.VERSION.SDK_INT);

    Display display = ((WindowManager)getSystemService("window")).getDefaultDisplay();
    int width = display.getWidth();
    int height = display.getHeight();
    new StringBuilder("Phone Width: ").append(width);
    new StringBuilder("Phone Height: ").append(height);
    GameCanvas.setScale(1.0F, 1.0F);
    // Comparing two fixed strings makes these flags constant: single-axis scaling ends up false
    // and auto-align scaling true.
    ScreenOptions.singleAxisScaling = "Multiple_axis_auto_align".compareTo("Single_axis_auto_align") == 0;
    ScreenOptions.autoAlignScaling = "Multiple_axis_auto_align".compareTo("Multiple_axis_auto_align") == 0;
    GameCanvas.initBitmapPaint(true);
    GameCanvas.enableKeys(true);
    GameCanvas.resetBackKeyCode(-7);
    GameCanvas.resetMenuKeyCode(-8);
    GameMainActivity.ccE = false;
    GameMainActivity.cdr = true;

    GameMainActivity.ccG = false;
    GameMainActivity.ccH = false;
    GameMainActivity.ccK = false;
    GameMainActivity.cdq = true;
    GameMainActivity.ccI = false;
    GameMainActivity.ccJ = false;
    GameMainActivity.ccR = false;

    GameMainActivity.cdH = 5;

    ScreenOptions.debugLogging = false;
    ScreenOptions.verboseLogging = false;
    ScreenOptions.hideNavigationBar = false;
    ScreenOptions.keepScreenOn = true;

    ScreenOptions.handleBackKey = true;

    ScreenOptions.forceLandscape = false;
    // Also a fixed-string comparison, so sensorLandscape is false for the portrait setting.
    ScreenOptions.sensorLandscape = ("portrait".compareTo("sensorLandscape") == 0);

    ConfigFlags.leftSoftKeyMode = 1;
    ConfigFlags.rightSoftKeyMode = 1;
    ConfigFlags.fireKeyMode = 1;
    ConfigFlags.backKeyMode = 1;
    ConfigFlags.clearKeyMode = 1;

    GameMainActivity.ccS = true;
    GameMainActivity.cdL = false;
    GameMainActivity.ccX = true;
    GameMainActivity.ccY = "USE_IAP_GOOGLE_BILLING";
    GameMainActivity.ccT = false;
    GameMainActivity.ccU = false;
    GameMainActivity.ccV = false;

    GameMainActivity.cdg = "";
    GameMainActivity.ccW = 1;

    GameMainActivity.ccZ = false;
    GameMainActivity.cda = false;
    GameMainActivity.cdb = false;
    GameMainActivity.cdc = false;
    GameMainActivity.cdd = false;
    GameMainActivity.cde = false;

    ScreenOptions.useVirtualKeyboard = false;
    ScreenOptions.useTouchInput = true;

    GameMainActivity.cdf = true;
    GameMainActivity.ccO = false;
    GameMainActivity.ccP = true;

    ScreenOptions.platformName = "ANMP";
    ScreenOptions.usePlatformSuffix = false;

    GameMainActivity.cdk = false;
    GameMainActivity.cdl = false;

    GameMainActivity.ccL = true;

    ScreenOptions.platformName = ScreenOptions.platformName;

    GameMainActivity.VERSION = "21320";
    GameMainActivity.gameVersion = "2.1.3";

    ScreenOptions.scaleMode = 2;
    ScreenOptions.useCustomFont = false;
    ScreenOptions.useCustomIcon = false;
    ScreenOptions.useSplashScreen = false;

    ScreenOptions.soundEnabled = true;
    ScreenOptions.startDelay = 0;
    GameMainActivity.cdF = false;

    ScreenOptions.offsetX = 0;
    ScreenOptions.offsetY = 0;

    // Both branches call the base onCreate only after every static setting above is written, so
    // those values are already in place when it runs; on a relaunch the rest of the setup is
    // skipped.
    if (ConfigFlags.isRelaunch(this, "")){
      super.onCreate(savedInstanceState);
      return;
    }

    super.onCreate(savedInstanceState);

    new StringBuilder(" Phone model ").append(Build.MODEL);
    new StringBuilder(" Phone sdk ").append(Build.VERSION.SDK_INT);
    if (Build.VERSION.SDK_INT >= 19) {
      ScreenOptions.immersiveModeAvailable = true;
    }

    SystemUiHelper.applyLowProfile(this);
    AnalyticsTracker.startSession(this);
    AnalyticsTracker.init(getApplicationContext());

    GameMainActivity.cds = true;
    boolean featureEnabled = GameMainActivity.cdh;

    // These statics are set before the ScreenLauncher is constructed, so the constructor and
    // initScreen both run with them in place.
    ScreenLauncher.defaultWidth = 800;
    ScreenLauncher.defaultHeight = 480;
    ScreenLauncher.launchClassSuffix = "GloftZZHM";
    ScreenLauncher.useScaling = true;

    // Splitting an empty string on commas gives a one-element array holding an empty string, not
    // an empty array.
    new ScreenLauncher(this, 0.010F, "".split(","), "".split(","), "com.solsatra.android.ANMP.GloftZZHM");
    ScreenLauncher.initScreen(getPackageManager(), ((WindowManager)getSystemService("window")).getDefaultDisplay());
    // finish only schedules the close; the remaining statics and Bootstrap.init still run in this
    // same onCreate.
    finish();
    ScreenOptions.showLoadingScreen = false;
    ScreenOptions.launchUrl = "";
    ScreenOptions.launchParams = "";
    ScreenOptions.restartPending = false;

    // Runs last, and because init acts only on its first call, a later full onCreate in the same
    // process does not start another thread.
    Bootstrap.getInstance().init();
  }

  protected void onPause()
  {
    super.onPause();
  }

  protected void onResume()
  {
    super.onResume();
    // The one-second sleep runs on the UI thread on every resume; an interrupt is ignored.
    try
    {
      Thread.sleep(1000L);
    } catch (Exception e){
    }
    boolean setupStarted = GameMainActivity.cds;
    boolean featureEnabled = GameMainActivity.cdh;
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    boolean setupStarted = GameMainActivity.cds;
    boolean featureEnabled = GameMainActivity.cdh;
    super.onActivityResult(requestCode, resultCode, data);
  }

  protected void onDestroy() {
    boolean setupStarted = GameMainActivity.cds;
    boolean featureEnabled = GameMainActivity.cdh;
    super.onDestroy();
  }
}
