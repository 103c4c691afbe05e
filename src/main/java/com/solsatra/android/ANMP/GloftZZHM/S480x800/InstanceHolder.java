/*
 * Lazily creates the one shared InstanceHolder on the first getInstance call and returns that same
 * object on every later call.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

public final class InstanceHolder {
    private static InstanceHolder instance = null;
    private boolean ready = false;

    public static InstanceHolder getInstance() {
        if (instance == null) {
            instance = new InstanceHolder();
        }

        return instance;
    }
}
