/*
 * Clears the current user and marks it not loaded. Then, when a token exists, it asks
 * FacebookManager.requestProfileFields for the listed profile fields.
 */
package com.solsatra.android2d.social;

final class UserInfoRefresher implements Runnable {
	@Override
	public final void run() {
		// Set friends not loaded
		FacebookManager.friendsLoaded = false;
		FacebookManager.currentFriend = null;

		if (FacebookManager.accessToken != null)
			FacebookManager.requestProfileFields(FacebookManager.accessToken,
					"id",
					"name",
					"first_name",
					"middle_name",
					"last_name",
					"locale",
					"scores",
					"cover",
					"photos",
					"installed"
					);
	}
}
