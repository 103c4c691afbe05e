/*
 * Reads the connector's input stream on its own thread and appends each received piece to the
 * shared Vector as a new byte array, pausing 300 ms after each. In raw mode each piece is exactly
 * what one read returned, up to 2048 bytes. In framed mode a big-endian 16-bit length is read
 * first, then that many bytes are gathered across reads. start sets running, end of stream or a
 * read error clears it, and the connector may clear it to stop.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import java.io.InputStream;
import java.util.Vector;

final class StreamReader extends Thread {
    private InputStream input;
    private Vector output;
    private byte[] buffer;
    private byte[] readBuffer;
    boolean running;
    private int position;
    private StreamConnector owner;
    private StreamConnector parent;
    private boolean framed;
    private int len;

    public StreamReader(StreamConnector owner, InputStream input, Vector output, boolean framed, StreamConnector parent) {
        this.owner = owner;
        this.input = input;
        this.output = output;
        this.readBuffer = new byte[2048];
        this.framed = framed;
        this.parent = parent;
    }

    /**
     * Calls fill until count unread bytes are buffered or the reader stops, then copies them out
     * and advances position.
     */
    private byte[] getBytes(int count) {
        while (this.running && this.buffer.length - this.position < count) {
            fill();
        }
        byte[] retval = new byte[count];
        System.arraycopy(this.buffer, this.position, retval, 0, count);
        this.position += count;
        return retval;
    }

    private void fill() {
        // Starting at -2 makes a read that throws count as end of stream, so running is cleared
        // below even while finishing.
        this.len = -2;
        try {
            if (this.framed) {
                this.len = this.input.read(this.readBuffer, 0, this.readBuffer.length);
            } else {
                this.len = this.input.read(this.readBuffer, 0, this.readBuffer.length);
            }
        } catch (Exception e) {
            if (!this.owner.finishing) {
                this.owner.failed = true;
                this.parent.exception = e;
                this.running = false;
            }
        }
        if (this.len < 0) {
            this.running = false;
        } else if (this.len != 0) {
            if (this.framed) {
                // Append the new bytes to the unread remainder.
                byte[] temp = new byte[((this.len + this.buffer.length) - this.position)];
                System.arraycopy(this.buffer, this.position, temp, 0, this.buffer.length - this.position);
                System.arraycopy(this.readBuffer, 0, temp, this.buffer.length - this.position, this.len);
                this.position = 0;
                this.buffer = temp;
            }
            yield();
        }
    }

    private int readShort() {
        int retval;
        while (this.running && this.buffer.length - this.position <= 0) {
            fill();
        }
        if (this.running) {
            // Big-endian 16-bit length prefix.
            int high = this.buffer[this.position++] & 255;
            int low = this.buffer[this.position++] & 255;
            retval = (short) (((short) (high << 8)) | low);
        } else {
            retval = -1;
        }
        return retval;
    }

    @Override
    public final void run() {
        this.buffer = new byte[0];
        this.position = 0;
        while (this.running) {
            byte[] data;
            if (this.framed) {
                int v = readShort();
                if (v == -1) {
                    this.running = false;
                    continue;
                }
                if (v <= 0) {
                    continue;
                }
                data = getBytes(v);
            } else {
                fill();
                // A zero-byte read or end of stream adds nothing; end of stream has already
                // cleared running.
                if (this.len <= 0) {
                    continue;
                }
                data = new byte[this.len];
                System.arraycopy(this.readBuffer, 0, data, 0, this.len);
            }
            synchronized (this.output) {
                this.output.addElement(data);
            }
            try {
                sleep(300);
            } catch (InterruptedException e) {
            }
        }
    }

    @Override
    public final void start() {
        // running must be true before the thread starts, or run's loop would exit at once.
        this.running = true;
        super.start();
    }
}
