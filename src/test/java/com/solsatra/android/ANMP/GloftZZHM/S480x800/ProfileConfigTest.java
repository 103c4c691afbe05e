/*
 * Checks the online layer end to end against services started before each test and cleared after
 * it. The areas covered are profile login, field writes, merges and deletion; answers recorded
 * before their wait starts; the config manager's start from the packaged default, its refresh and
 * its cache; and the offline store's price parsing. Profile calls only report that they started,
 * so the profile helper blocks on the done flag and then reads the result code. Config tasks are
 * awaited through the task helper, which also checks which kind of task finished.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.g;

import com.solsatra.android.ANMP.GloftZZHM.MidletTestRunner;

import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Vector;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletTestRunner.class)
public class ProfileConfigTest {
    /**
     * Payload published as the service's config and fed to the store. Its game section sets lives
     * to 5, and its store has a single priced item, so a refresh drops the default's six items to
     * one.
     */
    private static final String SERVED = "{\"expiry\":\"2031-05-01 10:00:00Z\",\"game\":{\"lives\":5},"
        + "\"offline_store\":{\"prices\":[{\"item\":\"OfflinePack1\",\"quantity\":12,\"replaced_quantity\":null,"
        + "\"billing_methods\":[{\"type\":\"iap\",\"name\":\"googleplay\",\"price\":[{\"currency\":\"EUR\",\"price\":89}],\"replaced_price\":[]}]}]}}";

    @Before
    public void start() throws Exception {
        Online.start();
    }

    /**
     * Quiets and clears the services so no recorded answer or stored config carries into the next
     * test.
     */
    @After
    public void end() throws Exception {
        Online.quiet();
        Online.clear();
    }

    /**
     * Asserts the asynchronous call began, waits until the operation reports done, and consumes it
     * before reading its code. The tests treat 0 as success and -31 as a refused field.
     */
    private static int profile(boolean started) throws Exception {
        assertTrue(started);
        Online.waitFor(() -> ProfileManager.operationDone);
        ProfileManager.consumePendingOperation();
        return ProfileManager.getResultCode();
    }

    /**
     * Waits for the running config task and checks its type: 0 is the start from startInit and 1 a
     * refresh, as the tests below use them.
     */
    private static void task(HestiaConfigManager config, int type) throws Exception {
        Online.waitFor(() -> config.taskFinished);
        assertEquals(type, config.takeTaskType());
    }

    /**
     * The read itself must return 0. opt gives null for a field the profile lacks, as with the
     * unknown key after the merge.
     */
    private static Object field(String name) {
        JSONObject value = new JSONObject();
        assertEquals(0, ProfileManager.getInstance().getProfileField(name, value));
        return value.opt(name);
    }

    private static long time(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Clearing first drops the current time's seconds and milliseconds, so equal arguments
        // always give the same instant. The month is passed 1-based and turned into Calendar's
        // 0-based month.
        calendar.clear();
        calendar.set(year, month - 1, day, 12, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void thePlayerLogsInAndTheProfileIsReadUpdatedAndDeleted() throws Exception {
        ProfileManager profiles = ProfileManager.getInstance();
        assertEquals(-28, profiles.getAge(time(2020, 1, 1)));
        assertEquals(0, profile(profiles.login("me", "player-key")));
        assertTrue(profiles.isLoggedIn());
        // A new profile is made with no play time, and holds the player's credential.
        assertEquals(0, field("total_playtime"));
        assertEquals(ChannelManager.getCredential(), field("credential"));

        assertEquals(0, profile(profiles.setProfileFieldAsync(new JSONObject().put("birthdate", "1990-06-15 00:00:00Z"), null)));
        // The day before the birthday gives 29 and the birthday itself 30, so a year only counts
        // once the birthday is reached.
        assertEquals(29, profiles.getAge(time(2020, 6, 14)));
        assertEquals(30, profiles.getAge(time(2020, 6, 15)));
        assertEquals(-27, profiles.getAge(time(1980, 1, 1)));
        // A field the template types otherwise is refused.
        assertEquals(-31, profile(profiles.setProfileFieldAsync(new JSONObject().put("language", 5), null)));

        // The merge keeps level, drops the key the profile does not know, and keeps the
        // underscore-prefixed one.
        assertEquals(0, profile(profiles.mergeProfileAsync(new JSONObject().put("level", 7).put("unknown", "x").put("_local", 1))));
        assertEquals(7, field("level"));
        assertEquals(1, field("_local"));
        assertNull(field("unknown"));

        // Deletion answers at once rather than through profile. Afterwards the profile reads as
        // new again, with no play time and no level in the local copy.
        assertEquals(0, profiles.deleteProfile());
        assertEquals(0, field("total_playtime"));
        JSONObject all = new JSONObject();
        profiles.copyLocalProfile(all);
        assertFalse(all.has("level"));
    }

    @Test
    public void anAnswerThatComesBeforeItsWaitStartsIsTaken() throws Exception {
        // Both answers are recorded before any wait begins. The thread then waits for them,
        // reaching the private profile wait by reflection.
        ProfileManager.recordOperationResult(IndexConstants.slot066, "", "stdUpdateProfile", 200, null);
        CloudSave.recordCloudResult(IndexConstants.slotDelete, "", "cloudDeleteToc", 404, null);
        Method wait = ProfileManager.class.getDeclaredMethod("waitForOperation", int.class, String.class);
        wait.setAccessible(true);
        Thread waiting = new Thread(() -> {
            try {
                wait.invoke(ProfileManager.getInstance(), IndexConstants.slot066, "stdUpdateProfile");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            CloudSave.waitForCloudResult(IndexConstants.slotDelete, "cloudDeleteToc");
        });
        // A daemon thread cannot keep the JVM alive if a wait hangs. The bounded join plus the
        // isAlive check prove that neither wait blocked. The recorded 200 becomes result code 0,
        // while the cloud side keeps the raw 404.
        waiting.setDaemon(true);
        waiting.start();
        waiting.join(5000);
        assertFalse(waiting.isAlive());
        assertEquals(0, ProfileManager.getResultCode());
        assertEquals(404, CloudSave.getLastResult());
    }

    @Test
    public void theConfigStartsFromTheDefaultAndRefreshesFromTheServices() throws Exception {
        HestiaConfigManager config = HestiaConfigManager.getInstance();
        // startInit returns whether the task started. Task 0 then loads the packaged default,
        // which holds six store items.
        assertTrue(config.startInit(GameCore.CONFIG_KEY, GameCore.DEFAULT_CONFIG, "2.1.3"));
        task(config, 0);
        assertFalse(config.errorLog, config.getError());
        assertEquals(6, OfflineStore.getInstance().getItems().size());
        // The start logged the player in and told the services about the device.
        assertTrue(ProfileManager.getInstance().isLoggedIn());
        assertTrue(ChannelManager.load().getString("device/" + ChannelManager.getGluid()).contains("\"app_version\":\"2.1.3\""));

        // Publishes the served config so the refresh fetches it; the callback checks that the put
        // itself got 200.
        ChannelManager.request(0, "put", "config/default", SERVED, result -> assertEquals(200, result.getStatusCode()));
        assertTrue(config.refreshConfigs(2));
        task(config, 1);
        assertTrue(config.errorLog, config.refreshed);
        assertEquals(5, config.getGameConfig().getInt("lives"));
        assertEquals(1, OfflineStore.getInstance().getItems().size());
        // Kept encrypted under its expiry, with the services' Etag, and read back.
        Calendar expiry = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Clearing zeroes the fields that set leaves alone. The expiry is built in UTC so its
        // seconds match the cache name, which is "config" plus the expiry in seconds.
        expiry.clear();
        expiry.set(2031, 4, 1, 10, 0, 0);
        Vector entry = (Vector) HestiaConfigManager.cachedEntries.elementAt(0);
        assertEquals("config" + expiry.getTimeInMillis() / 1000, entry.elementAt(1));
        assertEquals(ChannelManager.getResponseHeaders().get("Etag"), entry.elementAt(2));
        assertFalse(new String(g.h((String) entry.elementAt(1)), "ISO-8859-1").contains("lives"));
        assertEquals(SERVED, g.j(config.loadCachedConfig()));
        assertEquals("2031-05-01 10:0:0Z", config.getFirstExpiry());

        // The same config again: the services answer 304 and nothing changes.
        assertTrue(config.refreshConfigs(2));
        task(config, 1);
        assertFalse(config.refreshed);
        assertFalse(config.getError());
        assertEquals(1, config.countCached());
    }

    @Test
    public void aConfigThatCannotBeReadOrFetchedIsReported() throws Exception {
        Online.offline();
        HestiaConfigManager config = HestiaConfigManager.getInstance();
        // A key other than the game's own cannot decrypt the packaged default. With the services
        // offline, the refresh then fails with -1.
        assertTrue(config.startInit("another key", GameCore.DEFAULT_CONFIG, "2.1.3"));
        task(config, 0);
        assertTrue(config.getError());
        assertTrue(config.errorLog.contains("Default config failed to decrypt"));

        assertTrue(config.refreshConfigs(2));
        task(config, 1);
        assertTrue(config.errorLog.contains("Failed to download config, error: -1"));
    }

    @Test
    public void theOfflineStoreReadsPricesAndPromotions() throws Exception {
        HestiaConfigManager config = HestiaConfigManager.getInstance();
        // Going offline first means only the packaged default is read. Its item 5 carries a
        // promotion whose quantity is above the replaced one, and item 0 does not.
        Online.offline();
        config.startInit(GameCore.CONFIG_KEY, GameCore.DEFAULT_CONFIG, "2.1.3");
        task(config, 0);
        StorePriceList items = OfflineStore.getInstance().getItems();
        assertFalse(items.getPrice(0).isQuantityAboveReplaced());
        StorePrice onSale = items.getPrice(5);
        assertTrue(onSale.isQuantityAboveReplaced());
        assertTrue(StorePrice.isSinglePriceReplacement(onSale.getBillingMethod(0)));
        assertFalse(StorePrice.isSinglePriceReplacement(items.getPrice(0).getBillingMethod(0)));
        // Only a store with prices is taken; a store without a promotion is.
        assertEquals(-2147483645, OfflineStore.getInstance().initialize("{\"offline_store\":{}}"));
        assertEquals(-2147483622, OfflineStore.getInstance().loadFromBuffer("{\"offline_store\":{}}"));
        // A buffer without prices and an empty object fail with the same code, while the served
        // config loads with 0.
        assertEquals(-2147483622, OfflineStore.getInstance().loadFromBuffer("{}"));
        assertEquals(0, OfflineStore.getInstance().loadFromBuffer(SERVED));
        assertNotNull(OfflineStore.getInstance().getItems().getPrice(0).getBillingMethod(0));
    }
}
