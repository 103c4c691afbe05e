/*
 * Routes the popup WebView's navigation callbacks into PopUpsViewComponent state. Link taps go to
 * handleUrlLoading, which may set navigationHandled; onPageStarted clears that flag and marks
 * pageStarted. Unless the flag is set, onPageFinished marks pageReady, sets the view's visibility
 * from showRequested and, in one billing state, calls the page's SetTimer function.
 * onReceivedError clears pageReady and hides a visible popup.
 */
package com.solsatra.android2d.popup;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.solsatra.android2d.billing2.BillingHelper;

import java.util.Date;
import java.util.TimeZone;

final class PopUpWebViewClient extends WebViewClient
{
    // local reference, link to the parent webview
    private PopUpsViewComponent component;

    // set to true if a url should not be handled inside the webview
    public boolean navigationHandled = false;

    PopUpWebViewClient(PopUpsViewComponent component)
    {
        super();
        this.component = component;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // handleUrlLoading returns true on each path that finishes, so the WebView does not load
        // such URLs itself.
        return this.component.handleUrlLoading(this, url);
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
    {
        // With pageReady cleared, a later VisibilityTask keeps the view GONE until a new page
        // finishes.
        this.component.pageReady = false;

        StringBuilder builder = new StringBuilder("failed loading url");
        builder.append(failingUrl);

        int errorId = PopupResult.E_UNDEFINED.code;

        // hide only if component is visible
        if (this.component.visible)
        {
            this.component.hide();
        }
    }

    @Override
    public final void onPageFinished(WebView view, String url)
    {
        // Skipped after handleUrlLoading sets navigationHandled, until the next onPageStarted
        // clears it.
        if (!navigationHandled)
        {
            StringBuilder pageFinishedBuilder = new StringBuilder("Page finished loading ");
            pageFinishedBuilder.append(url);

            int pageVisibility = view.getVisibility();
            int pageIsVisible = View.GONE;

            // visible only if a show was requested
            if (!this.component.showRequested)
            {
                this.component.visible = false;
            }
            else
            {
                pageIsVisible = View.VISIBLE;
                this.component.visible = true;
            }

            // page finished loading
            this.component.pageReady = true;

            int serverState = BillingHelper.getState();
            // Server time is pushed to the page only when BillingHelper.getState() returns 10.
            if (serverState == 10)
            {
                try
                {
                    long localTime = TimeZone.getDefault().getRawOffset();
                    long serverTime = BillingHelper.getServerTime();

                    // The default zone's raw offset is subtracted first. dateFormat formats in the
                    // default zone, which adds that offset back, so the printed fields read as UTC
                    // when no daylight-saving shift applies; hence the Z suffix. Example: in a
                    // UTC+1 zone one hour is removed first.
                    long serverTimeOffset = serverTime - localTime;
                    Date serverDate = new Date(serverTimeOffset);

                    StringBuilder dateBuilder = new StringBuilder("'");
                    dateBuilder.append(this.component.dateFormat.format(serverDate));
                    dateBuilder.append("Z").append("'");

                    String totalTimeString = dateBuilder.toString();
                    // The result has the form 'yyyy-MM-ddTHH:mm:ssZ', quotes included, so it can
                    // go straight into the script as a string literal.
                    totalTimeString = totalTimeString.replace(' ', 'T');

                    String totalPartnerId = BillingHelper.getPartnerKey();

                    // SetTimer is called only with a non-null, non-empty partner key, quoted the
                    // same way. Any NumberFormatException from this block skips the call.
                    if (totalPartnerId != null && !totalPartnerId.equals(""))
                    {
                        totalPartnerId = "'" + totalPartnerId + "'";
                        totalPartnerId = totalPartnerId.replace(' ', 'T');

                        PopupBridge.executeScript("SetTimer(" + totalTimeString + "," + totalPartnerId + ")");
                    }
                }
                catch (NumberFormatException ignored) {}
            }

            StringBuilder visibilityBuilder = new StringBuilder("Setting visibility ");
            visibilityBuilder.append(pageIsVisible).append(" expected 0");
            // GONE unless a show was requested, matching the visible flag set above.
            view.setVisibility(pageIsVisible);
        }
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        StringBuilder urlBuilder = new StringBuilder("navigating to ");
        urlBuilder.append(url);

        navigationHandled = false;
        this.component.pageStarted = true;
    }
}
