/*
 * Button handler that dismisses the dialog and clears BillingHelper.dialogShowing, whichever
 * button was pressed.
 */
package com.solsatra.android2d.billing2;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        BillingHelper.dialogShowing = false;
    }
}
