/*
 * Back-key handler for the error dialog. On release of back it stores result 10 with BillingHelper
 * and cancels the dialog, the same outcome as pressing OK. Every key event is consumed.
 */
package com.solsatra.android2d.billing2;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogBackKeyListener implements DialogInterface.OnKeyListener {
    DialogBackKeyListener(ErrorDialogThread param) {
        super();
    }
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            BillingHelper.setResult(10);
            dialogInterface.cancel();
        }

        return true;
    }
}
