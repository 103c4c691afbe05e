/*
 * Exercises the screens that a local PromoServer feeds. These are reward fetches that credit coins
 * and items into GameCore, the IGPFreemiumActivity dialog with its WebView, link handling and
 * close button, and the web splash screen. A new server starts before each test and stops after
 * it. reset zeroes GameCore's counters and popup and clears the static engine, canvas, freemium
 * and splash settings and the current midlet, since all of these are static and would carry across
 * tests. The freemium and splash tests create a TestGame themselves; the rewards test launches
 * through GameCoreTest instead.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsatra.android.ANMP.GloftZZHM.S480x800.GameCore;
import com.solsatra.android.ANMP.GloftZZHM.S480x800.GameCoreTest;
import com.solsatra.android.ANMP.GloftZZHM.S480x800.GloftZZHM;
import com.solsatra.android.wrapper.ScreenOptions;

import java.util.Arrays;

import javax.microedition.gameui.GameMainActivity;
import javax.microedition.lcdui.DisplayManager;
import javax.microedition.lcdui.GameCanvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The promo server's screens: rewards, the freemium dialog and the web splash.
 */
@RunWith(MidletTestRunner.class)
public class PromoScreensTest {
    private PromoServer server;
    private StartTest.TestGame game;

    @Before
    public void startServer() throws Exception {
        // Each test gets its own server on a free port, and its constructor publishes that address
        // as the promo.server system property.
        server = new PromoServer();
    }

    @After
    public void reset() {
        server.stop();
        GameCore.coins = 0;
        Arrays.fill(GameCore.itemCounts, 0);
        GameCore.popupActive = false;
        // GameCore's counters and popup are static, so without this a reward credited in one test
        // would still be there in the next.
        GloftZZHM.engine = null;
        DisplayManager.currentCanvas = null;
        GameCanvas.dispatchState = 0;
        IGPFreemiumActivity.url = null;
        IGPFreemiumActivity.instance = null;
        ScreenOptions.useSplashScreen = false;
        ScreenOptions.launchUrl = "";
        GameMainActivity.currentMidlet = null;
    }

    private void startGame() {
        game = Robolectric.buildActivity(StartTest.TestGame.class).create().get();
    }

    private static void idle() {
        // Runs everything queued on the main looper, such as work triggered by dialog button
        // clicks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String item(int id, String type, int amount) {
        // Builds one reward item as JSON in which only id, type and amount vary; the other fields
        // are fixed.
        return "{\"id\":" + id + ",\"type\":\"" + type + "\",\"amount\":" + amount + ",\"isInstall\":0,\"destGameCode\":\"ZZHM\",\"creation\":\"2020-01-01\"}";
    }

    @Test
    public void rewardsReachTheGameAndEmptyOrFailedFetchesGiveTheirMessages() throws Exception {
        // The game is launched first, since rewards are credited into GameCore's static fields.
        GameCoreTest.launch();
        // Coins, an item by its name and one by its key (table 47's row 12 sells type 14); a name
        // the game does not know gives nothing.
        server.rewardAnswers.add("{\"status\":0,\"items\":[" + item(1, "coins", 50) + "," + item(2, "gems", 25) + ","
            + item(3, "hammer_in_game", 2) + "," + item(4, "Lottery_Shop_Items_Hammer", 3)
            + "],\"message\":{\"title\":\"Gift\",\"content\":\"Enjoy\"}}");
        // The request must carry game_ver 2.1.3 and lang=FR. Of the four items, coins add 50, the
        // unknown name gems adds nothing, hammer_in_game puts 2 into slot 4 and
        // Lottery_Shop_Items_Hammer puts 3 into slot 14, for a total of 5 items. The message fills
        // the popup.
        new RewardsFetchRunnable("ZZHM", 2, new AnalyticsBridge()).run();
        assertTrue(server.requests.get(0).startsWith("/redir/rewards.php?action=retrieveItems&game_code=ZZHM&game_ver=2.1.3&user="));
        assertTrue(server.requests.get(0).endsWith("&lang=FR"));
        assertEquals(50, GameCore.coins);
        assertEquals(2, GameCore.itemCounts[4]);
        assertEquals(3, GameCore.itemCounts[14]);
        assertEquals(5, Arrays.stream(GameCore.itemCounts).sum());
        assertTrue(GameCore.popupActive);
        assertEquals("Gift", GameCore.popupTitle);
        assertEquals("Enjoy", GameCore.popupText);

        // No answer is queued, so the server replies with an empty item list, which is reported as
        // status 0 with "No items retrieved.".
        new RewardsFetchRunnable("ZZHM", 0, new AnalyticsBridge()).run();
        assertEquals(0, android.support.v4.app.m.status);
        assertEquals("No items retrieved.", android.support.v4.app.m.statusText);

        // A non-zero status is passed through together with the server's message text.
        server.rewardAnswers.add("{\"status\":3,\"message\":\"Unknown game\"}");
        new RewardsFetchRunnable("ZZHM", 0, new AnalyticsBridge()).run();
        assertEquals(3, android.support.v4.app.m.status);
        assertEquals("Unknown game", android.support.v4.app.m.statusText);

        // An item without its fields ends the fetch as an exception; no answer at all is a null one.
        server.rewardAnswers.add("{\"status\":0,\"items\":[{\"id\":3}]}");
        new RewardsFetchRunnable("ZZHM", 0, new AnalyticsBridge()).run();
        assertEquals(-1, android.support.v4.app.m.status);
        assertTrue(android.support.v4.app.m.statusText.startsWith("Exception occured: "));
        // With the server stopped, the fetch gets no response and reports -1 with the network
        // message, while the 50 coins credited earlier stay untouched.
        server.stop();
        new RewardsFetchRunnable("ZZHM", 0, new AnalyticsBridge()).run();
        assertEquals(-1, android.support.v4.app.m.status);
        assertEquals("Response is null. Check your network connection.", android.support.v4.app.m.statusText);
        assertEquals(50, GameCore.coins);
    }

    /**
     * Starts the game, points the freemium page at the local server, runs the runnable and returns
     * the latest dialog, which is expected to be the freemium one.
     */
    private IGPFreemiumActivity openFreemium() {
        startGame();
        IGPFreemiumActivity.url = server.base + "/page/freemium";
        new FreemiumDialogRunnable().run();
        return (IGPFreemiumActivity) ShadowDialog.getLatestDialog();
    }

    private static WebView webView(Dialog dialog) {
        // Steps from the content view into the dialog's root container and takes that container's
        // first child as the WebView; the close button is the container's second child.
        return (WebView) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    private static void touch(View view, int action, float x, float y) {
        // Builds a single-pointer event at (x, y) that uses the current uptime as both its down
        // time and its event time.
        view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0));
    }

    @Test
    public void freemiumShowsItsPageFollowsPlayAndStoreLinksAndItsCloseButtonClosesIt() {
        IGPFreemiumActivity freemium = openFreemium();
        assertTrue(freemium.isShowing());
        WebView view = webView(freemium);
        assertEquals(server.base + "/page/freemium", shadowOf(view).getLastLoadedUrl());
        WebViewClient client = shadowOf(view).getWebViewClient();
        // onPageStarted must show a ToastProgressDialog, and onPageFinished must hide it again.
        client.onPageStarted(view, server.base + "/page/freemium", null);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ToastProgressDialog && progress.isShowing());
        client.onPageFinished(view, server.base + "/page/freemium");
        assertFalse(progress.isShowing());

        // A play: link naming the game's own package restarts it through Start. A market: link and
        // a plain page address are each handed to an outside activity with the address as data.
        // All three return true, so the WebView does not load them itself.
        assertTrue(client.shouldOverrideUrlLoading(view, "play:" + game.getPackageName() + "?from=freemium"));
        assertEquals(Start.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(client.shouldOverrideUrlLoading(view, "market://details?id=com.example"));
        assertEquals("market://details?id=com.example", shadowOf(game).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(view, server.base + "/page/news"));
        assertEquals(server.base + "/page/news", shadowOf(game).getNextStartedActivity().getDataString());

        // A release off the button does not close; one on it does.
        View close = ((ViewGroup) view.getParent()).getChildAt(1);
        // The button is laid out as a 40 by 40 box, so a release at x 60 falls outside it and one
        // at x 20 falls inside.
        close.layout(0, 0, 40, 40);
        touch(close, MotionEvent.ACTION_DOWN, 20, 20);
        touch(close, MotionEvent.ACTION_UP, 60, 20);
        assertTrue(freemium.isShowing());
        touch(close, MotionEvent.ACTION_DOWN, 20, 20);
        touch(close, MotionEvent.ACTION_UP, 20, 20);
        assertFalse(freemium.isShowing());
    }

    @Test
    public void freemiumFallsBackToTheInstallPageOnceAndExitsOnlyWhenLoaded() {
        IGPFreemiumActivity freemium = openFreemium();
        WebView view = webView(freemium);
        WebViewClient client = shadowOf(view).getWebViewClient();
        String redirect = server.base + "/promo-server.example/redir/?t=bundle&ctg=PLAY&game=X";
        // The redirect is loaded normally and becomes the page that a later failed play: link
        // falls back from.
        assertFalse(client.shouldOverrideUrlLoading(view, redirect));
        // The package is not installed, so the dialog loads a fallback install page instead of
        // opening it.
        assertTrue(client.shouldOverrideUrlLoading(view, "play:com.example.absent"));
        // The install address is derived from the last redirect: t=bundle becomes t=game, ctg=PLAY
        // becomes ctg=FRINSTALL, and the old category is kept as old_ctg=PLAY.
        String install = server.base + "/promo-server.example/redir/?t=game&ctg=FRINSTALL&old_ctg=PLAY&game=X";
        assertEquals(install, shadowOf(view).getLastLoadedUrl());
        // A second failed play: link is still consumed, but the fallback is used only once and
        // fallbackUrl is left null.
        assertTrue(client.shouldOverrideUrlLoading(view, "play:com.example.absent"));
        assertNull(freemium.fallbackUrl);

        client.onPageStarted(view, install, null);
        // While the install page is still loading, exit: is consumed but the dialog stays open;
        // after onPageFinished the same link closes it.
        assertTrue(client.shouldOverrideUrlLoading(view, "exit:"));
        assertTrue(freemium.isShowing());
        client.onPageFinished(view, install);
        assertTrue(client.shouldOverrideUrlLoading(view, "exit:"));
        assertFalse(freemium.isShowing());
    }

    @Test
    public void freemiumErrorHidesThePageAndItsDialogClosesTheScreen() {
        IGPFreemiumActivity freemium = openFreemium();
        WebView view = webView(freemium);
        // Reports a load failure for the freemium page. The WebView must become invisible, an
        // alert must appear, and its positive button must dismiss the whole freemium dialog once
        // the looper idles.
        shadowOf(view).getWebViewClient().onReceivedError(view, -2, "no host", server.base + "/page/freemium");
        assertEquals(View.INVISIBLE, view.getVisibility());
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The page could not be loaded.", shadowOf(error).getMessage());
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(freemium.isShowing());
    }

    @Test
    public void webSplashShowsWhenSwitchedOnAndOpensItsLinks() throws Exception {
        // Both settings are in place before the game is created, because the splash screen is
        // expected to be started during that creation.
        ScreenOptions.useSplashScreen = true;
        ScreenOptions.launchUrl = server.base + "/page/splash";
        startGame();
        Intent shown = shadowOf(game).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), shown.getComponent().getClassName());
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, shown).setup().get();
        WebView view = (WebView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(server.base + "/page/splash", shadowOf(view).getLastLoadedUrl());

        WebViewClient client = shadowOf(view).getWebViewClient();
        // Ordinary page addresses load inside the splash WebView; only link: addresses are
        // intercepted.
        assertFalse(client.shouldOverrideUrlLoading(view, server.base + "/page/more"));
        assertTrue(client.shouldOverrideUrlLoading(view, "link:" + server.base + "/redir/game?com.example.game"));
        assertEquals("market://details?id=com.example.game", nextLink());
        assertTrue(client.shouldOverrideUrlLoading(view, "link:" + server.base + "/page/news"));
        assertEquals(server.base + "/page/news", nextLink());
    }

    /**
     * The address of the next link the game opened (links open on a thread of their own).
     */
    private String nextLink() throws InterruptedException {
        // Polls up to 500 times at 20 ms, about ten seconds in all, because the link opens on
        // another thread. Returns null if nothing was started in that time.
        for (int i = 0; i < 500; i++) {
            Intent next = shadowOf(game).getNextStartedActivity();
            if (next != null) {
                return next.getDataString();
            }
            Thread.sleep(20);
        }
        return null;
    }
}
