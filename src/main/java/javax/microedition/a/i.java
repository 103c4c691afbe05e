/*
 * Opens a raw TCP socket to the host and port parsed from the url and exposes its two streams
 * through g; close closes the socket.
 */
package javax.microedition.a;



import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public final class i implements g {

	private Socket socket;

	// Expects a url of the form scheme://host:port
	public i(String url) throws IOException {

		String host;
		int port;

		int hostStartIndex = url.indexOf("://") + 3;
		int portStartIndex = url.lastIndexOf(":") + 1;

		host = url.substring(hostStartIndex, portStartIndex - 1);
		// A missing or non-numeric port makes parseInt throw NumberFormatException.
		port = Integer.parseInt(url.substring(portStartIndex));
		// The socket connects inside the constructor, so construction can block and throw
		// IOException.
		socket = new Socket(host, port);
	}

	@Override
	public final void close() throws IOException {
		socket.close();
	}

	@Override
	public final InputStream openInputStream() throws IOException {
		return socket.getInputStream();
	}

	@Override
	public final OutputStream openOutputStream() throws IOException {
		return socket.getOutputStream();
	}
}
