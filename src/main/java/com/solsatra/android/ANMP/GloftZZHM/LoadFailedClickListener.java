/*
 * OK-button handler for the page-load error dialog. It records "LoadPageFailed" as the exit reason
 * and closes the browser activity through the runnable's web client.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import android.content.DialogInterface;

final class LoadFailedClickListener implements DialogInterface.OnClickListener {
    private ShowErrorDialogRunnable errorDialogRunnable;

    LoadFailedClickListener(ShowErrorDialogRunnable parent) {
        this.errorDialogRunnable = parent;
    }

    public final void onClick(DialogInterface dialog, int which) {
        InGameBrowserActivity.exitReason = "LoadPageFailed";
        this.errorDialogRunnable.browserClient.activity.exit();
    }
}
