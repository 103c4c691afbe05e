package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import com.solsatra.android2d.popup.PopupBridge;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the online services' asset client (part of the ChannelManager client): the popups'
 * assets come from the asset server at the setting popup.server (a system property), as
 * <server>/asset/<id>. The etag request asks for an asset without following the server's redirect
 * to the file and reports its answer (302 with the asset's ETag); the download follows it and
 * writes the zip to the path given. Each answer goes to PopupBridge.reportError once the requesting
 * thread waits for it (PopUpsServer.waitForResult, which first clears the last answer, has no
 * timeout); a failed connection is answered with its IOException.
 */
public final class AssetHttpClient {

    public static boolean isOnline() {
        return ChannelManager.isEnabled();
    }

    public static void requestAssetEtag(String assetId, String op) {
        int code = 0;
        String etag = null;
        IOException error = null;
        try {
            HttpURLConnection connection = open(assetId);
            connection.setInstanceFollowRedirects(false);
            code = connection.getResponseCode();
            etag = connection.getHeaderField("ETag");
            connection.disconnect();
        } catch (IOException e) {
            error = e;
        }
        answer(RequestIds.assetEtagRequest, etag, op, code, error);
    }

    public static void downloadAsset(String assetId, String path, String op) {
        int code = 0;
        IOException error = null;
        try {
            HttpURLConnection connection = open(assetId);
            code = connection.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK) {
                File file = new File(path);
                file.getParentFile().mkdirs();
                InputStream in = connection.getInputStream();
                FileOutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[4096];
                    for (int read; (read = in.read(buffer)) > 0;) {
                        out.write(buffer, 0, read);
                    }
                } finally {
                    out.close();
                    in.close();
                }
            }
            connection.disconnect();
        } catch (IOException e) {
            error = e;
        }
        answer(RequestIds.assetRequest, null, op, code, error);
    }

    private static HttpURLConnection open(String assetId) throws IOException {
        return (HttpURLConnection) new URL(System.getProperty("popup.server", "http://127.0.0.1:9") + "/asset/" + assetId).openConnection();
    }

    private static void answer(final int request, final String etag, final String op, final int code, final Exception error) {
        final Thread requester = Thread.currentThread();
        new Thread() {
            @Override
            public void run() {
                while (requester.isAlive() && requester.getState() != Thread.State.TIMED_WAITING) {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                    }
                }
                PopupBridge.reportError(request, etag, op, code, null, error);
            }
        }.start();
    }
}
