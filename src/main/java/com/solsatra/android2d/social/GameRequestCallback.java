/*
 * Receives the outcome of a game request dialog and passes ac.e a code for each outcome: 0 when
 * recipients were returned, 3 when the recipient list is empty, 1 on cancel and 2 on error.
 */
package com.solsatra.android2d.social;

import android.support.v4.app.ac;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.widget.GameRequestDialog;

import java.util.Iterator;
import java.util.List;

final class GameRequestCallback implements FacebookCallback {
	@Override
	public final void onSuccess(Object obj) {
		GameRequestDialog.Result result = (GameRequestDialog.Result) obj;
		String[] to;
		if (result != null) {
			if (result.getRequestId() != null) {
				new StringBuilder("ID:").append(result.getRequestId());
			}
			List<String> requestRecipients = result.getRequestRecipients();
			// A null result or a null recipient list reports nothing at all, unlike an empty list.
			if (requestRecipients != null) {
				if (!requestRecipients.isEmpty()) {
					// Recipients are copied into an array in list order before ac.f gets them.
					to = new String[requestRecipients.size()];
					for (int i = 0; i < requestRecipients.size(); ++i) {
						to[i] = requestRecipients.get(i);
					}
					ac.f(to);
					Iterator<String> iterator = requestRecipients.iterator();
					while (iterator.hasNext()) {
						new StringBuilder("Recipient:").append(iterator.next());
					}
					ac.e(0, "Request sent");
				} else {
					ac.e(3, "Request sent no friend");
				}
			}
		}
	}

	@Override
	public final void onCancel() {
		ac.e(1, "Request cancelled");
	}

	@Override
	public final void onError(FacebookException ex) {
		new StringBuilder("Request error: ").append(ex.toString());
		ac.e(2, "Request error");
	}
}
