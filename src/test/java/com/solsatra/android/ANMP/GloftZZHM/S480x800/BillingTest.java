/*
 * Tests that drive the game's in-app purchases end to end. Each test launches the game activity
 * and sets up its renderer at 320x470. It then pumps frames and the main looper until billing
 * reaches a state, while BillingServer records each request it answers in its requests list.
 * Results are read from BillingHelper's numeric state and error codes and from GameCore's static
 * iap fields. Billing, GameCore and the Play billing manager all hold their state in static
 * fields, so the @After method resets each one and every test starts from nothing, whatever the
 * order.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;

import com.solsatra.android.ANMP.GloftZZHM.BillingServer;
import com.solsatra.android.ANMP.GloftZZHM.MidletTestRunner;
import com.solsatra.android2d.billing.AppUtils;
import com.solsatra.android2d.billing.CacheItem;
import com.solsatra.android2d.billing.ItemCatalog;
import com.solsatra.android2d.billing2.BillingHelper;
import com.solsatra.android2d.billing4.GoogleBillingManager;
import com.solsatra.android2d.billing4.PurchaseActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import javax.microedition.lcdui.DisplayManager;
import javax.microedition.lcdui.GameCanvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * In-app purchases as the game runs them: billing starts after the game has loaded, against the
 * store's stand-ins (BillingServer, and the Play billing stand-in, which answers unpaid).
 */
@RunWith(MidletTestRunner.class)
public class BillingTest {
    /**
     * Made anew for each test and stopped in end. Tests tune it through pricesHold and
     * preTransactionCode, and read its requests list.
     */
    private BillingServer server;
    private GloftZZHM game;
    private GLSurfaceView.Renderer renderer;

    @Before
    public void start() throws Exception {
        BillingServer.quiet();
        server = new BillingServer();
    }

    /**
     * Each static a test can touch is put back. A field left set here, such as iapBuying or the
     * blacklist, would change what the next test's launch or purchase sees.
     */
    @After
    public void end() throws Exception {
        BillingServer.quiet();
        server.stop();
        GameCore.closeSlide();
        GameCore.forceSlideReload = false;
        InviteSlide.currentTab = 0;
        BillingHelper.clearRestoreFlag();
        BillingHelper.reset();
        BillingHelper.blacklist.clear();
        // The Play billing helper the methods share is made anew.
        for (String name : new String[] {"isReady", "billingHelper"}) {
            Field field = GoogleBillingManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, name.equals("isReady") ? (Object) false : null);
        }
        GameCore.iapCatalog = null;
        GameCore.iapSource = null;
        // -1 means no purchase is in progress; the tests wait for this value to know a purchase
        // has finished.
        GameCore.iapBuying = -1;
        GameCore.iapOwned = null;
        GameCore.iapLimitCode = null;
        GameCore.promoTimeLeft = 0;
        GameCore.popupActive = false;
        GameCore.coins = 0;
        GloftZZHM.engine = null;
        DisplayManager.currentCanvas = null;
        GameCanvas.dispatchState = 0;
    }

    private void launch() throws Exception {
        game = GameCoreTest.launch().get();
        renderer = GameCoreTest.renderer();
        renderer.onSurfaceCreated(GameCoreTest.GL, null);
        renderer.onSurfaceChanged(GameCoreTest.GL, 320, 470);
    }

    /** Runs frames and the main thread's tasks until the condition holds (at most 20 s). */
    private void until(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each round, so a condition that already holds runs no
        // frame. The limit of 2000 rounds with 10 ms sleeps is roughly 20 s before the assert
        // fails.
        for (int i = 0; !condition.call(); i++) {
            assertTrue(i < 2000);
            renderer.onDrawFrame(GameCoreTest.GL);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Billing's state once it is reached, before a frame lets the game take it. */
    private static void awaitState(int state) throws Exception {
        // Only the looper runs here, never a frame. The state is therefore seen before the game's
        // next frame takes it, as with an error state 3 that the game then clears.
        for (int i = 0; BillingHelper.getState() != state; i++) {
            assertTrue(i < 2000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The game with the store's catalog in its shop, after the first restore (which the
     *  blocked-apps check refuses, as its first call of a run does) has ended. */
    private void launchWithCatalog() throws Exception {
        launch();
        // State 10 is what the tests treat as billing settled after the catalog and the first
        // restore; the GET /blocked request shows the restore's check has run.
        until(() -> GameCore.iapCatalog != null && server.requests.contains("GET /blocked") && BillingHelper.getState() == 10);
    }

    /** The store's purchase screen the game opened, or null. */
    private ShadowActivity.IntentForResult storeFlow() {
        // Started activities are taken from the queue in order, and ones that are not
        // PurchaseActivity are dropped. A flow already taken is gone, so a later call returns null
        // unless the game opened another.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(game).getNextStartedActivityForResult()) != null; ) {
            if (started.intent.getComponent().getClassName().equals(PurchaseActivity.class.getName())) {
                return started;
            }
        }
        return null;
    }

    /** Buys shop row 0 until the store's purchase screen opens. */
    private ShadowActivity.IntentForResult buy() throws Exception {
        // A one-element array lets the lambda hand the found flow out, since a lambda cannot
        // assign a local variable.
        ShadowActivity.IntentForResult[] flow = new ShadowActivity.IntentForResult[1];
        GameCore.purchase(0);
        until(() -> (flow[0] = storeFlow()) != null);
        return flow[0];
    }

    @Test
    public void startFetchesTheCatalogAndRefreshesItOnItsTimer() throws Exception {
        // The server holds its prices answer on this latch, so state 9 can be seen while that
        // request is pending. Counting down releases it, and billing then reaches 10.
        CountDownLatch hold = new CountDownLatch(1);
        server.pricesHold = hold;
        launch();
        awaitState(9);
        hold.countDown();
        awaitState(10);
        // The first request carries no ETag, so nothing follows the trailing space.
        assertEquals("GET /prices gzip ", server.requests.get(0));
        // The keys file, the item types and the catalog are in.
        assertEquals(BillingServer.CRM_KEY, BillingHelper.getCrmKey());
        assertEquals("true", BillingHelper.getIapField("cash", "consumable"));
        assertEquals("googleplay", BillingHelper.getCatalogName());

        // Half an hour on, the watchdog asks again with the catalog's ETag: it has not changed.
        BillingHelper.lastRequestTime = 0;
        // Zeroing lastRequestTime above makes the refresh due at once. The repeat request sends
        // the ETag the first answer gave.
        until(() -> server.requests.contains("GET /prices gzip " + BillingServer.ETAG));
        // Waiting for the reconnect to finish first means the state checked afterwards is the
        // settled one, and it stays 10.
        until(() -> !BillingHelper.reconnecting);
        assertEquals(10, BillingHelper.getState());
    }

    @Test
    public void withoutANetworkTheStoreEndsInErrorAndTheShopShowsNothing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network, billing stops in state 11 with error -1, and no request reaches
        // the server.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launch();
        awaitState(11);
        assertEquals(-1, BillingHelper.getError());
        assertEquals(Collections.emptyList(), server.requests);
        assertEquals(0, GameCore.getIapStatus());
    }

    @Test
    public void shopShowsTheCatalogItems() throws Exception {
        launchWithCatalog();
        assertEquals(1, GameCore.getIapStatus());
        // The hidden item is left out; the rows keep the catalog's positions. An item without a
        // base amount (-1) has a bonus below zero: none.
        assertEquals(3, GameCore.getIapItemCount());
        assertArrayEquals(new String[] {"Handful of coins", "$0.99", null, "100", "-1", "0", "-10100", "0"}, GameCore.iapCatalog[0]);
        assertArrayEquals(new String[] {"Bag of coins", "$4.99", null, "550", "500", "0", "10", "0"}, GameCore.iapCatalog[1]);
        assertArrayEquals(new String[] {"Chest of coins", "$4.99", "$9.99", "1200", "-1", "50", "-120100", "0"}, GameCore.iapCatalog[2]);
        assertTrue(GameCore.iapHasBonus(1) && !GameCore.iapHasDiscount(1));
        assertTrue(GameCore.iapHasDiscount(2) && !GameCore.iapHasBonus(2));
        assertEquals("1200 coins", BillingHelper.getItemDescription(2, "cash"));
        assertEquals("google", BillingHelper.getItemField(2, "cash"));
        assertFalse(BillingHelper.isItemHidden(2, "cash"));
        // The catalog's promotion runs until 2030.
        assertTrue(GameCore.promoTimeLeft > 0);

        // The shop's real-money tab lays the three items out.
        GameCore.forceSlideReload = true;
        GameCore.openSlide(1);
        // The slide's layout is built over frames, so the item count is taken once it is above
        // zero. The tap that follows selects tab 3, which must add exactly the three shown items.
        until(() -> InviteSlide.itemCount > 0);
        int before = InviteSlide.itemCount;
        GameCoreTest.touch(MotionEvent.ACTION_DOWN, 402, 140);
        renderer.onDrawFrame(GameCoreTest.GL);
        GameCoreTest.touch(MotionEvent.ACTION_UP, 402, 140);
        renderer.onDrawFrame(GameCoreTest.GL);
        assertEquals(3, InviteSlide.currentTab);
        assertEquals(before + 3, InviteSlide.itemCount);
    }

    @Test
    public void aPurchaseRunsTheChecksOpensTheStoreAndEndsUnpaid() throws Exception {
        launchWithCatalog();
        // The CRM's purchase limit stops a purchase before the store: the game is told.
        server.preTransactionCode = 403;
        GameCore.purchase(0);
        awaitState(3);
        assertEquals(403, BillingHelper.getError());
        until(() -> GameCore.iapBuying == -1);
        assertNotNull(GameCore.iapLimitCode);
        assertTrue(GameCore.popupActive);
        assertNull(storeFlow());

        // The popup flag is cleared by hand so the second purchase is not held back by it.
        GameCore.popupActive = false;
        server.preTransactionCode = 200;
        ShadowActivity.IntentForResult flow = buy();
        // Row 0 is the 100-coin item, so the store is asked for coins_100 under request code
        // 10001.
        assertEquals(10001, flow.requestCode);
        assertEquals("coins_100", flow.intent.getStringExtra("sku"));
        // The purchase screen is built from the game's own intent, and its result is passed back
        // to the game as the activity result. Its unpaid answer gives error -1005, with no coins
        // and no transaction post.
        Activity store = Robolectric.buildActivity(PurchaseActivity.class, flow.intent).setup().get();
        shadowOf(game).receiveResult(flow.intent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
        assertEquals(3, BillingHelper.getState());
        assertEquals(-1005, BillingHelper.getError());
        until(() -> GameCore.iapBuying == -1);
        assertEquals(0, GameCore.coins);
        // One pretransaction post comes from the refused attempt and one from this attempt.
        assertEquals(2, Collections.frequency(server.requests, "POST /crm pretransaction"));
        assertFalse(server.requests.contains("POST /crm transaction"));
    }

    @Test
    public void theStoreCannotHandInAnUnsignedPurchase() throws Exception {
        launchWithCatalog();
        ShadowActivity.IntentForResult flow = buy();
        // A successful response with an empty signature is refused with -1003 before any
        // transaction reaches the server.
        Intent paid = new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_DATA_SIGNATURE", "")
            .putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"coins_100\",\"orderId\":\"o-1\",\"purchaseToken\":\"p-1\"}");
        shadowOf(game).receiveResult(flow.intent, Activity.RESULT_OK, paid);
        assertEquals(3, BillingHelper.getState());
        assertEquals(-1003, BillingHelper.getError());
        until(() -> GameCore.iapBuying == -1);
        assertEquals(0, GameCore.coins);
        assertFalse(server.requests.contains("POST /crm transaction"));
    }

    @Test
    public void aRestoreReportsTheOwnedItems() throws Exception {
        launchWithCatalog();
        // The restore at the catalog's arrival was refused by the blocked-apps check's first call.
        assertNull(GameCore.iapOwned);
        // A restore started by hand now passes the blocked-apps check. It reports an empty array,
        // since the store holds no purchases.
        BillingHelper.startSyncItems();
        until(() -> GameCore.iapOwned != null);
        assertEquals(0, GameCore.iapOwned.length);
        assertEquals(10, BillingHelper.getState());
    }

    @Test
    public void itemImagesAreCachedAndReadBack() throws Exception {
        // Mounted external storage gives cacheItemImages a place to write the image files.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        launchWithCatalog();
        assertTrue(AppUtils.cacheItemImages());
        ItemCatalog catalog = BillingHelper.getCatalog();
        for (int i = 0; i < 3; i++) {
            CacheItem item = catalog.getItem("cash", i);
            assertNotNull(item.image);
            assertTrue(new File(item.imagePath).length() > 0);
            assertTrue(server.requests.contains("GET /icons/" + item.id + ".png"));
            // Clearing the loaded image means checkItemsCached must read each one back from its
            // file.
            item.image = null;
        }
        assertTrue(AppUtils.checkItemsCached());
        for (int i = 0; i < 3; i++) {
            assertNotNull(catalog.getItem("cash", i).image);
        }
    }

    @Test
    public void blockedAppsRefuseAPurchase() throws Exception {
        launchWithCatalog();
        // An app on the list is running.
        ActivityManager.RunningAppProcessInfo blocked = new ActivityManager.RunningAppProcessInfo();
        blocked.processName = BillingServer.BLOCKED;
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(blocked));
        GameCore.purchase(0);
        awaitState(3);
        assertEquals(-21, BillingHelper.getError());
        until(() -> GameCore.iapBuying == -1);

        // Without the list (its first check in a run), the check loads it and refuses.
        shadowOf((ActivityManager) game.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
        // With the list cleared, the check counts as its first call of the run again. It loads the
        // list and refuses with -21 even though no listed process is running, so the store never
        // opens.
        BillingHelper.blacklist.clear();
        GameCore.purchase(0);
        awaitState(3);
        assertEquals(-21, BillingHelper.getError());
        assertNull(storeFlow());
    }
}
