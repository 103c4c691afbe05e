/*
 * Shows a spinner with the given message as the freemium dialog's progress dialog, replacing any
 * spinner already on screen.
 */
package com.solsatra.android.ANMP.GloftZZHM;

final class ProgressDialogShower implements Runnable {
	private IGPFreemiumActivity activity_ref;
	private String message;
	
	ProgressDialogShower(final IGPFreemiumActivity act, final String str) {
		activity_ref = act;
		message = str;
	}
	
	@Override
	public final void run() {
		try {
			// Dismissing first keeps a single spinner, so the old one is not left showing without
			// a reference.
			activity_ref.dismissProgressDialog();
			// The context comes from IGPFreemiumActivity.instance rather than activity_ref, while
			// activity_ref itself is handed to the dialog.
			activity_ref.progressDialog = new ToastProgressDialog(activity_ref, IGPFreemiumActivity.instance.getContext());
			activity_ref.progressDialog.setProgressStyle(android.app.ProgressDialog.STYLE_SPINNER);
			activity_ref.progressDialog.setMessage(message);
			activity_ref.progressDialog.setCanceledOnTouchOutside(false);
			activity_ref.progressDialog.show();
		}
		catch (final Exception e) {
		}
	}
}
