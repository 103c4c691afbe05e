/*
 * Share dialog callback whose success and cancel do nothing; only an error builds a message from
 * the exception.
 */
package com.solsatra.android2d.social;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

final class ShareCallback implements FacebookCallback {
	@Override
	public final void onSuccess(Object obj) {
	}

	@Override
	public final void onCancel() {
	}

	@Override
	public final void onError(FacebookException ex) {
		new StringBuilder("Share error: ").append(ex.toString());
	}
}
