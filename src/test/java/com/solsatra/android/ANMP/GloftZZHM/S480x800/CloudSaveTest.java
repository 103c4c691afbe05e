/*
 * Exercises CloudSave's local save slots and its cloud operations against the online services that
 * Online starts for each test. A save is beginSave, buffers each with a tag, then finishSave; a
 * load is openLoad, each buffer read in order, then closeLoad. Cloud work runs on a save thread:
 * pendingOp names the operation, opReady turns true when the thread has finished, and
 * consumePendingOp and getLastResult report which operation ran and its result code. After each
 * test, quiet and clear stop the services and wipe their data, so no test sees another's cloud
 * saves.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solsatra.android.ANMP.GloftZZHM.MidletTestRunner;

import javax.microedition.errors.a_2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(MidletTestRunner.class)
public class CloudSaveTest {
    /**
     * Two buffers, saved with tags 12 and 1 and read back in that order; LEVELS is readable text
     * so a test can check that the stored record does not show it as written.
     */
    private static final byte[] LEVELS = "levels 1-12 done".getBytes();
    private static final byte[] COINS = {0, 0, 1, 44};

    @Before
    public void start() throws Exception {
        Online.start();
    }

    @After
    public void end() throws Exception {
        Online.quiet();
        Online.clear();
    }

    private static void save(String name, boolean upload, int cloudType) {
        // Each step returns 0 on success; upload and cloudType are passed on to finishSave, which
        // queues the cloud upload as op 1 when upload is true.
        assertEquals(0, CloudSave.beginSave(name));
        assertEquals(0, CloudSave.saveBuffer(LEVELS, 12));
        assertEquals(0, CloudSave.saveBuffer(COINS, 1));
        assertEquals(0, CloudSave.finishSave(name, upload, (byte) cloudType));
    }

    private static void assertSaved(String name) {
        // Buffers come back in save order, and closeLoad returns 0 only when every buffer has been
        // read.
        assertEquals(0, CloudSave.openLoad(name));
        assertArrayEquals(LEVELS, CloudSave.readNextBufferDefault());
        assertArrayEquals(COINS, CloudSave.readNextBufferDefault());
        assertEquals(0, CloudSave.closeLoad());
    }

    /** Runs a cloud operation on the save thread, as finishSave, startSaveOp and startLoadOp do. */
    private static int run(int op, Object... args) throws Exception {
        // pendingOp is set and opReady cleared before the thread starts, because the wait returns
        // on the first true opReady; consumePendingOp then confirms the thread ran this op.
        CloudSave.pendingOp = op;
        CloudSave.opReady = false;
        assertTrue(CloudSave.startCloudThread(args));
        Online.waitFor(() -> CloudSave.opReady);
        assertEquals(op, CloudSave.consumePendingOp());
        return CloudSave.getLastResult();
    }

    @Test
    public void aSaveIsWrittenCompressedAndEncryptedAndReadBack() throws Exception {
        save("game", false, 1);
        assertSaved("game");
        // Record 1 of the slot's record store must not contain "levels", so the saved bytes are
        // not stored as written.
        byte[] record = a_2.openRecordStore("game", false).getRecord(1);
        assertFalse(new String(record, "ISO-8859-1").contains("levels"));

        // Every buffer has to be read before the save closes.
        CloudSave.openLoad("game");
        CloudSave.readNextBufferDefault();
        // Closing with a buffer still unread returns -18, and opening a slot that was never saved
        // returns -16.
        assertEquals(-18, CloudSave.closeLoad());
        assertEquals(-16, CloudSave.openLoad("missing"));
    }

    @Test
    public void savesGoToTheCloudAreListedRestoredAndDeleted() throws Exception {
        // The upload is queued as op 1, and the thread reports 0 when it is done.
        save("game", true, 1);
        Online.waitFor(() -> CloudSave.opReady);
        assertEquals(1, CloudSave.consumePendingOp());
        assertEquals(0, CloudSave.getLastResult());

        // Op 2 fills cloudSaveList; its one entry has the slot name as its description and the
        // cloud key as its path.
        assertEquals(0, run(2));
        assertEquals(1, CloudSave.cloudSaveList.size());
        FileRecord listed = (FileRecord) CloudSave.cloudSaveList.elementAt(0);
        assertEquals("game", listed.getDescription());
        assertEquals("$savegamelib.objects.key1", listed.getPath());

        // Op 5 restores the listed record into the local slot "restored", which then loads like
        // the original and is gone after deleteSaveSlot.
        assertEquals(0, run(5, "restored", listed));
        assertSaved("restored");
        CloudSave.deleteSaveSlot("restored");
        assertEquals(-16, CloudSave.openLoad("restored"));

        // A restore from the services' restore data: saving stays refused until it is cleared.
        JSONObject restore = new JSONObject().put("version", 1).put("token", ChannelManager.getGluid())
            .put("seshatSaveKey", listed.getPath()).put("key", Graphics.encodeBytes(ChannelManager.getGluid().getBytes()));
        assertTrue(CloudSave.startLoadOp(restore.toString(), "restored"));
        Online.waitFor(() -> CloudSave.opReady);
        assertEquals(4, CloudSave.consumePendingOp());
        assertEquals(0, CloudSave.getLastResult());
        assertSaved("restored");
        assertEquals(-125, CloudSave.beginSave("restored"));
        CloudSave.clearCloudRestored();
        assertEquals(0, CloudSave.beginSave("restored"));

        // After op 6, both op 6 again and a new list return 404, and the list is left empty.
        assertEquals(404, run(6));
        assertEquals(404, run(2));
        assertTrue(CloudSave.cloudSaveList.isEmpty());
    }

    @Test
    public void theDedicatedSlotHoldsTheGameCloudSave() throws Exception {
        // With a dedicated slot set, a cloudType 2 upload goes to it. After the local slot is
        // deleted, startSaveOp runs op 3, which brings the save back and fills dedicatedSaveHeader
        // with the account id under GLUID.
        CloudSave.setDedicatedSlot("family-slot");
        save("game", true, 2);
        Online.waitFor(() -> CloudSave.opReady);
        assertEquals(0, CloudSave.getLastResult());
        CloudSave.deleteSaveSlot("game");

        assertTrue(CloudSave.startSaveOp("game"));
        Online.waitFor(() -> CloudSave.opReady);
        assertEquals(3, CloudSave.consumePendingOp());
        assertEquals(0, CloudSave.getLastResult());
        assertEquals(ChannelManager.getGluid(), CloudSave.dedicatedSaveHeader.getString("GLUID"));
        assertSaved("game");
    }

    @Test
    public void theCloudTakesFiveSavesThenReplacesTheOldest() throws Exception {
        // Six uploads. Before the sixth, the five cloud entries in the table of contents are
        // redated so key3 is the oldest ("100" against "900"). The sixth save then replaces key3,
        // which the list shows as its third entry and rd32 holds as its path.
        for (int i = 1; i <= 6; i++) {
            if (i == 6) {
                // the third save is made the oldest
                JSONObject store = ChannelManager.load();
                // The table of contents is a JSON string kept under the account's cloud path in
                // the ChannelManager store; it is parsed, edited and written back whole.
                String path = "cloud/" + ChannelManager.getGluid() + "/$savegamelib.objects.TOC";
                JSONObject toc = new JSONObject(store.getString(path));
                for (int key = 1; key <= 5; key++) {
                    toc.getJSONObject("TOC").getJSONObject("$savegamelib.objects.key" + key).put("Date", key == 3 ? "100" : "900");
                }
                ChannelManager.save(store.put(path, toc.toString()));
            }
            save("save " + i, true, 1);
            Online.waitFor(() -> CloudSave.opReady);
            assertEquals(0, CloudSave.getLastResult());
            CloudSave.consumePendingOp();
        }
        assertEquals(0, run(2));
        assertEquals(5, CloudSave.cloudSaveList.size());
        assertEquals("save 6", ((FileRecord) CloudSave.cloudSaveList.elementAt(2)).getDescription());
        assertEquals("$savegamelib.objects.key3", CloudSave.rd32.getPath());
    }

    @Test
    public void cloudDataThatDoesNotParseEndsTheOperationAsAFailure() throws Exception {
        String toc = "cloud/" + ChannelManager.getGluid() + "/$savegamelib.objects.TOC";
        // A table of contents that does not parse makes the upload end with -13, and restore data
        // that does not parse makes op 4 end with -1; both still set opReady, so the waits return.
        ChannelManager.save(ChannelManager.load().put(toc, "{broken"));
        save("game", true, 1);
        Online.waitFor(() -> CloudSave.opReady);
        assertEquals(1, CloudSave.consumePendingOp());
        assertEquals(-13, CloudSave.getLastResult());

        assertTrue(CloudSave.startLoadOp("{broken", "restored"));
        Online.waitFor(() -> CloudSave.opReady);
        assertEquals(4, CloudSave.consumePendingOp());
        assertEquals(-1, CloudSave.getLastResult());
    }

    @Test
    public void offlineEveryCloudOperationEndsAtOnceAsAFailure() throws Exception {
        // Offline, the upload and the list both end with -1 and rd32 gets no path, but the local
        // save made by finishSave is intact.
        Online.offline();
        save("game", true, 1);
        Online.waitFor(() -> CloudSave.opReady);
        assertEquals(1, CloudSave.consumePendingOp());
        assertEquals(-1, CloudSave.getLastResult());
        assertEquals(-1, run(2));
        assertNull(CloudSave.rd32.getPath());
        assertSaved("game");
    }
}
