package com.solsatra.android2d.social;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Stores the photos waiting in readyKeys/readyUrls, one at a time under the lock: each is
 * downloaded and appended to the photo file, and its offset and length are kept. A photo stays
 * listed until it is stored, so it is not queued twice; one that cannot be downloaded keeps
 * length 0. The thread ends when none is left.
 */
final class PhotoThread implements Runnable {

    @Override
    public void run() {
        while (true) {
            // The download runs under the lock, so queued photos wait for it and offsets stay in
            // file order.
            synchronized (FacebookManager.lock) {
                if (FacebookManager.readyKeys.isEmpty()) {
                    // Dropped under the lock that saw the list empty, so the count and the list
                    // change together.
                    --FacebookManager.activeThreads;
                    return;
                }
                String uid = FacebookManager.readyKeys.get(0);
                URL url = FacebookManager.readyUrls.get(0);
                try {
                    byte[] photo = download(url);
                    FacebookManager.photoOutput.write(photo);
                    FacebookManager.photoOutput.flush();
                    // The offset is the file size before this photo: after photos of 100 and 250
                    // bytes, the next one starts at 350.
                    FacebookManager.putPhotoOffset(uid, FacebookManager.photoFileSize, photo.length);
                    FacebookManager.photoFileSize += photo.length;
                } catch (IOException e) {
                    new StringBuilder("Facebook: photo error ").append(e.toString());
                }
                // Removed after the attempt, failed or not, so a failed photo is not retried and
                // the loop always moves on.
                FacebookManager.readyKeys.remove(0);
                FacebookManager.readyUrls.remove(0);
            }
        }
    }

    private static byte[] download(URL url) throws IOException {
        InputStream in = url.openStream();
        try {
            ByteArrayOutputStream photo = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Stops at -1, the end of the stream.
            for (int n; (n = in.read(buffer)) > 0; ) {
                photo.write(buffer, 0, n);
            }
            return photo.toByteArray();
        } finally {
            in.close();
        }
    }
}
