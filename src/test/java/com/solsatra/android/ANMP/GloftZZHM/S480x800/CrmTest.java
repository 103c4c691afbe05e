package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.support.v4.app.g;

import com.solsatra.android.ANMP.GloftZZHM.MidletTestRunner;

import java.util.Calendar;

import javax.microedition.lcdui.DisplayManager;
import javax.microedition.lcdui.GameCanvas;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

/**
 * The CRM as the game runs it: its config comes with the game config from the online services,
 * the game's pointcuts fire its triggers, and what their actions give reaches the game.
 */
@RunWith(MidletTestRunner.class)
public class CrmTest {
    /** A reward of 50 coins the first time the shop (section 1) opens, then once an hour. */
    static final String REWARD = "{\"campaign_id\":\"coins1\",\"probability\":1.0,\"event_type\":\"mission_completed\","
        + "\"reward_name\":\"coins\",\"reward_amount\":50,\"time_ranges\":[{\"range_start\":1,\"range_end\":3600}],"
        + "\"rules\":[{\"rule_event\":\"enter_section\",\"rule_conditions\":[\"section == 1\"]}]}";
    /** Three lives as a secure gift, through the services, when the leaderboard (3) opens. */
    static final String GIFT = "{\"campaign_id\":\"lives1\",\"probability\":1.0,\"event_type\":\"offers_available\","
        + "\"reward_name\":\"lives\",\"reward_amount\":3,\"rules\":[{\"rule_event\":\"enter_section\",\"rule_conditions\":[\"section == 3\"]}]}";
    /**
     * Static, so that the static start and frames share it.
     */
    static GLSurfaceView.Renderer renderer;

    /**
     * Starts the game with the services serving this game config, and runs it until it has taken
     * the config (the start, then the refresh from the services).
     */
    static GloftZZHM start(String config) throws Exception {
        Online.start();
        // The config is stored on the services before launch. configTask is set to -1 so the wait
        // below sees it reach 1.
        ChannelManager.request(0, "put", "config/default", config, result -> assertEquals(200, result.getStatusCode()));
        GameCore.configTask = -1;
        GloftZZHM game = GameCoreTest.launch().get();
        renderer = GameCoreTest.renderer();
        renderer.onSurfaceCreated(GameCoreTest.GL, null);
        renderer.onSurfaceChanged(GameCoreTest.GL, 480, 800);
        // This runs up to 1000 frames, 20 ms apart, until the game has taken the config.
        for (int i = 0; i < 1000 && GameCore.configTask != 1; i++) {
            frames(1);
            Thread.sleep(20);
        }
        assertEquals(1, GameCore.configTask);
        // One more frame, so that what the config set up runs once.
        frames(1);
        return game;
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            renderer.onDrawFrame(GameCoreTest.GL);
        }
    }

    /**
     * Builds a config with an empty game section, the given fatigue groups, and the triggers
     * joined by commas.
     */
    static String config(String fatigueGroups, String... triggers) {
        return "{\"expiry\":\"2031-05-01 10:00:00Z\",\"game\":{},\"fatigue_groups\":[" + fatigueGroups + "],\"triggers\":[" + String.join(",", triggers) + "]}";
    }

    @After
    public void end() throws Exception {
        Online.quiet();
        CrmPopupManager.getInstance().reset();
        Online.clear();
        GameCore.coins = 0;
        GameCore.pendingLaunch = null;
        GameCore.configTask = -1;
        GameCore.closeSlide();
        GloftZZHM.engine = null;
        DisplayManager.currentCanvas = null;
        GameCanvas.dispatchState = 0;
    }

    @Test
    public void theConfigsTriggersFireOnTheirConditionsAndTheirStateOutlivesARestart() throws Exception {
        GloftZZHM game = start(config("", REWARD));
        // Section 2 matches no rule, so no coins are given.
        GameCore.openSlide(2);
        frames(1);
        assertEquals(0, GameCore.coins);
        GameCore.openSlide(1);
        frames(1);
        assertEquals(50, GameCore.coins);
        // Once an hour only.
        GameCore.openSlide(1);
        frames(1);
        assertEquals(50, GameCore.coins);

        // A pause keeps the trigger's time stamp; a new start with the config restores it.
        game.pause();
        JSONArray saved = new JSONObject(new String(g.h("CRMActionData"))).getJSONArray("payload");
        assertEquals("coins1", saved.getJSONObject(0).getString("campaign_id"));
        assertEquals(1, saved.getJSONObject(0).getJSONArray("timestamps").length());
        CrmPopupManager.getInstance().reset();
        // After a reset, applying the config restores the saved stamp, so the hour still holds.
        assertEquals(0, CrmPopupManager.getInstance().applyConfig(config("", REWARD), true));
        GameCore.openSlide(1);
        frames(1);
        assertEquals(50, GameCore.coins);
        // The coins are kept with the progress, which a start reads.
        GameCore.coins = 0;
        GameCore.loadProgress();
        assertEquals(50, GameCore.coins);
    }

    @Test
    public void rewardsReachTheGameAndSecureGiftsItsGiftList() throws Exception {
        start(config("", REWARD, GIFT));
        // Opening section 3 fires the gift. It adds no coins and lands in the gift list, with the
        // amount as the string "3".
        GameCore.openSlide(3);
        frames(1);
        assertEquals(0, GameCore.coins);
        assertTrue(GameCore.getGiftList());
        JSONObject gift = new JSONObject(new JSONArray(GameCore.requestResult.getText()).getString(0));
        assertEquals("lives1", gift.getString("campaign"));
        assertEquals("lives", gift.getString("item"));
        assertEquals("3", gift.getString("amount"));
        GameCore.openSlide(1);
        frames(1);
        assertEquals(50, GameCore.coins);
    }

    /** A reward of the given amount on a resume, in the event group "welcome". */
    static String welcome(String id, int amount) {
        // "first_time != true" keeps the first launch from firing. "resumed == true" limits the
        // trigger to a resume.
        return "{\"campaign_id\":\"" + id + "\",\"probability\":1.0,\"event_type\":\"mission_completed\",\"group\":\"welcome\","
            + "\"reward_name\":\"coins\",\"reward_amount\":" + amount + ",\"rules\":[{\"rule_event\":\"launch\","
            + "\"rule_conditions\":[\"resumed == true\",\"first_time != true\"]}]}";
    }

    @Test
    public void aResumeIsALaunchAndOnlyOneTriggerOfAGroupFiresAtATime() throws Exception {
        // Both triggers share the group "welcome", so a resume gives only the first trigger's 5
        // coins, not 12.
        GloftZZHM game = start(config("", welcome("back5", 5), welcome("back7", 7)));
        frames(1);
        assertEquals(0, GameCore.coins);
        game.pause();
        game.resume();
        frames(1);
        assertEquals(5, GameCore.coins);
    }

    @Test
    public void theConfigSetsTheAdsManagerUpWithThePlayersAge() throws Exception {
        start(config(""));
        ChannelManager.request(0, "put", "profile/" + ChannelManager.getGluid(), "{\"birthdate\":\"2000-01-01 00:00:00Z\"}", result -> { });
        CrmPopupManager.getInstance().reset();
        String ads = "{\"placement_ids_map\":{\"unity\":\"video\"},\"priority_order_map\":{\"shop\":[\"unity\"]}}";
        assertEquals(0, CrmPopupManager.getInstance().applyConfig(config("").replace("\"game\":{}", "\"game\":{},\"ads\":" + ads), true));
        // For a birthdate in 2000, the logged age is the current year minus 2000.
        int age = Calendar.getInstance().get(Calendar.YEAR) - 2000;
        assertTrue(ShadowLog.getLogsForTag("AdsManager").stream().anyMatch(item -> item.msg.equals(
            "settings: placements {\"unity\":\"video\"}, priorities {\"shop\":[\"unity\"]}, orientation " + age)));
    }
}
