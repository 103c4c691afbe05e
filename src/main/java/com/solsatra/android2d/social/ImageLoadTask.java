/*
 * Checks one user's cached photo and then fetches it again. Under FacebookManager.lock it tries to
 * decode the cached bytes at photoWidth by photoHeight. If there is no stream or the decode
 * throws, the cache entry is reset to offset 0 and length 0. After the lock is released, it stores
 * the photo from its URL when one is known.
 */
package com.solsatra.android2d.social;

import com.solsatra.android.wrapper.ScreenOptions;

import java.io.InputStream;
import java.net.URL;

import javax.microedition.lcdui.Image;

final class ImageLoadTask implements Runnable {
	private String userId;

	ImageLoadTask(String str) {
		userId = str;
	}

	@Override
	public final void run() {
		boolean flag;
		InputStream photoStream;
		FacebookManager.startPhotoThreads();
		// Only the first two ids are recorded in requestedKeys, and later ones are not added.
		if (FacebookManager.requestedKeys.size() < 2) {
			FacebookManager.requestedKeys.add(userId);
		}
		synchronized (FacebookManager.lock) {
			// Check that the cached photo can still be decoded
			if ((FacebookManager.photoOffsets.containsKey(userId))
					&& (FacebookManager.photoLengths.get(userId).intValue() > 0)) {
				photoStream = FacebookManager.getPhotoStream(userId);
				if (photoStream == null) {
					flag = true;
				} else {
					try {
						Image photoData = Image.fromScaledStream(photoStream, FacebookManager.photoWidth,
								FacebookManager.photoHeight);
						photoStream.close();
						flag = false;
						// The decoded image serves only as a test, so its bitmap is recycled
						// straight away.
						if ((photoData.mBitmap != null)
								&& (!photoData.mBitmap.isRecycled())) {
							try {
								photoData.mBitmap.recycle();
								photoData.mBitmap = null;
							} catch (Exception e) {
								if (ScreenOptions.debugLogging) {
									e.printStackTrace();
								}
								photoData.mBitmap = null;
							}
						}
					} catch (Exception e) {
						flag = true;
					}
				}

				if (flag) {
					FacebookManager.putPhotoOffset(userId, 0, 0);
				}
			}
		}

		URL photoUrl = FacebookManager.getPhotoUrl(userId);
        if(photoUrl != null){
    		FacebookManager.storePhoto(userId, photoUrl);
        }
	}
}
