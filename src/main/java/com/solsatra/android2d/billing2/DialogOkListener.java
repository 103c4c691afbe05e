/*
 * OK-button handler for the error dialog: it stores result 10 with BillingHelper, then cancels the
 * dialog, matching a released back key.
 */
package com.solsatra.android2d.billing2;

import android.content.DialogInterface;

final class DialogOkListener implements DialogInterface.OnClickListener {
    DialogOkListener(ErrorDialogThread param) {
        super();
    }
    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        BillingHelper.setResult(10);
        dialogInterface.cancel();
    }
}
