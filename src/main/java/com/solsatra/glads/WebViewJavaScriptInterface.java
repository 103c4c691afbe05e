package com.solsatra.glads;

import android.webkit.JavascriptInterface;

/**
 * The "GLAdsV2" object of the ad page's JavaScript: the results of EvaluateJavaScript come back
 * through it to the AndroidWebView.
 */
class WebViewJavaScriptInterface
{
    AndroidWebView parentWebView;

    WebViewJavaScriptInterface(AndroidWebView parentWebView)
    {
        this.parentWebView = parentWebView;
    }

    /**
     * Without this annotation, Android 4.2 and later hide the method from page scripts.
     */
    @JavascriptInterface
    public void OnJavaScriptEvaluated(String result, int evaluateId)
    {
        parentWebView.OnJavaScriptEvaluated(result, evaluateId);
    }
}
