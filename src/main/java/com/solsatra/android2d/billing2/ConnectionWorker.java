package com.solsatra.android2d.billing2;

import com.solsatra.android.ANMP.GloftZZHM.R;
import com.solsatra.android2d.billing.AppUtils;
import com.solsatra.android2d.billing.DeviceIds;
import com.solsatra.android2d.billing.GzipReader;

import org.json.JSONObject;

/**
 * Fetches the prices catalog from the feed (the JAD's dynamic feed address, compressed): a new
 * catalog is parsed and reported (beginRestore: state 10, or 2 with a saved purchase) with its
 * promotion window; an unchanged one (304) stays; without a network the state is 11 with error
 * -1, a failed fetch gives 11 with its result code.
 */
final class ConnectionWorker implements Runnable
{
    private final BillingHelper helper;

    ConnectionWorker(BillingHelper helper, byte mode)
    {
        this.helper = helper;
    }

    @Override
    public final void run()
    {
        if (!DeviceIds.isOnline()) {
            BillingHelper.setErrorCode(-1);
            BillingHelper.setResult(11);
        } else {
            GzipReader reader = new GzipReader(new DeviceIds(), false, AppUtils.getResourceString(R.string.k_GZipType));
            reader.sendWithMode(helper.dynamicFeedUrl, "", 0);
            // Polls every 50 ms with no limit of its own; a hung request is ended by the 60 s
            // watchdog.
            while (!reader.checkResult("prices")) {
                try {
                    Thread.sleep(50);
                } catch (Exception e) {
                }
            }
            if (reader.resultCode == 0) {
                JSONObject prices = null;
                try {
                    // A body that is not JSON leaves prices null, and null is what parsePrices
                    // gets.
                    prices = new JSONObject(reader.getRawResponse());
                } catch (Exception e) {
                }
                helper.catalogHolder.parsePrices(prices);
                // The restore reports only after the new catalog is parsed.
                BillingHelper.beginRestore();
                BillingHelper.checkPurchaseWindow();
            } else if (reader.resultCode == 304) {
                BillingHelper.setResult(10);
            } else {
                BillingHelper.setErrorCode(reader.resultCode);
                BillingHelper.setResult(11);
            }
        }
        // Cleared on every path, the offline one included.
        BillingHelper.reconnecting = false;
    }
}
