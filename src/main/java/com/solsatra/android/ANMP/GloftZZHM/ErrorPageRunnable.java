/*
 * Replaces a failed page with an error dialog. It hides the web view, dismisses the progress
 * spinner and shows a message with one button. Both texts are picked from resource id tables by
 * IGPFreemiumActivity.languageIndex. Either the button or cancelling the dialog closes the
 * freemium dialog.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import android.content.DialogInterface;
import android.webkit.WebView;

import com.solsatra.android.wrapper.ConfigFlags;

import javax.microedition.lcdui.a_2;

final class ErrorPageRunnable implements Runnable {
	final BrowserWebViewClient2 owner;
	private WebView webView;

	ErrorPageRunnable(BrowserWebViewClient2 owner, final WebView view) {
		this.owner = owner;
		webView = view;
	}

	@Override
	public final void run() {
		// The web view is hidden before the try, so the failed page stays out of sight even if
		// building the dialog throws.
		webView.setVisibility(WebView.INVISIBLE);
		try {
			owner.activity.dismissProgressDialog();
			final a_2 dialog = new a_2(
					owner.activity.getContext());
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, ConfigFlags
					.getActivity().getString(
							IGPFreemiumActivity.buttonLabelIds[IGPFreemiumActivity.languageIndex]),
					new ErrorDialogOkListener(this));
			dialog.setOnCancelListener(new ErrorDialogCancelListener(this));
			dialog.setMessage(ConfigFlags.getActivity().getString(
					IGPFreemiumActivity.messageIds[IGPFreemiumActivity.languageIndex]));
			// Touches outside the dialog are ignored, so it only closes through the button or a
			// cancel, and both end the freemium dialog.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} catch (final Exception e) {
		}
	}
}
