/*
 * Turns a JSON config string into an on/off toggle, two variant flags and a sample rate, all set
 * once in the constructor and then only read through the getters. Key "sa" switches the toggle on
 * when it is "on" or one of two fixed identifiers, provided the device's API level is not blocked
 * by "ob". Key "in" replaces the default rate of 200. A null string keeps every default.
 */
package com.ixdenor.analytics.mobile.config;

import android.os.Build;

import org.json.JSONArray;
import org.json.JSONObject;

class RemoteConfig {
    private boolean enabled = false;
    private boolean variantA = false;
    private boolean variantB = false;
    private int sampleRate = 200;

    public RemoteConfig(String config) {
        parseConfig(config);
    }

    private void parseConfig(String config) {
        if (config != null) {
            // Parse new values from the config
            try {
                final JSONObject masterObject = new JSONObject(config);
                // getString throws when "sa" is missing, so the catch below runs and "in" is never
                // read.
                final String serveId = masterObject.getString("sa");
                final boolean isVariantA = serveId.equals("0bbafd1ca55aa33048dfa8f9ed6e5644a7625d79");
                final boolean isVariantB = serveId.equals("8f1d08a2d6496191a5ebae8f0590f513e2619489");
                if ((serveId.equals("on") || isVariantA || isVariantB)
                        && !this.matchesOsBlocklist(masterObject)) {
                    this.enabled = true;
                    this.variantA = isVariantA;
                    this.variantB = isVariantB;
                    if (this.variantB) {
                        // Variant B also turns on variant A.
                        this.variantA = true;
                    }
                }
                if (masterObject.has("in")) {
                    final int newSampleRate = masterObject.getInt("in");
                    // Out-of-range values are dropped: "in":50 keeps 200, while "in":500 sets 500.
                    if (100 <= newSampleRate
                            && newSampleRate <= 1000)
                        this.sampleRate = newSampleRate;
                }
            } catch (Exception e) {
                this.enabled = false;
                this.variantA = false;
                this.sampleRate = 200;
            }
        }
    }

    private boolean matchesOsBlocklist(JSONObject masterObject) {
        try {
            // Devices below API 16, and any malformed "ob" entry, count as blocked, which keeps
            // the config off; e.g. "ob":[21,23] on API 23 returns true.
            if (16 <= Build.VERSION.SDK_INT) {
                if (masterObject.has("ob")) {
                    final JSONArray collection = masterObject.getJSONArray("ob");
                    final int len = collection.length();
                    for (int i = 0; i < len; i++) {
                        if (collection.getInt(i) == Build.VERSION.SDK_INT) {
                            return true;
                        }
                    }
                }
                return false;
            } else {
                return true;
            }
        } catch (Exception ignored) {
            return true;
        }
    }

    private boolean isEnabled() {
        return this.enabled;
    }

    boolean isVariantA() {
        return variantA;
    }

    boolean isVariantB() {
        return this.variantB;
    }

    int getSampleRate() {
        return this.sampleRate;
    }

    /**
     * ON only when "sa" matched and the API level passed the blocklist.
     */
    Toggles.ToggleState getToggleState() {
        return (this.isEnabled()) ? Toggles.ToggleState.ON : Toggles.ToggleState.OFF;
    }

}
