/*
 * Runs a background link that opens a connection from a URL, then an output and an input stream,
 * and starts a StreamReader that appends incoming chunks to inbox. Its own loop takes messages
 * queued by send from outbox in order and writes them one at a time, pausing 300 ms after each
 * check. Callers start it with connect, queue data with send and poll receive. The loop ends when
 * the reader stops, a write fails, or finishing is set and outbox is empty; the streams and
 * connection are then closed and both queues emptied.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public final class StreamConnector extends Thread {
    private static int lastId = -1;
    private javax.microedition.a.g connection;
    private InputStream input;
    private OutputStream output;
    private StreamReader reader;
    /**
     * True only once all three opens succeed; cleared to stop the send loop.
     */
    private boolean running;
    private Vector inbox;
    private Vector outbox;
    private String url;
    private boolean framed;
    public Exception exception;
    /**
     * Set when an open fails or returns null, when a write throws, or when the reader hits a read
     * error outside finishing.
     */
    public boolean failed;
    /**
     * Requests an orderly stop: queued messages are still sent first, and read errors after it are
     * not counted as failures.
     */
    public boolean finishing;

    @Override
    public final void run() {
        this.running = false;
        this.failed = false;
        try {
            this.connection = (javax.microedition.a.g) android.support.v4.app.g.openConnection(this.url);
            // Any open failure returns before running is set, so no reader is started and the
            // queues are left as they are.
            if (this.connection == null) {
                this.failed = true;
                return;
            }
        } catch (Exception e) {
            this.failed = true;
            this.exception = e;
            Graphics.logStack();
            return;
        }
        this.output = null;
        try {
            this.output = this.connection.openOutputStream();
            if (this.output == null) {
                this.failed = true;
                return;
            }
        } catch (Exception e) {
            this.failed = true;
            this.exception = e;
            Graphics.logStack();
            return;
        }
        this.input = null;
        try {
            this.input = this.connection.openInputStream();
            if (this.input == null) {
                this.failed = true;
                return;
            }
        } catch (Exception e) {
            this.failed = true;
            this.exception = e;
            Graphics.logStack();
            return;
        }
        this.running = true;
        this.reader = new StreamReader(this, this.input, this.inbox, this.framed, this);
        this.reader.start();
        // At most one message goes out per 300 ms, so ten queued messages take about three
        // seconds.
        while (this.running) {
            if (this.reader.running) {
                byte[] write = null;
                synchronized (this.outbox) {
                    if (this.outbox.size() > 0) {
                        write = (byte[]) this.outbox.firstElement();
                        this.outbox.removeElementAt(0);
                    } else if (this.finishing) {
                        // Nothing left to send: stop once finishing was requested.
                        this.running = false;
                    }
                }
                if (write == null) {
                    try {
                        sleep(300);
                    } catch (InterruptedException e) {
                    }
                } else {
                    try {
                        this.output.write(write);
                    } catch (Exception e) {
                        this.failed = true;
                        this.exception = e;
                        this.running = false;
                    }
                    try {
                        sleep(300);
                    } catch (InterruptedException e) {
                    }
                }
            } else {
                // The reader stopped, at end of input or on an error, so sending stops too.
                this.running = false;
            }
        }
        this.running = false;
        if (this.reader != null) {
            this.reader.running = false;
        }
        try {
            if (this.input != null) {
                this.input.close();
            }
        } catch (Exception e) {
        }
        try {
            if (this.output != null) {
                this.output.close();
            }
        } catch (Exception e) {
        }
        try {
            if (this.connection != null) {
                this.connection.close();
            }
        } catch (Exception e) {
        }
        this.input = null;
        this.output = null;
        this.connection = null;
        // Unsent and unreceived data are discarded, so receive returns null after shutdown.
        synchronized (this.outbox) {
            while (this.outbox.size() > 0) {
                this.outbox.removeElementAt(0);
            }
        }
        synchronized (this.inbox) {
            while (this.inbox.size() > 0) {
                this.inbox.removeElementAt(0);
            }
        }
    }

    public StreamConnector(String url, boolean framed) {
        this.inbox = new Vector();
        this.outbox = new Vector();
        this.url = url;
        // The framing flag is ignored; data is always read unframed.
        this.framed = false;
    }

    /**
     * Starts run on a new thread wrapping this one; ignored while the send loop is running.
     */
    public final void connect() {
        if (!this.running) {
            try {
                new Thread(this).start();
            } catch (Exception e) {
            }
        }
    }

    public final void send(byte[] msg) {
        synchronized (this.outbox) {
            this.outbox.addElement(msg);
        }
    }

    /**
     * Returns the oldest received chunk, or null when none is waiting; it does not wait for data.
     */
    public final byte[] receive() {
        synchronized (this.inbox) {
            byte[] temp = null;
            if (this.inbox.size() > 0) {
                temp = (byte[]) this.inbox.firstElement();
                this.inbox.removeElementAt(0);
            }
            return temp;
        }
    }
}
