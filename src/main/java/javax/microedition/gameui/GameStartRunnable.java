package javax.microedition.gameui;

import com.solsatra.android.wrapper.ConfigFlags;
import com.solsatra.android.wrapper.WrapperConfig;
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
        // Reads the GameMainActivity fields only after initialization has finished.
        BillingHelper.start(ConfigFlags.getActivity(), GameMainActivity.appId, GameMainActivity.secret, GameMainActivity.merchantId, GameMainActivity.productId, GameMainActivity.productName, GameMainActivity.price, GameMainActivity.currency, GameMainActivity.description, GameMainActivity.callbackUrl, GameMainActivity.serverUrl, GameMainActivity.region, WrapperConfig.timeout, false, GameMainActivity.flagA, GameMainActivity.flagB, false, WrapperConfig.retryCount, GameMainActivity.language, GameMainActivity.extra);
    }
}
