/*
 * Web client for the in-game browser that turns page events and URL schemes into actions on
 * InGameBrowserActivity. onPageStarted and onPageFinished show and dismiss the progress dialog and
 * inject pageScript. shouldOverrideUrlLoading routes special schemes to callbacks, reward data,
 * app launches, external links or activity exit. The skipPageEvents flag is shared with the
 * activity: setting it suppresses the progress handling of the next page start, which then clears
 * it. When callbackEnabled is set, the only URLs intercepted are those beginning with callbackUrl.
 * Load errors are sent to the UI thread as an error dialog.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class BrowserWebViewClient extends WebViewClient {
    final InGameBrowserActivity activity;

    BrowserWebViewClient(InGameBrowserActivity parentActivity) {
        this.activity = parentActivity;
    }

    /**
     * Defers to the default WebViewClient behaviour, which cancels the load on a certificate
     * error.
     */
    public final void onReceivedSslError(WebView WebV, SslErrorHandler handler, SslError error) {
        super.onReceivedSslError(WebV, handler, error);
    }

    public final void onPageStarted(WebView WebV, String url, Bitmap favicon) {
        // When skipPageEvents is set, no progress dialog is shown and the flag is cleared below.
        if (!this.activity.skipPageEvents) {
            // The progress dialog is shown unless callbacks are enabled and this is the callback
            // URL. That case is handled instead of loaded.
            if (!InGameBrowserActivity.callbackEnabled || !url.startsWith(InGameBrowserActivity.callbackUrl)) {
                InGameBrowserActivity.showProgress(this.activity);
            } else if (InGameBrowserActivity.callbackEnabled) {
                InGameBrowserActivity.handleCallback(url.replace(InGameBrowserActivity.callbackUrl, ""));
                this.activity.exit();
                // Returning here skips the flag reset below.
                return;
            }
        }
        this.activity.skipPageEvents = false;
    }

    public final void onPageFinished(WebView WebV, String url) {
        if (!this.activity.skipPageEvents) {
            InGameBrowserActivity.dismissProgress(this.activity);
            try {
                // The script is injected only when pageScript is non-empty and the page is not the
                // callback URL. Any exception is ignored.
                if (!TextUtils.isEmpty(InGameBrowserActivity.pageScript) && !url.startsWith(InGameBrowserActivity.callbackUrl)) {
                    WebV.loadUrl("javascript:" + InGameBrowserActivity.pageScript);
                }
            } catch (Exception e) {
            }
        }
    }

    public final boolean shouldOverrideUrlLoading(WebView WebV, String url) {
        // With callbacks enabled, none of the scheme rules below apply. Non-callback URLs fall
        // through to return false and load normally.
        if (InGameBrowserActivity.callbackEnabled) {
            if (url.startsWith(InGameBrowserActivity.callbackUrl)) {
                InGameBrowserActivity.handleCallback(url.replace(InGameBrowserActivity.callbackUrl, ""));
                this.activity.exit();
                return true;
            }
        } else if (url.startsWith("exit:checkreward:")) {
            // Stores everything after the prefix as reward data, then closes the browser.
            InGameBrowserActivity.checkRewardData = url.replace("exit:checkreward:", "");
            this.activity.exit();
            return true;
        } else if (url.startsWith("checkreward:")) {
            // Stores the reward data but leaves the browser open.
            InGameBrowserActivity.checkRewardData = url.replace("checkreward:", "");
            return true;
        } else if (url.startsWith("play:")) {
            try {
                // The package name is the text after "play:" up to the first '?'. For example,
                // "play:com.foo.bar?x=1" gives "com.foo.bar". If the package is not installed, the
                // launch intent is null and the resulting exception is swallowed.
                String packageName = url.replace("play:", "").split("[?]")[0];
                Intent LaunchIntent = this.activity.getPackageManager().getLaunchIntentForPackage(packageName);
                LaunchIntent.addCategory("android.intent.category.LAUNCHER");
                this.activity.startActivity(LaunchIntent);
            } catch (Exception e) {
            }
            return true;
        } else if (!url.startsWith("mailto:") && !url.startsWith("instagram://")) {
            // goto: URLs are consumed and nothing else happens.
            if (url.startsWith("goto:")) {
                return true;
            }
            if (url.equals("exit:") || url.equals("unavailable:")) {
                this.activity.exit();
                return true;
            } else if (url.startsWith("market://")) {
                InGameBrowserActivity.openLink(url);
                return true;
            } else if (url.startsWith("amzn://")) {
                InGameBrowserActivity.openLink(url);
                return true;
            } else if (url.contains("www.amazon.com")) {
                InGameBrowserActivity.openLink(url.replaceAll("http://", "amzn://").replaceAll("https://", "amzn://"));
                return true;
            } else if (url.startsWith("skt:")) {
                // Removes every "skt:" and opens what remains.
                InGameBrowserActivity.openLink(url.replaceAll("skt:", ""));
                return true;
            } else if (url.startsWith("link:")) {
                // The text after "link:" gets the same Amazon rewrite as above, otherwise it is
                // opened unchanged.
                String link2 = url.replaceAll("link:", "");
                if (link2.contains("www.amazon.com")) {
                    InGameBrowserActivity.openLink(link2.replaceAll("http://", "amzn://").replaceAll("https://", "amzn://"));
                    return true;
                }
                InGameBrowserActivity.openLink(link2);
                return true;
            } else if (url.contains("/redir/")) {
                // Only SKTMARKET redirects are reloaded, with "&pp=1" removed. Other /redir/ URLs
                // load normally.
                if (!url.contains("type=SKTMARKET")) {
                    return false;
                }
                WebV.loadUrl(url.replaceAll("&pp=1", ""));
                return true;
            } else if (!url.contains("shop.example/support/") && !url.contains("shop.example/bannedaccount/")) {
                return false;
            } else {
                // Support and banned-account pages are reloaded with /support/ switched to
                // /webview/. URLs containing hitId also get "&lang=" plus the current language
                // code appended.
                String result = url.replace("/support/", "/webview/");
                if (result.indexOf("hitId") != -1) {
                    result = result.concat("&lang=" + InGameBrowserActivity.languageCodes[InGameBrowserActivity.languageIndex]);
                }
                // Set before loading so the next onPageStarted shows no progress dialog.
                this.activity.skipPageEvents = true;
                WebV.loadUrl(result);
                return true;
            }
        } else {
            try {
                // Flag 1 is Intent.URI_INTENT_SCHEME. The component and selector are cleared so
                // the intent resolves only by action, category and data. Failures are swallowed
                // and the URL is still consumed.
                Intent intent = Intent.parseUri(url, 1);
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
                this.activity.startActivity(intent);
            } catch (Exception e2) {
            }
            return true;
        }
        // Reached only when callbacks are enabled and the URL is not the callback URL.
        return false;
    }

    public final void onReceivedError(WebView WebV, int errorCode, String description, String failingUrl) {
        // The error dialog has to be built on the UI thread, so it is posted there.
        this.activity.runOnUiThread(new ShowErrorDialogRunnable(this, WebV));
    }
}
