package com.solsatra.glads;

import android.text.TextUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fetches one URL on a background thread and hands the body to native code in chunks of up to
 * BUFFER_SIZE bytes through a single shared buffer.
 */
@SuppressWarnings("unused")
public class GLURLConnection 
{
    // Life
    public GLURLConnection(long parent)
    {
        // Start
        this.parent = parent;

        // Defaults
        responseCode = -1;
        // Set to true by Start() and false by Stop(); the read loop runs only while it is true.
        active = false;

        // Init buffer
        buffer = new byte[BUFFER_SIZE];
        bufferSize = 0;
        // Handshake flag between the reader thread and native code: the reader fills the buffer
        // only while it is false, and native code clears it after consuming a chunk.
        bufferHasData = new AtomicBoolean(false);

        // Header
        m_headers = null;
    }

    // Existing state codes
    public static final int BUSY                    = 0;
    public static final int BUSY_READING_MESSAGES   = 1;
    public static final int RECEIVED_CONNECTION_ERROR = 2;
    public static final int RECEIVED_BAD_HTTP_STATUS  = 3;
    public static final int FINISHED                  = 4;
    public static final int STOPPED                   = 5;

    // Existing HTTP response codes
    public static final int HTTP_OK = 200;
    public static final int HTTP_ACCEPTED = 202;
    public static final int HTTP_FOUND = 302;
    public static final int HTTP_NOT_MODIFIED = 304;

    // Change the URL before starting the connection
    public void SetURL(String url)
    {
        this.url = url;
    }

    // Set a data to write on POST
    public void SetPostString(String post)
    {
        postString = post;
    }

    // Set Header
    public void SetHeaderProperty(String header)
    {
        // The list is created on first use, even when the header is null or empty and is then
        // skipped.
        if (m_headers == null)
            m_headers = new ArrayList<>();

        if (header != null && !header.isEmpty())
        {
            m_headers.add(header);
        }
    }

    // Get reponse Etag
    public String GetResponseEtag()
    {
        String etag = "";
        try
        {
            // Returns null when the response has no ETag header; the empty default is kept only if
            // the call throws, e.g. before Start() has opened the connection.
            etag = urlConnection.getHeaderField("ETag");
        }
        catch (Exception ignored) {}

        // Return etag
        return etag;
    }

    // Get Response Message
    public String GetResponseMessage()
    {
        String msg = "";
        try
        {
            // Get message
            msg = urlConnection.getResponseMessage();
            if (msg == null)
                msg = "";
        }
        catch (Exception ignored) {}

        // Return message
        return msg;
    }

    // Change the timeout
    public void SetTimeout(int seconds)
    {
        timeoutInSeconds = seconds;
    }

    // Get the state of the connection
    public int GetState()
    {
        // One of the state codes above; BUSY from Start() until the thread sets FINISHED,
        // RECEIVED_BAD_HTTP_STATUS or RECEIVED_CONNECTION_ERROR.
        return state;
    }

    // Get the response code (or -1 if none)
    public int GetResponseCode()
    {
        return responseCode;
    }

    // Get the buffer, and only the buffer
    public byte[] GetBuffer()
    {
        return buffer;
    }

    // Check if there is buffer data
    public int GetBufferSize()
    {
        // -1 means no chunk is waiting, which differs from a valid chunk size; only bufferSize
        // bytes of the buffer are meaningful.
        return bufferHasData.get() ? bufferSize : -1;
    }

    // Clear the data in the buffer, so Native code can re-use the same memory
    public void ClearBuffer()
    {
        // Clearing the flag lets the reader thread overwrite the buffer with the next chunk, so
        // native code must finish with the bytes first, and the size is reset before it.
        bufferSize = 0;
        bufferHasData.set(false);
    }

    // Start the connection to the URL
    public void Start()
    {
        // Reset the state and set the state as 'active'
        state = BUSY;
        active = true;

        // Start the thread
        new Thread()
        {
            @Override
            @SuppressWarnings("ConstantConditions")
            public void run()
            {
                try
                {
                    // Open connection
                    URL netUrl = new URL(url);
                    // The field is assigned here on the worker thread, so GetResponseEtag and
                    // GetResponseMessage return empty strings if called before this point.
                    urlConnection = (HttpURLConnection) netUrl.openConnection();

                    // If we have a POST data, then set as POST
                    if (postString == null || TextUtils.isEmpty(postString))
                    {
                        urlConnection.setRequestMethod("GET");
                        urlConnection.setDoOutput(false);
                    }
                    else
                    {
                        urlConnection.setRequestMethod("POST");
                        urlConnection.setDoOutput(true);
                    }

                    // Set properties
                    urlConnection.setConnectTimeout(timeoutInSeconds * 1000);
                    // Both timeouts use the same value in milliseconds, e.g. 10 seconds gives
                    // 10000 ms; 0 means no timeout for HttpURLConnection.
                    urlConnection.setReadTimeout(timeoutInSeconds * 1000);
                    urlConnection.setDoInput(true);
                    urlConnection.setUseCaches(false);
                    urlConnection.setRequestProperty("Charset", "UTF-8");

                    // Set connection headers
                    // Set request header if we have it
                    // We have something like this
                    // "Content-Type: application/json"
                    // So we must split the property and the value
                    if (m_headers != null && !m_headers.isEmpty())
                    {
                        for (String field : m_headers)
                        {
                            // Find ':'
                            int i = field.indexOf(":");

                            // Split
                            String property = field.substring(0, Math.max(i, 0));
                            // A header with no ':' gets an empty property name, because Math.max
                            // turns -1 into 0, and the whole string as its value.
                            String value = field.substring(i + 1).trim();

                            // Set
                            urlConnection.setRequestProperty(property, value);
                        }
                    }

                    // Write posting data
                    if (urlConnection.getRequestMethod().equals("POST"))
                    {
                        OutputStream outputPost = urlConnection.getOutputStream();
                        outputPost.write(postString.getBytes());
                        outputPost.flush();
                    }

                    // Fetch response code
                    responseCode = urlConnection.getResponseCode();
                    // 302 is not accepted here, so a redirect not followed automatically ends as
                    // RECEIVED_BAD_HTTP_STATUS.
                    if (responseCode == HTTP_OK || responseCode == HTTP_ACCEPTED || responseCode == HTTP_NOT_MODIFIED)
                    {
                        if (responseCode == HTTP_NOT_MODIFIED)
                        {
                            // Not modified = 304, just quit
                            state = FINISHED;
                            // The return still runs the finally block, so Stop() disconnects.
                            return;
                        }

                        // Open stream
                        InputStream http_in = urlConnection.getInputStream();

                        // Read stream
                        while (active)
                        {
                            // If we have data, then we have to wait for the native code to clear it
                            if (bufferHasData.get())
                            {
                                // Sleep, don't just busy-wait, there's no point in that
                                try { Thread.sleep(1); } catch (Exception ignored) {}
                                // Native code must call ClearBuffer() or Stop(); otherwise this
                                // loop waits forever.
                                continue;
                            }

                            // Read
                            bufferSize = http_in.read(buffer, 0, buffer.length);
                            // The -1 read at end of stream is left in bufferSize but never
                            // published, because bufferHasData stays false.
                            if (bufferSize == -1)
                                break;

                            // Mark the buffer as filled
                            bufferHasData.set(true);
                        }

                        // Done
                        state = FINISHED;

                        // Close
                        http_in.close();
                    }
                    else
                    {
                        // Error 
                        state = RECEIVED_BAD_HTTP_STATUS;
                    }
                }
                catch(Exception ignored)
                {
                    // Connection error occurred
                    state = RECEIVED_CONNECTION_ERROR;
                }
                finally
                {
                    // Disconnect
                    Stop();
                }
            }
        }.start();
    }

    // Stop the connection
    public void Stop()
    {
        try
        {
            active = false;
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        catch (Exception ignored) {}
    }

    // Max chunk size
    public static final int BUFFER_SIZE = 16 * 1024;

    // Stream
    String url;
    String postString;
    HttpURLConnection urlConnection;
    int timeoutInSeconds;
    int responseCode;
    int state;
    List<String> m_headers;

    // State
    private long parent;
    boolean active;
    byte[] buffer;
    int bufferSize;
    AtomicBoolean bufferHasData;
}
