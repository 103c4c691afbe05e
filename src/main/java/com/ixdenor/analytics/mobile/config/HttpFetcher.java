/*
 * Downloads the body of a URL with one GET request and wraps it in an AdContainer. The container
 * is empty when the server answers with a status of 400 or above, or when any IOException occurs.
 * fetchUrl sets up the connection and checks the status, then hands the response stream to
 * readStream, which decodes it as UTF-8 and keeps only the first part of the text.
 */
package com.ixdenor.analytics.mobile.config;

import com.ixdenor.analytics.mobile.glft.common.types.AdContainer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

class HttpFetcher {

    static AdContainer<String> fetchUrl(final String urlString) {
        InputStream in = null;
        HttpURLConnection urlConnection = null;
        String result = null;
        try {
            urlConnection = (HttpURLConnection) new URL(urlString).openConnection();
            urlConnection.setUseCaches(false);
            urlConnection.setReadTimeout(10000);
            urlConnection.setConnectTimeout(15000);
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoInput(true);
            urlConnection.connect();

            final int responseCode = urlConnection.getResponseCode();
            // Only error statuses are rejected; 2xx and 3xx responses go on to be read.
            if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                return AdContainer.empty();
            }
            in = urlConnection.getInputStream();
            result = readStream(in);
        } catch (IOException e) {
            // A failed fetch yields an empty result.
            return AdContainer.empty();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // Ignore.
                }
            }
        }
        return AdContainer.of(result);
    }

    private static String readStream(final InputStream stream) throws IOException {
        final char[] buffer = new char[256];
        final StringBuilder out = new StringBuilder();
        final Reader in = new InputStreamReader(stream, "UTF-8");

        // Stops once at least 1024 characters have been read.
        for (int rsz, charsRead = 0; ((rsz = in.read(buffer, 0, buffer.length)) > 0); ) {
            charsRead += rsz;
            out.append(buffer, 0, rsz);
            // Reads come in chunks of up to 256 characters and the check runs after the append, so
            // the result can reach 1279 characters; e.g. 1000 characters from partial reads plus
            // one full chunk gives 1256.
            if (charsRead >= 1024)
                break;
        }
        return out.toString();
    }
}
