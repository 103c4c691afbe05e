package javax.microedition.a;

import java.io.IOException;

/**
 * Base of every connection the Connector opens.
 */
public interface a_2 {

	/**
	 * Ends the connection; it is the one member every connection has.
	 */
	void close() throws IOException;
}
