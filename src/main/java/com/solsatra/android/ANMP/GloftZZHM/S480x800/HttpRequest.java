/*
 * Runs one HTTP request at a time on its own worker thread and hands the result back through
 * public fields and an optional MessageCallback. A caller may queue headers with addHeader and
 * name response headers to keep with trackResponseHeader, then calls open. open waits for any
 * earlier request, clears old results, builds the final URL and starts run on a new thread. run
 * connects, writes the POST body, follows a 302 by calling open again, and reads a 200 or 202 body
 * into deliver or responseBytes. The worker reaches cancel before it exits; cancel closes the
 * streams, clears busy and, only when failed is set, calls onCancel.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public final class HttpRequest implements Runnable {

    /**
     * Set when run starts; the three-minute limit in the read loop is measured from here, so time
     * spent connecting counts too.
     */
    private long startTime;
    private HttpURLConnection connection;
    /**
     * Chunk buffer of 1024 bytes for each read; each chunk is then copied to responseBytes or to
     * the collecting stream.
     */
    private byte[] buffer = new byte[1024];
    /**
     * Sent as the Content-Type of POST requests only.
     */
    private String contentType = "application/x-www-form-urlencoded";
    public byte[] responseBytes;
    /**
     * Request kind as an index into GET, POST, DELETE, HEAD, so 0 to 3.
     */
    private int method;
    /**
     * True while a worker has handed off to a new open after a 302, so its finally block skips
     * cancel and leaves the new request's connection alone.
     */
    private boolean redirected;
    /**
     * When set, text is delivered each time the collected bytes contain a newline, instead of once
     * at the end.
     */
    public boolean streaming;
    /**
     * Makes cancel act only once per open; open clears it, and the worker checks it between steps
     * to stop early.
     */
    private boolean cancelled;
    /**
     * Set by the worker on an error, timeout or rejected status so that the following cancel calls
     * listener.onCancel; cancel clears it again.
     */
    private boolean failed;
    /**
     * Last delivered text; with streaming and a listener it is cleared after each callback, so it
     * holds text between calls only for polling without a listener or without streaming.
     */
    public String response;
    public String responseMessage;
    /**
     * Values captured for names given to trackResponseHeader; reset does not clear it, so an
     * earlier request's values stay until the same name is captured again.
     */
    public HashMap<String, String> responseHeaders;
    /**
     * Headers queued by addHeader, applied to the next connection and then cleared, so they belong
     * to one request only; a request re-opened after a 302 goes without them.
     */
    private HashMap<String, String> requestHeaders;
    /**
     * Names of response headers to copy; cleared after each capture, so they must be given again
     * before each request.
     */
    private ArrayList<String> captureHeaderNames;
    private Thread thread;
    private String url;
    public Exception exception;
    private String query;
    public long date;
    /**
     * Per-instance label from hashCode that tells requests apart in the log and in toString.
     */
    private String tag = "" + hashCode();
    private InputStream inputStream;
    private OutputStream outputStream;
    public MessageCallback listener;
    /**
     * True once a run completes, fails or times out; the cancellation returns and the hand-off
     * after a 302 leave it false.
     */
    public boolean finished;
    /**
     * With this set and a 200 or 202 reply, the body goes to responseBytes and the final deliver
     * is skipped.
     */
    boolean fixedLength;
    public int responseCode;
    /**
     * Held true from open until the worker ends, so a new open waits for the current request.
     */
    boolean busy;
    /**
     * When false, any status is reported through deliver with a fixed message and no body is read.
     */
    boolean followRedirects = true;

    /**
     * Acts once per open: closes the input stream, disconnects and closes the output stream,
     * keeping close errors in exception instead of throwing. The connection's lock is the one the
     * worker takes when it obtains the input stream, so the two do not overlap. A cancel made
     * before any failure is recorded produces no onCancel callback.
     */
    public final synchronized void cancel() {
        if (!cancelled) {
            cancelled = true;
            if (connection != null) {
                Graphics.log("HTTP:[" + tag + "]: cancel", "HTTP", 3);
                if (inputStream != null) {
                    try {
                        synchronized (connection) {
                            inputStream.close();
                        }
                    } catch (Exception except) {
                        exception = except;
                    }
                }
                if (connection != null) {
                    try {
                        synchronized (connection) {
                            connection.disconnect();
                        }
                    } catch (Exception except) {
                        exception = except;
                    }
                }
                if (outputStream != null) {
                    try {
                        synchronized (outputStream) {
                            outputStream.close();
                        }
                    } catch (Exception except) {
                        exception = except;
                    }
                }
                outputStream = null;
            }
            inputStream = null;
            connection = null;
            busy = false;
            thread = null;
            if (failed && listener != null) {
                listener.onCancel();
            }
            failed = false;
        }
    }

    /**
     * method must be 0 to 3, since the log line indexes the method name table with it before
     * anything else; then any running request is waited for and the previous results are cleared.
     */
    public final void open(String url, String query, int method) {
        this.method = method;
        Graphics.prepare();
        String[] sMethod = {"GET", "POST", "DELETE", "HEAD"};
        Graphics.log("HTTP:[" + tag + "]: " + sMethod[method] + ": url [" + url + "] [" + query + "] ", "HTTP", 3);
        waitWhileBusy();
        reset();
        busy = true;
        cancelled = false;
        // POST keeps the query for the request body; other methods carry it in the URL.
        if (method == 1) {
            this.url = url;
            this.query = query;
        } else if (query == null || "".equals(query)) {
            this.url = url;
        } else {
            // Non-POST requests carry the query in the URL.
            StringBuilder sb = new StringBuilder().append(url);
            String separator;
            // Example: base with query a=1 gives base?a=1, while base? with a=1, or base with
            // ?a=1, are joined directly.
            if (query.startsWith("?") || url.endsWith("?")) {
                separator = "";
            } else {
                separator = "?";
            }
            this.url = sb.append(separator).append(query).toString();
        }
        this.finished = false;
        // A fresh thread per request; run reads url, query and method from the fields set above.
        this.thread = new Thread(this);
        this.thread.start();
    }

    /**
     * Polls every 50 ms; the lock is held only around wait, which requires it, and an interrupt is
     * stored in exception while the loop goes on.
     */
    private void waitWhileBusy() {
        while (this.busy) {
            try {
                synchronized (this) {
                    wait(50);
                }
            } catch (Exception except) {
                this.exception = except;
            }
        }
    }

    @Override
    public final void run() {
        this.startTime = Graphics.nowMillis();
        // A missing URL, or a POST without a body, fails at once: cancel runs with failed set, so
        // the listener gets onCancel.
        if (this.url == null) {
            Graphics.log("HTTP:[" + this.tag + "]: run: URL is null", "HTTP", 3);
            this.failed = true;
            cancel();
            this.finished = true;
            this.busy = false;
        } else if (this.method == 1 && this.query == null) {
            Graphics.log("HTTP:[" + this.tag + "]: run: Query is null", "HTTP", 3);
            this.failed = true;
            cancel();
            this.finished = true;
            this.busy = false;
        } else {
            try {
                this.finished = false;
                Graphics.log("HTTP:[" + this.tag + "]: run:connecting to [" + this.url + "]", "HTTP", 3);
                if (!this.cancelled) {
                    String scheme = Graphics.scheme(this.url);
                    String host = Graphics.host(this.url);
                    String port = Graphics.port(this.url);
                    String path = Graphics.path(this.url);
                    // With no port in the URL, https gets 443 and any other scheme 80; a port that
                    // does not parse as an int is reported through the catch block.
                    if (port == null) {
                        if ("https".equals(scheme)) {
                            port = "443";
                        } else {
                            port = "80";
                        }
                    }
                    this.connection = (HttpURLConnection) new URL(scheme, host, Integer.parseInt(port), path).openConnection();
                    // Only POST writes a body, so only it enables output.
                    if (this.method == 1) {
                        this.connection.setDoOutput(true);
                    } else {
                        this.connection.setDoOutput(false);
                    }
                    if (this.method == 2) {
                        this.connection.setRequestMethod("DELETE");
                    } else if (this.method == 3) {
                        this.connection.setRequestMethod("HEAD");
                        this.connection.setRequestProperty("Accept-Encoding", "");
                    } else if (this.method == 1) {
                        this.connection.setRequestMethod("POST");
                    } else if (this.method == 0) {
                        this.connection.setRequestMethod("GET");
                    }
                    if (this.requestHeaders != null) {
                        if (this.requestHeaders.size() > 0) {
                            for (String key : this.requestHeaders.keySet()) {
                                String value = this.requestHeaders.get(key);
                                this.connection.setRequestProperty(key, value);
                                Graphics.log("HTTP:[" + this.tag + "]: Set header field " + key + ":" + value, "HTTP", 3);
                            }
                            this.requestHeaders.clear();
                        }
                    }
                    // The query is written as the whole body and flushed before the status is
                    // read.
                    if (this.method == 1) {
                        this.connection.setRequestProperty("Content-Type", this.contentType);
                        String body = this.query;
                        this.connection.setRequestProperty("Content-Length", String.valueOf(body.length()));
                        this.outputStream = this.connection.getOutputStream();
                        this.outputStream.write(body.getBytes());
                        this.outputStream.flush();
                    }
                    Graphics.log("HTTP:[" + this.tag + "]: run: receive", "HTTP", 3);
                    // Waits for the server's reply; a network failure here goes to the catch
                    // block.
                    this.responseCode = this.connection.getResponseCode();
                    this.responseMessage = this.connection.getResponseMessage();
                    this.date = this.connection.getDate();
                    if (this.followRedirects) {
                        // Only 302 is followed, with the Location header and the same query and
                        // method; busy is cleared first so that open's wait loop does not block on
                        // this very thread. Other 3xx codes fall through to the error path.
                        if (this.responseCode == 302) {
                            this.busy = false;
                            this.redirected = true;
                            open(this.connection.getHeaderField("Location"), this.query, this.method);
                            return;
                        }
                        // Headers are captured before the status is judged, so they are kept for
                        // error replies too.
                        captureHeaders();
                        if (this.responseCode == 200 || this.responseCode == 202) {
                            // A cancel that arrived while waiting for the status ends here without
                            // reading the body.
                            if (this.cancelled) {
                                this.busy = false;
                                return;
                            }
                            // Uses the same lock that cancel takes, so obtaining the stream and
                            // closing it do not overlap.
                            synchronized (this.connection) {
                                this.inputStream = this.connection.getInputStream();
                            }
                            Thread.yield();
                            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                            // In fixed-length mode responseBytes is sized from Content-Length, or
                            // filled after the read when no length is given.
                            // Bytes past that size are logged and dropped, not stored.
                            if (this.fixedLength) {
                                // getContentLength gives -1 when the length is unknown;
                                // responseBytes then stays null and is filled from the collected
                                // bytes after the loop.
                                int len = this.connection.getContentLength();
                                if (len > 0) {
                                    this.responseBytes = new byte[len];
                                }
                            }
                            int size = 0;
                            int received = 0;
                            while (received != -1) {
                                if (this.cancelled) {
                                    this.busy = false;
                                    return;
                                }
                                // Give up after three minutes.
                                if (Graphics.nowMillis() - this.startTime > 180000) {
                                    this.failed = true;
                                    cancel();
                                    this.finished = true;
                                    return;
                                }
                                received = this.inputStream.read(this.buffer, 0, 1024);
                                if (received == -1) {
                                    break;
                                } else if (this.fixedLength && this.responseBytes != null) {
                                    if (received > 0) {
                                        // A chunk that would run past the array is dropped whole:
                                        // with a 1000-byte array, 600 bytes stored and a 500-byte
                                        // chunk arriving, all 500 are skipped and size stays 600.
                                        if (size + received <= this.responseBytes.length) {
                                            System.arraycopy(this.buffer, 0, this.responseBytes, size, received);
                                            size += received;
                                        } else {
                                            Graphics.log("HTTP:[" + this.tag + "]: run: file size [ " + this.responseBytes.length + " ] is smaller than the file received [ " + (size + received) + " ]", "HTTP", 3);
                                        }
                                    }
                                } else {
                                    // With streaming on, once the text so far contains a newline,
                                    // all of it, not just the text up to the newline, is delivered
                                    // and the buffer emptied.
                                    buffer.write(this.buffer, 0, received);
                                    if (this.streaming) {
                                        // Deliver as soon as a full line has arrived.
                                        String packet = buffer.toString("UTF-8");
                                        if (packet.indexOf(10) != -1) {
                                            deliver(buffer, null);
                                        }
                                    }
                                }
                            }
                            if (this.fixedLength && this.responseBytes == null) {
                                this.responseBytes = buffer.toByteArray();
                            }
                            if (!this.fixedLength) {
                                Graphics.log("HTTP:[" + this.tag + "]: run: received [" + buffer.toString() + "]", "HTTP", 3);
                                Graphics.log("HTTP:[" + this.tag + "]: run: total bytes read: [" + buffer.size() + "]", "HTTP", 3);
                            } else {
                                Graphics.log("HTTP:[" + this.tag + "]: run: total bytes read: [" + size + "]", "HTTP", 3);
                            }
                            // Text mode delivers what remains; in streaming mode that is the part
                            // after the last delivered newline, possibly an empty string.
                            if (!this.fixedLength) {
                                deliver(buffer, null);
                            }
                            this.finished = true;
                            return;
                        }
                        // Any other status counts as a failure: the listener gets onCancel, while
                        // responseCode and responseMessage keep the status.
                        Graphics.log("HTTP:[" + this.tag + "]:  Error: response code: " + this.responseCode, "HTTP", 3);
                        Graphics.log("HTTP:[" + this.tag + "]:  Error: message: " + this.responseMessage, "HTTP", 3);
                        this.failed = true;
                        cancel();
                        this.finished = true;
                        this.busy = false;
                        return;
                    }
                    // With redirects off, any status, 302 included, is reported through onResponse
                    // with this fixed text instead of a body, and failed stays false.
                    captureHeaders();
                    deliver(null, "Auto redirect is disabled");
                    this.finished = true;
                    return;
                }
                // Reached only when cancel came before connecting.
                this.busy = false;
            } catch (Exception ex) {
                Graphics.log("HTTP:[" + this.tag + "]: run: exception : " + ex.toString(), "HTTP", 3);
                Graphics.logStack();
                this.finished = true;
                this.busy = false;
                this.exception = ex;
                this.failed = true;
            } finally {
                Graphics.log("HTTP:[" + this.tag + "]: run: finally", "HTTP", 3);
                // Skipped after a redirect hand-off; on a normal finish this cancel is also what
                // clears busy.
                if (!this.redirected) {
                    cancel();
                }
                this.redirected = false;
            }
        }
    }

    /**
     * Copies each tracked header present on the reply into responseHeaders and skips absent ones.
     * The map exists here because trackResponseHeader creates it whenever it adds a name.
     */
    private void captureHeaders() {
        if (this.captureHeaderNames != null) {
            if (this.captureHeaderNames.size() > 0) {
                for (int i = 0; i < this.captureHeaderNames.size(); i++) {
                    String name = this.captureHeaderNames.get(i);
                    String field = this.connection.getHeaderField(name);
                    if (field != null) {
                        Graphics.log("HTTP:[" + this.tag + "]: Get header field " + name + ":" + field, "HTTP", 3);
                        this.responseHeaders.put(name, field);
                    }
                }
                this.captureHeaderNames.clear();
            }
        }
    }

    /**
     * Takes the given text, or decodes the buffer as UTF-8 and empties it, then reports it with
     * the current status. Shares the request's lock with cancel, so a callback and a cancel do not
     * run at once.
     */
    private synchronized void deliver(ByteArrayOutputStream buffer, String packet) throws UnsupportedEncodingException {
        if (packet != null) {
            this.response = packet;
        } else {
            this.response = buffer.toString("UTF-8");
            buffer.reset();
        }
        if (this.listener != null) {
            this.listener.onResponse(this.responseCode, this.responseMessage, this.response);
            if (this.streaming) {
                this.response = null;
            }
        }
    }

    /**
     * Installs a TLS socket factory as the process-wide default for HttpsURLConnection; setup
     * errors are only printed.
     */
    public static void installDefaultTrust() {
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            // No trust managers given: the platform's certificate validation is used.
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * A second call with the same name replaces the earlier value; the map is created on first
     * use.
     */
    public final void addHeader(String name, String value) {
        if (this.requestHeaders == null) {
            this.requestHeaders = new HashMap();
        }
        this.requestHeaders.put(name, value);
    }

    /**
     * Duplicate names are ignored; responseHeaders is created here too, so captureHeaders can
     * write into it.
     */
    public final void trackResponseHeader(String name) {
        if (this.captureHeaderNames == null) {
            this.captureHeaderNames = new ArrayList();
        }
        if (!this.captureHeaderNames.contains(name)) {
            this.captureHeaderNames.add(name);
        }
        if (this.responseHeaders == null) {
            this.responseHeaders = new HashMap();
        }
    }

    /**
     * Stops any active request and drops its body results; status, headers and exception are left
     * as they were.
     */
    public final void reset() {
        cancel();
        this.finished = false;
        this.response = null;
        this.responseBytes = null;
    }

    @Override
    public final String toString() {
        return this.tag + ": " + this.url;
    }
}
