package com.vungle.publisher;

/**
 * Stand-in of Vungle 5's VungleInitListener (Vungle SDK): how the SDK's start ended.
 */
public interface VungleInitListener {
    void onSuccess();

    void onFailure(Throwable error);
}
