/*
 * Adapts a URLConnection to b_2 in the same way as c_2, but the null or non-null split depends on
 * HTTPS. Before opening, the constructor replaces the process-wide default HTTPS socket factory.
 * That change affects every later HttpsURLConnection that uses the default, not only this one.
 * Calls that need HTTPS are skipped, or answered with 200, for any other connection.
 */
package javax.microedition.a;

import android.os.Build;


import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public final class d implements b_2 {

	private boolean cay = false;
	private URLConnection urlConnection;
	private HttpsURLConnection httpsConnection;

	public d(String url, int mode) throws IOException {

		// Installs the default socket factory for all HTTPS connections:
		// a plain TLS context on older platforms, TLS 1.2 only on newer ones.
		try {
			// API level 16 is the split point. Below it, init with null managers uses the
			// installed default key and trust managers. From 16 up, j limits sockets to TLS 1.2.
			if (Build.VERSION.SDK_INT < 16) {
				SSLContext ctx = SSLContext.getInstance("TLS");
				ctx.init(null, null, new SecureRandom());
				HttpsURLConnection.setDefaultSSLSocketFactory(ctx
						.getSocketFactory());
			} else {
				SSLSocketFactory factory = new j();
				HttpsURLConnection.setDefaultSSLSocketFactory(factory);
			}
		} catch (Exception ex) {
			// A failure is only printed; the connection still opens with whatever default factory
			// was already in place.
			ex.printStackTrace();
		}

		// A plain http url gives a connection that is not HTTPS, so httpsConnection stays null:
		// the request method cannot be set and output is enabled from the start.
		urlConnection = new URL(url).openConnection();
		if (urlConnection instanceof HttpsURLConnection) {
			httpsConnection = (HttpsURLConnection) urlConnection;
		}
		urlConnection.setDoInput(true);
		// Output is enabled up front only when the connection is not HTTPS.
		urlConnection.setDoOutput(httpsConnection == null);
	}

	@Override
	public final void setRequestMethod(String method) throws ProtocolException {
		if (httpsConnection != null) {
			httpsConnection.setRequestMethod(method);
		}
	}

	@Override
	public final void setRequestProperty(String key, String value) {
		urlConnection.setRequestProperty(key, value);
	}

	@Override
	public final int getResponseCode() throws IOException {
		if (httpsConnection != null) {
			return httpsConnection.getResponseCode();
		} else {
			// Every connection that is not HTTPS, plain HTTP included, reports 200 without asking
			// the server.
			return 200;
		}
	}

	@Override
	public final long getDate() {
		return urlConnection.getDate();
	}

	@Override
	public final String getHeaderField(String name) {
		return urlConnection.getHeaderField(name);
	}

	@Override
	public final int getHeaderFieldInt(String name, int defValue) {
		return urlConnection.getHeaderFieldInt(name, defValue);
	}

	@Override
	public final void close() {
		// Plain HTTP connections are not disconnected here.
		if (httpsConnection != null) {
			httpsConnection.disconnect();
		}
	}

	@Override
	public final InputStream openInputStream() throws IOException {
		return urlConnection.getInputStream();
	}

	@Override
	public final OutputStream openOutputStream() throws IOException {
		// The flag must be set before the connection is made, or getOutputStream refuses to return
		// a stream.
		if (!urlConnection.getDoOutput()) {
			urlConnection.setDoOutput(true);
		}
		return urlConnection.getOutputStream();
	}
}
