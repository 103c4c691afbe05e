package javax.microedition.gameui;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.solsatra.android.ANMP.GloftZZHM.PushNotification.PushManager;
import com.solsatra.android.ANMP.GloftZZHM.SplashScreenActivity;
import com.solsatra.android.wrapper.ConfigFlags;
import com.solsatra.android.wrapper.ScreenOptions;
import com.solsatra.android.wrapper.SystemUiHelper;
import com.solsatra.android2d.billing2.BillingHelper;
import com.solsatra.android2d.engine.EngineBridge;

import java.io.IOException;
import java.util.Scanner;

import javax.microedition.lcdui.DisplayManager;

/**
 * The MIDlet base: the game's activity.
 */
public abstract class GameMainActivity extends GameActivity {

    /**
     * The running game activity, and the context the launcher set.
     */
    public static GameMainActivity currentMidlet = null;
    public static Context ccB = null;

    public static String VERSION;
    public static String gameVersion;
    public static boolean ccE, ccG, ccH, ccI, ccJ, ccK, ccL, ccO, ccP, ccR, ccS, ccT, ccU, ccV, ccX, ccZ;
    public static boolean cda, cdb, cdc, cdd, cde, cdf, cdh, cdk, cdl, cdq, cdr, cdF, cdL;
    public static String ccY, cdg;
    public static int ccW, cdH;
    /**
     * Set to 1 when a billing, log-in or share dialog opens, 2 when Back closes a billing dialog.
     */
    public static int cdA;
    /**
     * True while the game loads (startApp() in onCreate); billing starts after it (GameStartRunnable).
     */
    public static boolean isInitializing = true;
    /**
     * Set by the launcher: the game's own activities are scanned for their screen sizes.
     */
    public static boolean cds;
    /**
     * Canvas size and device size in pixels, and the screen diagonal in inches.
     */
    public static int canvasWidth, canvasHeight, screenWidth, screenHeight;
    public static double screenInches;
    /**
     * Set when a Google sign-in resolution was started.
     */
    public static boolean googleResolutionStarted;

    public static boolean keepMusicOfPlayer = false;
    static boolean keepScreenOn = false;
    static Toast currentToast = null;
    public static boolean pauseOnInterrupt = false;
    public static boolean resumeOnInterrupt = false;
    public static boolean pauseOnFocusLoss = false;

    protected abstract void startApp();

    protected abstract void pauseApp();

    /**
     * Keeps itself and its context for the wrapper, takes the orientation the launcher chose, starts
     * the social part (Facebook, its app id and secret application properties) and starts the app;
     * the web splash, when switched on, shows over it.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The activity and its context are set before any of the setup below runs.
        currentMidlet = this;
        ConfigFlags.setContext(this);
        ConfigFlags.gameStarted = true;
        // Portrait when the launcher passed no SCREEN_ORIENTATION.
        setRequestedOrientation(getIntent().getIntExtra("SCREEN_ORIENTATION", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT));
        GameLifecycle.initSdk();
        // A missing property is passed on as null.
        GameLifecycle.initialize(getAppProperty("Facebook-App-Id"), getAppProperty("Facebook-App-Secret"));
        if (ScreenOptions.keepScreenOn) {
            runOnUiThread(new ScreenOnRunnable(this));
        }
        // Push starts only when the property is exactly "1"; a missing one leaves it off.
        if ("1".equals(getAppProperty("Has-Push-Notification"))) {
            PushManager.init(this);
        }
        startTracking();
        AdsHelper.initAds();
        // The flag brackets startApp, which runs on this thread: the start thread launched next
        // sees true until startApp returns.
        isInitializing = true;
        new Thread(new GameStartRunnable()).start();
        startApp();
        isInitializing = false;
        // The splash starts after startApp has returned, so it opens over the loaded game.
        if (ScreenOptions.useSplashScreen) {
            startActivity(new Intent(this, SplashScreenActivity.class));
        }
    }

    /**
     * The event tracking (GLOTv3) starts with the game: its key and data center are application
     * properties, the events it may send are described in the asset glot_events.json.
     */
    private void startTracking() {
        // "\\A" matches only at the start of the input, so next() returns the whole asset. The
        // scanner and the asset close at the end; a missing asset only leaves tracking off.
        try (Scanner events = new Scanner(getAssets().open("glot_events.json"), "UTF-8")) {
            EngineBridge.init(getAppProperty("GLOT-Client-Id"), getAppProperty("GAME-IGP-CODE"), null, events.useDelimiter("\\A").next(), getAppProperty("GLOT-Data-Center"));
        } catch (IOException e) {
        }
    }

    /**
     * The canvas's render thread runs only while the activity is in front; pausing and resuming
     * the game follow the window focus (GameCanvas).
     */
    @Override
    protected void onStart() {
        super.onStart();
        GameLifecycle.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameLifecycle.onResume();
        if (DisplayManager.currentCanvas != null) {
            DisplayManager.currentCanvas.onVisibilityChanged(true);
        }
        if (EngineBridge.getInstance() != null) {
            EngineBridge.OnResume();
        }
        AdsHelper.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (DisplayManager.currentCanvas != null) {
            DisplayManager.currentCanvas.onVisibilityChanged(false);
        }
        if (EngineBridge.getInstance() != null) {
            EngineBridge.OnPause();
        }
        AdsHelper.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EngineBridge.getInstance() != null) {
            EngineBridge.dispose();
        }
        AdsHelper.onDestroy();
        GameLifecycle.onDestroy();
    }

    /**
     * Results of the activities the ads opened (the web ads' file chooser) go back to them, the
     * store's purchase screen answers to billing, and the social log-in and dialogs to it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All three get every result in this order, and none of them stops the others.
        AdsHelper.onActivityResult(requestCode, resultCode, data);
        BillingHelper.handleActivityResult(requestCode, resultCode, data);
        GameLifecycle.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are handled first and still passed on, to the canvas or the system.
        SystemUiHelper.handleVolumeKey(this, keyCode);
        // A key the canvas takes is consumed and goes no further.
        if (DisplayManager.currentCanvas != null && DisplayManager.currentCanvas.getGraphics().onKeyEvent(event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (DisplayManager.currentCanvas != null && DisplayManager.currentCanvas.getGraphics().onKeyEvent(event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    public final void resume() {
        // Resuming calls startApp again, the same call onCreate makes.
        startApp();
    }

    public final void pause() {
        pauseApp();
    }

    /**
     * True while the keyguard holds the screen.
     */
    public static boolean isLocked() {
        KeyguardManager keyguard = (KeyguardManager) ConfigFlags.getContext().getSystemService(Context.KEYGUARD_SERVICE);
        // False when there is no keyguard service.
        return keyguard != null && keyguard.inKeyguardRestrictedInputMode();
    }

    /**
     * An application property (the manifest's meta-data), or null.
     */
    public final String getAppProperty(String key) {
        return ConfigFlags.readValue(key);
    }

    /**
     * MIDP's platformRequest: the address opens in the app that shows it (the browser, the store).
     */
    public final void platformRequest(String url) {
        // Throws ActivityNotFoundException when no app handles the address.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * An application property, for callers that hold a context rather than the MIDlet.
     */
    public static String c(Context context, String key) {
        // The context is not used; the value comes from the same place as getAppProperty.
        return ConfigFlags.readValue(key);
    }

    /**
     * The game was launched from a notification; the game itself takes the push data (PushManager).
     */
    public static void onLaunchedFromPush() {
    }

    /**
     * The final exit: the game activity closes.
     */
    public final void notifyDestroyed() {
        // Only this activity finishes; the process is not ended here.
        finish();
    }
}
