package com.solsatra.android2d.billing2;

import android.app.AlertDialog;

import com.solsatra.android2d.billing.AppUtils;

/**
 * Class encapsulating a thread for displaying error messages to user.
 */
final class ErrorDialogThread extends Thread {
    private String message;

    /**
     * Instantiates a new error dialog thread.
     */
    ErrorDialogThread(String message) {
        this.message = message;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void run() {
        // Builds a modal error dialog. It cannot be cancelled by touching outside, so only OK or
        // Back closes it.
        final AlertDialog xAlertDialog = new AlertDialog.Builder(AppUtils.getContext()).create();
        xAlertDialog.setCancelable(false);
        xAlertDialog.setMessage(this.message);
        xAlertDialog.setButton("OK",new DialogOkListener(this));
        xAlertDialog.setOnKeyListener(new DialogBackKeyListener(this));
        xAlertDialog.show();
    }
}
