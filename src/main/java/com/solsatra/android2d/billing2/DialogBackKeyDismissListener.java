/*
 * Key handler that dismisses the dialog when the back key is released, clears
 * BillingHelper.dialogShowing and sets GameMainActivity.cdA to 2. It returns true for every key
 * event, so the dialog handles none itself.
 */
package com.solsatra.android2d.billing2;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogBackKeyDismissListener implements DialogInterface.OnKeyListener {

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            dialogInterface.dismiss();
            BillingHelper.dialogShowing = false;
            javax.microedition.gameui.GameMainActivity.cdA = 2;
        }

        return true;
    }
}
