/*
 * Cancel handler for the page-load error dialog. It records "LoadPageFailed" as the exit reason
 * and closes the browser activity, reached through the runnable's web client.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import android.content.DialogInterface;

final class LoadFailedCancelListener implements DialogInterface.OnCancelListener {
    private ShowErrorDialogRunnable errorDialogRunnable;

    LoadFailedCancelListener(ShowErrorDialogRunnable parent) {
        this.errorDialogRunnable = parent;
    }

    public final void onCancel(DialogInterface dialog) {
        InGameBrowserActivity.exitReason = "LoadPageFailed";
        this.errorDialogRunnable.browserClient.activity.exit();
    }
}
