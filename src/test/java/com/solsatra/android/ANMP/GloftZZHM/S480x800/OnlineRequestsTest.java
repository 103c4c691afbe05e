/*
 * Exercises the game's online request path from start to answer. Each request is started through
 * GameCore.startOssRequest, runs until GameCore.requestActive drops, and leaves its answer in
 * GameCore.requestResult and its outcome in GameCore.requestStatus. The send helper owns that
 * order of calls, and the online, offline and timeout tests all share it. Online.start and
 * GameCore.startSync run before each test, and Online.quiet and Online.clear run after it. The
 * last test drives a room through ChannelManager: its join, its channel messages, and its new
 * subscription once its channel closes.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.bz;

import com.solsatra.android.ANMP.GloftZZHM.MidletTestRunner;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletTestRunner.class)
public class OnlineRequestsTest {
    /** Each request OssRequestThread sends, by its id: its arguments. */
    private static final Object[][] REQUESTS = {
        {"weekly"}, {"weekly", "me", "all", true, "0", true, 10}, {"weekly", "me", "all", "0"}, {},
        {"weekly", 1200}, {"weekly", true, "me", 1500, "", "", "", "", "", new String[0], 0}, {}, {0}, {true, 10}, {},
        {"facebook:42", "secret"}, {"banner"}, {"banner"}, {"banner", "size"}, {}, {"player-2", "hello"},
        {new String[] {"player-2", "player-3"}, "gift"}, {"save"}, {}, {}, {"player-2"}, {"player-2"}, {}, {"player-2", "level"}, {}};

    @Before
    public void start() throws Exception {
        Online.start();
        GameCore.startSync(false);
    }

    @After
    public void end() throws Exception {
        Online.quiet();
        Online.clear();
    }

    private static RequestResult send(int id) throws Exception {
        // The position in REQUESTS is the request id, 0 to 24, so the assertions below pick
        // requests by position. The argument list is that id followed by the entry's values: for
        // id 4 it is {4, "weekly", 1200}.
        Object[] args = new Object[REQUESTS[id].length + 1];
        args[0] = id;
        System.arraycopy(REQUESTS[id], 0, args, 1, REQUESTS[id].length);
        // Cleared first so that a request that never answers, as offline, returns null rather than
        // the previous request's result.
        GameCore.requestResult = null;
        // startOssRequest must accept the request even offline. The wait then polls until no
        // request is active, and the id check confirms that the request that finished is the one
        // just sent.
        assertTrue(GameCore.startOssRequest(args));
        Online.waitFor(() -> !GameCore.requestActive);
        assertEquals(id, GameCore.currentRequestId);
        return GameCore.requestResult;
    }

    @Test
    public void eachRequestStartsAndItsAnswerReachesTheGame() throws Exception {
        for (int id = 0; id < REQUESTS.length; id++) {
            RequestResult answer = send(id);
            // The sub code must echo the id. A status of 200 maps to requestStatus 0 and 404 maps
            // to 2; any other status fails the test.
            assertEquals(ServiceCommands.serviceCommandNames[id], id, answer.getSubCode());
            assertTrue(answer.getStatusCode() == 200 || answer.getStatusCode() == 404);
            assertEquals(answer.getStatusCode() == 200 ? 0 : 2, GameCore.requestStatus);
        }
        // What the requests gave, the services keep.
        send(4);
        // Request 1 answers with a JSON array of JSON strings. Its first two entries carry the
        // scores of requests 4 and 5, 1200 and 1500.
        JSONArray board = new JSONArray(send(1).getText());
        assertEquals(1200, new JSONObject(board.getString(0)).getInt("score"));
        assertEquals(1500, new JSONObject(board.getString(1)).getInt("score"));
        // Request 15 sends "hello" to player-2, and request 16 sends "gift" to both player-2 and
        // player-3. That yields the two stored lists checked here.
        assertEquals("[\"hello\",\"gift\"]", ChannelManager.load().getString("messages/player-2"));
        assertEquals("[\"gift\"]", ChannelManager.load().getString("messages/player-3"));
        // Request 17 ("save") must answer with some text, and request 22 with a positive number.
        assertTrue(send(17).getText().length() > 0);
        assertTrue(Long.parseLong(send(22).getText()) > 0);
        assertEquals(404, send(12).getStatusCode());
    }

    @Test
    public void connectingAuthenticatesThePlayer() throws Exception {
        GameCore.connect();
        // The connection may complete before this check, so either pending or already established
        // is accepted. After the wait, only established may hold.
        assertTrue(GameCore.connectionPending || GameCore.isConnectionEstablished());
        Online.waitFor(() -> !GameCore.requestActive);
        assertTrue(GameCore.isConnectionEstablished());
        assertFalse(GameCore.connectionPending);
        // Going offline alone is not enough for the test to see the change: the state is checked
        // only after refreshConnectionState.
        Online.offline();
        GameCore.refreshConnectionState();
        assertFalse(GameCore.isConnectionEstablished());
    }

    @Test
    public void offlineEachRequestEndsAtOnce() throws Exception {
        Online.offline();
        assertFalse(GameCore.isOnline());
        for (int id = 0; id < REQUESTS.length; id++) {
            // Every request is still accepted offline, but no answer ever replaces the null that
            // send set.
            assertNull(send(id));
        }
        GameCore.connect();
        Online.waitFor(() -> !GameCore.requestActive);
        // A connect made offline must end without a connection.
        assertFalse(GameCore.isConnectionEstablished());
    }

    @Test
    public void aRequestThatTimesOutIsTriedOnceMore() throws Exception {
        // A timeout of -1 makes every attempt time out. The wait covers the one retry as well,
        // ending only when no request is active and canRetry is false. The finally restores 20000
        // so that later tests run with the usual timeout.
        GameCore.requestTimeout = -1;
        try {
            send(19);
            Online.waitFor(() -> !GameCore.requestActive && !GameCore.canRetry());
            assertEquals(-1, GameCore.requestStatus);
        } finally {
            GameCore.requestTimeout = 20000;
        }
    }

    @Test
    public void aRoomIsJoinedItsMessagesArriveAndItReconnectsWhenClosed() throws Exception {
        List<RequestResult> unasked = new ArrayList<RequestResult>();
        List<RequestResult> heard = new ArrayList<RequestResult>();
        // Messages no room asked for are collected in unasked. The room's own answers are
        // collected in heard.
        ChannelManager.listener = unasked::add;
        bz room = new bz("lobby", heard::add);
        // The room service answers the join with the room's urls; the room then connects.
        new FederationForwarder(room, answer -> room.a(room.bH(), room.bI()))
            .onResponse(new RequestResult(200, "{\"cmd_url\":\"room://lobby/cmd\",\"listen_url\":\"room://lobby/listen\"}", null, "join", 0, null, null));
        // The join answer is JSON with cmd_url and listen_url. The first entry in heard carries
        // the channel the room was given, as its sub code.
        assertEquals("room://lobby/listen", room.bI());
        // The channel number is read from the answer rather than fixed, so the checks after the
        // close are relative to it.
        int channel = heard.get(0).getSubCode();
        assertEquals(IndexConstants.slot161, ChannelManager.getChannelType(channel));
        assertEquals("lobby:" + channel, room.bB());

        // The third element of the channel's entry is the listener registered for it. Calling
        // onReceive directly delivers a message as the channel would.
        ChannelListener listener = (ChannelListener) ChannelManager.access$1800(channel)[2];
        listener.onReceive(channel, "lobby", "{\"type\":\"chat\",\"text\":\"hi\"}");
        assertEquals("{\"type\":\"chat\",\"text\":\"hi\"}", heard.get(1).getText());
        // A message on channel 9, which no room holds, goes to ChannelManager.listener. Its status
        // is slot156 and its tag is the current credential.
        new LogCallback().onReceive(9, "inbox", "a gift");
        assertEquals("a gift", unasked.get(0).getText());
        assertEquals(IndexConstants.slot156, unasked.get(0).getStatusCode());
        assertEquals(ChannelManager.getCredential(), unasked.get(0).getTag());

        // Closed, the room subscribes again with its key, and the old channel is reported closed.
        listener.onClosed();
        // Closing frees the old channel, whose type becomes -1, and reports it in unasked with
        // status 3 and the old number as its sub code. The room gets the next number: for channel
        // n it is n + 1, typed slot161 again.
        assertEquals(-1, ChannelManager.getChannelType(channel));
        assertEquals(3, unasked.get(1).getStatusCode());
        assertEquals(channel, unasked.get(1).getSubCode());
        assertEquals(channel + 1, heard.get(2).getSubCode());
        assertEquals(IndexConstants.slot161, ChannelManager.getChannelType(channel + 1));

        // A join answer that is not the room's urls stops there.
        bz other = new bz("other", heard::add);
        // "busy" is not the JSON with the room's urls, so the join stops there. heard keeps its 3
        // entries.
        new FederationForwarder(other, answer -> other.a(other.bH(), other.bI())).onResponse(new RequestResult(200, "busy", null, "join", 0, null, null));
        assertNull(other.bI());
        assertEquals(3, heard.size());
    }
}
