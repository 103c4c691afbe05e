/*
 * X509TrustManager used by the HTTPS branch of HttpRequestTask.run(). It performs no check on
 * client chains and hands server-chain validation to the platform's default X509 trust manager,
 * which it looks up again on every check.
 */
package com.solsatra.android2d.billing;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * TrustManager для HTTPS-ветки {@code HttpRequestTask.run()}.
 *
 * <p>Проверку сертификата сервера передаёт системному TrustManager.
 */
final class LenientTrustManager implements X509TrustManager {

    /**
     * The owner argument is not stored.
     */
    LenientTrustManager(HttpRequestTask owner) {}

    @Override
    public final void checkClientTrusted(X509Certificate[] chain, String authType) {}

    @Override
    public final void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Builds a new TrustManagerFactory for each check. Any CertificateException from the
        // system manager, or from the lookup, rejects the server.
        systemTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        // Reports an empty array of accepted issuers.
        return new X509Certificate[0];
    }

    // Системный X509TrustManager из хранилища сертификатов по умолчанию
    private static X509TrustManager systemTrustManager() throws CertificateException {
        try {
            // init with a null KeyStore loads the system's default certificate store for the
            // default algorithm.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // Returns the first X509TrustManager the factory offers.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new CertificateException(e);
        }
        // Reached only when the factory offers no X509TrustManager.
        throw new CertificateException("No system X509TrustManager");
    }
}
