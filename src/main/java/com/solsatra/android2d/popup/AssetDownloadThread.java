/*
 * Works through the server's queue of asset requests one at a time. For each request it reads any
 * cached ETag and asks for the current one, and when the two differ it downloads a zip, unpacks it
 * and stores the new ETag; a failed download or unpack deletes the asset's folder.
 * PopUpsServer.queueAsset adds no work until this loop sets started. After each AssetHttpClient
 * call the thread blocks in PopUpsServer.waitForResult, which reads the static last* fields that
 * onAssetResult fills, so this thread handles one request at a time. The loop runs until running
 * is cleared and sleeps 100 ms on every pass.
 */
package com.solsatra.android2d.popup;

import android.os.Process;
import android.support.v4.app.g;

import com.solsatra.android.ANMP.GloftZZHM.S480x800.AssetHttpClient;
import com.solsatra.android.ANMP.GloftZZHM.S480x800.RequestIds;
import com.solsatra.android.wrapper.ConfigFlags;

import java.net.HttpURLConnection;

final class AssetDownloadThread implements Runnable
{
    // not assigned in this class
    PopUpsServer server;

    private PopUpsServer serverRef;

    AssetDownloadThread(PopUpsServer parent)
    {
        serverRef = parent;
    }

    @Override
    public final void run()
    {
        // set to background priority
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        final WorkerPool pool = new WorkerPool(serverRef);

        // Until this flag is true, PopUpsServer.queueAsset returns false for every asset and
        // queues nothing.
        serverRef.started = true;

        // process all pending asset requests (if any) and repeat
        while (server.running)
        {
            // Stays null on passes with nothing to do, which skips all network work below but
            // still reaches the sleep.
            AssetRequest assetRequest = null;

            if (server.hasPending)
            {
                // find the next unprocessed request, remove all
                // processed requests in the mean time
                while (true)
                {
                    if (!server.pendingRequests.isEmpty())
                    {
                        // Only the head of the vector is inspected. A done head is dropped and the
                        // new head is examined, so the request picked is the first one not done.
                        // Example: queue [A done, B] removes A, then picks B.
                        assetRequest = server.pendingRequests.firstElement();

                        // remove done requests from event queue
                        if (assetRequest.done)
                        {
                            server.pendingRequests.remove(0);
                            continue;
                        }
                    }
                    // no unprocessed request found
                    else
                    {
                        assetRequest = null;
                    }

                    // clear unprocessed flag if no more
                    server.hasPending = !server.pendingRequests.isEmpty();
                    // The picked request stays in the vector until a later pass finds it done and
                    // removes it, so hasPending stays true until then.
                    break;
                }
            }

            if (assetRequest != null)
            {
                boolean updateRequired = false;

                // Network work runs when the build name lacks "480x800" or
                // AssetHttpClient.isOnline() returns true. Otherwise updateRequired stays false
                // and the request is only marked done.
                if (ConfigFlags.buildName.indexOf("480x800") < 0 || AssetHttpClient.isOnline())
                {
                    // has assets folder and cached info?
                    String assetFolder = g.j("popup_lib_wd", assetRequest.assetId);
                    // A non-null g.k result replaces the empty etag that AssetRequest starts with.
                    // The same folder and assetId + "_etg" arguments are passed to g.b after a
                    // successful unpack.
                    String cachedETag = g.k(assetFolder, assetRequest.assetId + "_etg");

                    // update etag if cache available
                    if (cachedETag != null)
                    {
                        assetRequest.etag = cachedETag;
                    }

                    StringBuilder tagBuilder = new StringBuilder("ThreadUpdate job asset id ");
                    tagBuilder.append(assetRequest.assetId);

                    // check if ETag changed / update required
                    if (ConfigFlags.buildName.indexOf("480x800") >= 0)
                    {
                        // Only builds whose name contains "480x800" send the etag request here.
                        // waitForResult then blocks until onAssetResult reports this request id
                        // and job tag.
                        AssetHttpClient.requestAssetEtag(assetRequest.assetId, "popuplib_getAssetEtag");
                        PopUpsServer.waitForResult(RequestIds.assetEtagRequest, "popuplib_getAssetEtag");
                    }

                    // if all is good, assign new etag and proceed to download job
                    if (PopUpsServer.lastHttpCode == HttpURLConnection.HTTP_MOVED_TEMP)
                    {
                        // The comparison runs only when lastHttpCode is HTTP_MOVED_TEMP (302).
                        // lastHttpCode is static and waitForResult does not reset it, so it holds
                        // the code from the latest result that onAssetResult recorded.
                        String newETag = PopUpsServer.lastEtag;

                        // A non-null etag that differs from the current one marks an update.
                        // Example: current "" (nothing cached) and server "x1" give compareTo !=
                        // 0, so etag becomes "x1" and the zip is fetched. Equal strings skip the
                        // download.
                        if (newETag != null && assetRequest.etag.compareTo(newETag) != 0)
                        {
                            // assign etag to request
                            assetRequest.etag = newETag;

                            StringBuilder eTagBuilder = new StringBuilder("PopUpsServer::DoGetAssetEtagJob ");
                            eTagBuilder.append("new etag does not match previously cached").append(assetRequest.assetId);
                            updateRequired = true;
                        }
                        else if (pool != null)
                        {
                            StringBuilder matchBuilder = new StringBuilder("PopUpsServer::DoGetAssetEtagJob ");
                            matchBuilder.append("etag match, no download required ").append(assetRequest.assetId);
                        }
                    }
                    // could not get etag
                    else if (PopUpsServer.lastException != null)
                    {
                        // In every case other than 302, updateRequired stays false and no download
                        // is attempted for this request.
                        new StringBuilder("GetAssetEtag - FAILED ").append(PopUpsServer.lastException.getMessage());
                    }
                }

                // eTag mismatch -> we have an update
                if (updateRequired)
                {
                    // running is rechecked so that a server stopped during the etag wait skips the
                    // download.
                    if (server.running && assetRequest != null)
                    {
                        if (ConfigFlags.buildName.indexOf("480x800") >= 0)
                        {
                            // The zip is written to g.an() + the asset's folder string + "/" +
                            // assetId + ".zip". The same assetId + ".zip" name is later given to
                            // g.l.
                            AssetHttpClient.downloadAsset(assetRequest.assetId, g.an() + g.j("popup_lib_wd", assetRequest.assetId) + "/" + assetRequest.assetId + ".zip", "popuplib_getAsset");
                            PopUpsServer.waitForResult(RequestIds.assetRequest, "popuplib_getAsset");
                        }

                        boolean cleanupRequired = false;


                        // success, zip was downloaded correctly, verify again that server is still active
                        // and unpack to cache path
                        if (PopUpsServer.lastResultCode == 0)
                        {
                            // If the server stopped after a successful download, neither the
                            // unpack nor the cleanup runs.
                            if (server.running)
                            {
                                boolean unpackFailed = true;

                                // unzip, true on success
                                String assetFolder = g.j("popup_lib_wd", assetRequest.assetId);
                                if (g.l(assetFolder, assetRequest.assetId + ".zip"))
                                {
                                    unpackFailed = false;
                                    // store the new etag
                                    g.b(g.j("popup_lib_wd", assetRequest.assetId), assetRequest.assetId + "_etg", assetRequest.etag);

                                    StringBuilder unpackBuilder = new StringBuilder();
                                    unpackBuilder.append(assetRequest.assetId).append("downloaded and unpacked.");
                                }

                                // cleanupRequired is also set in the else branch below, when
                                // lastResultCode is non-zero: an HTTP code above 200, or -1 for a
                                // reported exception.
                                if (unpackFailed)
                                {
                                    cleanupRequired = true;
                                }
                            }
                        }
                        else
                        {
                            cleanupRequired = true;
                        }

                        // cleanup failed request
                        if (cleanupRequired)
                        {
                            // Failed downloads and failed unpacks both remove the asset's folder.
                            // The new etag is stored only after a successful unpack.
                            PopUpsServer.deleteAssetFolder(assetRequest.assetId);
                        }
                    }
                }

                // request handled, done - processed
                assetRequest.done = true;
            }

            // yield the cpu
            try
            { Thread.sleep(100L); }
            catch (InterruptedException ignored) {}
        }
    }
}
