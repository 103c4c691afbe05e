/*
 * Loads a stored URL into the component's current WebView when run. executeJavascript posts it to
 * that view's message queue.
 */
package com.solsatra.android2d.popup;

final class LoadUrlTask implements Runnable
{
    private PopUpsViewComponent component;
    private String url;

    LoadUrlTask(PopUpsViewComponent component, String url)
    {
        this.component = component;
        this.url = url;
    }

    @Override
    public final void run()
    {
        this.component.webView.loadUrl(this.url);
    }
}
