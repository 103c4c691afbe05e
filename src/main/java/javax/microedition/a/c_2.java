package javax.microedition.a;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;

public final class c_2 implements b_2 {

	private URLConnection cav;
	private HttpURLConnection caw;

	/**
	 * mode is accepted but never read.
	 */
	public c_2(String url, int mode) throws IOException {
		cav = new URL(url).openConnection();
		if (cav instanceof HttpURLConnection) {
			caw = (HttpURLConnection) cav;
			// GET is set first; setRequestMethod can override it for HTTP connections.
			caw.setRequestMethod("GET");
		}
		cav.setDoInput(true);
		// Output is enabled up front only for non-HTTP connections; HTTP enables it when a body is requested.
		cav.setDoOutput(caw == null);
	}

	@Override
	public final void setRequestMethod(String method) throws ProtocolException {
		// Ignored for non-HTTP connections, which have no request method.
		if (caw != null) {
			caw.setRequestMethod(method);
		}
	}

	@Override
	public final void setRequestProperty(String key, String value) {
		cav.setRequestProperty(key, value);
	}

	@Override
	public final int getResponseCode() throws IOException {
		if (caw != null) {
			return caw.getResponseCode();
		} else {
			// Non-HTTP connections always report 200.
			return 200;
		}
	}

	@Override
	public final long getDate() {
		return cav.getDate();
	}

	@Override
	public final String getHeaderField(String name) {
		return cav.getHeaderField(name);
	}

	@Override
	public final int getHeaderFieldInt(String name, int defValue) {
		return cav.getHeaderFieldInt(name, defValue);
	}

	@Override
	public final void close() {
		// Non-HTTP connections are left as they are; nothing is closed.
		if (caw != null) {
			caw.disconnect();
		}
	}

	@Override
	public final InputStream QU() throws IOException {
		return cav.getInputStream();
	}

	@Override
	public final OutputStream QV() throws IOException {
		if (!cav.getDoOutput()) {
			cav.setDoOutput(true);
		}
		return cav.getOutputStream();
	}
}
