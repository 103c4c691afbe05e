/*
 * Runs one HTTP request at a time on a worker thread. connectGet and connectPost record the
 * target, mark the object busy and start a new Thread on this object, then return. Callers poll
 * busy, responseCode and responseBody afterwards. run opens the connection and, for POST,
 * re-encodes the JSON payload with NetworkByteOrderStream, deflates it, prefixes a client-info
 * header and sends it with a SHA-1 header. It then reads the status, the date and the X-ETS-delay
 * header, and collects the body. Write, connect and body-read failures go to the optional
 * ConnectionTask listener once per retry cycle, through static flags shared by every instance.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.solsatra.android.wrapper.ConfigFlags;

public final class HttpConnection implements Runnable {
    /**
     * After 200 or 304 holds the whole body decoded with the platform default charset; after a GET
     * answered with 302 holds the Location header; otherwise null, because reset clears it before
     * each request.
     */
    public String responseBody;
    public int responseCode;
    /**
     * Read from the X-ETS-delay header; 0 when the header is absent.
     */
    public int serverDelay;
    public long serverDate;
    static final long timeoutMillis = Config.waitTimeout;
    Thread thread = null;
    String url;
    String payload;
    /**
     * Set by run and cleared by cancel. Reading the input stream and closing are synchronized on
     * it, so cancel cannot close while openInputStream is in progress.
     */
    private javax.microedition.a.b_2 connectionHandle = null;
    private InputStream inputStream = null;
    private OutputStream outputStream = null;
    boolean isPost = false;
    /**
     * True from the start of a request until run returns or cancel runs. A true value makes the
     * connect methods return without starting anything.
     */
    boolean busy = false;
    /**
     * run checks this between steps and between reads to stop early. cancel sets it; each new
     * request clears it.
     */
    boolean cancelled = false;
    /**
     * 0 means no connect call is waiting; otherwise it is the time of the first call that found
     * the connection busy.
     */
    long startTime;
    private static String userAgent = "GLOTv3/";
    private ConnectionTask listener = null;
    /**
     * These three flags are static, so one report per error kind is shared by every instance until
     * a listener with retry count 0 resets them.
     */
    private static boolean connectFailureReported = false;
    private static boolean endpointFailureReported = false;
    private static boolean bodyFailureReported = false;

    public HttpConnection() {}

    public HttpConnection(ConnectionTask listener) {
        this.listener = listener;
    }

    /**
     * A null url, or a POST without payload, is cancelled before any network work. A failure to
     * open the connection only clears busy and logs; the listener is not told.
     */
    @Override
    public final void run() {
        ByteArrayOutputStream byteArrayOutputStream;
        byte[] buffer;
        if (url == null) {
            cancel();
            busy = false;
            return;
        }
        if (isPost && payload == null) {
            cancel();
            busy = false;
            return;
        }
        try {
            if (cancelled) {
                busy = false;
                return;
            }
            if (this.isPost) {
                // The url field itself is changed; connectPost sets it again for each request, so
                // the suffix is added only once per request.
                url += "/binary";
            }
            connectionHandle = (javax.microedition.a.b_2) android.support.v4.app.g.openConnection(url);
        } catch (Exception e) {
            busy = false;
            Logger.log("[Network]: (!) Failed on open HTTP connection!");
            Logger.log(Arrays.toString(e.getStackTrace()));
            e.printStackTrace();
            return;
        }
        if (listener != null) {
            Logger.log("[Retries]: " + listener.getRetryCount());
            // A retry count of 0 starts a new cycle, so each error kind may be reported once more.
            if (listener.getRetryCount() == 0) {
                connectFailureReported = false;
                endpointFailureReported = false;
                bodyFailureReported = false;
            }
        }
        try {
            connectionHandle.setRequestProperty("Connection", "close");
            if (!isPost) {
                if (userAgent != null) {
                    connectionHandle.setRequestProperty("User-Agent", userAgent);
                }
                // Only a GET to the global-id path asks for a JSON reply.
                if (url.contains("/assign_global_id/?")) {
                    connectionHandle.setRequestProperty("X-GL-mimetype", "json");
                }
            }
            if (isPost) {
                connectionHandle.setRequestMethod("POST");
                ByteArrayOutputStream rawStream = new ByteArrayOutputStream();
                // The payload is encoded into rawStream, then deflated into compressedStream; the
                // header below carries a hash of the compressed bytes.
                this.writeJsonPayload(new NetworkByteOrderStream(rawStream), null);
                ByteArrayOutputStream compressedStream = new ByteArrayOutputStream();
                Logger.deflateInto(rawStream, compressedStream);
                ByteArrayOutputStream packetStream = new ByteArrayOutputStream();
                NetworkByteOrderStream networkByteOrderStream = new NetworkByteOrderStream(packetStream);
                ClientInfo clientInfo = new ClientInfo(ConfigFlags.sha1(compressedStream.toByteArray()));
                // The 7 is the number of key/value entries that follow, written under keys 0, 1,
                // 3, 2, 4, 5 and 6; key 2 carries the constant 2.
                networkByteOrderStream.writeHeader(20);
                networkByteOrderStream.writeHeader(18);
                networkByteOrderStream.writeInt(7, true);
                networkByteOrderStream.writeInt(0, true);
                networkByteOrderStream.writeString(clientInfo.clientId);
                networkByteOrderStream.writeInt(1, true);
                networkByteOrderStream.writeInt(clientInfo.platformCode, true);
                networkByteOrderStream.writeInt(3, true);
                networkByteOrderStream.writeString(clientInfo.deviceId);
                networkByteOrderStream.writeInt(2, true);
                networkByteOrderStream.writeInt(2, true);
                networkByteOrderStream.writeInt(4, true);
                networkByteOrderStream.writeString(clientInfo.gameCode);
                networkByteOrderStream.writeInt(5, true);
                networkByteOrderStream.writeString(clientInfo.osVersion);
                networkByteOrderStream.writeInt(6, true);
                networkByteOrderStream.writeInt(clientInfo.protocolVersion, true);
                // The compressed body follows the header as raw bytes, with no length prefix of
                // its own.
                packetStream.write(compressedStream.toByteArray());
                byte[] packet = packetStream.toByteArray();
                // This hash covers the whole packet (header plus compressed body), while
                // ClientInfo was built from the hash of the compressed body alone.
                connectionHandle.setRequestProperty("X-ETS-sha1", ConfigFlags.sha1(packet));
                connectionHandle.setRequestProperty("Content-Type", "application/gl-stream");
                int length = packet.length;
                connectionHandle.setRequestProperty("Content-Length", String.valueOf(length));
                outputStream = connectionHandle.openOutputStream();
                outputStream.write(packet, 0, length);
                outputStream.flush();
            } else {
                connectionHandle.setRequestMethod("GET");
            }
        } catch (Exception e) {
            // This path returns without calling cancel, so the open connection stays until the
            // next reset or cancel closes it.
            busy = false;
            Logger.log("[Network]: (!) Failed on writing outputstream!");
            e.printStackTrace();
            if (listener != null && !connectFailureReported) {
                connectFailureReported = true;
                listener.reportError(1403, "[Network]: (!) Failed on writing outputstream!");
            }
            return;
        }
        try {
            // A failure in any of these three reads is reported as 1402.
            responseCode = connectionHandle.getResponseCode();
            serverDate = connectionHandle.getDate();
            serverDelay = connectionHandle.getHeaderFieldInt("X-ETS-delay", 0);
        } catch (Exception e) {
            busy = false;
            Logger.log("[Network]: (!) Failed on connecting to endpoint!");
            e.printStackTrace();
            Logger.log(Arrays.toString(e.getStackTrace()));
            if (listener != null && !endpointFailureReported) {
                endpointFailureReported = true;
                listener.reportError(1402, "[Network]: (!) Failed on connecting to endpoint!");
            }
            return;
        }
        if (responseCode == 200 || responseCode == 304) {
            if (cancelled) {
                busy = false;
                return;
            }
            try {
                synchronized (connectionHandle) {
                    inputStream = connectionHandle.openInputStream();
                }
                Thread.yield();
                byteArrayOutputStream = new ByteArrayOutputStream();
                // Reads 16 bytes at a time until end of stream. cancelled is checked only between
                // reads; cancel closes the stream, which can end a blocked read with an exception.
                buffer = new byte[16];
                int bytesRead = 0;
                while (bytesRead != -1) {
                    if (cancelled) {
                        busy = false;
                        return;
                    }
                    bytesRead = inputStream.read(buffer, 0, 16);
                    if (bytesRead == -1) {
                        break;
                    }
                    byteArrayOutputStream.write(buffer, 0, bytesRead);
                }
                responseBody = byteArrayOutputStream.toString();
                buffer = byteArrayOutputStream.toByteArray();
            } catch (Exception e) {
                busy = false;
                Logger.log("[Network]: (!) Failed on reading content body!");
                e.printStackTrace();
                if (listener != null && !bodyFailureReported) {
                    bodyFailureReported = true;
                    listener.reportError(1409, "[Network]: (!) Failed on reading content body!");
                }
            } finally {
                // Runs on success too: it closes the streams and clears busy. responseBody
                // survives because cancel does not touch it.
                cancel();
            }
        } else if ((!(isPost || responseCode != 302))) {
            try {
                responseBody = connectionHandle.getHeaderField("Location");

            } catch (Exception e) {
                Logger.log("Cannot get redirect url");
            }
            cancel();
            busy = false;
        } else {
            // Any other status keeps responseBody null; responseCode still holds the code.
            cancel();
            busy = false;
        }
    }

    /**
     * Non-blocking. If a request is busy, or a cancelled request's worker still runs, it waits
     * 50 ms and returns without queuing the new one. Once the busy time passes timeoutMillis, the
     * current request is cancelled, and a later call starts once its worker has ended. The caller
     * must call again to retry.
     */
    public final void connectGet(String address, String query) {
        // The timeout is measured from the first call that found the connection busy, not from
        // when the running request started.
        if (startTime == 0L) {
            startTime = System.currentTimeMillis();
        }
        if (busy || (thread != null && thread.isAlive())) {
            try {
                // With the default 5000 ms, a call made 5001 ms after the first blocked call
                // cancels the running request.
                if (System.currentTimeMillis() - startTime > timeoutMillis) {
                    startTime = 0L;
                    // cancel nulls thread; putting the worker back keeps the isAlive check
                    // blocking until that worker ends, and lets the join below wait for it.
                    Thread worker = thread;
                    cancel();
                    thread = worker;
                }
                synchronized (this) {
                    // Acts as a pause of up to 50 ms so that callers polling in a loop do not
                    // spin.
                    this.wait(50);
                }
            } catch (Exception e) {
                // empty catch block
            }
        } else {
            startTime = 0L;
            Logger.log("CONNECT TO SERVER: " + address + query);
            isPost = false;
            // reset runs cancel first, which closes any connection left open by a run that failed
            // without cancelling. cancel returns early when the previous request already ended in
            // cancel.
            reset();
            busy = true;
            cancelled = false;
            // No separator is added, so the address must end where the query can start.
            url = address + query;
            if (thread != null) {
                try {
                    thread.join();
                } catch (Exception e) {
                    // empty catch block
                }
            }
            // A new Thread is made for every request, because a finished Thread cannot be started
            // again.
            thread = new Thread((Runnable) this);
            thread.start();
        }
    }

    /**
     * Same busy and timeout handling as connectGet. body must be a JSON object string, and run
     * sends it to address + "/binary".
     */
    public final void connectPost(String address, String body) {
        if (startTime == 0L) {
            startTime = System.currentTimeMillis();
        }
        if (busy || (thread != null && thread.isAlive())) {
            try {
                if (System.currentTimeMillis() - startTime > timeoutMillis) {
                    startTime = 0L;
                    Thread worker = thread;
                    cancel();
                    thread = worker;
                }
                synchronized (this) {
                    this.wait(50);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            startTime = 0L;
            Logger.log("CONNECT TO SERVER: " + address + "\t" + body);
            isPost = true;
            ConfigFlags.resetNetworkState();
            reset();
            busy = true;
            cancelled = false;
            url = address;
            payload = body;
            if (thread != null) {
                try {
                    thread.join();
                } catch (Exception e) {
                    // empty catch block
                }
            }
            thread = new Thread((Runnable) this);
            thread.start();
        }
    }

    public final void reset() {
        cancel();
        responseBody = null;
    }

    /**
     * Only the first call after a request starts does anything. Every close is wrapped, since for
     * a GET or an early failure the streams are null and synchronized on null throws, which is
     * caught.
     */
    public final synchronized void cancel() {
        if (cancelled) {
            return;
        }
        cancelled = true;
        if (connectionHandle != null) {
            try {
                synchronized (connectionHandle) {
                    inputStream.close();
                }
            } catch (Exception e) {
                // empty catch block
            }
            try {
                synchronized (connectionHandle) {
                    connectionHandle.close();
                }
            } catch (Exception e) {
                // empty catch block
            }
            try {
                synchronized (outputStream) {
                    outputStream.close();
                }
            } catch (Exception e) {
                // empty catch block
            }
            outputStream = null;
        }
        // These are cleared even when connectionHandle was already null, so after any cancel the
        // object is ready for a new request.
        inputStream = null;
        connectionHandle = null;
        busy = false;
        thread = null;
        ConfigFlags.resetNetworkState();
    }

    /**
     * Writes the JSON object as a map: headers 19 and 18, the key count, then each key followed by
     * its value. "events" becomes a list of maps, and each event's "data" becomes a nested map
     * whose strings are escaped unless DeviceInfo.isVersionKey accepts the key.
     */
    private void writeJsonPayload(NetworkByteOrderStream networkByteOrderStream,
                                  String extra) {
        networkByteOrderStream.writeHeader(19);
        networkByteOrderStream.writeHeader(18);
        try {
            JSONObject root = new JSONObject(this.payload);
            JSONArray events;
            networkByteOrderStream.writeInt(root.length(), true);
            Iterator iterator = root.keys();
            nextKey:
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                networkByteOrderStream.writeString(key);
                if ((key.equals("events"))) {
                    try {
                        events = root.getJSONArray("events");
                        int eventCount = events.length();
                        networkByteOrderStream.writeHeader(18);
                        networkByteOrderStream.writeInt(eventCount, true);
                        int eventIndex = 0;
                        while (true) {
                            // After the last event, control moves to the next root key, which
                            // skips the generic write below for "events".
                            if (eventIndex >= eventCount)
                                continue nextKey;
                            JSONObject event = events.getJSONObject(eventIndex);
                            networkByteOrderStream.writeHeader(2);
                            networkByteOrderStream.writeHeader(18);
                            networkByteOrderStream.writeInt(event.length(), true);
                            Iterator eventKeys = event.keys();
                            while (true) {
                                if (!eventKeys.hasNext())
                                    break;
                                String eventKey = (String) eventKeys.next();
                                networkByteOrderStream.writeString(eventKey);
                                if (eventKey.equals("data")) {
                                    JSONObject data = event.getJSONObject("data");
                                    networkByteOrderStream.writeHeader(18);
                                    networkByteOrderStream.writeInt(data.length(), true);
                                    Iterator dataKeys = data.keys();
                                    while (true) {
                                        if (!dataKeys.hasNext())
                                            break;
                                        String dataKey = (String) dataKeys.next();
                                        networkByteOrderStream.writeString(dataKey);
                                        boolean escape = !DeviceInfo.isVersionKey(dataKey);
                                        HttpConnection.writeValue(data.get(dataKey), networkByteOrderStream, escape);
                                    }
                                    // "data" has been written as a map, so the generic write for
                                    // this event key is skipped.
                                    continue;
                                }
                                HttpConnection.writeValue(event.get(eventKey), networkByteOrderStream, false);
                            }
                            ++eventIndex;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        continue;
                    }
                }
                try {
                    HttpConnection.writeValue(root.get(key), networkByteOrderStream, false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Integers go through the instance's writeInt. Float (field 5, wire type 4), Double (field 16,
     * wire type 8) and escaped strings are written with NetworkByteOrderStream's static methods
     * and its static stream rather than through the argument. Every other type, Long and Boolean
     * included, is written as its toString text.
     */
    private static void writeValue(Object value, NetworkByteOrderStream networkByteOrderStream,
                          boolean escape) {
        FieldHeader fieldHeader;
        boolean encrypted = false;
        if (value instanceof Integer) {
            networkByteOrderStream.writeInt((Integer) value, false);
        } else if (value instanceof Float) {
            float floatValue = ((Float) value).floatValue();
            fieldHeader = new FieldHeader();
            fieldHeader.fieldNumber = 5;
            fieldHeader.wireType = 4;
            NetworkByteOrderStream.writeByte(NetworkByteOrderStream.encodeHeader(fieldHeader));
            NetworkByteOrderStream.writeFloat(floatValue, NetworkByteOrderStream.stream);
        } else if (value instanceof Double) {
            double doubleValue = (Double) value;
            fieldHeader = new FieldHeader();
            fieldHeader.fieldNumber = 16;
            fieldHeader.wireType = 8;
            NetworkByteOrderStream.writeByte(NetworkByteOrderStream.encodeHeader(fieldHeader));
            NetworkByteOrderStream.writeDouble(doubleValue, NetworkByteOrderStream.stream);
        } else {
            String text = value.toString();
            // The marker is 19 characters long, so "JavaGLOTv3EncryptedXYZ" is sent as "XYZ".
            if (text.startsWith("JavaGLOTv3Encrypted")) {
                encrypted = true;
                text = text.substring(19);
            }
            // Text that carried the marker is never escaped, even when escape is true.
            if ((escape) && (!encrypted)) {
                fieldHeader = new FieldHeader();
                fieldHeader.fieldNumber = 17;
                fieldHeader.wireType = 4;
                NetworkByteOrderStream.writeByte(NetworkByteOrderStream.encodeHeader(fieldHeader));

                byte[] bytes = Logger.escapeUnicode(text).getBytes(Charset.forName("UTF-8"));
                // The length prefix is the byte count after escaping and UTF-8 encoding, not the
                // character count.
                NetworkByteOrderStream.writeVarint(bytes.length, NetworkByteOrderStream.stream);
                try {
                    NetworkByteOrderStream.stream.write(bytes);
                } catch (IOException e) {
                    Logger.log("NetworkByteOrderStream:ToBinary<string>: Exception when write bytes array!");
                    e.printStackTrace();
                }
            } else {
                networkByteOrderStream.writeString(text);
            }
        }
    }
}
