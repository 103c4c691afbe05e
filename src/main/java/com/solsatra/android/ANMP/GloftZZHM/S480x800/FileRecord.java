/*
 * Holds the metadata of one stored file, its content, and a list of history strings. The content
 * is built by appendChunk, which grows the held byte array and counts chunks and total bytes; the
 * other members are plain accessors with a few defaults set at construction.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import java.util.Vector;

public final class FileRecord {
    private ByteBlob buffer;
    private int chunkCount;
    private String description;
    private String gluid;
    private String hash;

    @SuppressWarnings("rawtypes")
    private Vector history;
    private String owner;
    private String path;
    private long timestamp;
    private long totalBytes;
    private byte type;
    private String version;

    @SuppressWarnings("unchecked")
    public FileRecord() {
        // Owner starts as "anonymous", version as "1", and the counters and timestamp as zero.
        this.history = new Vector();
        this.totalBytes = 0L;
        this.chunkCount = 0;
        this.timestamp = 0L;
        this.owner = "anonymous";
        this.version = "1";
        this.buffer = new ByteBlob();
    }

    public final void appendChunk(ByteBlob byteBlob) {
        byte[] bytes;
        // Growing allocates an array of the combined length, copies the held bytes to its start
        // and the chunk after them; for example, 10 held bytes plus a 6-byte chunk give 16 bytes,
        // with the chunk at offset 10. Every append copies all bytes held so far.
        if (this.buffer.data != null) {
            int length = byteBlob.data.length + this.buffer.data.length;
            bytes = this.buffer.data;
            byte[] copy = new byte[bytes.length];
            System.arraycopy(bytes, 0, copy, 0, bytes.length);
            this.buffer.data = new byte[length];
            System.arraycopy(copy, 0, this.buffer.data, 0, bytes.length);
            System.arraycopy(byteBlob.data, 0, this.buffer.data, bytes.length, byteBlob.data.length);
        } else {
            // The first chunk is copied rather than shared, so later changes to the caller's array
            // do not reach this record.
            this.buffer.data = new byte[byteBlob.data.length];
            bytes = byteBlob.data;
            System.arraycopy(bytes, 0, this.buffer.data, 0, bytes.length);
        }
        // If a chunk's data is null, the length read above throws before either counter changes.
        this.totalBytes += (long) byteBlob.data.length;
        this.chunkCount++;
    }

    public final void setType(byte type) {
        this.type = type;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final void setHash(String hash) {
        this.hash = hash;
    }

    @SuppressWarnings("unchecked")
    public final void addHistory(String entry) {
        this.history.addElement(entry);
    }

    public final void setOwner(String owner) {
        this.owner = owner;
    }

    public final byte getType() {
        return this.type;
    }

    public final String getOwner() {
        return this.owner;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Returns the held blob itself, so callers see the appended bytes directly.
     */
    public final ByteBlob getBuffer() {
        return this.buffer;
    }

    public final String getHash() {
        return this.hash;
    }

    public final String getLastHistory() {
        // Throws NoSuchElementException when no history entry has been added.
        return (String) this.history.lastElement();
    }

    public final String getVersion() {
        return this.version;
    }

    public final String getPath() {
        return this.path;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * The save's description, and the id of the player who made it: their saves are encrypted
     * with it.
     */
    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setGluid(String gluid) {
        this.gluid = gluid;
    }

    public final String getGluid() {
        return this.gluid;
    }
}
