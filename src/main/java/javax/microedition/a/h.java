/*
 * Extends a_2 with opening an output stream.
 */
package javax.microedition.a;

import java.io.IOException;
import java.io.OutputStream;

public interface h extends a_2 {

	OutputStream openOutputStream() throws IOException;
}
