/*
 * UI-thread task that dismisses the activity's progress dialog if one exists, clears the reference
 * and notifies ConfigFlags. Any exception is ignored.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import com.solsatra.android.wrapper.ConfigFlags;

final class DismissProgressRunnable implements Runnable {
    private InGameBrowserActivity activity = null;

    DismissProgressRunnable(InGameBrowserActivity parentActivity) {
        this.activity = parentActivity;
    }

    public final void run() {
        try {
            if (this.activity.progressDialog != null) {
                this.activity.progressDialog.dismiss();
            }
            // Cleared even when already null, so ShowProgressRunnable always starts from an empty
            // field.
            this.activity.progressDialog = null;
            ConfigFlags.onDialogDismissed();
        } catch (Exception e) {
        }
    }
}
