/*
 * Tests the auto-updater against an HTTP server on a system-chosen local port. It checks that
 * VersionCheckTask stores the reply's status and download link in the AUTOUPDATE preferences, that
 * starting a check through CoreBridge deletes an earlier downloaded installer, and that the
 * configuration analytics event is sent once however often the GL surface is created. Each handler
 * call reads the answer field at request time, so a test changes the reply by assigning answer
 * before each run. After each test the server stops and the static game state is cleared, so the
 * next launch builds a new game.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.google.android.gms.analytics.Tracker;
import com.solsatra.android.ANMP.GloftZZHM.S480x800.GameCoreTest;
import com.solsatra.android.ANMP.GloftZZHM.S480x800.GloftZZHM;
import com.solsatra.android.wrapper.ConfigFlags;
import com.solsatra.android2d.core.CoreBridge;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;

import javax.microedition.lcdui.DisplayManager;
import javax.microedition.lcdui.GameCanvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(MidletTestRunner.class)
public class AutoUpdaterTest {
    private HttpServer server;
    private String answer;
    private String url;

    @Before
    public void versionServer() throws Exception {
        ConfigFlags.setContext(RuntimeEnvironment.getApplication());
        // A device without a SIM card names no operators.
        ShadowTelephonyManager phone = shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE));
        phone.setSimOperatorName("");
        phone.setSimOperator("");
        phone.setNetworkOperatorName("");
        // Port 0 lets the system pick a free port; the URL below is built from the port actually
        // bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/version", exchange -> {
            // The Content-Length comes from the UTF-8 byte count rather than the string length, so
            // non-ASCII replies are still sent whole.
            byte[] body = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/version?key=SERIALKEY&op=SIM_OPERATOR";
    }

    @After
    public void stop() {
        server.stop(0);
        // Engine, current canvas and dispatch state are static, so without this reset the next
        // test's launch would find this test's game still in place.
        GloftZZHM.engine = null;
        DisplayManager.currentCanvas = null;
        GameCanvas.dispatchState = 0;
    }

    private String stored(String key) {
        // Stored keys are the given key followed by 2.1.3; toString on a missing key throws, so an
        // absent preference fails the test rather than comparing against null.
        return RuntimeEnvironment.getApplication().getSharedPreferences("AUTOUPDATE", 0).getAll().get(key + "2.1.3").toString();
    }

    @Test
    public void versionCheckStoresWhatTheServerAnswers() {
        answer = "0";
        // run() is called on the test thread, so the check has finished and stored its results
        // before the assertions below read them.
        new VersionCheckTask(url).run();
        assertEquals(0, AutoUpdater.updateStatus);
        assertEquals("", stored("PREFERENCE_DOWNLOAD_LINK"));

        // An update is offered only while the force-update flag of this version is set.
        ConfigFlags.savePreference("PREFERENCE_VERSION_BLOCKING_FORCE_TO_UPDATE_2.1.3", 3, "AUTOUPDATE");
        // getStatus reads back the flag just saved, so 3 here shows the preference write and read
        // agree before the server is asked.
        assertEquals(3, AutoUpdater.getStatus());
        answer = "[VERSION_AVAILABLE]=9.0.0[DOWNLOAD_URL]http://127.0.0.1/game.apk";
        new VersionCheckTask(url).run();
        assertEquals(3, AutoUpdater.updateStatus);
        assertEquals("http://127.0.0.1/game.apk", stored("PREFERENCE_DOWNLOAD_LINK"));
        assertEquals("3", stored("PREFERENCE_UPATE_STATUS_"));

        answer = "Error: unknown game";
        // An answer in neither recognised form resets the status to 0, clears the link and makes
        // isUpdateSupported report false.
        new VersionCheckTask(url).run();
        assertEquals(0, AutoUpdater.updateStatus);
        assertEquals("", stored("PREFERENCE_DOWNLOAD_LINK"));
        assertFalse(AutoUpdater.isUpdateSupported());
    }

    @Test
    public void startingACheckRemovesAnOldInstaller() throws Exception {
        answer = "0";
        GameCoreTest.launch();
        File old = new File(ConfigFlags.getContext().getExternalFilesDir(null) + "download/GloftZZHM.bin");
        old.getParentFile().mkdirs();
        assertTrue(old.createNewFile());
        // The old file is checked right after this call returns, so its deletion must happen
        // synchronously when the check starts, not in later background work.
        CoreBridge.startVersionCheck(url);
        assertFalse(old.exists());
    }

    @Test
    public void configurationIsReportedOnce() throws Exception {
        GameCoreTest.launch();
        GameCoreTest.renderer().onSurfaceCreated(GameCoreTest.GL, null);
        // The tracker sits in a private static field of AnalyticsTracker, so reflection reads it;
        // its hits list keeps every hit sent.
        Field field = AnalyticsTracker.class.getDeclaredField("tracker");
        field.setAccessible(true);
        Tracker tracker = (Tracker) field.get(null);
        // The hit count is taken after the first surface creation, which must already have sent an
        // event whose &ea value is Screen Type.
        int sent = tracker.hits.size();
        assertTrue(tracker.hits.stream().anyMatch(hit -> "Screen Type".equals(hit.get("&ea"))));

        // Creating the surface a second time, as when the GL context is rebuilt, must add no hit.
        GameCoreTest.renderer().onSurfaceCreated(GameCoreTest.GL, null);
        assertEquals(sent, tracker.hits.size());
    }
}
