/*
 * Drives a CRM popup, from asset download to display and dismissal, against a local PopupServer.
 * start builds the server with an "offer1" zip, then starts the game with a config holding POPUP
 * and the HOURLY group, and waits before any test runs. show opens the shop slide that triggers
 * the popup and fires its page events by hand. follow hands a link to the web view client and
 * returns the activity that link started. end stops the server, hides any popup, runs CrmTest's
 * cleanup and clears GameCore's popup fields.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.g;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.solsatra.android.ANMP.GloftZZHM.InGameBrowserActivity;
import com.solsatra.android.ANMP.GloftZZHM.MidletTestRunner;
import com.solsatra.android.wrapper.ConfigFlags;
import com.solsatra.android2d.popup.PopupBridge;

import java.io.File;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * A CRM popup: its trigger downloads its asset from the popup asset server, shows it in the popup
 * web view over the game, and its links and Back act as the popup code says.
 */
@RunWith(MidletTestRunner.class)
public class PopupTest {
    /** The popup "offer1" when the shop (section 1) opens, at most once an hour (group "popups"). */
    static final String POPUP = "{\"campaign_id\":\"spring\",\"probability\":1.0,\"event_type\":\"tutorial_step\","
        + "\"popup_id\":\"offer1\",\"section_name\":\"popups\","
        + "\"rules\":[{\"rule_event\":\"enter_section\",\"rule_conditions\":[\"section == 1\"]}]}";
    /**
     * Allows one show per 3600 seconds in the group "popups", which POPUP names as its section. A
     * second trigger within a test is therefore held back.
     */
    static final String HOURLY = "{\"name\":\"popups\",\"limit\":[{\"max\":1,\"interval\":3600}]}";
    private PopupServer server;
    private GloftZZHM game;

    @Before
    public void start() throws Exception {
        // Created before the game because its constructor points the popup.server setting at its
        // own port.
        server = new PopupServer();
        // The asset has an index.html with a single goto:shop link, plus a config.json.
        server.put("offer1", "index.html", "<html><body><a href=\"goto:shop\">Shop</a></body></html>",
            "config.json", "{\"animated\":true}");
        game = CrmTest.start(CrmTest.config(HOURLY, POPUP));
        Online.waitFor(() -> g.r("offer1"));
    }

    @After
    public void end() throws Exception {
        server.stop();
        // No popup stays over the next test's game.
        PopupBridge.onVisibilityChanged(1);
        new CrmTest().end();
        GameCore.popupShowing = false;
        GameCore.popupAction = null;
    }

    /** The popup's web view, the last view over the game. */
    static WebView popup() {
        // Relies on the popup being the last child of the content layout, with its web view as
        // that child's first child.
        ViewGroup content = ConfigFlags.getContentLayout();
        return (WebView) ((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0);
    }

    /** Shows the popup as the shop opens; the page loads (Robolectric's web views load nothing). */
    private WebView show() {
        // Section 1 matches POPUP's rule "section == 1". One frame lets the trigger run.
        GameCore.openSlide(1);
        CrmTest.frames(1);
        WebView view = popup();
        // Fired in the order a load reports them, started then finished, both with the url the
        // popup last loaded.
        shadowOf(view).getWebViewClient().onPageStarted(view, shadowOf(view).getLastLoadedUrl(), null);
        shadowOf(view).getWebViewClient().onPageFinished(view, shadowOf(view).getLastLoadedUrl());
        return view;
    }

    private Intent follow(WebView view, String link) {
        // The client must take over every link (returning true) and record it as popupAction.
        // getNextStartedActivity removes the intent it returns, so each call sees only what its
        // own link started, or null.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
        assertEquals(link, GameCore.popupAction);
        return shadowOf(game).getNextStartedActivity();
    }

    @Test
    public void aTriggeredPopupIsDownloadedAndShown() throws Exception {
        // The etag check, then the zip the server redirects to; the etag is kept once it is done.
        Online.waitFor(() -> new File(g.an() + "popup_lib_wd/offer1/offer1_etg").exists());
        // PopupServer answers "/asset/offer1" with a 302 carrying the ETag, and
        // "/asset/offer1/zip" with the zip. Split on "/", the first path has 3 parts and the
        // second has 4. The etag check runs twice before the download.
        assertEquals(Arrays.asList("/asset/offer1", "/asset/offer1", "/asset/offer1/zip"), server.requests);
        WebView view = show();
        assertTrue(GameCore.popupShowing);
        String url = shadowOf(view).getLastLoadedUrl();
        // The url is the popup directory's index.html, queried with the OS, width, height, client
        // id and POPUP's campaign_id.
        assertTrue(url, url.endsWith("popup_lib_wd/offer1/index.html?OS=android&width=320&height=470&dls="
            + ChannelManager.getClientId() + "&campaign=spring"));
        assertEquals(android.view.View.VISIBLE, view.getVisibility());
    }

    @Test
    public void itsLinksDoWhatTheyNameAndReachTheGame() throws Exception {
        WebView view = show();
        // goto:shop and exit: start no activity, and goto:shop also closes the popup.
        assertNull(follow(view, "goto:shop"));
        assertFalse(GameCore.popupShowing);
        assertNull(follow(view, "exit:"));
        // browser: and survey: open InGameBrowserActivity. A plain http link, and a launch: whose
        // package is missing, open a view intent on the address.
        assertEquals(InGameBrowserActivity.class.getName(), follow(view, "browser:http://127.0.0.1:9/page/news").getComponent().getClassName());
        assertEquals(InGameBrowserActivity.class.getName(), follow(view, "survey:http://127.0.0.1:9/page/survey").getComponent().getClassName());
        assertEquals("http://127.0.0.1:9/page/", follow(view, "http://127.0.0.1:9/page/").getDataString());
        // An app that is not installed: its address opens instead.
        assertEquals("http://127.0.0.1:9/page/app", follow(view, "launch:p=com.example.none&&url=http://127.0.0.1:9/page/app").getDataString());
    }

    @Test
    public void backClosesItAndItsGroupHoldsItBackForAnHour() throws Exception {
        WebView view = show();
        // The popup consumes Back: its page gets the controller event, the action becomes exit:,
        // and a keyCode of 0 shows the game never saw the key.
        assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // Idled so that whatever the key posted to the main looper has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:onControllerEvent(16, 0.000000)", shadowOf(view).getLastLoadedUrl());
        assertEquals("exit:", GameCore.popupAction);
        assertFalse(GameCore.popupShowing);
        assertEquals(0, GameCore.keyCode);
        // Reopening the shop within the hour finds HOURLY's one show used up.
        GameCore.openSlide(1);
        CrmTest.frames(1);
        assertFalse(GameCore.popupShowing);
    }

    @Test
    public void backBeforeItsPageLoadsClosesIt() throws Exception {
        // No page events are fired here, so Back is tested on a popup whose page has not loaded.
        GameCore.openSlide(1);
        CrmTest.frames(1);
        assertTrue(GameCore.popupShowing);
        assertTrue(game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(GameCore.popupShowing);
    }

    @Test
    public void aNewConfigChecksTheAssetAgainAndItsKillswitchHoldsPopupsBack() throws Exception {
        // After the reset, the same popups come in with services_killswitch enabled. 0 is the
        // result applyConfig must return.
        CrmPopupManager.getInstance().reset();
        assertEquals(0, CrmPopupManager.getInstance().applyConfig(CrmTest.config(HOURLY, POPUP)
            .replace("\"game\":{}", "\"game\":{},\"service_configuration\":{\"services_killswitch\":{\"enabled\":true}}"), true));
        // Its etag has not changed: no download.
        Online.waitFor(() -> server.requests.size() == 4);
        Thread.sleep(300);
        assertEquals(Arrays.asList("/asset/offer1", "/asset/offer1", "/asset/offer1/zip", "/asset/offer1"), server.requests);
        // With the killswitch on, the shop opening shows no popup.
        GameCore.openSlide(1);
        CrmTest.frames(1);
        assertFalse(GameCore.popupShowing);
    }
}
