/*
 * Tests the in-game browser activity that the game opens through static calls. Each test starts a
 * PromoServer and a bare game activity; browser() turns the intent that the game last started into
 * a browser activity, and webView digs that activity's web view out of its layout. Robolectric's
 * web view loads nothing, so the tests call the browser's WebViewClient callbacks directly and
 * check the intents started, the dialogs shown and the static fields set. Those fields outlive
 * each test, so reset() restores every field a test changes and clears the game's statics before
 * the next test.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.opengl.GLSurfaceView;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsatra.android.ANMP.GloftZZHM.S480x800.GameCore;
import com.solsatra.android.ANMP.GloftZZHM.S480x800.GameCoreTest;
import com.solsatra.android.ANMP.GloftZZHM.S480x800.GloftZZHM;
import com.solsatra.glads.AndroidDevice;
import com.solsatra.glads.GLAds;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.gameui.GameMainActivity;
import javax.microedition.lcdui.DisplayManager;
import javax.microedition.lcdui.GameCanvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(MidletTestRunner.class)
public class InGameBrowserTest {
    private PromoServer server;
    private StartTest.TestGame game;

    @Before
    public void startGame() throws Exception {
        server = new PromoServer();
        // Only created, not resumed: the game serves as the activity whose startActivity calls the
        // tests read back.
        game = Robolectric.buildActivity(StartTest.TestGame.class).create().get();
    }

    @After
    public void reset() {
        server.stop();
        InGameBrowserActivity.isRunning = false;
        InGameBrowserActivity.activeBrowser = null;
        InGameBrowserActivity.setLanguage("EN");
        InGameBrowserActivity.callbackEnabled = false;
        InGameBrowserActivity.callbackUrl = null;
        InGameBrowserActivity.checkRewardData = null;
        InGameBrowserActivity.exitReason = null;
        GLAds.gameLanguage = "en";
        GameMainActivity.currentMidlet = null;
        GameCore.coins = 0;
        GameCore.popupActive = false;
        GloftZZHM.engine = null;
        DisplayManager.currentCanvas = null;
        GameCanvas.dispatchState = 0;
    }

    private ActivityController<InGameBrowserActivity> browser() {
        // getNextStartedActivity consumes the intent it returns, so each call builds a browser
        // from the newest intent not yet read; setup drives the activity through create, start and
        // resume.
        return Robolectric.buildActivity(InGameBrowserActivity.class, shadowOf(game).getNextStartedActivity()).setup();
    }

    static WebView webView(InGameBrowserActivity browser) {
        // The web view is the first child of the content frame's first child; a change in the
        // browser's view nesting breaks these casts.
        return (WebView) ((ViewGroup) ((ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    private static void idle() {
        // Runs tasks posted to the main looper, needed wherever the browser posts work instead of
        // doing it inside the call.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void browserOpensItsPageShowsProgressAndClosesOnAFailedLoad() {
        String page = server.base + "/page/offers";
        AndroidDevice.LaunchInGameBrowser(page);
        InGameBrowserActivity browser = browser().get();
        WebView view = webView(browser);
        assertEquals(page, shadowOf(view).getLastLoadedUrl());

        WebViewClient client = shadowOf(view).getWebViewClient();
        client.onPageStarted(view, page, null);
        Dialog progress = ShadowDialog.getLatestDialog();
        // A page start shows the browser's progress dialog, and the page finish just below hides
        // it.
        assertTrue(progress instanceof BackPressToastDialog && progress.isShowing());
        client.onPageFinished(view, page);
        assertFalse(progress.isShowing());

        client.onReceivedError(view, -2, "no host", page);
        assertEquals(View.INVISIBLE, view.getVisibility());
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The page could not be loaded.", shadowOf(error).getMessage());
        // The finish after the error button is posted rather than done at once, so the looper is
        // idled before the exit reason and finishing state are checked.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("LoadPageFailed", InGameBrowserActivity.exitReason);
        assertTrue(browser.isFinishing());
    }

    @Test
    public void browserClientHandlesEachScheme() {
        // The language chosen here reappears as lang=FR in the rewritten support address below.
        InGameBrowserActivity.setLanguage("FR");
        InGameBrowserActivity.openBrowser(server.base);
        InGameBrowserActivity browser = browser().get();
        WebView view = webView(browser);
        WebViewClient client = shadowOf(view).getWebViewClient();

        // For checkreward:, the text after the colon is stored as the reward data, here the string
        // 12.
        assertTrue(client.shouldOverrideUrlLoading(view, "checkreward:12"));
        assertEquals("12", InGameBrowserActivity.checkRewardData);
        assertTrue(client.shouldOverrideUrlLoading(view, "market://details?id=com.example"));
        // Store and shop links are started from the game activity, not from the browser; a web
        // shop address is reopened under its app scheme.
        assertEquals("market://details?id=com.example", shadowOf(game).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(view, "https://www.amazon.com/dp/1"));
        assertEquals("amzn://www.amazon.com/dp/1", shadowOf(game).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(view, "link:" + server.base + "/page/news"));
        assertEquals(server.base + "/page/news", shadowOf(game).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(view, "mailto:help@example.com"));
        // A mail link is started from the browser itself.
        assertEquals("mailto:help@example.com", shadowOf(browser).getNextStartedActivity().getDataString());
        assertTrue(client.shouldOverrideUrlLoading(view, "play:" + browser.getPackageName() + "?from=igb"));
        assertEquals(Start.class.getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        assertTrue(client.shouldOverrideUrlLoading(view, "goto:shop"));
        // Both earlier intents were consumed above, so null here shows that goto: started nothing
        // from either activity.
        assertNull(shadowOf(game).getNextStartedActivity());
        assertNull(shadowOf(browser).getNextStartedActivity());
        // A plain page on the server is not overridden and is left for the web view to load.
        assertFalse(client.shouldOverrideUrlLoading(view, server.base + "/page/other"));

        // Support pages load as their web view form in the browser's language, without progress.
        assertTrue(client.shouldOverrideUrlLoading(view, server.base + "/shop.example/support/?hitId=7"));
        // Worked example: /support/?hitId=7 becomes /webview/?hitId=7&lang=FR, the path segment
        // swapped and the language appended.
        assertEquals(server.base + "/shop.example/webview/?hitId=7&lang=FR", shadowOf(view).getLastLoadedUrl());
        client.onPageStarted(view, shadowOf(view).getLastLoadedUrl(), null);
        // No dialog has been shown in this test, so null shows that a support page start opens no
        // progress dialog.
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(client.shouldOverrideUrlLoading(view, server.base + "/redir/?type=SKTMARKET&pp=1"));
        // For a SKTMARKET redirect the query is cut back to its type, so pp=1 is dropped; a PLAY
        // redirect below is not overridden.
        assertEquals(server.base + "/redir/?type=SKTMARKET", shadowOf(view).getLastLoadedUrl());
        assertFalse(client.shouldOverrideUrlLoading(view, server.base + "/redir/?type=PLAY"));

        assertFalse(browser.isFinishing());
        // exit: followed by a checkreward link both stores the data 5 and finishes the browser.
        assertTrue(client.shouldOverrideUrlLoading(view, "exit:checkreward:5"));
        assertEquals("5", InGameBrowserActivity.checkRewardData);
        assertTrue(browser.isFinishing());
    }

    @Test
    public void aPagesCheckRewardLinkHasTheGameFetchItsRewardsOnceAndKeepThem() throws Exception {
        GloftZZHM midlet = GameCoreTest.launch().get();
        GLSurfaceView.Renderer renderer = GameCoreTest.renderer();
        renderer.onSurfaceCreated(GameCoreTest.GL, null);
        // The surface must be created and sized before draw frames run the game loop that picks up
        // the reward check.
        renderer.onSurfaceChanged(GameCoreTest.GL, 480, 800);
        // The queued answer holds one item of 120 coins and a message; the game adds the amount to
        // its coins and shows the message as a popup.
        server.rewardAnswers.add("{\"status\":0,\"items\":[{\"id\":1,\"type\":\"coins\",\"amount\":120,\"isInstall\":0,"
            + "\"destGameCode\":\"ZZHM\",\"creation\":\"2020-01-01\"}],\"message\":{\"title\":\"Welcome back\",\"content\":\"120 coins\"}}");
        InGameBrowserActivity.openBrowser(server.base + "/page/offers");
        InGameBrowserActivity browser = Robolectric.buildActivity(InGameBrowserActivity.class, shadowOf(midlet).getNextStartedActivity()).setup().get();
        WebView view = webView(browser);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "checkreward:1"));

        // Frames are drawn repeatedly until the popup title arrives, since the game fetches the
        // rewards on a later frame, not inside the link call.
        GameCoreTest.waitFor(() -> {
            renderer.onDrawFrame(GameCoreTest.GL);
            return "Welcome back".equals(GameCore.popupTitle);
        });
        assertEquals(120, GameCore.coins);
        assertTrue(GameCore.popupActive);
        assertEquals("120 coins", GameCore.popupText);
        assertTrue(server.requests.get(0).startsWith("/redir/rewards.php?action=retrieveItems&game_code=ZZHM&"));
        // The check runs once, and the coins outlive a restart.
        renderer.onDrawFrame(GameCoreTest.GL);
        // After one more frame the reward data has been cleared and the server saw a single
        // request, so the check is not repeated.
        assertNull(InGameBrowserActivity.checkRewardData);
        assertEquals(1, server.requests.size());
        // The same statics as reset() are cleared so the next launch builds a new game, which must
        // load the 120 coins from storage.
        GameCore.coins = 0;
        GloftZZHM.engine = null;
        DisplayManager.currentCanvas = null;
        GameCanvas.dispatchState = 0;
        GameCoreTest.launch();
        assertEquals(120, GameCore.coins);
    }

    @Test
    public void dPadMovesThePointerWhichKeepsHalfOfItselfOnScreen() throws Exception {
        InGameBrowserActivity.openBrowser(server.base);
        InGameBrowserActivity browser = browser().get();
        WebView view = webView(browser);
        View pointer = browser.floatingButton;
        float x = pointer.getX();
        float y = pointer.getY();

        // Movement continues while the key is held, so the test sleeps and then idles to run the
        // posted moves before comparing positions.
        view.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        Thread.sleep(150);
        idle();
        assertTrue(pointer.getX() > x);
        assertEquals(y, pointer.getY(), 0);
        view.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        idle();
        // After the key-up no more moves are posted, so the position stays fixed over the next 100
        // ms.
        float stopped = pointer.getX();
        Thread.sleep(100);
        idle();
        assertEquals(stopped, pointer.getX(), 0);

        view.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        // A second of holding up drives the pointer to its upper limit, y = -height / 2, with half
        // of it above the screen edge.
        Thread.sleep(1000);
        idle();
        assertEquals(-pointer.getHeight() / 2, pointer.getY(), 0);
    }

    @Test
    public void exitAndQuitIgbCloseTheBrowser() {
        InGameBrowserActivity.openBrowser(server.base);
        InGameBrowserActivity browser = browser().get();
        WebView view = webView(browser);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "exit:"));
        assertTrue(browser.isFinishing());

        InGameBrowserActivity.openBrowser(server.base);
        ActivityController<InGameBrowserActivity> second = browser();
        // QuitIGB finishes the open browser; the second call, after that browser is destroyed,
        // must return without error.
        AndroidDevice.QuitIGB();
        assertTrue(second.get().isFinishing());
        second.pause().stop().destroy();
        AndroidDevice.QuitIGB();
    }

    @Test
    public void modalWebViewBecomesTheAdsWindowAndAnswersItsListener() {
        List<String> answers = new ArrayList<String>();
        List<Message> delivered = new ArrayList<Message>();
        // The transport belongs to a web view built on the game activity; the modal browser places
        // its own web view into it.
        WebView.WebViewTransport transport = new WebView(game).new WebViewTransport();
        // The handler records each message delivered to it, so after idling exactly one delivery
        // shows the browser sent the window message once.
        Message window = Message.obtain(new Handler(Looper.getMainLooper(), m -> delivered.add(m)), 1, transport);
        String page = server.base + "/page/ad";
        InGameBrowserActivity.setCurrentUrl(page);
        InGameBrowserActivity.openModalWebView(page, (url, response) -> answers.add(url + " " + response), window);

        ActivityController<InGameBrowserActivity> modal = browser();
        WebView view = webView(modal.get());
        assertSame(view, transport.getWebView());
        idle();
        assertEquals(1, delivered.size());

        InGameBrowserActivity.callbackEnabled = true;
        // With callbacks enabled, a link starting with this prefix finishes the modal browser
        // instead of loading.
        InGameBrowserActivity.callbackUrl = server.base + "/done?";
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, server.base + "/done?reward=1"));
        assertTrue(modal.get().isFinishing());
        // The listener is not called at finish but only when the activity is destroyed, and then
        // with the current page and the query after the prefix, here reward=1.
        assertTrue(answers.isEmpty());
        modal.pause().stop().destroy();
        assertEquals(1, answers.size());
        assertEquals(page + " reward=1", answers.get(0));
    }
}
