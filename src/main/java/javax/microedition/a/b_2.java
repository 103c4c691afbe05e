/*
 * Declares HTTP-style operations on top of g's stream access: reading the response code, the date
 * and headers, and setting the request method and properties.
 */
package javax.microedition.a;

import java.io.IOException;
import java.net.ProtocolException;

public interface b_2 extends g {

	int getResponseCode() throws IOException;

	long getDate();

	String getHeaderField(String name);

	int getHeaderFieldInt(String name, int defValue);

	void setRequestMethod(String method) throws ProtocolException;

	void setRequestProperty(String key, String value);
}
