package com.facebook;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in of the Facebook SDK's profile tracker: it tracks from its creation until stopped.
 */
public abstract class ProfileTracker {
    static final CopyOnWriteArrayList<ProfileTracker> tracking = new CopyOnWriteArrayList<ProfileTracker>();

    public ProfileTracker() {
        startTracking();
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public boolean isTracking() {
        return tracking.contains(this);
    }

    public void startTracking() {
        tracking.addIfAbsent(this);
    }

    public void stopTracking() {
        tracking.remove(this);
    }
}
