package com.vungle.publisher;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.ads.Placeholder;

/**
 * Stand-in of Vungle 5's VunglePub (Vungle SDK). Started with its placements, it loads an ad for
 * each (or finds none: no fill) and tells the listeners. An ad plays as the placeholder over the
 * game; it ends when its button is pressed, watched through once the video time is over, and the
 * next ad of the placement loads.
 */
public final class VunglePub {
    private static final VunglePub instance = new VunglePub();
    private final AdConfig globalAdConfig = new AdConfig();
    private final Set<String> playable = new HashSet<String>();
    private List<VungleAdEventListener> listeners = Arrays.asList();
    private Activity activity;

    public static VunglePub getInstance() {
        return instance;
    }

    /**
     * Always succeeds here and ignores appId, while the real SDK can report onFailure.
     */
    public void init(Context context, String appId, final String[] placementIds, final VungleInitListener listener) {
        activity = (Activity) context;
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess();
                for (String placementId : placementIds) {
                    load(placementId);
                }
            }
        });
    }

    public void clearAndSetEventListeners(VungleAdEventListener... listeners) {
        this.listeners = Arrays.asList(listeners);
    }

    public void loadAd(final String placementId) {
        post(new Runnable() {
            @Override
            public void run() {
                load(placementId);
            }
        });
    }

    private void load(String placementId) {
        if (!Placeholder.noFill) {
            playable.add(placementId);
        }
        for (VungleAdEventListener listener : listeners) {
            listener.onAdAvailabilityUpdate(placementId, playable.contains(placementId));
        }
    }

    public boolean isAdPlayable(String placementId) {
        return playable.contains(placementId);
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    /**
     * The config is ignored here, and onAdEnd is always told the button was not clicked.
     */
    public void playAd(final String placementId, AdConfig config) {
        if (!playable.remove(placementId)) {
            for (VungleAdEventListener listener : listeners) {
                listener.onUnableToPlayAd(placementId, "No ad");
            }
            return;
        }
        final boolean[] watched = {false};
        Placeholder.show(activity, new Runnable() {
            @Override
            public void run() {
                watched[0] = true;
            }
        }, new Runnable() {
            @Override
            public void run() {
                for (VungleAdEventListener listener : listeners) {
                    listener.onAdEnd(placementId, watched[0], false);
                }
                load(placementId);
            }
        });
        for (VungleAdEventListener listener : listeners) {
            listener.onAdStart(placementId);
        }
    }

    /**
     * Nothing plays on while the game is away.
     */
    public void onPause() {
    }

    public void onResume() {
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
