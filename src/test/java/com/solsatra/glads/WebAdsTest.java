/*
 * Drives the web-ad layer directly, as the ad core would, over a test game activity built fresh
 * for each test with ads debugging on. Results are read back through exact messages under the
 * GLAds log tag, or through Robolectric shadows of the views, dialogs, intents and system
 * services. The areas covered are the web view's setup, loading, script bridge, full screen and
 * buttons; the chrome client's file chooser and permission prompt; the AndroidDevice services; and
 * GLURLConnection, polled chunk by chunk against a local HTTP server.
 */
package com.solsatra.glads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.CalendarContract;
import android.util.Base64;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.solsatra.android.ANMP.GloftZZHM.MidletTestRunner;
import com.solsatra.android.ANMP.GloftZZHM.StartTest;
import com.solsatra.android.wrapper.ConfigFlags;
import com.solsatra.android.wrapper.ScreenOptions;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Locale;

import javax.microedition.gameui.GameMainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWebView;

/**
 * The web-ad layer as the ad core drives it (the test plays the core's part), over a game
 * activity whose MIDlet base started the ads library.
 */
@RunWith(MidletTestRunner.class)
public class WebAdsTest {
    private StartTest.TestGame game;

    @Before
    public void startGame() {
        // setup runs the activity through its creation and resume, so the game's parent view
        // exists before any web view is made.
        game = Robolectric.buildActivity(StartTest.TestGame.class).setup().get();
        GLAds.EnableDebugging(true);
    }

    @After
    public void endGame() {
        GLAds.EnableDebugging(false);
        // Clearing the current MIDlet stops a later test from seeing this test's activity.
        GameMainActivity.currentMidlet = null;
    }

    static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GLAds")) {
            // Matches whole messages only, so a line with extra text around it does not count.
            if (item.msg.equals(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void webAdLoadsRunsScriptsGoesFullScreenAndBackAndReportsItsButtons() throws Exception {
        // The id passed in tags every log line of this view, as in "web view 7: page loaded". The
        // view starts attached to the game's parent view but gone until it is presented.
        AndroidWebView ad = new AndroidWebView(7);
        WebView view = ad.GetWebView();
        ShadowWebView web = shadowOf(view);
        assertSame(ConfigFlags.getParentView(), view.getParent());
        assertEquals(View.GONE, view.getVisibility());
        // Its pages reach neither other files nor other origins, nor plain http from a secure page
        assertFalse(view.getSettings().getAllowUniversalAccessFromFileURLs());
        assertFalse(view.getSettings().getAllowFileAccessFromFileURLs());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.getSettings().getMixedContentMode());

        ad.LoadURL("http://127.0.0.1/ad.html");
        assertEquals("http://127.0.0.1/ad.html", web.getLastLoadedUrl());
        // The shadow web view loads nothing itself, so the test fires the finish callback the way
        // a real load would.
        web.getWebViewClient().onPageFinished(view, "http://127.0.0.1/ad.html");
        assertTrue(logged("web view 7: page loaded"));
        // Returning false keeps navigation inside the web view rather than handing it to another
        // app.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1/next.html"));
        ad.LoadHTMLString("<p>ad</p>", "http://127.0.0.1/");
        assertEquals("<p>ad</p>", web.getLastLoadDataWithBaseURL().data);

        // The page answers through its GLAdsV2 object
        ad.EvaluateJavaScript("1+1", 3);
        // The script is wrapped in eval inside a javascript: URL, so its result and id come back
        // through the page's GLAdsV2 object.
        assertEquals("javascript:GLAdsV2.OnJavaScriptEvaluated(eval(\"1+1\"), 3);", web.getLastLoadedUrl());
        // Quotes and backslashes are escaped and the newline becomes backslash-n, so the script
        // stays a single valid JavaScript string literal.
        ad.EvaluateJavaScript("say(\"a\\b\")\n", 4);
        assertEquals("javascript:GLAdsV2.OnJavaScriptEvaluated(eval(\"say(\\\"a\\\\b\\\")\\n\"), 4);", web.getLastLoadedUrl());
        ((WebViewJavaScriptInterface) web.getJavascriptInterface("GLAdsV2")).OnJavaScriptEvaluated("2", 3);
        assertTrue(logged("web view 7: script 3 = 2"));

        // Presenting makes the view visible and asks for sensor landscape. Dismissing asks for
        // portrait and clears the full-screen flag.
        ad.PresentFullScreen(2);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, game.getRequestedOrientation());
        ad.DismissFullScreen();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, game.getRequestedOrientation());
        assertFalse(ad.isPresentingFullScreen);

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 4x4 PNG is encoded so the button's image bytes decode. The button takes the last
        // argument, 5, as its view id, which is how findViewById reaches it.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ad.AddButton(png.toByteArray(), 0, 0, 40, 40, 5);
        view.findViewById(5).performClick();
        assertTrue(logged("web view 7: button 5 clicked"));

        // Release detaches the view from the game's parent view.
        ad.Release();
        assertNull(view.getParent());
    }

    @Test
    public void fileChooserAndPermissionPromptOpenAndAnswer() {
        AndroidWebView ad = new AndroidWebView(8);
        WebChromeClient chrome = shadowOf(ad.GetWebView()).getWebChromeClient();
        // One-element arrays let the callbacks write their results out, since captured locals must
        // be effectively final.
        Uri[][] chosen = new Uri[1][];
        chrome.onShowFileChooser(ad.GetWebView(), uris -> chosen[0] = uris, null);
        // Picking the dialog's second item starts a chooser for a result. The URI in the result is
        // handed to the page's callback.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, pick.getAction());
        shadowOf(game).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        assertEquals("content://media/7", chosen[0][0].toString());

        String[][] granted = new String[1][];
        boolean[] denied = {false};
        // The request's origin and resources are fixed, and grant and deny only record what the
        // prompt decided.
        PermissionRequest request = new PermissionRequest() {
            @Override
            public Uri getOrigin() {
                return Uri.parse("http://127.0.0.1/");
            }

            @Override
            public String[] getResources() {
                return new String[] {PermissionRequest.RESOURCE_VIDEO_CAPTURE};
            }

            @Override
            public void grant(String[] resources) {
                granted[0] = resources;
            }

            @Override
            public void deny() {
                denied[0] = true;
            }
        };
        chrome.onPermissionRequest(request);
        // Accepting grants exactly the requested resources, while cancelling the dialog denies.
        // Each idle runs whatever the dialog posted to the main thread.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertArrayEquals(new String[] {PermissionRequest.RESOURCE_VIDEO_CAPTURE}, granted[0]);
        chrome.onPermissionRequest(request);
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(denied[0]);
    }

    @Test
    public void deviceServicesAnswerTheAdCore() throws Exception {
        assertEquals(Locale.getDefault().getLanguage(), AndroidDevice.GetLanguage());
        assertEquals(ConfigFlags.getAndroidId(), AndroidDevice.GetAndroidID());
        assertEquals(ConfigFlags.getHdidfv(), AndroidDevice.GetHDIDFV());
        assertFalse(AndroidDevice.GenerateUUID().equals(AndroidDevice.GenerateUUID()));
        // Google Play services are not had: no advertising id
        assertEquals("", AndroidDevice.GetGoogleAdID());

        // The screen size follows ScreenOptions.orientation: portrait gives 320 by 470, and sensor
        // landscape puts 470 in the width. The orientation is reset afterwards so later tests
        // start from the empty setting.
        ScreenOptions.orientation = "portrait";
        AndroidDevice.CalculateScreenSize();
        assertEquals(320, AndroidDevice.GetWidth());
        assertEquals(470, AndroidDevice.GetHeight());
        ScreenOptions.orientation = "sensorLandscape";
        AndroidDevice.CalculateScreenSize();
        assertEquals(470, AndroidDevice.GetWidth());
        ScreenOptions.orientation = "";

        ConnectivityManager connectivity = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network reads as "wifi", and no active network as "none".
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", AndroidDevice.GetConnectionType());
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertEquals("none", AndroidDevice.GetConnectionType());

        AudioManager audio = (AudioManager) game.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // Volume is a whole percent of the music stream's maximum; with a maximum of 15, level 5
        // gives 500 / 15 = 33.
        assertEquals(5 * 100 / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AndroidDevice.GetSoundVolume());

        String root = AndroidDevice.GetCachePath() + "/ads";
        // Directory listings keep child directories and files apart. Removing the only file leaves
        // an empty list, and deleting the root removes it with its pages directory.
        AndroidDevice.CreateDirectory(root + "/pages");
        try (OutputStream out = new FileOutputStream(root + "/ad.html")) {
            out.write(1);
        }
        assertArrayEquals(new String[] {"pages"}, AndroidDevice.GetChildDirectories(root));
        assertArrayEquals(new String[] {"ad.html"}, AndroidDevice.GetFiles(root));
        AndroidDevice.RemoveFile(root + "/ad.html");
        assertEquals(0, AndroidDevice.GetFiles(root).length);
        AndroidDevice.DeleteDirectory(root);
        assertFalse(new File(root).exists());

        // A full event starts an insert into the calendar's events with the title as an extra. A
        // bare title without times returns false.
        assertTrue(AndroidDevice.AddCalendarEvent("{\"begintime\":\"2030-01-02-10:00\",\"endtime\":\"2030-01-02-11:00\",\"title\":\"Cup\","
            + "\"description\":\"Final\",\"location\":\"Here\"}:"));
        Intent event = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, event.getData());
        assertEquals("Cup", event.getStringExtra(CalendarContract.Events.TITLE));
        assertFalse(AndroidDevice.AddCalendarEvent("{\"title\":\"Cup\"}"));

        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        // Flag 0 is Base64.DEFAULT. The decoded bytes are written unchanged into a GLCode_ PNG
        // file under DCIM, and a media-scanner broadcast names that file.
        AndroidDevice.SaveScreenshot(Base64.encodeToString(new byte[] {1, 2, 3}, 0));
        File[] shots = dcim.listFiles((dir, name) -> name.startsWith("GLCode_") && name.endsWith(".png"));
        assertEquals(1, shots.length);
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(shots[0].toPath()));
        Intent scan = shadowOf(game.getApplication()).getBroadcastIntents().get(shadowOf(game.getApplication()).getBroadcastIntents().size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(shots[0]), scan.getData());
    }

    /** Reads as the ad core does: one chunk at a time from the shared buffer, cleared once taken. */
    static String fetch(GLURLConnection connection) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        connection.SetTimeout(5);
        connection.Start();
        // Polls while the connection is busy or a chunk is waiting, for at most 5000 passes. Each
        // pass either copies a chunk of size 0 or more and clears it so the shared buffer can take
        // the next one, or sleeps 1 ms when the size is negative.
        for (int i = 0; i < 5000 && (connection.GetState() == GLURLConnection.BUSY || connection.GetBufferSize() >= 0); i++) {
            int size = connection.GetBufferSize();
            if (size >= 0) {
                body.write(connection.GetBuffer(), 0, size);
                connection.ClearBuffer();
            } else {
                Thread.sleep(1);
            }
        }
        return body.toString("UTF-8");
    }

    @Test
    public void urlConnectionGetsAndPostsToAServerOnThisMachine() throws Exception {
        // Port 0 lets the system pick a free port. /ad serves 40000 copies of 'a'; other paths
        // echo the method, the X-Ad header and the body. /missing answers 404, and /same answers
        // 304, where length -1 means no body is sent. Every response carries the same ETag.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        char[] page = new char[40000];
        Arrays.fill(page, 'a');
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = path.equals("/ad") ? new String(page).getBytes(StandardCharsets.UTF_8)
                : (exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Ad") + " "
                    + new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            int status = path.equals("/missing") ? 404 : path.equals("/same") ? 304 : 200;
            exchange.getResponseHeaders().set("ETag", "\"v1\"");
            exchange.sendResponseHeaders(status, status == 304 ? -1 : body.length);
            if (status != 304) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // A page larger than the buffer comes in several chunks
            GLURLConnection get = new GLURLConnection(1);
            get.SetURL(base + "/ad");
            assertEquals(new String(page), fetch(get));
            assertEquals(GLURLConnection.FINISHED, get.GetState());
            assertEquals(200, get.GetResponseCode());
            assertEquals("\"v1\"", get.GetResponseEtag());

            GLURLConnection post = new GLURLConnection(2);
            post.SetURL(base + "/track");
            // Setting a post string makes the request a POST. The header is given as one "Name:
            // value" string, so the echo reads "POST yes event=1".
            post.SetPostString("event=1");
            post.SetHeaderProperty("X-Ad: yes");
            assertEquals("POST yes event=1", fetch(post));

            GLURLConnection same = new GLURLConnection(3);
            same.SetURL(base + "/same");
            // A 304 yields an empty body and still finishes normally rather than as a bad status.
            assertEquals("", fetch(same));
            assertEquals(GLURLConnection.FINISHED, same.GetState());

            GLURLConnection missing = new GLURLConnection(4);
            missing.SetURL(base + "/missing");
            fetch(missing);
            // A 404 ends in the bad-status state, with the code still readable.
            assertEquals(GLURLConnection.RECEIVED_BAD_HTTP_STATUS, missing.GetState());
            assertEquals(404, missing.GetResponseCode());
        } finally {
            server.stop(0);
        }
        int closedPort;
        // The socket is bound and then closed by try-with-resources, so nothing listens on that
        // port and the connection below is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"))) {
            closedPort = socket.getLocalPort();
        }
        GLURLConnection refused = new GLURLConnection(5);
        refused.SetURL("http://127.0.0.1:" + closedPort + "/ad");
        fetch(refused);
        assertEquals(GLURLConnection.RECEIVED_CONNECTION_ERROR, refused.GetState());
    }

    private static byte[] readAll(java.io.InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        // Stops as soon as read returns 0 or less, not only at the end of the stream at -1.
        for (int n; (n = in.read(buffer)) > 0;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
