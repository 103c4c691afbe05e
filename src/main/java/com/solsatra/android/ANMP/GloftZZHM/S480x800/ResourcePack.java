/*
 * Reads entries from a pack that may be split over several numbered files. Part 0's header gives
 * the entry count, the part count and each part's first entry number, and every part lists the
 * name, offset and size of its own entries. open loads all of these tables. seekEntry,
 * readEntryBytes and readObject then find an entry's part, move the one shared stream to its
 * offset and read it. All state is static, so only one stream is open at a time.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public final class ResourcePack {
    private static String packName;
    private static InputStream stream;
    /**
     * Offset the shared stream stands at, in the same terms as entryOffsets. seekEntry compares it
     * with targets, so every read must advance it by the bytes consumed.
     */
    private static int position;
    /**
     * Total entry count from part 0's header; it sizes entryOffsets, entrySizes and each pack's
     * name table.
     */
    private static short partCount;
    /**
     * Indexed by entry number across all parts and filled part by part as each table is read.
     */
    private static int[] entryOffsets;
    private static int[] entrySizes;
    /**
     * Indexed first by a pack's position in packNames, then by entry number.
     */
    private static String[][] partNames;
    private static short totalParts;
    private static int currentPart;
    private static int packIndex;
    /**
     * First entry number of each part; for example {0, 100, 250} places entries 100 to 249 in part
     * 1.
     */
    private static short[] partOffsets;
    private static int[] partStarts;
    private static String[] packNames = new String[0];
    /**
     * First byte of the entry last reached by seekEntry, which consumes that byte from the stream.
     */
    private static int currentByte;
    private static boolean markPending;
    private static int sourceType;
    private static int spare = 0;

    public static void open(String name) {
        registerPack(name);
        // A pack already open under the same name is left as it is, keeping its stream position.
        if (stream == null || name == null || name.compareTo(packName) != 0) {
            sourceType = 1;
            packIndex = findPackIndex(name);
            openPart(name, 0);
            // Each openPart call closes the previous part, so after this loop the stream stands in
            // the last part.
            for (int i = 1; i < totalParts; i++) {
                openPart(name, i);
            }
        }
    }

    private static byte[] readEntry(String pack, int entryIndex, boolean close, byte[] prealloc) {
        byte[] result;
        try {
            if ((partStarts != null && partStarts.length > 0 && partStarts[0] >= 0 ? 1 : 0) != 0) {
                // Resolve the entry to the last entry carrying the same name
                int packIndex = findPackIndex(pack);
                String name = partNames[packIndex][entryIndex];
                entryIndex = partNames[packIndex].length - 1;
                while (entryIndex >= 0 && !partNames[packIndex][entryIndex].equals(name)) {
                    entryIndex--;
                }
            }
            // The stream is left just past the entry's first byte, and the size returned is one
            // less, so the buffer receives size - 1 bytes.
            int entrySize = seekEntry(entryIndex);
            if (entryIndex < 0) {
                Graphics.log("Can't find resource " + partNames[entryIndex] + " in pack " + pack);
                return null;
            }
            InputStream stream = ResourcePack.stream;
            if (entrySize <= 0) {
                return null;
            }
            // Reads are capped at what the current part reports as available, so an entry that
            // crosses into the next part continues there.
            int available = stream.available();
            prealloc = new byte[entrySize];
            int offset = 0;
            while (entrySize > 0) {
                int bytesRead = readChunk(stream, prealloc, offset, Math.min(entrySize, available));
                offset += bytesRead;
                position += bytesRead;
                entrySize -= bytesRead;
                // Stops once the entry is complete or a read returns -1; otherwise the next
                // numbered part is opened and reading resumes.
                if (entrySize == 0 || bytesRead == -1) {
                    break;
                }
                stream = openPart(pack, currentPart + 1);
                available = stream.available();
            }
            result = prealloc;
        } catch (Throwable e) {
            // Any failure returns whatever buffer exists by then, possibly only partly filled.
            result = prealloc;
        }
        // Without close the stream stays open, so the next read can continue from the current
        // position.
        if (close) {
            closeStream();
        }
        return result;
    }

    /**
     * Reuses the stream when that part of the same pack is already open. Part 0 must be opened
     * first for a pack, because later parts rely on its header fields. Any failure leaves stream
     * null, and null is returned.
     */
    private static InputStream openPart(String name, int part) {
        if (stream != null) {
            if (name != null && name.compareTo(packName) == 0) {
                if (currentPart == part) {
                    return stream;
                }
                closeStream();
            } else {
                // A different pack drops the stream and the offset and size tables, while
                // partNames keeps its per-pack slots.
                reset(true);
            }
        }
        if (stream == null) {
            packName = name;
            try {
                InputStream input;
                if (part > 0) {
                    // Parts after the first live in files named with a numeric suffix, such as
                    // name.2 for part 2.
                    input = openSource(name + "." + part);
                } else {
                    input = openSource(name);
                }
                currentPart = part;
                if (part <= 0) {
                    // The header's first unsigned short is read and discarded.
                    readUnsignedShort(input);
                    int entryCount = readUnsignedShort(input);
                    partCount = (short) entryCount;
                    int partTotal = readUnsignedShort(input);
                    totalParts = (short) partTotal;
                    if (partTotal > 0) {
                        partOffsets = new short[partTotal];
                        for (int i = 0; i < partTotal; i++) {
                            int offset = readUnsignedShort(input);
                            partOffsets[i] = (short) offset;
                        }
                    }
                    entryOffsets = new int[entryCount];
                    entrySizes = new int[entryCount];
                }
                // Allocated on first use with one slot per registered pack; after that,
                // registerPack grows it.
                if (partNames == null) {
                    partNames = new String[packNames.length][];
                }
                if (partNames[packIndex] == null) {
                    partNames[packIndex] = new String[partCount];
                }
                // The table covers entries from this part's first entry to the next part's first
                // entry, or to the total count for the last part. Example: with {0, 100, 250} and
                // 300 entries, part 2 reads entries 250 to 299.
                short next = part + 1 < partOffsets.length ? partOffsets[part + 1] : partCount;
                int i = partOffsets[part];
                while (i < next) {
                    // Each record is a one-byte name length, then the name bytes in the platform
                    // charset, then a little-endian 32-bit offset and size.
                    int j = input.read();
                    byte[] bytes = new byte[j];
                    for (int k = 0; k < j; k++) {
                        bytes[k] = (byte) input.read();
                    }
                    String str = new String(bytes);
                    partNames[packIndex][i] = str;
                    j = readInt32(input);
                    entryOffsets[i] = j;
                    j = readInt32(input);
                    entrySizes[i] = j;
                    i++;
                }
                // After its table the stream counts as standing at the part's first entry, so that
                // entry's offset becomes the position.
                position = entryOffsets[partOffsets[part]];
                stream = input;
            } catch (Throwable e) {
            }
        }
        return stream;
    }

    private static int seekEntry(int entryIndex) {
        Graphics.debugTrace();
        int result = 0;
        try {
            // Picks the highest part whose first entry number is at or below entryIndex, so entry
            // 120 with {0, 100, 250} lands in part 1.
            int part = totalParts - 1;
            while (part >= 0 && partOffsets[part] > entryIndex) {
                part--;
            }
            int position;
            InputStream stream = openPart(packName, part);
            position = ResourcePack.position;
            stream.available();
            int target = entryOffsets[entryIndex];
            int size = entrySizes[entryIndex];
            // A target behind the current position forces a rewind. With mark support the stream
            // is reset to position 0; otherwise the part is reopened at its first entry.
            if (position > target) {
                if (stream.markSupported()) {
                    stream.reset();
                    position = 0;
                } else {
                    closeStream();
                    stream = openPart(packName, part);
                    position = ResourcePack.position;
                }
            }
            // Example: position 4200 and target 5000 skip 800 bytes.
            if (target != position) {
                stream.skip((long) (target - position));
            }
            markPending = false;
            // Consuming the first byte here sets position to target + 1 and makes the result one
            // less than the stored size; failures return 0.
            currentByte = (byte) stream.read() & 255;
            ResourcePack.stream = stream;
            ResourcePack.position = target + 1;
            result = size - 1;
        } catch (Throwable e) {
        }
        return result;
    }

    /**
     * packNames and partNames survive, so reopening the same pack finds its existing slot.
     */
    private static final void reset(boolean releaseResources) {
        closeStream();
        position = 0;
        packName = null;
        entryOffsets = null;
        entrySizes = null;
        System.gc();
    }

    public static final byte[] readEntryBytes(int entryIndex) {
        Graphics.debugTrace();
        // Records the index on Graphics before reading and leaves the stream open for the next
        // read.
        Graphics.resourceId = entryIndex;
        return readEntry(packName, entryIndex, false, null);
    }

    /**
     * Adds a pack not seen before to packNames, with its slot of entry names.
     */
    private static void registerPack(String name) {
        if (findPackIndex(name) < 0) {
            packNames = Arrays.copyOf(packNames, packNames.length + 1);
            packNames[packNames.length - 1] = name;
            // Grown to match so a pack's index addresses the same slot in both arrays; while it is
            // still null, openPart allocates it later.
            if (partNames != null) {
                partNames = Arrays.copyOf(partNames, packNames.length);
            }
        }
    }

    /**
     * Linear search with equals that returns -1 for an unregistered name; name must not be null.
     */
    private static int findPackIndex(String name) {
        for (int i = 0; i < packNames.length; i++) {
            if (name.equals(packNames[i])) {
                return i;
            }
        }
        return -1;
    }

    public static final void release() {
        reset(true);
    }

    private static void closeStream() {
        try {
            if (stream != null) {
                try {
                    stream.close();
                } catch (Throwable th) {
                }
                stream = null;
            }
        } catch (Throwable th2) {
        }
    }

    public static final String getPackName() {
        return packName;
    }

    /**
     * sourceType 1 loads through Graphics.getResourceAsStream and 2 from a file path, and any
     * other value gives null. open always selects 1.
     */
    private static InputStream openSource(String fileName) {
        InputStream inputStream;
        if (sourceType == 1) {
            inputStream = Graphics.getResourceAsStream(fileName);
        } else if (sourceType == 2) {
            try {
                File file = new File(fileName);
                inputStream = new FileInputStream(file);
            } catch (Exception e) {
                Graphics.log("Exception while reading file from external file system : " + fileName);
                inputStream = null;
                Graphics.logStack();
            }
        } else {
            inputStream = null;
        }
        return inputStream;
    }

    /**
     * Little-endian, so bytes 0x34 then 0x12 give 0x1234.
     */
    private static int readUnsignedShort(InputStream inputStream) throws IOException {
        return (inputStream.read() & 255) | ((inputStream.read() & 255) << 8);
    }

    /**
     * Little-endian, so bytes 0x10, 0x27, 0x00, 0x00 give 10000.
     */
    private static int readInt32(InputStream inputStream) throws IOException {
        return ((((inputStream.read() & 255) | ((inputStream.read() & 255) << 8)) | ((inputStream.read() & 255) << 16)) | ((inputStream.read() & 255) << 24));
    }

    public static Object readObject(int entryIndex) {
        Graphics.debugTrace();
        Graphics.debugTrace();
        seekEntry(entryIndex);
        Graphics.bytesRead = 0;
        // Graphics.readArray reports the bytes it consumed in Graphics.bytesRead, which is zeroed
        // before and added to position after, so later seeks stay in step.
        Object result = Graphics.readArray(stream);
        position += Graphics.bytesRead;
        return result;
    }

    /**
     * Returns -1 both at end of stream and when the read throws.
     */
    private static int readChunk(InputStream inputStream, byte[] buffer, int offset, int length) {
        int result = -1;
        try {
            result = inputStream.read(buffer, offset, length);
        } catch (Exception e) {
        }
        return result;
    }
}
