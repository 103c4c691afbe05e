package com.vungle.publisher;

/**
 * Stand-in of Vungle 5's VungleAdEventListener (Vungle SDK): a placement's ad became playable or
 * not, started, ended (watched through or not, its button clicked or not), or could not play.
 */
public interface VungleAdEventListener {
    void onAdEnd(String placementId, boolean wasSuccessfulView, boolean wasCallToActionClicked);

    void onAdStart(String placementId);

    void onUnableToPlayAd(String placementId, String reason);

    void onAdAvailabilityUpdate(String placementId, boolean isAdAvailable);
}
