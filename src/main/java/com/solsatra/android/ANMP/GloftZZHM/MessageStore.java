/*
 * Keeps event payloads in internal files for three channels: 0 stream, 1 priority and 2 batched.
 * Each channel has a sync file and an async file. Writes encrypt the payload with
 * DeviceInfo.gameId. Reads decode UTF-8, decrypt only when the "JavaGLOTv3Encrypted" marker is
 * present, and reject text with control characters, reporting error 162005 through the owner. take
 * copies a channel's sync payload into its async file, then deletes the sync file. Only async-file
 * access is locked, with one lock per channel; sync-file access is unsynchronized. resetIfMismatch
 * deletes all six files when the stored ggid differs from the current one.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import java.nio.charset.Charset;

public final class MessageStore {
    private static String priorityKey      = "GLOT_Priority";
    private static String streamKey        = "GLOT_Stream";
    private static String batchedKey       = "GLOT_Batched";
    private static String priorityAsyncKey = "GLOT_Priority_Async";
    private static String streamAsyncKey   = "GLOT_Stream_Async";
    private static String batchedAsyncKey  = "GLOT_Batched_Async";

    private static MessageStore instance = null;
    private DeviceInfo owner;

    /**
     * One lock per async file, so work on one channel never waits for another.
     */
    private final Object priorityAsyncLock = new Object();
    private final Object streamAsyncLock = new Object();
    private final Object batchedAsyncLock = new Object();

    private MessageStore(DeviceInfo errorReporter) {
        owner = errorReporter;
    }

    /**
     * Lazy singleton with no locking, so two threads racing on the first call can each build an
     * instance. Later calls ignore their argument and keep the first DeviceInfo.
     */
    public static MessageStore getInstance(DeviceInfo errorReporter) {
        if (instance == null) {
            instance = new MessageStore(errorReporter);
        }
        return instance;
    }

    /**
     * Compares against the first sync payload that loads, trying channels 0, 1, 2 in turn.
     * Example: current 5, stored 7 deletes all six files and returns false. When no sync payload
     * loads, it returns true without looking at the async files.
     */
    public final boolean resetIfMismatch(int currententIDValue) {
        boolean flag = true;

        EventPayload ep = loadSync(0);
        if (ep == null) {
            ep = loadSync(1);
        }
        if (ep == null) {
            ep = loadSync(2);
        }
        if (ep != null) {
            int backupENTID = ep.getGgid();
            if (currententIDValue != backupENTID) {
                flag = false;

                deleteSync(0);
                deleteSync(1);
                deleteSync(2);

                deleteAsync(0);
                deleteAsync(1);
                deleteAsync(2);
            }
        }
        return flag;
    }

    /**
     * Overwrites the channel's sync file. A failed write is only logged and still returns true, as
     * does an unknown channel. false comes only from an exception inside the try; exceptions from
     * toString or encrypt propagate.
     */
    public final boolean save(EventPayload eventPayload, int channel) {
        String eventStr = eventPayload.toString();

        // encryption
        byte[] bytes =
                DeviceInfo.encrypt(eventStr, DeviceInfo.gameId).getBytes(Charset.forName("UTF-8"));

        try {
            switch (channel) {
                case 0:
                    if (!Logger.writeInternalFile(streamKey, bytes)) {
                        Logger.debugLog("CircularSynchronizer.serialize: cannot save '" + streamKey + "' file!!!");
                    }
                    return true;
                case 1:
                    if (!Logger.writeInternalFile(priorityKey, bytes)) {
                        Logger.debugLog("CircularSynchronizer.serialize: cannot save '" + priorityKey + "' file!!!");
                    }
                    return true;
                case 2:
                    if (!Logger.writeInternalFile(batchedKey, bytes)) {
                        Logger.debugLog("CircularSynchronizer.serialize: cannot save '" + batchedKey + "' file!!!");
                    }
                    return true;
            }
            return true;
        } catch (Exception ex) {
            Logger.printException(ex);
        }
        return false;
    }

    /**
     * Same contract as save, but each async file is written under its own channel lock.
     */
    public final boolean saveAsync(EventPayload eventPayload, int channel) {
        String str = eventPayload.toString();
        byte[] bytes = DeviceInfo
                .encrypt(str, DeviceInfo.gameId)
                .getBytes(Charset.forName("UTF-8"));

        try {
            switch (channel) {
                case 0:
                    synchronized (streamAsyncLock) {
                        if (!Logger.writeInternalFile(streamAsyncKey, bytes)) {
                            Logger.debugLog("CircularSynchronizer.serialize: cannot save '" + streamAsyncKey + "' file!!!");
                        }
                        return true;
                    }
                case 1:
                    synchronized (priorityAsyncLock) {
                        if (!Logger.writeInternalFile(priorityAsyncKey, bytes)) {
                            Logger.debugLog("CircularSynchronizer.serialize: cannot save '" + priorityAsyncKey + "' file!!!");
                        }
                        return true;
                    }
                case 2:
                    synchronized (batchedAsyncLock) {
                        if (!Logger.writeInternalFile(batchedAsyncKey, bytes)) {
                            Logger.debugLog("CircularSynchronizer.serialize: cannot save '" + batchedAsyncKey + "' file!!!");
                        }
                        return true;
                    }
            }
            return true;
        } catch (Exception ex) {
            Logger.printException(ex);
        }
        return false;
    }

    /**
     * Checks only that the file exists; an unknown channel gives false.
     */
    public final boolean hasAsync(int channel) {
        boolean exists = false;
        switch(channel) {
            case 0:
                synchronized (streamAsyncLock) {
                    exists = Logger.internalFileExists(streamAsyncKey);
                }
                break;
            case 1:
                synchronized (priorityAsyncLock) {
                    exists = Logger.internalFileExists(priorityAsyncKey);
                }
                break;
            case 2:
                synchronized (batchedAsyncLock) {
                    exists = Logger.internalFileExists(batchedAsyncKey);
                }
                break;
            default:
                break;
        }
        return exists;
    }

    /**
     * A file holding control characters counts as unreadable here, and each call reports error
     * 162005 again.
     */
    public final boolean hasReadableAsync(int channel) {
        return hasAsync(channel) && loadAsync(channel) != null;
    }

    /**
     * Returns null and keeps the sync file when nothing loads or saveAsync throws. Otherwise the
     * sync file is deleted only after the async copy has been written.
     */
    public final EventPayload take(int channel) {
        EventPayload eventPayload = loadSync(channel);
        if (eventPayload == null || !saveAsync(eventPayload, channel)) {
            return null;
        }
        deleteSync(channel);

        return eventPayload;
    }

    /**
     * Unknown channels and deletion errors are ignored.
     */
    private static void deleteSync(int channel) {
        try {
            switch (channel) {
                case 0:
                    Logger.deleteInternalFile(streamKey); break;
                case 1:
                    Logger.deleteInternalFile(priorityKey); break;
                case 2:
                    Logger.deleteInternalFile(batchedKey); break;
            }
        }
        catch (Exception e) {}
    }

    void deleteAsync(int channel) {
        try {
            switch (channel) {
                case 0:
                    synchronized (streamAsyncLock) {
                        Logger.deleteInternalFile(streamAsyncKey);
                    }
                    break;
                case 1:
                    synchronized (priorityAsyncLock) {
                        Logger.deleteInternalFile(priorityAsyncKey);
                    }
                    break;
                case 2:
                    synchronized (batchedAsyncLock) {
                        Logger.deleteInternalFile(batchedAsyncKey);
                    }
                    break;
                default:
                    break;
            }
        }
        catch (Exception e) {}
    }

    /**
     * Accepts both plain and marked text. Text with control characters is discarded: its sync file
     * is deleted and null is returned. Other failures are printed and also give null.
     */
    EventPayload loadSync(int channel) {
        EventPayload eventPayload = null;
        byte[] array = null;

        switch (channel) {
            case 0:
                array = Logger.readInternalFile(streamKey);
                break;
            case 1:
                array = Logger.readInternalFile(priorityKey);
                break;
            case 2:
                array = Logger.readInternalFile(batchedKey);
                break;
        }

        if (array != null) {
            try {
                String str = Logger.decodeUtf8(array, 0);
                // is encrypted:
                if (str.startsWith("JavaGLOTv3Encrypted")) {
                    str = DeviceInfo.decrypt(str, DeviceInfo.gameId);
                }

                // Checking for control characters
                if (Logger.hasControlChars(str)) {
                    Logger.log("Data read on GetMessage from file " + channel + " have control character!");
                    this.owner.addErrorEvent(
                            162005,
                            "[Manager]: (!) Sending isolated invalid package over the network!", "N/A");
                    switch (channel) {
                        case 0:
                            deleteSync(0);
                            break;

                        case 1:
                            deleteSync(1);
                            break;

                        case 2:
                            deleteSync(2);
                            break;
                    }
                } else {
                    eventPayload = new EventPayload(str);
                }
            } catch (Exception ex) {
                Logger.printException(ex);
            }
        }

        return eventPayload;
    }

    /**
     * Locks are held only while the file is read; decoding and decryption run outside them. Unlike
     * loadSync, a file with control characters is not deleted, so each later load reports it
     * again.
     */
    EventPayload loadAsync(int channel) {
        EventPayload eventPayload = null;
        byte[] array = null;
        switch (channel) {
            case 0:
                synchronized (streamAsyncLock) {
                    array = Logger.readInternalFile(streamAsyncKey);
                }
                break;
            case 1:
                synchronized (priorityAsyncLock) {
                    array = Logger.readInternalFile(priorityAsyncKey);
                }
                break;
            case 2:
                synchronized (batchedAsyncLock) {
                    array = Logger.readInternalFile(batchedAsyncKey);
                }
                break;
            default:
                break;
        }

        if (array != null) {
            try {
                String str = Logger.decodeUtf8(array, 0);
                // is encrypted:
                if (str.startsWith("JavaGLOTv3Encrypted")) {
                    str = DeviceInfo.decrypt(str, DeviceInfo.gameId);
                }

                // Checking for control characters
                if (Logger.hasControlChars(str)) {
                    Logger.log("Data read on GetMessageAsync from file " + channel + " have control character!");
                    this.owner.addErrorEvent(
                            162005,
                            "[Manager]: (!) Sending isolated invalid package over the network!", "N/A");
                } else {
                    eventPayload = new EventPayload(str);
                }
            } catch (Exception ex) {
                Logger.printException(ex);
            }
        }
        return eventPayload;
    }
}
