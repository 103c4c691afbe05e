package com.ixdenor.analytics.mobile.config;

/**
 * Stand-in of Moat's Toggles (Moat SDK): the state of the measurement switch its remote config
 * (RemoteConfig) gives.
 */
final class Toggles {
    enum ToggleState {
        ON, OFF
    }
}
