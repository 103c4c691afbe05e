package com.facebook;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in of the Facebook SDK's profile of the player logged in: the id the Graph API gave at
 * log-in, and the address of the player's picture there. A change of the current profile is told
 * to the tracking ProfileTrackers on the main thread.
 */
public final class Profile {
    private static Profile current;
    private final String id;

    public Profile(String id) {
        this.id = id;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(final Profile profile) {
        final Profile old = current;
        current = profile;
        if (old != profile) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    for (ProfileTracker tracker : ProfileTracker.tracking) {
                        tracker.onCurrentProfileChanged(old, profile);
                    }
                }
            });
        }
    }

    public String getId() {
        return id;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse(FacebookSdk.graphAddress() + "/" + id + "/picture?width=" + width + "&height=" + height);
    }
}
