/*
 * SSL socket factory that takes sockets from a TLS context set up with default managers. Every
 * createSocket overload passes its delegate's result through g before returning it. The cipher
 * suite queries are forwarded unchanged.
 */
package javax.microedition.a;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Socket factory that restricts every SSL socket it creates to TLS 1.2.
 */
public final class j extends SSLSocketFactory {

	/**
	 * Delegate created once in the constructor; every socket this factory returns comes from it.
	 */
	private SSLSocketFactory defaultFactory;

	public j() throws KeyManagementException,
			NoSuchAlgorithmException {
		SSLContext context = SSLContext.getInstance("TLS");
		// Null arguments select the default key managers, trust managers and source of randomness.
		context.init(null, null, null);
		defaultFactory = context.getSocketFactory();
	}

	@Override
	public final String[] getDefaultCipherSuites() {
		return defaultFactory.getDefaultCipherSuites();
	}

	@Override
	public final String[] getSupportedCipherSuites() {
		return defaultFactory.getSupportedCipherSuites();
	}

	@Override
	public final Socket createSocket(Socket socket, String host, int port,
			boolean autoClose) throws IOException {
		// Layers TLS over an already connected socket; autoClose decides whether closing the SSL
		// socket also closes the inner one.
		return g(defaultFactory
				.createSocket(socket, host, port, autoClose));
	}

	@Override
	public final Socket createSocket(String host, int port) throws IOException {
		return g(defaultFactory.createSocket(host, port));
	}

	@Override
	public final Socket createSocket(String host, int port, InetAddress localHost,
			int localPort) throws IOException {
		return g(defaultFactory.createSocket(host, port, localHost,
				localPort));
	}

	@Override
	public final Socket createSocket(InetAddress host, int port) throws IOException {
		return g(defaultFactory.createSocket(host, port));
	}

	@Override
	public final Socket createSocket(InetAddress address, int port,
			InetAddress localAddress, int localPort) throws IOException {
		return g(defaultFactory.createSocket(address, port, localAddress,
				localPort));
	}

	private static Socket g(Socket socket) {
		// Non-SSL sockets are returned unchanged. setEnabledProtocols throws
		// IllegalArgumentException where TLSv1.2 is not supported, and no other protocol version
		// is offered to the peer.
		if (socket != null && socket instanceof SSLSocket) {
			((SSLSocket) socket)
					.setEnabledProtocols(new String[] { "TLSv1.2" });
		}
		return socket;
	}
}
