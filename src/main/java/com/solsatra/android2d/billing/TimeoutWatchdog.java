package com.solsatra.android2d.billing;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Ends a request that is still running after 60 s (HttpRequestTask.start schedules it) as failed.
 */
final class TimeoutWatchdog extends TimerTask
{
    HttpRequestTask request;
    Timer timer;

    @Override
    public final void run()
    {
        // Marked failed before the cancel, so the request ends as failed and not as finished.
        request.failed = true;
        request.cancel();
    }
}
