package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solsatra.adsmanager.AdMob;
import com.solsatra.adsmanager.AdsManager;
import com.solsatra.adsmanager.BannerAdMob;
import com.solsatra.adsmanager.Constants.AdType;
import com.solsatra.adsmanager.IncentivizedVungle;
import com.solsatra.adsmanager.IronSourceAds;
import com.solsatra.adsmanager.NativeAdMob;
import com.solsatra.android.ANMP.GloftZZHM.MidletTestRunner;
import com.solsatra.android.wrapper.ConfigFlags;

import java.lang.reflect.Field;
import java.time.Duration;

import javax.microedition.gameui.GameMainActivity;
import javax.microedition.lcdui.DisplayManager;
import javax.microedition.lcdui.GameCanvas;

import org.junit.After;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import standin.ads.Placeholder;

/**
 * The ads as the game runs them: the MIDlet base starts the ads library, the CRM's maps (the
 * game's config from Start) set up the ads manager (its native core is the stand-in), the game
 * asks for its ads, and the events come back to GameCore. The first test runs first: the native
 * core keeps its state for the whole run.
 */
@RunWith(MidletTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AdsTest {
    static final String PLACEMENTS = "{\"menu\":{\"0\":\"banner-unit\",\"5\":\"is-banner\"},\"level_end\":{\"0\":\"interstitial-unit\",\"5\":\"is-interstitial\"},"
        + "\"shop_video\":{\"3\":\"unity-video\",\"4\":\"vungle-video\",\"5\":\"is-video\"},\"pause\":{\"0\":\"native-unit\"}}";
    static final String PRIORITIES = "{\"menu\":[0],\"level_end\":[0],\"shop_video\":[5,4,3],\"pause\":[0]}";
    private ActivityController<GloftZZHM> controller;
    private GloftZZHM game;
    private GLSurfaceView.Renderer renderer;

    /**
     * The game from Start, once its config has set the ads manager up: no earlier config task
     * holds the next one back, and the config taken is dropped, as the CRM keeps one until reset.
     */
    @Before
    public void startGame() throws Exception {
        Online.quiet();
        CrmPopupManager.getInstance().reset();
        controller = GameCoreTest.launch();
        game = controller.get();
        GameCoreTest.waitFor(() -> logged("AdsManager", "settings: placements"));
        idle();
    }

    @After
    public void endGame() {
        Placeholder.noFill = false;
        GameCore.pausedForAd = false;
        GameCore.closeSlide();
        GameCore.levelOn = false;
        GameCore.coins = 0;
        GloftZZHM.engine = null;
        DisplayManager.currentCanvas = null;
        GameCanvas.dispatchState = 0;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every provider on, and the native core set up again with these priorities. */
    static void allProviders(String priorities) {
        AdsManager.DisableProviders(false, false, false, false, false);
        AdsManager.NativeInitializeAdsManager(PLACEMENTS, priorities, 18);
        idle();
    }

    /** The rewards the game was handed: a video here names no item, so the game drops each. */
    static int rewards() {
        return (int) ShadowLog.getLogsForTag("GLLib").stream().filter(item -> item.msg.startsWith("reward dropped")).count();
    }

    static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The close button of the placeholder ad on top of the game. */
    private View closeButton() {
        ViewGroup window = (ViewGroup) game.getWindow().getDecorView();
        return ((ViewGroup) window.getChildAt(window.getChildCount() - 1)).getChildAt(0);
    }

    private void close() {
        closeButton().performClick();
        idle();
    }

    /** Frames run as the renderer runs them, at the launcher's default screen, until the main screen shows. */
    private void mainScreen() throws Exception {
        renderer = GameCoreTest.renderer();
        renderer.onSurfaceCreated(GameCoreTest.GL, null);
        renderer.onSurfaceChanged(GameCoreTest.GL, GameMainActivity.screenWidth, GameMainActivity.screenHeight);
        GameCoreTest.waitFor(() -> frame() && GameCore.gameState == GameCore.STATE_MENU);
        frame();
    }

    /** One frame, then what it posted to the UI thread. */
    private boolean frame() {
        renderer.onDrawFrame(GameCoreTest.GL);
        idle();
        return true;
    }

    private void tap(int x, int y) {
        GameCoreTest.touch(MotionEvent.ACTION_DOWN, x, y);
        frame();
        GameCoreTest.touch(MotionEvent.ACTION_UP, x, y);
        frame();
    }

    /** A level of 1 s, played from the main screen's Play until its result shows. */
    private void playALevel() throws Exception {
        GameCore.levelData = "{\"levels\":[{\"time\":1,\"kinds\":6,\"goals\":[[0,3]],\"board\":[[1,2,3],[2,3,1],[3,1,2]]}]}".getBytes();
        new LevelDataLoader().run();
        tap(240, 130);
        assertEquals(GameCore.STATE_LEVEL, GameCore.gameState);
        GameCoreTest.waitFor(() -> frame() && GameCore.gameState == GameCore.STATE_RESULT);
    }

    /** The main screen's rewarded video button is shown. */
    private static boolean videoButton() {
        return GameCore.layouts[1][GameCore.MENU_LAST - 3][9] == 1;
    }

    @Test
    public void adsManagerStartsWithThePlacementAndPriorityMapsAndTakesNewSettings() {
        // The game's config set it up; a location it does not name has no provider
        assertTrue(AdsManager.IsAdsManagerInitialized());
        assertTrue(logged("AdsManager", "settings: placements {\"menu\":{\"0\":\"menu-banner\"},"));
        AdsManager.ShowIncentivized("shop_video");
        assertTrue(logged("GLLib", "ad error: -1 3 -5 shop_video"));

        // As the CRM config does: IronSource and Vungle are turned off, Unity Ads is set up
        AdsManager.InitializeAdsManager(PLACEMENTS, PRIORITIES, 18);
        idle();
        assertTrue(AdsManager.IsAdsManagerInitialized());
        assertNull(IronSourceAds.incentivizedIS);
        assertNull(IncentivizedVungle.s_vunglePub);
        AdsManager.ShowIncentivized("shop_video");
        idle();
        assertTrue(logged("AdsManager", "ad type 3 at shop_video: provider 3, id unity-video"));
        assertTrue(GameCore.isPaused);
        close();

        AdsManager.UpdateSettings(PLACEMENTS.replace("unity-video", "unity-video-2"), PRIORITIES, 21);
        AdsManager.ShowIncentivized("shop_video");
        idle();
        assertTrue(logged("AdsManager", "provider 3, id unity-video-2"));
        close();
    }

    @Test
    public void bannerShowsAtItsAnchorWithMarginsMovesAndHides() throws Exception {
        allProviders(PRIORITIES);
        AdsManager.ShowBanner("menu", 10, 20, 0);
        idle();
        View banner = BannerAdMob.bannerView;
        assertSame(AdMob.relativeLayout, banner.getParent());
        assertSame(ConfigFlags.getParentView(), AdMob.relativeLayout.getParent());
        assertTrue(banner.isShown());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_TOP));
        assertEquals(RelativeLayout.TRUE, params.getRule(RelativeLayout.ALIGN_PARENT_LEFT));
        assertEquals(10, params.leftMargin);
        assertEquals(20, params.topMargin);
        assertTrue(logged("GLLib", "ad loaded: 0 0 menu"));
        // A second banner replaces the first, which goes
        AdsManager.ShowBanner("menu", 10, 20, 0);
        idle();
        assertEquals(View.GONE, banner.getVisibility());
        banner = BannerAdMob.bannerView;
        assertTrue(banner.isShown());

        // Each anchor pins two sides or centres; a negative position is a margin from the far side
        int[][] rules = {{RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_LEFT}, {RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.ALIGN_PARENT_RIGHT},
            {RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.CENTER_HORIZONTAL}, {RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.ALIGN_PARENT_BOTTOM},
            {RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.ALIGN_PARENT_BOTTOM}, {RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.ALIGN_PARENT_BOTTOM},
            {RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_RIGHT}, {RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_LEFT},
            {RelativeLayout.CENTER_VERTICAL, RelativeLayout.CENTER_HORIZONTAL}};
        for (int anchor = 0; anchor < rules.length; anchor++) {
            AdsManager.ChangeBannerPosition(-5, -6, anchor);
            idle();
            params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
            assertEquals(RelativeLayout.TRUE, params.getRule(rules[anchor][0]));
            assertEquals(RelativeLayout.TRUE, params.getRule(rules[anchor][1]));
            assertEquals(0, params.leftMargin);
            assertEquals(5, params.rightMargin);
            assertEquals(6, params.bottomMargin);
        }

        AdsManager.HideAd(AdType.BANNER);
        idle();
        assertNull(BannerAdMob.bannerView);
        assertEquals(View.GONE, banner.getVisibility());
        assertTrue(logged("AdsManager", "provider 0, ad type 0: event 4"));

        // IronSource's banner goes into a frame of its own, which nothing lays out
        allProviders("{\"menu\":[5]}");
        AdsManager.ShowBanner("menu", 0, 0, 3);
        Field frame = Class.forName("com.solsatra.adsmanager.BannerIronSource").getDeclaredField("mBannerParentLayout");
        frame.setAccessible(true);
        assertEquals(1, ((ViewGroup) frame.get(null)).getChildCount());
    }

    @Test
    public void interstitialShowsOverThePausedGameUntilClosed() {
        for (String priorities : new String[] {"{\"level_end\":[0]}", "{\"level_end\":[5]}"}) {
            allProviders(priorities);
            AdsManager.ShowInterstitial("level_end");
            idle();
            assertTrue(GameCore.isPaused);
            close();
            assertFalse(GameCore.isPaused);
        }
        assertTrue(logged("GLLib", "ad loaded: 0 1 level_end"));
        assertTrue(logged("GLLib", "ad loaded: 5 1 level_end"));

        Placeholder.noFill = true;
        AdsManager.ShowInterstitial("level_end");
        idle();
        assertFalse(GameCore.isPaused);
        assertTrue(logged("GLLib", "ad error: 5 1 509 level_end"));
    }

    @Test
    public void nativeAdShowsInItsLayoutAndItsCloseButtonHidesIt() {
        allProviders(PRIORITIES);
        AdsManager.ShowNativeAds("pause", 20, 30, 200, 100, 0, 0, "native_ad");
        idle();
        RelativeLayout layout = NativeAdMob.nativeAdLayout;
        assertSame(AdMob.parentViewGroup, layout.getParent());
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        assertEquals(20, params.leftMargin);
        assertEquals(30, params.topMargin);
        assertEquals(200, params.width);
        assertEquals("Placeholder ad", ((TextView) layout.findViewById(com.solsatra.android.ANMP.GloftZZHM.R.id.native_ad_title)).getText().toString());
        assertTrue(logged("AdsManager", "provider 0, ad type 2: event 1 (error 0) at pause"));
        // A second ad while the first shows: the first ends as finished, the second takes its place
        AdsManager.ShowNativeAds("pause", 20, 30, 200, 100, 0, 0, "native_ad");
        idle();
        assertTrue(logged("AdsManager", "provider 0, ad type 2: event 4 (error 0) at pause"));
        assertNull(layout.getParent());
        layout = NativeAdMob.nativeAdLayout;
        assertSame(AdMob.parentViewGroup, layout.getParent());

        layout.findViewById(com.solsatra.android.ANMP.GloftZZHM.R.id.close_button).performClick();
        idle();
        assertNull(NativeAdMob.nativeAdLayout);
        assertNull(layout.getParent());
        assertTrue(logged("AdsManager", "provider 0, ad type 2: event 4 (error 0) at pause"));

        // A layout the game does not have is an error, and nothing shows
        AdsManager.ShowNativeAds("pause", 20, 30, 200, 100, 0, 0, "no_such_layout");
        idle();
        assertNull(NativeAdMob.nativeAdLayout);
        assertTrue(logged("GLLib", "ad error: 0 2 101 pause"));
    }

    @Test
    public void rewardedVideoWatchedToTheEndRewardsOnceAndASkippedOneNothing() {
        int rewards = 0;
        for (int provider : new int[] {5, 4, 3}) {
            allProviders("{\"shop_video\":[" + provider + "]}");
            AdsManager.CheckAdAvailable(provider, "shop_video");
            assertTrue(logged("GLLib", "ad available: " + provider + " 3 shop_video"));
            AdsManager.ShowIncentivized("shop_video");
            idle();
            assertTrue(GameCore.isPaused);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Placeholder.VIDEO_MS));
            close();
            assertEquals(++rewards, rewards());
            assertFalse(GameCore.isPaused);
        }
        // IronSource, Vungle and Unity Ads give nothing for a video closed before its end
        for (int provider : new int[] {5, 4, 3}) {
            allProviders("{\"shop_video\":[" + provider + "]}");
            AdsManager.ShowIncentivized("shop_video");
            idle();
            close();
            assertEquals(rewards, rewards());
            assertFalse(GameCore.isPaused);
        }
        // Without a video the game hears an error and stays as it is
        Placeholder.noFill = true;
        AdsManager.ShowIncentivized("shop_video");
        idle();
        assertFalse(GameCore.isPaused);
        assertEquals(rewards, rewards());
        assertTrue(logged("GLLib", "ad error: 3 3"));
    }

    @Test
    public void theMainScreenShowsABannerThatGoesInASlideAndInALevel() throws Exception {
        mainScreen();
        View banner = BannerAdMob.bannerView;
        assertTrue(banner.isShown());
        assertTrue(logged("AdsManager", "ad type 0 at menu: provider 0, id menu-banner"));

        tap(120, 220);
        assertEquals(1, GameCore.getSlide());
        assertFalse(banner.isShown());
        tap(430, 50);
        assertEquals(0, GameCore.getSlide());
        frame();
        banner = BannerAdMob.bannerView;
        assertTrue(banner.isShown());

        tap(240, 130);
        assertEquals(GameCore.STATE_LEVEL, GameCore.gameState);
        assertFalse(banner.isShown());
        assertNull(BannerAdMob.bannerView);
    }

    @Test
    public void anInterstitialShowsAtALevelsEndAndTheGameGoesOnAfterIt() throws Exception {
        mainScreen();
        playALevel();
        assertTrue(GameCore.isPaused);
        assertTrue(logged("GLLib", "ad loaded: 0 1 level_end"));
        close();
        assertFalse(GameCore.isPaused);
        assertEquals(GameCore.STATE_RESULT, GameCore.gameState);
        tap(240, 400);
        assertEquals(GameCore.STATE_MENU, GameCore.gameState);
    }

    @Test
    public void theVideoButtonShowsWhileAVideoIsThereAndAWatchedOneGivesTheConfigsReward() throws Exception {
        mainScreen();
        int coins = GameCore.coins;
        assertTrue(videoButton());
        tap(240, 750);
        assertFalse(videoButton());
        assertTrue(GameCore.isPaused);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Placeholder.VIDEO_MS));
        close();
        assertFalse(GameCore.isPaused);
        // Unity Ads names no reward: the config's for the main screen's video is given
        assertEquals(coins + 20, GameCore.coins);

        // Back on the main screen the button shows again; a video closed early gives nothing
        tap(120, 220);
        tap(430, 50);
        frame();
        assertTrue(videoButton());
        tap(240, 750);
        close();
        assertFalse(GameCore.isPaused);
        assertEquals(coins + 20, GameCore.coins);
    }

    @Test
    public void withNoAdToShowTheGameGoesOnWithoutOne() throws Exception {
        Placeholder.noFill = true;
        mainScreen();
        assertNull(BannerAdMob.bannerView);
        assertTrue(logged("GLLib", "ad error: 0 0 3 menu"));
        assertFalse(videoButton());
        tap(240, 750);
        assertFalse(GameCore.isPaused);

        playALevel();
        assertFalse(GameCore.isPaused);
        assertTrue(logged("GLLib", "ad error: 0 1 3 level_end"));
        tap(240, 400);
        assertEquals(GameCore.STATE_MENU, GameCore.gameState);
    }
}
