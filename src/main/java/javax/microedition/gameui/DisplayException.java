/*
 * Final checked exception with no message, cause or extra state.
 */
package javax.microedition.gameui;

public final class DisplayException
        extends Exception {

    public DisplayException() {

    }

}
