/*
 * UI-thread task that replaces any current progress dialog with a new BackPressToastDialog showing
 * the given message.
 */
package com.solsatra.android.ANMP.GloftZZHM;

final class ShowProgressRunnable implements Runnable {
    private InGameBrowserActivity activity = null;
    private String message = null;

    ShowProgressRunnable(InGameBrowserActivity parentActivity, String progressMessage) {
        this.activity = parentActivity;
        this.message = progressMessage;
    }

    public final void run() {
        try {
            // Dismissing first keeps a single dialog reference in the activity.
            InGameBrowserActivity.dismissProgress(this.activity);
            this.activity.progressDialog = new BackPressToastDialog(this.activity, this.activity);
            // Style 0 is ProgressDialog.STYLE_SPINNER.
            this.activity.progressDialog.setProgressStyle(0);
            this.activity.progressDialog.setMessage(this.message);
            // Outside touches cannot close it, and back only shows the toast, so it closes only
            // when dismissed in code.
            this.activity.progressDialog.setCanceledOnTouchOutside(false);
            this.activity.progressDialog.show();
        } catch (Exception e) {
        }
    }
}
