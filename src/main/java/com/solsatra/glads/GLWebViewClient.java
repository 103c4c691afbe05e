package com.solsatra.glads;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web view client of the ad web view: a finished page, a failed load and each link the page opens
 * go back to its AndroidWebView.
 */
class GLWebViewClient extends WebViewClient
{
    /**
     * The web view this client serves; every callback is passed on to it.
     */
    AndroidWebView parentWebView;

    GLWebViewClient(AndroidWebView parentWebView)
    {
        this.parentWebView = parentWebView;
    }

    @Override
    public void onPageFinished(WebView view, String url)
    {
        parentWebView.OnFinishLoad();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        // Only the description goes on; the error code and failing address are dropped.
        parentWebView.OnFailedLoad(description);
    }

    /**
     * The web view loads the link itself only when its owner says the URL should open.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        return !parentWebView.ShouldOpenURL(url);
    }
}
