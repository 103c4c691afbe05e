/*
 * Trust manager that hands every check to the platform's default X509 trust manager. That manager
 * is built again on each call from the default algorithm and the system key store. Checked
 * failures from building or checking come back out unchanged through rethrow, because these
 * overrides declare no checked exceptions.
 */
package javax.microedition.a;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class e implements X509TrustManager {

	@Override
	public final X509Certificate[] getAcceptedIssuers() {
		try {
			return platformTrustManager().getAcceptedIssuers();
		} catch (GeneralSecurityException ex) {
			// If no platform manager can be built, an empty issuer list is returned instead of an
			// error.
			return new X509Certificate[0];
		}
	}

	@Override
	public final void checkClientTrusted(X509Certificate[] chain, String authType) {
		try {
			platformTrustManager().checkClientTrusted(chain, authType);
		} catch (GeneralSecurityException ex) {
			// The explicit RuntimeException type argument lets the checked exception pass the
			// compiler while the original object is thrown.
			e.<RuntimeException>rethrow(ex);
		}
	}

	@Override
	public final void checkServerTrusted(X509Certificate[] chain, String authType) {
		try {
			platformTrustManager().checkServerTrusted(chain, authType);
		} catch (GeneralSecurityException ex) {
			e.<RuntimeException>rethrow(ex);
		}
	}

	private static X509TrustManager platformTrustManager() throws GeneralSecurityException {
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory load the system's default trusted certificates.
		tmf.init((KeyStore) null);
		for (TrustManager tm : tmf.getTrustManagers()) {
			if (tm instanceof X509TrustManager) {
				return (X509TrustManager) tm;
			}
		}
		// Reached only when the factory offers no X509 manager; callers see it as a
		// GeneralSecurityException.
		throw new KeyStoreException("No X509TrustManager available");
	}

	@SuppressWarnings("unchecked")
	private static <T extends Throwable> void rethrow(Throwable t) throws T {
		// The cast to T is unchecked and erased at runtime, so the original checked exception is
		// thrown as it is.
		throw (T) t;
	}
}
