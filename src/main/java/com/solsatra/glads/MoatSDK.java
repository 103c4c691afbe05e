/*
 * Attaches a third-party tracker to an ad web view. The static StartAnalytics starts the analytics
 * library once with the application. Each instance holds at most one tracker. Starting and
 * stopping are posted to the main thread, and starting first stops any existing tracker.
 * HandleStopTracking is the one place the tracker field is cleared. The start and stop calls
 * return at once on API levels below 16.
 */
package com.solsatra.glads;

import android.os.Build;
import android.webkit.WebView;

import com.ixdenor.analytics.mobile.config.MoatAnalytics;
import com.ixdenor.analytics.mobile.config.MoatFactory;
import com.ixdenor.analytics.mobile.config.WebAdTracker;

public class MoatSDK
{
    // Life
    public MoatSDK(long parent)
    {
        // Save parent
        this.parent = parent;
    }

    // Start Analytics
    public static void StartAnalytics()
    {
        // Start only on proper API
        if (Build.VERSION.SDK_INT < 16)
            return;

        try 
        { 
            MoatAnalytics.getInstance().start(AndroidUtils.GetActivity().getApplication()); 
        }
        catch (Exception ignored) {}
    }

    // Start tracking webview
    public void OnStartTracking(final Object webView)
    {
        // Start only on proper API
        if (Build.VERSION.SDK_INT < 16)
            return;

        AndroidUtils.RunOnMainThread(new Runnable() 
        {
            @Override
            public void run()
            {
                // Stopping first keeps a running tracker from being replaced in the field while it
                // still runs.
                HandleStopTracking();
                // The argument must be an AndroidWebView; only its inner WebView is handed to the
                // tracker factory.
                WebView view = ((AndroidWebView)webView).GetWebView();
                try
                {
                    tracker = MoatFactory.create().createWebAdTracker(view);
                    tracker.setActivity(AndroidUtils.GetActivity());
                    tracker.startTracking();
                }
                catch (Exception ignored) {}
            }
        });
    }

    // Stop tracking
    public void StopTracking()
    {
        // Exit for old APIs
        if (Build.VERSION.SDK_INT < 16)
            return;

        AndroidUtils.RunOnMainThread(new Runnable() 
        {
            @Override
            public void run()
            {
                HandleStopTracking();
            }
        });
    }

    // Handle stop tracking
    final void HandleStopTracking()
    {
        // Stop tracking
        if (tracker != null)
        {
            try
            {
                tracker.stopTracking();
            }
            catch (Exception ignored) {}
            // The field is cleared even if stopTracking threw, so a later stop does not call it
            // again.
            tracker = null;
        }
    }

    WebAdTracker tracker = null;
    long parent;
}
