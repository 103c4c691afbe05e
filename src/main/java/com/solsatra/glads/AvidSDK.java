/*
 * Wraps a session object for web view ad tracking: StartSession creates it, OnCreateWebView
 * registers a web view with it, and EndSession closes and clears it. Every method posts its work
 * through AndroidUtils.RunOnMainThread, so the avidSession field is read and written only inside
 * those posted Runnables.
 */
package com.solsatra.glads;

import android.support.v4.app.g;
import android.webkit.WebView;

import com.a.a.a.a.f.a_2;
import com.a.a.a.a.f.d;

public class AvidSDK
{
    long parent;

    /**
     * Null until the Runnable posted by StartSession has run, and null again after EndSession;
     * OnCreateWebView and EndSession check for null before using it.
     */
    a_2 avidSession = null;

    public AvidSDK(long p)
    {
        parent = p;
    }

    public void StartSession(final String version,final boolean isVideo)
    {
        AndroidUtils.RunOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                d sessionData = new d(version);
                // Video sessions come from g.b and all others from g.a; both get the application
                // context and a d built from the version string.
                if (isVideo)
                {
                    avidSession = g.b(AndroidUtils.GetActivity().getApplicationContext(), sessionData);
                }
                else
                {
                    avidSession = g.a(AndroidUtils.GetActivity().getApplicationContext(), sessionData);
                }
            }
        });
    }

    /**
     * Closes the current session on the main thread; does nothing when no session is open.
     */
    public void EndSession()
    {
        AndroidUtils.RunOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(avidSession != null)
                {
                    avidSession.OC();
                    avidSession = null;
                }
            }
        });
    }

    public void OnCreateWebView(final Object view)
    {
        AndroidUtils.RunOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                if(avidSession != null)
                {
                    // view must be an AndroidWebView, or this cast throws inside the posted
                    // Runnable.
                    WebView _view = ((AndroidWebView)view).GetWebView();
                    avidSession.a(_view, AndroidUtils.GetActivity());
                }
            }
        });
    }

}
