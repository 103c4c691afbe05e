package javax.microedition.gameui;

import com.solsatra.android.wrapper.ConfigFlags;
import com.solsatra.android.wrapper.ScreenOptions;
import com.solsatra.android2d.billing2.BillingHelper;

/**
 * Starts billing on a background thread once game initialization ends.
 */
public final class GameStartRunnable
        implements Runnable {

    public GameStartRunnable() {
    }

    @Override
    public final void run() {
        // Wait until the game has finished initializing
        while (GameMainActivity.isInitializing) {
            try {
                // Polls once per second, so billing can start up to one second late; interrupts
                // are ignored.
                Thread.sleep(1000L);
            } catch (Exception exception) {
            }
        }
        // Reads the GameMainActivity fields only after initialization has finished: the settings
        // Start gave the MIDlet and the wrapper, in the order it gives them, and the MIDlet itself.
        // The catalog is fetched next.
        BillingHelper.initialize(ConfigFlags.getActivity(), GameMainActivity.ccX, GameMainActivity.ccY, GameMainActivity.ccT, GameMainActivity.ccU, GameMainActivity.ccW, GameMainActivity.ccV, GameMainActivity.cdg, GameMainActivity.ccZ, GameMainActivity.cda, GameMainActivity.cdb, GameMainActivity.cdc, ScreenOptions.scaleMode, false, GameMainActivity.cdd, GameMainActivity.cde, false, ScreenOptions.useTouchInput, GameMainActivity.currentMidlet, GameMainActivity.cdf);
        BillingHelper.beginBilling();
    }
}
