package com.solsatra.android.ANMP.GloftZZHM;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import com.solsatra.android.wrapper.ConfigFlags;
import com.solsatra.android.wrapper.DeviceSetup;
import com.solsatra.android.wrapper.SystemUiHelper;
import com.solsatra.android.wrapper.WrapperSettings;

import javax.microedition.gameui.a_2;
import javax.microedition.gameui.f;
import javax.microedition.lcdui.d;

public class Start extends a_2
{
  public void onCreate(Bundle savedInstanceState)
  {
    f.ccB = this;

    WrapperSettings.orientation = "portrait";
    new StringBuilder("Phone Model: ").append(Build.MODEL);
    new StringBuilder("Phone SDK: ").append(Build.VERSION.SDK_INT);

    Display display = ((WindowManager)getSystemService("window")).getDefaultDisplay();
    int width = display.getWidth();
    int height = display.getHeight();
    new StringBuilder("Phone Width: ").append(width);
    new StringBuilder("Phone Height: ").append(height);
    d.setScale(1.0F, 1.0F);
    WrapperSettings.singleAxisAutoAlign = "Multiple_axis_auto_align".compareTo("Single_axis_auto_align") == 0;
    WrapperSettings.multipleAxisAutoAlign = "Multiple_axis_auto_align".compareTo("Multiple_axis_auto_align") == 0;
    d.bh(true);
    d.bi(true);
    d.ib(-7);
    d.ic(-8);
    f.ccE = false;
    f.cdr = true;

    f.ccG = false;
    f.ccH = false;
    f.ccK = false;
    f.cdq = true;
    f.ccI = false;
    f.ccJ = false;
    f.ccR = false;

    f.cdH = 5;

    WrapperSettings.debugLogging = false;
    WrapperSettings.verboseLogging = false;
    WrapperSettings.hideNavigationBar = false;
    WrapperSettings.keepScreenOn = true;

    WrapperSettings.handleBackKey = true;

    WrapperSettings.forceLandscape = false;
    WrapperSettings.sensorLandscape = ("portrait".compareTo("sensorLandscape") == 0);

    ConfigFlags.leftSoftKeyMode = 1;
    ConfigFlags.rightSoftKeyMode = 1;
    ConfigFlags.fireKeyMode = 1;
    ConfigFlags.backKeyMode = 1;
    ConfigFlags.clearKeyMode = 1;

    f.ccS = true;
    f.cdL = false;
    f.ccX = true;
    f.ccY = "USE_IAP_GOOGLE_BILLING";
    f.ccT = false;
    f.ccU = false;
    f.ccV = false;

    f.cdg = "";
    f.ccW = 1;

    f.ccZ = false;
    f.cda = false;
    f.cdb = false;
    f.cdc = false;
    f.cdd = false;
    f.cde = false;

    WrapperSettings.useVirtualKeyboard = false;
    WrapperSettings.useTouchInput = true;

    f.cdf = true;
    f.ccO = false;
    f.ccP = true;

    WrapperSettings.platformName = "ANMP";
    WrapperSettings.usePlatformSuffix = false;

    f.cdk = false;
    f.cdl = false;

    f.ccL = true;

    WrapperSettings.platformName = WrapperSettings.platformName;

    f.VERSION = "21320";
    f.ccN = "2.1.3";

    WrapperSettings.scaleMode = 2;
    WrapperSettings.useCustomFont = false;
    WrapperSettings.useCustomIcon = false;
    WrapperSettings.useSplashScreen = false;

    WrapperSettings.soundEnabled = true;
    WrapperSettings.startDelay = 0;
    f.cdF = false;

    WrapperSettings.offsetX = 0;
    WrapperSettings.offsetY = 0;

    if (ConfigFlags.isRelaunch(this, "")){
      super.onCreate(savedInstanceState);
      return;
    }

    super.onCreate(savedInstanceState);

    new StringBuilder(" Phone model ").append(Build.MODEL);
    new StringBuilder(" Phone sdk ").append(Build.VERSION.SDK_INT);
    if (Build.VERSION.SDK_INT >= 19) {
      WrapperSettings.immersiveModeAvailable = true;
    }

    SystemUiHelper.applyLowProfile(this);
    AnalyticsTracker.startSession(this);
    AnalyticsTracker.init(getApplicationContext());

    f.cds = true;
    boolean featureEnabled = f.cdh;

    DeviceSetup.screenWidth = 800;
    DeviceSetup.screenHeight = 480;
    DeviceSetup.gameCode = "GloftZZHM";
    DeviceSetup.autoDetect = true;

    new DeviceSetup(this, 0.010F, "".split(","), "".split(","), "com.solsatra.android.ANMP.GloftZZHM");
    DeviceSetup.configure(getPackageManager(), ((WindowManager)getSystemService("window")).getDefaultDisplay());
    finish();
    WrapperSettings.showLoadingScreen = false;
    WrapperSettings.launchUrl = "";
    WrapperSettings.launchParams = "";
    WrapperSettings.restartPending = false;

    Bootstrap.getInstance().init();
  }

  protected void onPause()
  {
    super.onPause();
  }

  protected void onResume()
  {
    super.onResume();
    try
    {
      Thread.sleep(1000L);
    } catch (Exception e){
    }
    boolean setupStarted = f.cds;
    boolean featureEnabled = f.cdh;
  }

  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    boolean setupStarted = f.cds;
    boolean featureEnabled = f.cdh;
    super.onActivityResult(requestCode, resultCode, data);
  }

  protected void onDestroy() {
    boolean setupStarted = f.cds;
    boolean featureEnabled = f.cdh;
    super.onDestroy();
  }
}
