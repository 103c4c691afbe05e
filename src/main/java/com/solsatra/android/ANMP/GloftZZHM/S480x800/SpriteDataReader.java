/*
 * Input stream wrapper for binary data that counts the bytes it consumes in bytesRead. It reads
 * shorts and ints big-endian through DataInputStream when littleEndian is 0, and otherwise
 * assembles them little-endian from an 8-byte scratch buffer. Callers can change littleEndian
 * between reads to switch byte order partway through a stream.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class SpriteDataReader extends InputStream
{

    public SpriteDataReader(InputStream inputstream)
    {
        stream = new DataInputStream(inputstream);
        buffer = new byte[8];
    }

    // always fills the target from index 0; the offset is ignored
    private void readFully(byte target[], int offset, int length)
        throws IOException
    {
        // The count is added before reading, so it includes the bytes even when readFully throws.
        bytesRead += length;
        stream.readFully(target, 0, length);
    }

    @Override
    public final int available()
        throws IOException
    {
        return stream.available();
    }

    @Override
    public final void close()
        throws IOException
    {
        stream.close();
    }

    @Override
    public final int read()
        throws IOException
    {
        bytesRead = 1 + bytesRead;
        return stream.read();
    }

    @Override
    public final int read(byte target[], int offset, int length)
        throws IOException
    {
        int count = stream.read(target, offset, length);
        bytesRead += count;
        return count;
    }

    public final byte readByte()
        throws IOException
    {
        bytesRead = 1 + bytesRead;
        return stream.readByte();
    }

    public final int readUnsignedByte()
        throws IOException
    {
        bytesRead = 1 + bytesRead;
        return stream.readUnsignedByte();
    }

    public final int skipBytes(int count)
        throws IOException
    {
        // Adds the requested count, not the number DataInputStream actually skipped.
        bytesRead += count;
        return stream.skipBytes(count);
    }

    public final short readShort()
        throws IOException
    {
        if(littleEndian == 0)
        {
            bytesRead += 2;
            return stream.readShort();
        } else
        {
            readFully(buffer, 0, 2);
            // Assembles low byte first. For example, bytes 0x34 0x12 give 0x1234; the big-endian
            // path would give 0x3412.
            return (short)((0xff & buffer[1]) << 8 | 0xff & buffer[0]);
        }
    }

    public final int readUnsignedShort()
        throws IOException
    {
        if(littleEndian == 0)
        {
            bytesRead += 2;
            return stream.readUnsignedShort();
        } else
        {
            readFully(buffer, 0, 2);
            // Masks both bytes, so the result is 0–65535.
            return (0xff & buffer[1]) << 8 | 0xff & buffer[0];
        }
    }

    public final int readInt()
        throws IOException
    {
        if(littleEndian == 0)
        {
            bytesRead += 4;
            return stream.readInt();
        } else
        {
            readFully(buffer, 0, 4);
            // The top byte is left signed, so its sign carries into the result: bytes FF FF FF FF
            // give -1.
            return buffer[3] << 24 | (0xff & buffer[2]) << 16 | (0xff & buffer[1]) << 8 | 0xff & buffer[0];
        }
    }

    /**
     * Running byte count that every read method updates; callers can reset it.
     */
    public int bytesRead;
    /**
     * 0 selects big-endian; any other value selects little-endian for readShort, readUnsignedShort
     * and readInt.
     */
    public int littleEndian;
    private byte buffer[];
    private DataInputStream stream;
}
