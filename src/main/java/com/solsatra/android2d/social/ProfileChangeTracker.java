/*
 * Responds to changes of the Facebook SDK's current profile by formatting the id of each non-null
 * old and new profile into a labelled string.
 */
package com.solsatra.android2d.social;

import com.facebook.Profile;
import com.facebook.ProfileTracker;

final class ProfileChangeTracker extends ProfileTracker {

    @Override
    protected final void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {

        if (oldProfile != null) {
            new StringBuilder("Old Profile: ").append(oldProfile.getId());
        }
        if (newProfile != null) {
            new StringBuilder("Current Profile: ").append(newProfile.getId());
        }
    }
}
