/*
 * Handles the ad web view's requests for new windows, permissions and file choosing. New-window
 * requests go down one of two paths, picked by the parent's openWithModalWebview flag. One path
 * passes the message to a modal web view. The other gives WebView a short-lived web view: when
 * that view starts its first page, it reports the URL to the parent and destroys itself.
 * Permission requests show a dialog whose buttons grant or deny. File chooser requests go to the
 * static WebViewFileChooser helper, which answers the callback later.
 */
package com.solsatra.glads;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Chrome client that handles new window requests, permissions and file choosing for the ad web view
 */
@SuppressWarnings("ALL")
public class GLWebChromeClient extends WebChromeClient
{
    AndroidWebView parentWebView;

    GLWebChromeClient(AndroidWebView parentWebView)
    {
        this.parentWebView = parentWebView;
    }

    /**
     * Returning true tells WebView that a new window is being supplied, so each branch must hand
     * the message on.
     */
    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg)
    {
        if (parentWebView.openWithModalWebview)
        {
            openModalWebView(resultMsg);
        }
        else
        {
            callNative(view, resultMsg);
        }

        return true;
    }

    // Creates a temporary web view that reports the URL of the new window to the parent, then destroys itself
    private void callNative(WebView view, Message resultMsg)
    {
        // The time is taken when the window is requested, so the report carries the request time
        // and not the load time.
        final long time = parentWebView.GetTime();
        final WebView theOtherWebView = new WebView(view.getContext());

        WebSettings webSettings = theOtherWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Only onPageStarted is overridden: the first navigation start reports the URL and
        // destroys the view, so the new window never renders anything itself.
        theOtherWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                String theLastSeenUrl = url;

                parentWebView.OnCreateWindow(time, theLastSeenUrl);
                view.destroy();
            }
        });

        // WebView delivers the popup's navigation to whichever view is set on the message's
        // transport, and only after the message is sent to its target.
        WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
        transport.setWebView(theOtherWebView);
        resultMsg.sendToTarget();
    }

    private void openModalWebView(Message message)
    {
        try
        {
            // The message goes to the modal view so it can attach its own web view; the parent is
            // still notified, but with the placeholder "ignored" in place of a URL.
            AndroidDevice.LaunchModalWebView(parentWebView.modalWebviewParams, message);
            parentWebView.OnCreateWindow(parentWebView.GetTime(), "ignored");
        }
        catch (Exception ignored) {}
    }
    
    @Override
    public void onPermissionRequest(final PermissionRequest request)
    {
        // The resources are read once, so Allow grants exactly what the dialog listed.
        final String[] requestedResources = request.getResources();

        // ask the user before granting
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(AndroidUtils.GetActivity());
            builder.setTitle("Permission request");
            builder.setMessage(request.getOrigin() + " wants to use: " + TextUtils.join(", ", requestedResources));
            builder.setPositiveButton("Allow", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    request.grant(requestedResources);
                }
            });
            builder.setNegativeButton("Deny", new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    request.deny();
                }
            });
            // Closing the dialog with back or outside touch counts as a deny, so the request is
            // still answered.
            builder.setOnCancelListener(new DialogInterface.OnCancelListener()
            {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    request.deny();
                }
            });
            builder.show();
        }
        catch (Exception e)
        {
            // If the dialog cannot be built or shown, the request is denied rather than left
            // pending.
            request.deny();
        }
    }

    @Override
    public void onCloseWindow(WebView window)
    {
    }

    /**
     * The helper always returns true, telling WebView that this code now owns the callback and
     * will answer it.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams)
    {
        // Handles file chooser for webview
        return WebViewFileChooser.ShowFileChooser(filePathCallback, fileChooserParams);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage)
    {
        return super.onConsoleMessage(consoleMessage);
    }
}
