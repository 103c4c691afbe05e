/*
 * Holds the asset request queue shared with AssetDownloadThread, plus the static fields through
 * which asynchronous HTTP results reach that thread. queueAsset adds a request once the thread has
 * set started. After each AssetHttpClient call the thread calls waitForResult, which polls until
 * onAssetResult records a result with the expected request id and job tag, then turns that result
 * into lastResultCode. deleteAssetFolder is called after a failed download or unpack.
 */
package com.solsatra.android2d.popup;

import android.support.v4.app.g;

import java.net.HttpURLConnection;
import java.util.Vector;

public final class PopUpsServer
{
    /**
     * volatile so that the polling loop in waitForResult sees the value onAssetResult writes. -1
     * means no result since the last wait began.
     */
    private static volatile int lastRequestId = -1;
    private static String lastJobTag;
    static String lastEtag;
    static int lastHttpCode;
    static Exception lastException = null;
    /**
     * 0 on success, the HTTP code when it is above 200, or -1 when an exception was reported.
     */
    static int lastResultCode;
    /**
     * Set by AssetDownloadThread.run. queueAsset returns false until then.
     */
    boolean started = false;
    boolean running = true;
    /**
     * True while pendingRequests may hold unprocessed work. queueAsset sets it and the worker
     * recomputes it.
     */
    boolean hasPending = false;
    Vector<AssetRequest> pendingRequests = new Vector<AssetRequest>();
    /**
     * Ids requested while a popup is showing. They are not turned into AssetRequests here.
     */
    Vector<String> waitingAssets = new Vector<String>();
    Thread workerThread = null;

    public final boolean queueAsset(String assetId)
    {
        AssetRequest assetRequest;
        boolean succeeded = false;
        int i;

        if (started)
        {
            boolean exists = false;
            String key = g.p(assetId);
            for (i = 0; i < pendingRequests.size(); ++i)
            {
                assetRequest = pendingRequests.elementAt(i);

                // An id counts as already queued only when a not-done request has both the same
                // g.p key and the same id. Done requests never block a new one, so calling twice
                // for "a" before the worker finishes returns true, then false.
                if (!assetRequest.done && key.compareTo(assetRequest.assetKey) == 0)
                {
                    if (assetId.compareTo(assetRequest.assetId) == 0)
                    {
                        exists = true;
                        break;
                    }
                }
            }
            if (!exists)
            {
                // While a popup shows, the id is parked in waitingAssets and false is returned.
                if (PopupManager.getInstance().isShowing())
                {
                    waitingAssets.add(assetId);
                }
                else
                {
                    assetRequest = new AssetRequest(this, assetId);
                    pendingRequests.add(assetRequest);
                    hasPending = true;

                    succeeded = true;
                    StringBuilder builder = new StringBuilder("PopUpsServer::DownloadAsset ");
                    builder.append("%s added to queue ").append(assetId);
                }
            }
        }

        return succeeded;
    }

    public static void deleteAssetFolder(String assetId)
    {
        g.q(g.an() + g.j("popup_lib_wd", assetId));
    }

    public static void onAssetResult(int requestId, String etag, String jobTag, int httpCode, Exception exception)
    {
        // The prefix matches both "popuplib_getAsset" and "popuplib_getAssetEtag". Results with
        // other tags are ignored.
        if (jobTag.startsWith("popuplib_getAsset"))
        {
            lastEtag = etag;
            lastJobTag = jobTag;
            lastHttpCode = httpCode;
            lastException = exception;
            // As the volatile store made after the others, this write makes the fields above
            // visible to a thread that reads the new id.
            lastRequestId = requestId;
        }
    }

    // polls until the result for the given request arrives
    static void waitForResult(int requestId, String jobTag)
    {
        // The previous result is cleared first so that a stale id and tag cannot satisfy this
        // wait. lastHttpCode is not reset here.
        lastRequestId = -1;
        lastEtag = "";
        lastJobTag = "";
        lastException = null;
        boolean isInvalidJob = true;

        while (isInvalidJob)
        {
            // Polls every 100 ms until both the id and the tag match. Interrupts are ignored, so
            // the call returns only once a matching result arrives.
            if (lastRequestId != requestId || !lastJobTag.equals(jobTag))
            {
                try
                {
                    Thread.sleep(100L);
                }
                catch (InterruptedException ignored) {}
            }
            else
            {
                // Any code above 200, for example 302 or 404, ends the wait with lastResultCode
                // set to that code, even when no exception was reported.
                if (lastHttpCode > HttpURLConnection.HTTP_OK)
                {
                    lastResultCode = lastHttpCode;
                    StringBuilder builder = new StringBuilder("http error: ");
                    builder.append(jobTag).append(" errorcode:").append(lastHttpCode);

                    return;
                }
                else if (lastException != null)
                {
                    if ("java.io.IOException".equals(lastException.getClass().getName()))
                    {

                    }
                    else if ("java.net.ConnectException".equals(lastException.getClass().getName()))
                    {

                    }
                    // An exception of any class ends the wait with -1.
                    lastResultCode = -1;
                    return;
                }
                else if (lastException == null)
                {
                    isInvalidJob = false;
                }
            }
        }

        // Reached only for a code of 200 or below with no exception.
        lastResultCode = 0;
    }
}
