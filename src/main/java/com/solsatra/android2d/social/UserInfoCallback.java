/*
 * Fills FacebookManager.currentFriend from the Graph response for the user's own profile. Each
 * field is read through getStringOrNull, the locale is cut to its first two characters, and the
 * cover source goes into FacebookManager.userId. The profile picture URL is taken from the current
 * Profile and stored with storePhoto. friendsLoaded is set only when all of this finishes without
 * a MalformedURLException.
 */
package com.solsatra.android2d.social;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.Profile;

import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

final class UserInfoCallback implements GraphRequest.GraphJSONObjectCallback {

	private AccessToken accessToken;

	UserInfoCallback(AccessToken accessToken) {
		this.accessToken = accessToken;
	}

	@Override
	public final void onCompleted(JSONObject jsonObject,
			GraphResponse graphResponse) {
		if (accessToken != null) {
			accessToken.getUserId();
		}

		if (jsonObject != null) {
			// A new Friend replaces the old one before any field is read. A failure partway
			// therefore leaves a partly filled object in currentFriend while friendsLoaded stays
			// false.
			FacebookManager.currentFriend = new Friend();
			try {
				FacebookManager.currentFriend.id = (String) FacebookManager.getStringOrNull(jsonObject, "id",
						"");
				if (FacebookManager.currentFriend.id != null) {
					new StringBuilder("User id:").append(FacebookManager.currentFriend.id);
				}

				FacebookManager.currentFriend.name = (String) FacebookManager.getStringOrNull(jsonObject,
						"name", "");
				if (FacebookManager.currentFriend.name != null) {
					new StringBuilder("User name:").append(FacebookManager.currentFriend.name);
				}

				FacebookManager.currentFriend.firstName = ((String) FacebookManager.getStringOrNull(jsonObject,
						"first_name", ""));
				if (FacebookManager.currentFriend.firstName != null) {
					new StringBuilder("User first_name:")
							.append(FacebookManager.currentFriend.firstName);
				}

				FacebookManager.currentFriend.lastName = ((String) FacebookManager.getStringOrNull(jsonObject,
						"last_name", ""));
				if (FacebookManager.currentFriend.lastName != null) {
					new StringBuilder("User last_name:")
							.append(FacebookManager.currentFriend.lastName);
				}

				FacebookManager.currentFriend.middleName = ((String) FacebookManager.getStringOrNull(jsonObject,
						"middle_name", ""));
				if (FacebookManager.currentFriend.middleName != null) {
					new StringBuilder("User middle_name:")
							.append(FacebookManager.currentFriend.middleName);
				}

				// When the key yields null, installed is left unset. Otherwise the value's text
				// goes through Boolean.valueOf, so only "true", in any letter case, gives true.
				Object obj = FacebookManager.getStringOrNull(jsonObject, "installed", "");
				if (obj != null) {
					FacebookManager.currentFriend.installed = Boolean
							.valueOf(obj.toString());
				}
				new StringBuilder("User installed:")
						.append(String.valueOf(FacebookManager.currentFriend.installed));

				String locale = (String) FacebookManager.getStringOrNull(jsonObject, "locale", "");
				if (locale != null) {
					// Keeps the first two characters, so a locale of "en_US" becomes "en".
					FacebookManager.currentFriend.locale = locale.substring(0, 2);
					if (FacebookManager.currentFriend.locale != null) {
						new StringBuilder("User country:").append(locale);
					}
				}

				JSONObject JSONCover = FacebookManager.getJsonObject(jsonObject, "cover");
				if (JSONCover != null) {
					FacebookManager.userId = (String) FacebookManager.getStringOrNull(JSONCover, "source", "");
					if (FacebookManager.userId != null) {
						// Backslashes are removed from the cover URL, so a source like a\/b
						// becomes a/b.
						FacebookManager.userId = FacebookManager.userId.replace("\\", "");
						new StringBuilder("User Cover:").append(FacebookManager.userId);
					}
				}

				FacebookManager.currentProfile = Profile.getCurrentProfile();
				if (FacebookManager.currentProfile != null) {
					// The picture URI is requested at photoWidth by photoHeight, the same size
					// ImageLoadTask uses when it decodes cached photos.
					String userAvatar = FacebookManager.currentProfile.getProfilePictureUri(
							FacebookManager.photoWidth, FacebookManager.photoHeight).toString();
					FacebookManager.currentFriend.pictureUrl = new URL(userAvatar);
					FacebookManager.storePhoto(FacebookManager.currentFriend.id, FacebookManager.currentFriend.pictureUrl);
					new StringBuilder("User Avatar:").append(userAvatar);
				}

				FacebookManager.friendsLoaded = true;
			} catch (MalformedURLException e) {
				e.printStackTrace();
				new StringBuilder("User error:").append(e.toString());
			}
		}
	}
}
