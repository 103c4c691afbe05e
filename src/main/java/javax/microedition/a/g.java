/*
 * Combines a_2 and h and adds opening an input stream.
 */
package javax.microedition.a;

import java.io.IOException;
import java.io.InputStream;

public interface g extends a_2, h {

	InputStream openInputStream() throws IOException;
}
