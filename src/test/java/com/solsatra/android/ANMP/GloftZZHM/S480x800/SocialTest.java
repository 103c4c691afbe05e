/*
 * Drives the game's social features end to end under Robolectric. Each test launches the game
 * through GameCoreTest and steps its renderer frame by frame with taps. Where the game opens a
 * Facebook window, the test plays the player's part: it builds the window from the intent the game
 * started and hands the result back. The helpers build on each other: answer and cancel take the
 * next started window, until polls the main looper, and logIn, grantFriends,
 * openInviteSlideAndLogIn and openRanking combine them. GameCore, InviteSlide and FacebookManager
 * keep their state in static fields, so endGame puts each of those back before the next test.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;
import com.facebook.login.LoginManager;
import com.solsatra.android.ANMP.GloftZZHM.MidletTestRunner;
import com.solsatra.android.wrapper.ConfigFlags;
import com.solsatra.android2d.social.FacebookManager;
import com.solsatra.android2d.social.Friend;
import com.solsatra.android2d.social.PlatformDispatcher;
import com.solsatra.android2d.textinput.SoftKeyboardManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.Callable;

import javax.microedition.gameui.GameMainActivity;
import javax.microedition.lcdui.DisplayManager;
import javax.microedition.lcdui.GameCanvas;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The social part as the game runs it: Facebook's log-in and dialogs (FacebookActivity, answered
 * as the player would) against the Graph stand-in, and the soft keyboard.
 */
@RunWith(MidletTestRunner.class)
public class SocialTest {
    private ActivityController<GloftZZHM> controller;
    private GloftZZHM game;
    /**
     * Started fresh for each test and stopped in endGame; the requests it logs and its per-id
     * download counts let tests check what the game fetched.
     */
    private GraphServer graph;
    private GLSurfaceView.Renderer renderer;

    @Before
    public void startGame() throws Exception {
        graph = new GraphServer();
        controller = GameCoreTest.launch();
        game = controller.get();
        // As on Android, only an activity the manifest declares starts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The renderer gets a created and sized surface before the first onDrawFrame, which frames
        // and tap depend on.
        renderer = GameCoreTest.renderer();
        renderer.onSurfaceCreated(GameCoreTest.GL, null);
        renderer.onSurfaceChanged(GameCoreTest.GL, 320, 470);
    }

    @After
    public void endGame() throws Exception {
        Online.quiet();
        Online.clear();
        graph.stop();
        // The friends and the profile the social part holds go too.
        FacebookManager.logout();
        LoginManager.getInstance().logOut();
        FacebookManager.onDestroy();
        // Runs the tasks the log-outs posted now, so they do not run after the fields below have
        // been reset.
        shadowOf(Looper.getMainLooper()).idle();
        GameCore.closeSlide();
        GameCore.popupActive = false;
        // The friends slides leave InviteSlide's scroll flag set for the slides opened next.
        Field dirty = InviteSlide.class.getDeclaredField("dirty");
        dirty.setAccessible(true);
        dirty.setBoolean(null, false);
        // FacebookManager keeps the token and permissions granted for the tests that follow.
        for (String name : new String[] {"accessToken", "grantedPermissions"}) {
            Field field = FacebookManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        // These statics outlive a test. A value left here, such as socialState 3 from a log-out or
        // a filled requestedFriends, would break the first assertions of the next test.
        GameCore.socialState = 0;
        GameCore.storyResult = GameCore.gameRequestResult = -1;
        GameCore.requestedFriends = null;
        GameCore.requestSent = false;
        GameCore.friendsGranted = GameCore.friendsRequestDone = GameCore.playerNamed = false;
        GameCore.inputText = "";
        GameCore.inputKey = 0;
        GameCore.friendNames = GameCore.friendImages = new String[0];
        GameCore.inviteFriends = null;
        GameCore.rankingIds = null;
        GameCore.userNames.clear();
        GameCore.myId = GameCore.myName = "";
        GameCore.friendListRequested = GameCore.friendListReady = false;
        GameCore.rankingRequested = GameCore.rankingReceived = GameCore.rankingNamesReady = false;
        GameCore.player = 0;
        GameCore.levelOn = false;
        GameCore.unlockedStage = GameCore.currentStage = 0;
        GameCore.avatars.clear();
        GameCore.avatarOwners.clear();
        GameMainActivity.cdA = 0;
        SoundEngine.stopAll();
        GameCore.currentMusic = -1;
        GloftZZHM.engine = null;
        DisplayManager.currentCanvas = null;
        GameCanvas.dispatchState = 0;
    }

    private void frames(int count) {
        // Draws count frames on the test thread; this is how the game's per-frame work moves on
        // between assertions.
        for (int i = 0; i < count; i++) {
            renderer.onDrawFrame(GameCoreTest.GL);
        }
    }

    private void tap(int x, int y) {
        // Hands the screen point to GameCoreTest, which feeds the touch through the same renderer
        // the frames use.
        GameCoreTest.tap(renderer, x, y);
    }

    /** Runs the main thread's tasks until the condition holds. */
    private static void until(Callable<Boolean> condition) throws Exception {
        // Polls at most 1000 times with a 10 ms pause, about ten seconds, before the final assert
        // reports the condition as still false.
        for (int i = 0; i < 1000 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    /** The player answers the Facebook window the game opened; its result goes back to the game. */
    private Intent answer() throws Exception {
        ShadowActivity.IntentForResult opened = shadowOf(game).getNextStartedActivityForResult();
        // Fails unless the next window started for a result is FacebookActivity. That window is
        // then built from the same intent and runs until it finishes itself.
        assertEquals(FacebookActivity.class.getName(), opened.intent.getComponent().getClassName());
        Activity window = Robolectric.buildActivity(FacebookActivity.class, opened.intent).create().get();
        until(window::isFinishing);
        // The window's result code and data reach the game as an activity result would.
        shadowOf(game).receiveResult(opened.intent, shadowOf(window).getResultCode(), shadowOf(window).getResultIntent());
        // Idling runs the callbacks the result posted, so callers can assert on their effects at
        // once.
        shadowOf(Looper.getMainLooper()).idle();
        // The intent is returned so tests can check extras such as permissions, link, to and data.
        return opened.intent;
    }

    /** The player backs out of the Facebook window. */
    private void cancel() {
        ShadowActivity.IntentForResult opened = shadowOf(game).getNextStartedActivityForResult();
        // The window is never built: the game only receives RESULT_CANCELED with no data, as when
        // the player presses Back.
        shadowOf(game).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void logIn() throws Exception {
        PlatformDispatcher.startSession();
        answer();
        // Waits beyond the token: the local friend's id reads 1000 only once the profile answer
        // has arrived.
        until(() -> PlatformDispatcher.getLocalFriend().getId().equals("1000"));
    }

    /** The friends are asked for; the player grants them in the Facebook window, and the game comes back to the front. */
    private void grantFriends() throws Exception {
        // The game is paused while the Facebook window covers it and resumed after the answer, the
        // order a real switch between activities gives.
        controller.pause();
        answer();
        controller.resume();
        until(() -> {
            // One frame per poll, so the game can process the granted friends and the player's
            // name.
            frames(1);
            return GameCore.friendsRequestDone && GameCore.playerNamed;
        });
    }

    /** From the main screen the player opens the invite slide, which asks for the friends: the player logs in and grants them. */
    private void openInviteSlideAndLogIn() throws Exception {
        // Polls frame by frame until the menu is up, since the taps below land on its buttons.
        until(() -> {
            frames(1);
            return GameCore.gameState == GameCore.STATE_MENU;
        });
        // The point (120, 520) on the menu opens slide 10, which asks for the friends at once;
        // that is the Facebook window answered next.
        tap(120, 520);
        assertEquals(10, GameCore.getSlide());
        controller.pause();
        answer();
        controller.resume();
        until(() -> {
            frames(1);
            return GameCore.friendsRequestDone;
        });
        // Friend ids carry the facebook: prefix, unlike the bare ids in rankingIds and in a
        // request's to list.
        assertArrayEquals(new String[] {"facebook:1001", "facebook:1002", "facebook:1003"}, InviteSlide.friendIds);
    }

    /** From the main screen the player opens the friend ranking and waits for its rows. */
    private void openRanking() throws Exception {
        // The point (360, 520) on the menu opens slide 11. Once the rows are ready, one more frame
        // draws them before the caller reads InviteSlide.
        tap(360, 520);
        assertEquals(11, GameCore.getSlide());
        until(() -> {
            frames(1);
            return GameCore.isRankingReady();
        });
        frames(1);
    }

    private static byte[] read(InputStream in) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Reads one byte at a time until read returns -1 at the end of the stream.
        for (int b; (b = in.read()) >= 0; ) {
            bytes.write(b);
        }
        return bytes.toByteArray();
    }

    @Test
    public void logInOpensAndLogOutCloses() throws Exception {
        PlatformDispatcher.startSession();
        // startSession has already set cdA to 1 before the window is answered.
        assertEquals(1, GameMainActivity.cdA);
        Intent window = answer();
        // The log-in asks only for public_profile and email, and the token granted carries exactly
        // these two.
        assertEquals(Arrays.asList("public_profile", "email"), window.getStringArrayListExtra("permissions"));
        assertEquals(1, GameCore.socialState);
        assertEquals(new HashSet<String>(Arrays.asList("public_profile", "email")), AccessToken.getCurrentAccessToken().getPermissions());
        assertEquals("1000", AccessToken.getCurrentAccessToken().getUserId());
        assertTrue(PlatformDispatcher.isReady());

        PlatformDispatcher.endSession();
        // endSession finishes asynchronously, so the test polls until socialState reaches 3. After
        // that there is no session and no password.
        until(() -> GameCore.socialState == 3);
        assertFalse(PlatformDispatcher.isReady());
        assertNull(PlatformDispatcher.getPassword());
    }

    @Test
    public void cancelledOrFailedLogInReachesTheGameAndAFailedOneIsTriedAgain() throws Exception {
        PlatformDispatcher.startSession();
        cancel();
        // Backing out leaves socialState at 4 and no session.
        assertEquals(4, GameCore.socialState);
        assertFalse(PlatformDispatcher.isReady());

        // The Graph API cannot be reached.
        System.setProperty("facebook.graph", "http://127.0.0.1:9");
        PlatformDispatcher.startSession();
        answer();
        // With the server unreachable, socialState is 2 and no token is kept. The next non-null
        // started window is the log-in being tried again.
        assertEquals(2, GameCore.socialState);
        assertNull(AccessToken.getCurrentAccessToken());
        assertNotNull(shadowOf(game).getNextStartedActivityForResult());
    }

    @Test
    public void profileAndFriendsFillTheFriendsInviteAndRankingSlides() throws Exception {
        logIn();
        // The name and the locale both come from the profile that logIn waited for.
        assertEquals("Pat Player", PlatformDispatcher.getLocalFriend().getName());
        assertEquals("en", PlatformDispatcher.getLocalFriend().locale);

        // The invite slide asks for the friends, which need the player's leave.
        GameCore.openSlide(10);
        // Two frames with the slide open do not fill the list, because it waits until the friends
        // have been granted.
        frames(2);
        assertFalse(GameCore.friendListReady);
        grantFriends();
        assertTrue(GameCore.friendsGranted);
        // Once the friends are granted, two frames fill the list. The game then maps each prefixed
        // id to a name and knows the player's own id and name.
        frames(2);
        assertTrue(GameCore.friendListReady);
        assertArrayEquals(new String[] {"facebook:1001", "facebook:1002", "facebook:1003"}, InviteSlide.friendIds);
        assertEquals("Bob Baker", GameCore.getUserName("facebook:1002"));
        assertEquals("facebook:1000", GameCore.getMyId());
        assertEquals("Pat Player", GameCore.getMyName());

        GameCore.closeSlide();
        GameCore.openSlide(5);
        frames(2);
        // Slide 5 shows the same three friends, named in the order of their ids.
        assertEquals(3, InviteSlide.itemCount);
        assertArrayEquals(new String[] {"Ann Able", "Bob Baker", "Cid Clark"}, GameCore.friendNames);

        // The friends' board gives the scores: the friends who scored, and the player.
        String board = "leaderboard/" + GameCore.LEADERBOARD;
        // Worked example: only friend 1002 has a score, 900, and the player has 700 under its
        // gluid. rankingIds lists all three friends with 0 for those without a score, giving {0,
        // 900, 0}. The rows shown are only the friend who scored and the player.
        ChannelManager.request(0, "add", board, "{\"player\":\"p2\",\"id\":\"facebook:1002\",\"score\":900}", answer -> { });
        ChannelManager.request(0, "add", board, "{\"player\":\"" + ChannelManager.getGluid() + "\",\"score\":700}", answer -> { });
        GameCore.closeSlide();
        GameCore.openSlide(11);
        until(() -> {
            frames(1);
            return GameCore.isRankingReady();
        });
        frames(1);
        assertArrayEquals(new String[] {"1001", "1002", "1003"}, GameCore.rankingIds);
        assertArrayEquals(new int[] {0, 900, 0}, GameCore.rankingScores);
        assertArrayEquals(new String[] {"facebook:1002", "facebook:1000"}, InviteSlide.itemDescriptions);
        // The player's own score, read from the ranking, is the 700 added above.
        assertEquals(700, GameCore.getScore(GameCore.player));
    }

    @Test
    public void avatarsAreDownloadedOnceStoredAndReadBackFromThePhotoFile() throws Exception {
        logIn();
        PlatformDispatcher.notifyActivity();
        grantFriends();
        // After notifyActivity and the grant, friend 0 is Ann, id 1001.
        Friend ann = PlatformDispatcher.getFriend(0);
        // The first call only starts the download, so it returns null. Later calls return the same
        // Image, 50 pixels wide.
        assertNull(ann.getAvatar());
        until(() -> ann.getAvatar() != null);
        Image avatar = ann.getAvatar();
        assertSame(avatar, ann.getAvatar());
        assertEquals(50, avatar.mBitmap.getWidth());

        // The player's own picture was stored at log-in; both lie in the one photo file.
        until(() -> FacebookManager.getPhotoStream("1000") != null);
        // Each picture is downloaded once, even though the avatar and the stream were read several
        // times.
        assertEquals(1, graph.downloads("1001"));
        assertEquals(1, graph.downloads("1000"));
        assertArrayEquals(graph.pictures.get("1001"), read(FacebookManager.getPhotoStream("1001")));
        assertArrayEquals(graph.pictures.get("1000"), read(FacebookManager.getPhotoStream("1000")));
        // The photo file's length equals the two pictures' lengths added together, so it holds
        // those bytes and nothing more.
        assertEquals(graph.pictures.get("1001").length + graph.pictures.get("1000").length,
            game.getFileStreamPath("facebook\\Facebook_photos").length());
    }

    @Test
    public void anAvatarOfAPlayerWhoIsNoFriendIsFoundWithTheAppsToken() throws Exception {
        // No log-in has happened and id 2000 is no friend, so the request uses the app id and
        // secret joined by a URL-encoded bar as its token, and asks for a 50 by 50 picture.
        until(() -> GameCore.getAvatar("facebook:2000") != null);
        assertEquals(1, graph.downloads("2000"));
        assertTrue(graph.requests.toString(), graph.requests.contains("/2000?access_token=local-app-id%7Clocal-app-secret&fields="
            + "picture.width%2850%29.height%2850%29"));
    }

    @Test
    public void sharesRequestsAndGiftsReachTheGame() throws Exception {
        logIn();
        PlatformDispatcher.showPopup("caption", "http://127.0.0.1/game", "title", "description", "quote", "http://127.0.0.1/icon.png", "ref",
            "place", "#game");
        // The link is passed through to the share window. storyResult is 0 after a share and 1
        // after a cancel.
        assertEquals("http://127.0.0.1/game", answer().getStringExtra("link"));
        assertEquals(0, GameCore.storyResult);
        PlatformDispatcher.showPopup("caption", "http://127.0.0.1/game", "title", "description", "quote", "http://127.0.0.1/icon.png", "ref",
            "place", "#game");
        cancel();
        assertEquals(1, GameCore.storyResult);

        PlatformDispatcher.notifyActivity();
        grantFriends();
        // Friends 0 and 2 are Ann and Cid, so requestedFriends holds 1001 and 1003. A cancelled
        // request then gives gameRequestResult 1.
        Friend[] invited = {PlatformDispatcher.getFriend(0), PlatformDispatcher.getFriend(2)};
        PlatformDispatcher.sendInvites(invited, null, "Play with me", "invite");
        answer();
        assertEquals(0, GameCore.gameRequestResult);
        assertArrayEquals(new String[] {"1001", "1003"}, GameCore.requestedFriends);
        PlatformDispatcher.sendInvites(invited, null, "Play with me", "invite");
        cancel();
        assertEquals(1, GameCore.gameRequestResult);
        // A gift goes to friends who do not play: the player picks none here.
        PlatformDispatcher.sendGift(null, "A gift", "gift");
        answer();
        // With nobody picked, gameRequestResult comes back as 3.
        assertEquals(3, GameCore.gameRequestResult);

        // After endSession a gift still opens the window, but its result is 2.
        PlatformDispatcher.endSession();
        PlatformDispatcher.sendGift(null, "A gift", "gift");
        answer();
        assertEquals(2, GameCore.gameRequestResult);
    }

    @Test
    public void theInviteSlideInvitesTheFriendsPicked() throws Exception {
        openInviteSlideAndLogIn();
        // All start picked: the player leaves out Bob, then sends.
        tap(400, 240);
        // The point (140, 700) sends the request. It goes to the two friends still picked, with
        // data "invite".
        tap(140, 700);
        Intent request = answer();
        assertEquals(Arrays.asList("1001", "1003"), request.getStringArrayListExtra("to"));
        assertEquals("invite", request.getStringExtra("data"));
        assertEquals(0, GameCore.gameRequestResult);
        assertArrayEquals(new String[] {"1001", "1003"}, GameCore.requestedFriends);
        // After one more frame, no popup shows for a request that was sent.
        frames(1);
        assertFalse(GameCore.popupActive);
    }

    @Test
    public void theFriendsSlideSendsTheFriendsPickedAGift() throws Exception {
        openInviteSlideAndLogIn();
        // The point (430, 50) closes the invite slide, and on the menu (120, 370) opens slide 5.
        // There Bob is unpicked at (400, 240), and (360, 760) sends a gift.
        tap(430, 50);
        tap(120, 370);
        assertEquals(5, GameCore.getSlide());
        tap(400, 240);
        tap(360, 760);
        Intent gift = answer();
        assertEquals(Arrays.asList("1001", "1003"), gift.getStringArrayListExtra("to"));
        assertEquals("gift", gift.getStringExtra("data"));
        assertEquals(0, GameCore.gameRequestResult);
        assertArrayEquals(new String[] {"1001", "1003"}, GameCore.requestedFriends);
    }

    @Test
    public void sendingWithNobodyPickedShowsTheMessage() throws Exception {
        openInviteSlideAndLogIn();
        // The rows at 160, 240 and 320 unpick all three friends. The request still goes out with
        // an empty to list, and the popup shows texts 10 and 94.
        tap(400, 160);
        tap(400, 240);
        tap(400, 320);
        tap(140, 700);
        assertEquals(new ArrayList<String>(), answer().getStringArrayListExtra("to"));
        assertEquals(3, GameCore.gameRequestResult);
        frames(1);
        assertTrue(GameCore.popupActive);
        assertEquals(GameCore.getText(10), GameCore.popupTitle);
        assertEquals(GameCore.getText(94), GameCore.popupText);
    }

    @Test
    public void aCancelledFriendsLogInEndsTheLoadingAndTheNextOpeningAsksAgain() throws Exception {
        until(() -> {
            frames(1);
            return GameCore.gameState == GameCore.STATE_MENU;
        });
        // The invite slide is opened and its friends request is cancelled. The list still counts
        // as ready, with no items, so the loading ends without a popup.
        tap(120, 520);
        controller.pause();
        cancel();
        controller.resume();
        frames(2);
        assertFalse(GameCore.friendsGranted);
        assertTrue(GameCore.friendListReady);
        assertFalse(GameCore.popupActive);
        assertEquals(0, InviteSlide.itemCount);
        tap(430, 50);
        // Reopening asks again: openInviteSlideAndLogIn expects a new Facebook window and answers
        // it.
        openInviteSlideAndLogIn();
    }

    @Test
    public void theRankingOpenedFirstLoadsAndAfterTheLogInShowsThePlayersRow() throws Exception {
        // As at a fresh start, no slide has set InviteSlide's view yet.
        InviteSlide.clipRect = null;
        until(() -> {
            frames(1);
            return GameCore.gameState == GameCore.STATE_MENU;
        });
        // The ranking opened before any log-in shows a popup while it waits for the Facebook
        // window.
        tap(360, 520);
        frames(2);
        assertTrue(GameCore.popupActive);
        controller.pause();
        answer();
        controller.resume();
        until(() -> {
            frames(1);
            return GameCore.isRankingReady() && GameCore.playerNamed;
        });
        frames(1);
        assertFalse(GameCore.popupActive);
        // With no friend scores, only the player's own row is shown, under the prefixed id.
        assertArrayEquals(new String[] {"facebook:1000"}, InviteSlide.itemDescriptions);
        assertEquals("Pat Player", GameCore.getMyName());
    }

    @Test
    public void aCancelledFriendsLogInEndsTheRankingsLoadingAndTheNextOpeningAsksAgain() throws Exception {
        until(() -> {
            frames(1);
            return GameCore.gameState == GameCore.STATE_MENU;
        });
        tap(360, 520);
        controller.pause();
        cancel();
        controller.resume();
        frames(2);
        assertFalse(GameCore.popupActive);
        // The tap at (430, 50) returns to the menu, checked by slide 0. Opening the ranking again
        // shows the popup and starts a new FacebookActivity.
        tap(430, 50);
        assertEquals(0, GameCore.getSlide());
        tap(360, 520);
        frames(2);
        assertTrue(GameCore.popupActive);
        assertEquals(FacebookActivity.class.getName(), shadowOf(game).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void theFriendsLogInNamesThePlayerInTheRankingsOwnRow() throws Exception {
        openInviteSlideAndLogIn();
        // The player's name arrives after the friends, so the test waits for it before opening the
        // ranking.
        until(() -> {
            frames(1);
            return GameCore.playerNamed;
        });
        assertEquals("facebook:1000", GameCore.getMyId());
        assertEquals("Pat Player", GameCore.getMyName());
        tap(430, 50);
        openRanking();
        assertArrayEquals(new String[] {"facebook:1000"}, InviteSlide.itemDescriptions);
    }

    @Test
    public void aBetterScoreWonShowsWhenTheRankingOpensAgain() throws Exception {
        openInviteSlideAndLogIn();
        tap(430, 50);
        openRanking();
        // The score is 0 before any level has been played.
        assertEquals(0, GameCore.getScore(GameCore.player));
        tap(430, 50);
        // A level with one move that lines up colour 0 across row 2: the piece at (1, 1), carrying 3
        // points, swaps down; of two colours it takes 0, as 1 would line up row 1 at the start.
        GameCore.levelData = "{\"levels\":[{\"moves\":5,\"kinds\":2,\"goals\":[[0,3]],\"board\":[[1,2,3,1,2],[1,54,1,2,3],[0,5,0,0,4],[3,1,2,3,4]]}]}".getBytes();
        // The loader runs on this thread, so the level above is in place before the menu tap at
        // (240, 130).
        new LevelDataLoader().run();
        tap(240, 130);
        frames(60);
        // The second tap is 56 pixels below the first, in the same column, giving the downward
        // swap the level comment describes.
        tap(GameCore.boardX + 84, GameCore.boardY + 84);
        tap(GameCore.boardX + 84, GameCore.boardY + 140);
        until(() -> {
            frames(1);
            return GameCore.gameState == GameCore.STATE_RESULT;
        });
        // The tap at (240, 400) leaves the result screen, so openRanking's tap lands on the menu.
        tap(240, 400);
        openRanking();
        // The score just won is positive, and the reopened ranking shows that same score for the
        // player.
        assertTrue(GameCore.valueOf(GameCore.score) > 0);
        assertEquals(GameCore.valueOf(GameCore.score), GameCore.getScore(GameCore.player));
    }

    @Test
    public void softKeyboardOpensOverTheGameAndHandsEnterOrBackWithTheTextToIt() throws Exception {
        // inputText fills the edit field when the keyboard opens.
        GameCore.inputText = "7";
        SoftKeyboardManager.showKeyboard();
        shadowOf(Looper.getMainLooper()).idle();
        InputMethodManager keyboard = (InputMethodManager) game.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The edit field is attached to the game's parent view, visible and filled, and the input
        // method is shown.
        assertSame(ConfigFlags.getParentView(), SoftKeyboardManager.editText.getParent());
        assertEquals(View.VISIBLE, SoftKeyboardManager.editText.getVisibility());
        assertEquals("7", SoftKeyboardManager.editText.getText().toString());
        assertTrue(shadowOf(keyboard).isSoftInputVisible());
        // Two characters at most.
        SoftKeyboardManager.editText.setText("425");
        // Enter goes through dispatchKeyEvent. inputKey 66 is KEYCODE_ENTER, the text is cut, and
        // the keyboard, the field and keyboardVisible are all turned off.
        SoftKeyboardManager.editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(66, GameCore.inputKey);
        assertEquals("42", GameCore.inputText);
        assertFalse(shadowOf(keyboard).isSoftInputVisible());
        assertEquals(View.INVISIBLE, SoftKeyboardManager.editText.getVisibility());
        assertFalse(SoftKeyboardManager.keyboardVisible);

        SoftKeyboardManager.showKeyboard();
        shadowOf(Looper.getMainLooper()).idle();
        // Opening the keyboard again shows the last text handed to the game.
        assertEquals("42", SoftKeyboardManager.editText.getText().toString());
        SoftKeyboardManager.editText.setText("3");
        // Back goes through dispatchKeyEventPreIme, which lets the field see the key before the
        // input method takes it. The text is handed over as typed.
        SoftKeyboardManager.editText.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(KeyEvent.KEYCODE_BACK, GameCore.inputKey);
        assertEquals("3", GameCore.inputText);
        assertEquals(View.INVISIBLE, SoftKeyboardManager.editText.getVisibility());
        assertFalse(SoftKeyboardManager.keyboardVisible);
    }
}
