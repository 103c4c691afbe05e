/*
 * Applies a requested popup visibility on the UI thread and reports it through
 * PopupBridge.onVisibilityChanged. When the page is ready it sets the view and reports only an
 * actual change from previousVisibility. Otherwise it forces the view GONE.
 */
package com.solsatra.android2d.popup;

import android.view.View;

final class VisibilityTask implements Runnable
{
    private PopUpsViewComponent component;
    private boolean showing;
    private int previousVisibility;

    VisibilityTask(PopUpsViewComponent component, boolean visible, int visibilityBeforeChange)
    {
        this.component = component;
        this.showing = visible;
        this.previousVisibility = visibilityBeforeChange;
    }

    @Override
    public final void run()
    {
        if (this.component.pageReady)
        {
            this.component.webView.setVisibility(this.showing ? View.VISIBLE : View.GONE);
            this.component.visible = this.showing;

            // Example: a previous state of VISIBLE with showing true stays VISIBLE, so no callback
            // is made. A previous state of GONE with showing true reports E_VS_VISIBLE.
            if (this.component.webView.getVisibility() != this.previousVisibility)
            {
                PopupBridge.onVisibilityChanged(this.component.webView.getVisibility() == View.VISIBLE ? VisibilityState.E_VS_VISIBLE.code : VisibilityState.E_VS_INVISIBLE.code);
            }
        }
        else
        {
            // Until the page is ready the view stays hidden. onPageFinished shows it later if a
            // show was requested, so a requested show is reported visible and a hide invisible.
            this.component.webView.setVisibility(View.GONE);
            this.component.visible = false;

            // A view that was showing before has just been hidden, so it is reported invisible.
            if (View.GONE != this.previousVisibility)
            {
                PopupBridge.onVisibilityChanged(VisibilityState.E_VS_INVISIBLE.code);
            }
            else
            {
                PopupBridge.onVisibilityChanged(this.showing ? VisibilityState.E_VS_VISIBLE.code : VisibilityState.E_VS_INVISIBLE.code);
            }
        }
    }
}
