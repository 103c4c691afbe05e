package com.solsatra.android2d.social;

import java.io.InputStream;
import java.net.URL;
import javax.microedition.lcdui.Image;

public class Friend {
	public String name = "";
	public String nickname = "";
	public String thumbnailUrl = "";
	public String status = "";
	public String id = "";
	public String locale = "";
	public String firstName = "";
	public String middleName = "";
	public String lastName = "";
	public boolean installed = false;
	private Image avatar = null;
	public boolean invited = false;
	public int score = 0;
	public android.support.v4.app.g[] badges = null;

	URL pictureUrl = null;

	/**
	 * Get the full name of the friend
	 * 
	 * @return the friend's name
	 */
	public final String getName() {
		return this.name;
	}

	/**
	 * Get the ID of this friend
	 * 
	 * @return the friend's ID
	 */
	public final String getId() {
		return this.id;
	}

	/**
	 * Get the avatar image for this friend
	 * 
	 * @return the avatar, or null if it is not loaded or the platform has none
	 */
	public final Image getAvatar() {
		String p = null;

		// Only the Facebook platform supplies avatars
		int type = PlatformDispatcher.getType();

		// Facebook
		if (type == 1) {
			try {
				// Fetches at most once: a cached avatar is returned as is, and a null or empty id
				// skips loading, so the result stays null until the photo loads.
				if (this.avatar == null && this.id != null && this.id.length() > 0) {
					InputStream stream = FacebookManager.getPhotoStream(this.id);
					if (stream != null) {
						this.avatar = Image.fromScaledStream(stream, FacebookManager.photoWidth, FacebookManager.photoHeight);
						stream.close();
						p = "Facebook: create ID" + this.id + " p:" + this.avatar;
					}
					else {
						// Add to loader queue if not available
						FacebookManager.queuePhotoLoad(this.id);
					}
				}

				return this.avatar;
			}
			catch (Exception e) {
				// Any failure queues a reload and returns null; if only close() threw, the decoded
				// avatar is kept for the next call.
				FacebookManager.queuePhotoLoad(this.id);
			}
		}

		return null;
	}
}
