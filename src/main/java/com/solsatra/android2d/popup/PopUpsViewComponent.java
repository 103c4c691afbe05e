/*
 * Owns the popup's WebView overlay. It builds a RelativeLayout and a WebView inside the host's
 * frame layout, loads a local HTML file with size and custom query parameters, and shows or hides
 * it through a VisibilityTask run on the UI thread. PopUpWebViewClient feeds page events back
 * through pageReady, visible and handleUrlLoading, and a requested show takes effect only once the
 * page is ready. Each show, and each hide while a WebView exists, destroys and recreates the view,
 * so the WebView, client, container and layout params change on every such call. placement must be
 * set before the first call that rebuilds the view, since createView reads it.
 */
package com.solsatra.android2d.popup;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.g;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.solsatra.android.wrapper.ConfigFlags;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

public final class PopUpsViewComponent
{
    /**
     * Replaced on every rebuild. It is null before the first createView and for a moment inside
     * destroyView.
     */
    WebView webView;
    PopUpWebViewClient webClient;
    // encapsulated overlay RelativeLayout property
    private RelativeLayout container;
    // local reference to webview parent
    private WebViewHost host;
    // layout params of the webview inside the container
    private RelativeLayout.LayoutParams layoutParams;
    // set after visibility update triggered asynchronously
    boolean visible;
    // indicates that a page finished loading
    boolean pageReady;
    // indicates that a url is loading
    boolean pageStarted;
    // suffix appended to survey urls
    String customQuery = "";
    /**
     * Read by PopUpWebViewClient to format server time. It uses the default time zone, and
     * Locale.US keeps the format from following the device locale.
     */
    SimpleDateFormat dateFormat;
    // webview placement and size
    PopupBounds placement;
    // cached show request for async show
    boolean showRequested;

    //----------------------------------------------------------------
    public PopUpsViewComponent(WebViewHost parent)
    {
        this.showRequested = false;
        this.visible = false;
        this.pageStarted = false;
        this.pageReady = false;

        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        this.host = parent;
    }

    //----------------------------------------------------------------
    public final void executeJavascript(String script)
    {
        StringBuilder builder = new StringBuilder("Calling Javascript: ");
        builder.append(script);

        try
        {
            // Example: script "f(1)" loads "javascript:f(1)". Posting runs loadUrl on the view's
            // thread. If webView is null, the NullPointerException from post is caught and the
            // script is dropped.
            StringBuilder eventBuilder = new StringBuilder("javascript:");
            eventBuilder.append(script);
            this.webView.post(new LoadUrlTask(this, eventBuilder.toString()));
        }
        catch (Exception e)
        {
            StringBuilder excBuilder = new StringBuilder("Exception: ");
            excBuilder.append(e.getMessage());
        }
    }

    //----------------------------------------------------------------
    private void destroyView()
    {
        // Nothing is removed when webView is null, so this can run before the first createView.
        // Otherwise the view is hidden, its container is taken out of the host's frame layout and
        // the WebView is destroyed.
        if (this.webView != null)
        {
            this.webView.setVisibility(View.GONE);

            this.host.frameLayout.removeView(this.container);
            this.container = null;

            this.webView.destroy();
            this.webView = null;
        }

        // webClient is cleared whether or not a WebView existed.
        if (this.webClient != null)
        {
            this.webClient = null;
        }
    }

    //----------------------------------------------------------------
    private void createView()
    {
        // Uses host.activity and host.frameLayout, so host must be non-null here.
        container = new RelativeLayout(this.host.activity);

        // The container fills the frame, and its left and top padding offset the web view, which
        // is aligned to the container's top-left. Example: placement x=40, y=100, width=400,
        // height=600 gives a 400 by 600 view starting 40 px from the left and 100 px from the top.
        this.container.setPadding(this.placement.x, this.placement.y, 0, 0);

        RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        this.host.frameLayout.addView(container, containerParams);

        // A new client comes with each rebuilt WebView, so navigationHandled starts false for it.
        this.webClient = new PopUpWebViewClient(this);

        this.webView = new WebView(this.host.activity);

        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setAppCacheEnabled(false);
        this.webView.getSettings().setSupportZoom(false);

        this.webView.getSettings().setDefaultTextEncodingName("utf-8");

        this.webView.getSettings().setLightTouchEnabled(true);

        this.webView.getSettings().setLoadsImagesAutomatically(true);
        this.webView.setWebViewClient(webClient);
        this.webView.setWebChromeClient(new ConsoleChromeClient(this));

        this.webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setVerticalScrollBarEnabled(false);

        this.webView.setBackgroundColor(Color.TRANSPARENT);

        // Starts hidden. VisibilityTask or onPageFinished makes it visible once a show is
        // requested and the page is ready.
        this.webView.setVisibility(View.GONE);

        // setLayerType exists from API 11. On those versions the view renders in software.
        if (Build.VERSION.SDK_INT >= 11)
        {
            this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(placement.width, placement.height);

        webViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        webViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

        layoutParams = webViewParams;

        container.addView(this.webView, layoutParams);

        this.webView.bringToFront();
    }

    //----------------------------------------------------------------
    public final PopupResult show(boolean show, String f, String customQueryParams)
    {
        // Stored first so that onPageFinished, which may run later, knows whether to reveal the
        // page.
        this.showRequested = show;

        // Stays E_UNDEFINED for every hide, including a hide with no WebView, where nothing else
        // runs.
        PopupResult result = PopupResult.E_UNDEFINED;

        // only destroy once
        if (show || this.webView != null)
        {
            if (show)
            {
                // Every show starts from a fresh WebView and client and discards any previous
                // page.
                destroyView();
                createView();

                File htmlFile = new File(f);
                // A missing file turns the call into a hide: show becomes false, E_FILE_NOT_VALID
                // is returned and the hide path below runs as well.
                if (htmlFile.exists())
                {
                    if (webView != null)
                    {
                        if (this.host != null)
                        {
                            StringBuilder filePathBuilder = new StringBuilder("file:///");
                            filePathBuilder.append(f).append("?OS=android&width=");
                            filePathBuilder.append(Integer.toString(placement.width)).append("&height=");
                            filePathBuilder.append(Integer.toString(placement.height));

                            if (customQueryParams != null && !customQueryParams.isEmpty())
                            {
                                StringBuilder customQueryBuilder = new StringBuilder("PopUpsViewComponent.ShowComponent() customQueryString: ");
                                customQueryBuilder.append(customQueryParams);
                                filePathBuilder.append("&").append(customQueryParams);
                            }

                            this.webView.loadUrl(filePathBuilder.toString());

                            result = PopupResult.E_SUCCESSFUL;
                        }
                    }
                    else
                    {
                        result = PopupResult.E_FAILED_TO_CREATE_WEBVIEW;
                    }
                }
                else
                {
                    int i = PopupResult.E_FILE_NOT_VALID.code;
                    show = false;
                    result = PopupResult.E_FILE_NOT_VALID;
                }
            }

            // Read before the hide path rebuilds the view. For a hide this is the old view's
            // state; for a show it is the new view's GONE.
            int previousState = this.webView.getVisibility();

            if (!show)
            {
                // A hide also destroys and recreates the WebView, leaving a hidden view with no
                // page loaded.
                destroyView();
                createView();
            }

            Runnable visibilityTask = new VisibilityTask(this, show, previousState);
            // Visibility is applied on the UI thread by VisibilityTask, which compares against
            // previousState before reporting a change.
            this.host.activity.runOnUiThread(visibilityTask);
        }

        return result;
    }

    //----------------------------------------------------------------
    public final void hide()
    {
        // show(false) rebuilds the container, so setClickable applies to the new one.
        this.show(false, "", "");

        if (container != null)
        {
            container.setClickable(false);
        }
    }

    //----------------------------------------------------------------
    boolean handleUrlLoading(PopUpWebViewClient client, String url)
    {
        StringBuilder logBuilder = new StringBuilder("HandleUrlLoading: ");
        logBuilder.append(url);

        // Every intercepted URL is tracked and then closes the popup before its prefix is handled,
        // so even goto: links close it.
        PopupBridge.trackAssetAction(url);

        this.hide();

        if (url.startsWith("goto:"))
        {
            StringBuilder gotoBuilder = new StringBuilder("goto: prefix detected with url ");
            gotoBuilder.append(url);
        }
        else if (url.startsWith("exit:") || url.startsWith("autoexit:"))
        {
            StringBuilder exitBuilder = new StringBuilder("exit: prefix detected with url ");
            exitBuilder.append(url);

            // Marks the navigation as handled, so onPageFinished skips its visibility and timer
            // work until the next onPageStarted.
            client.navigationHandled = true;
        }
        else if (url.startsWith("xpromo:"))
        {
            StringBuilder xPromoBuilder = new StringBuilder("xpromo: prefix detected with url ");
            xPromoBuilder.append(url);

            String xPromoUrl = url.replace("xpromo:", "");
            this.host.openBrowser(xPromoUrl);
        }
        else if (url.startsWith("http:") || url.startsWith("https:"))
        {
            StringBuilder httpBuilder = new StringBuilder("http: prefix detected with url ");
            httpBuilder.append(url);

            this.host.openBrowser(url);
        }
        else if (url.startsWith("browser:"))
        {
            String browserUrl = url.replace("browser:", "");
            g.n(browserUrl);
        }
        else if (url.startsWith("survey:"))
        {
            String surveyUrl = url.replace("survey:", "");
            // customQuery is appended unchanged to the survey URL before the URL is passed to g.o.
            g.o(surveyUrl + this.customQuery);
        }
        else if (url.startsWith("launch:"))
        {
            PackageManager packageManager = ConfigFlags.getContext().getPackageManager();

            String launchParams = url.replace("launch:", "");
            String packageName = "";
            String launchUrl = "";

            // The parameters are split on "&&". Example: "launch:p=pkgname&&url=target" gives
            // package "pkgname" and URL "target". A single part sets only the package, and any
            // parts after the second are ignored.
            String[] splitParams = launchParams.split("&&");

            if (splitParams.length == 1)
            {
                packageName = splitParams[0].replace("p=", "");
            }

            if (splitParams.length > 1)
            {
                packageName = splitParams[0].replace("p=", "");
                launchUrl = splitParams[1].replace("url=", "");
            }

            try
            {
                Intent intent = null;

                // An empty package skips the lookup. A package with no launch intent falls back to
                // the browser when a URL was given; otherwise nothing happens.
                if (!packageName.isEmpty())
                {
                    intent = packageManager.getLaunchIntentForPackage(packageName);
                }

                if (intent != null)
                {
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    ConfigFlags.getContext().startActivity(intent);
                }
                else if (!launchUrl.isEmpty())
                {
                    this.host.openBrowser(launchUrl);
                }
            }
            catch (Exception e)
            {
                StringBuilder exceptionBuilder = new StringBuilder("exception launch: ");
                exceptionBuilder.append(e.getMessage());
            }
        }
        else
        {
            // Any scheme not listed above is treated like exit:.
            client.navigationHandled = true;
        }

        // The only return, so every call that completes reports the URL as handled.
        return true;
    }
}
