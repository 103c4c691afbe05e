/*
 * UI-thread task for a page-load error. It hides the WebView and shows a localized alert whose OK
 * button and cancel both close the browser with reason LoadPageFailed.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;

final class ShowErrorDialogRunnable implements Runnable {
    final BrowserWebViewClient browserClient;
    private WebView webView;

    ShowErrorDialogRunnable(BrowserWebViewClient webViewClient, WebView webV) {
        this.browserClient = webViewClient;
        this.webView = webV;
    }

    public final void run() {
        // Hidden before the dialog is built, and it stays hidden even if the dialog fails.
        this.webView.setVisibility(View.INVISIBLE);
        try {
            // Both texts are indexed by languageIndex. An out-of-range index throws, the exception
            // is swallowed and no dialog is shown.
            AlertDialog alert = new AlertDialog.Builder(this.browserClient.activity).setPositiveButton(this.browserClient.activity.getString(this.browserClient.activity.okTextIds[InGameBrowserActivity.languageIndex]), new LoadFailedClickListener(this)).setOnCancelListener(new LoadFailedCancelListener(this)).setMessage(this.browserClient.activity.getString(this.browserClient.activity.loadErrorTextIds[InGameBrowserActivity.languageIndex])).create();
            // Touches outside the dialog do not cancel it, but the back key still triggers
            // LoadFailedCancelListener.
            alert.setCanceledOnTouchOutside(false);
            alert.show();
        } catch (Exception e) {
        }
    }
}
