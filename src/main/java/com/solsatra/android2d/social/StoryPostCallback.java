/*
 * Reports the outcome of posting a story through ac.d, passing 0 on success, 1 on cancel and 2 on
 * error, each with a short message.
 */
package com.solsatra.android2d.social;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

final class StoryPostCallback implements FacebookCallback {
	@Override
	public final void onSuccess(Object obj) {
		android.support.v4.app.ac.d(0, "Posted story");
	}

	@Override
	public final void onCancel() {
		android.support.v4.app.ac.d(1, "Publish cancelled");
	}

	@Override
	public final void onError(FacebookException facebookException) {
		android.support.v4.app.ac.d(2, "Error posting story");
	}
}
