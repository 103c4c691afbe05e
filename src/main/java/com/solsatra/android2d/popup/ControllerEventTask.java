/*
 * Sends controller event 16 with value 0.0 to the page's onControllerEvent function through a
 * javascript: URL, then hides the popup.
 */
package com.solsatra.android2d.popup;

final class ControllerEventTask implements Runnable
{
    private PopUpsViewComponent component;

    ControllerEventTask(PopUpsViewComponent component)
    {
        this.component = component;
    }

    @Override
    public final void run()
    {
        String event = String.format("javascript:onControllerEvent(%d, %f)", Integer.valueOf(16), Double.valueOf(0.0));

        this.component.webView.loadUrl(event);
        this.component.hide();
    }
}
