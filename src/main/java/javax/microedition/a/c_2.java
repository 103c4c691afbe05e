/*
 * Adapts a java.net URLConnection to b_2. The constructor opens the connection for the url and
 * sets GET when the connection is HTTP. Calls that only make sense for HTTP are skipped, or
 * answered with a fixed value, for other schemes. Header, date and stream calls go straight to the
 * underlying connection.
 */
package javax.microedition.a;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;

public final class c_2 implements b_2 {

	private URLConnection urlConnection;
	/**
	 * Same object as urlConnection when the url is HTTP or HTTPS, otherwise null; null marks a
	 * non-HTTP connection in every method below.
	 */
	private HttpURLConnection httpConnection;

	public c_2(String url, int mode) throws IOException {
		urlConnection = new URL(url).openConnection();
		if (urlConnection instanceof HttpURLConnection) {
			httpConnection = (HttpURLConnection) urlConnection;
			httpConnection.setRequestMethod("GET");
		}
		urlConnection.setDoInput(true);
		// Output is enabled up front only for non-HTTP connections; HTTP enables it when a body is requested.
		urlConnection.setDoOutput(httpConnection == null);
	}

	@Override
	public final void setRequestMethod(String method) throws ProtocolException {
		// For non-HTTP connections the method is silently ignored.
		if (httpConnection != null) {
			httpConnection.setRequestMethod(method);
		}
	}

	@Override
	public final void setRequestProperty(String key, String value) {
		urlConnection.setRequestProperty(key, value);
	}

	@Override
	public final int getResponseCode() throws IOException {
		if (httpConnection != null) {
			return httpConnection.getResponseCode();
		} else {
			// Non-HTTP connections always report 200.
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
		// close does nothing for non-HTTP connections.
		if (httpConnection != null) {
			httpConnection.disconnect();
		}
	}

	@Override
	public final InputStream openInputStream() throws IOException {
		// For HTTP this sends the request, so the method and properties must be set before it.
		return urlConnection.getInputStream();
	}

	@Override
	public final OutputStream openOutputStream() throws IOException {
		// getOutputStream throws unless output is enabled, and the flag can only be changed before
		// the connection is made.
		if (!urlConnection.getDoOutput()) {
			urlConnection.setDoOutput(true);
		}
		return urlConnection.getOutputStream();
	}
}
