package com.facebook;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in of the Facebook SDK's access token tracker: it tracks from its creation until stopped.
 */
public abstract class AccessTokenTracker {
    static final CopyOnWriteArrayList<AccessTokenTracker> tracking = new CopyOnWriteArrayList<AccessTokenTracker>();

    public AccessTokenTracker() {
        startTracking();
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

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
