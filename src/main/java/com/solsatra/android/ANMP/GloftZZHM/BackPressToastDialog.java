/*
 * A progress dialog that is not closed by the back key. Instead, the first back press shows a long
 * toast with the localized text chosen by InGameBrowserActivity.languageIndex. Later presses do
 * nothing until onStop clears the toast.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.solsatra.android.wrapper.ConfigFlags;

final class BackPressToastDialog extends ProgressDialog {
    private Toast toast = null;

    public BackPressToastDialog(InGameBrowserActivity inGameBrowserActivity, Context context) {
        super(context);
    }

    public final void onBackPressed() {
        // The null check allows one toast per showing of the dialog. onStop resets the field so
        // the next showing can warn again.
        if (this.toast == null) {
            // Duration 1 is Toast.LENGTH_LONG.
            this.toast = Toast.makeText(ConfigFlags.getContext(), ConfigFlags.getActivity().getString(InGameBrowserActivity.backPressTextIds[InGameBrowserActivity.languageIndex]), 1);
            this.toast.setText(ConfigFlags.getActivity().getString(InGameBrowserActivity.backPressTextIds[InGameBrowserActivity.languageIndex]));
            this.toast.show();
        }
    }

    public final void onStop() {
        super.onStop();
        this.toast = null;
    }
}
