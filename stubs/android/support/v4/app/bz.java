package android.support.v4.app;

/**
 * Stand-in of the Play services hold on a listener (ListenerHolder, renamed bz by the shrinker):
 * clear() lets the listener go; the api client clears its holds when it disconnects.
 */
public class bz<L> {
    private volatile L listener;

    public void clear() {
        listener = null;
    }
}
