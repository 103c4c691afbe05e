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
	private URLConnection cav;
	private HttpsURLConnection cax;

	/**
	 * mode is accepted but never read.
	 */
	public d(String url, int mode) throws IOException {

		// Installs the default socket factory for all HTTPS connections:
		// a plain TLS context on older platforms, TLS 1.2 only on newer ones.
		try {
			// Below API level 16 a plain TLS context is used; otherwise factory j, which limits
			// sockets to TLS 1.2.
			if (Build.VERSION.SDK_INT < 16) {
				SSLContext ctx = SSLContext.getInstance("TLS");
				ctx.init(null, null, new SecureRandom());
				HttpsURLConnection.setDefaultSSLSocketFactory(ctx
						.getSocketFactory());
			} else {
				SSLSocketFactory factory = new j();
				// This replaces the process-wide default, so every HttpsURLConnection created
				// afterwards uses it, not just this one.
				HttpsURLConnection.setDefaultSSLSocketFactory(factory);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		cav = new URL(url).openConnection();
		if (cav instanceof HttpsURLConnection) {
			cax = (HttpsURLConnection) cav;
		}
		cav.setDoInput(true);
		cav.setDoOutput(cax == null);
	}

	@Override
	public final void setRequestMethod(String method) throws ProtocolException {
		// Only HTTPS connections take a method; other URL types ignore it.
		if (cax != null) {
			cax.setRequestMethod(method);
		}
	}

	@Override
	public final void setRequestProperty(String key, String value) {
		cav.setRequestProperty(key, value);
	}

	@Override
	public final int getResponseCode() throws IOException {
		if (cax != null) {
			return cax.getResponseCode();
		} else {
			// Non-HTTPS connections always report 200.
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
		// Only HTTPS connections are disconnected.
		if (cax != null) {
			cax.disconnect();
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
