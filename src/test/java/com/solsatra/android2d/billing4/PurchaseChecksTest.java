package com.solsatra.android2d.billing4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.solsatra.android.ANMP.GloftZZHM.BillingServer;
import com.solsatra.android.ANMP.GloftZZHM.MidletTestRunner;
import com.solsatra.android.ANMP.GloftZZHM.R;
import com.solsatra.android.ANMP.GloftZZHM.S480x800.GameCoreTest;
import com.solsatra.android.ANMP.GloftZZHM.S480x800.GloftZZHM;
import com.solsatra.android2d.billing.AppUtils;
import com.solsatra.android2d.billing.CryptoUtil;
import com.solsatra.android2d.billing2.BillingHelper;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.DisplayManager;
import javax.microedition.lcdui.GameCanvas;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The checks a purchase the store hands in meets (GoogleBillingManager.applyPurchase): the
 * developer payload, then the CRM's transaction reply, which the store's stand-in never signs.
 */
@RunWith(MidletTestRunner.class)
public class PurchaseChecksTest {
    private BillingServer server;
    private GoogleBillingManager method;
    private String payloadKey;

    @Before
    public void start() throws Exception {
        BillingServer.quiet();
        server = new BillingServer();
        GameCoreTest.launch();
        // Purchases are applied only after the launch has brought the helper to state 10. This
        // happens asynchronously, hence the polling.
        until(() -> BillingHelper.getState() == 10);
        method = (GoogleBillingManager) BillingHelper.getCatalog().findItem("coins_100").getMethod();
        // A valid payload is the sku followed by this key, encrypted with the same key.
        payloadKey = AppUtils.getResourceString(R.string.k_ExtraKey3);
    }

    @After
    public void end() throws Exception {
        BillingServer.quiet();
        server.stop();
        BillingHelper.clearRestoreFlag();
        BillingHelper.reset();
        GoogleBillingManager.isReady = false;
        GoogleBillingManager.billingHelper = null;
        // Clears the statics the launch filled, so the next launch starts from nothing.
        GloftZZHM.engine = null;
        DisplayManager.currentCanvas = null;
        GameCanvas.dispatchState = 0;
    }

    private static void until(Callable<Boolean> condition) throws Exception {
        // Polls up to 2000 times, 10 ms apart (about 20 s), idling the main looper each round so
        // posted callbacks run.
        for (int i = 0; !condition.call(); i++) {
            assertTrue(i < 2000);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    private static Purchase purchase(String sku, String token, String payload) {
        // Values are spliced in unescaped, so they must hold no quotes or backslashes.
        return new Purchase("{\"productId\":\"" + sku + "\",\"orderId\":\"o-1\",\"purchaseToken\":\"" + token
            + "\",\"developerPayload\":\"" + payload + "\"}", "");
    }

    @Test
    public void theDeveloperPayloadAndTheCrmReplyRefuseAPurchase() throws Exception {
        // A payload made for another item is refused at once.
        method.applyPurchase(purchase("coins_100", "p-1", CryptoUtil.encryptToHex("coins_550" + payloadKey, payloadKey)));
        assertEquals(3, BillingHelper.getState());
        assertEquals(5, BillingHelper.getError());
        // A payload mismatch ends in state 3 with error 5 before any CRM request is sent.
        assertFalse(server.requests.contains("POST /crm transaction"));

        // The item's own payload passes; the CRM's transaction reply then fails the reply check.
        method.applyPurchase(purchase("coins_100", "p-1", CryptoUtil.encryptToHex("coins_100" + payloadKey, payloadKey)));
        // The CRM exchange runs off the test thread, so wait for its request before asserting.
        until(() -> server.requests.contains("POST /crm transaction"));
        BillingServer.quiet();
        assertEquals(3, BillingHelper.getState());
        // A failed reply check gives error -5, and the transaction is never ended with the CRM.
        assertEquals(-5, BillingHelper.getError());
        assertFalse(server.requests.contains("POST /crm endtransaction"));
    }
}
