package com.unity3d.ads.metadata;

import android.content.Context;

/**
 * Stand-in of Unity Ads 2's PlayerMetaData (Unity Ads SDK): the player's server id, which goes
 * with the reward to the ad server; that server is not had here.
 */
public final class PlayerMetaData {
    public PlayerMetaData(Context context) {
    }

    /**
     * Dropped by this stub; the Unity Ads SDK keeps it.
     */
    public void setServerId(String serverId) {
    }

    public void commit() {
    }
}
