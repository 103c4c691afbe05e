/*
 * Holds one named group of impression limits parsed from JSON, together with a Vector of long
 * values for recorded impressions. The constructor parses the limits. restoreImpressions refills
 * the impressions from a snapshot with a matching group name, and toJson writes that snapshot back
 * out using the same GroupName and ImpressionArray keys.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ImpressionGroup {
    String groupName;
    /**
     * Largest interval among the parsed limits; it stays 0 when there are none.
     */
    long maxInterval = 0;
    /**
     * Set only when parseLimits reaches its end, so a missing key leaves it false.
     */
    boolean loaded = false;
    Vector limits = new Vector();
    Vector impressions = new Vector();

    public final JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("GroupName", this.groupName);
        } catch (JSONException e) {
        }
        JSONArray array = new JSONArray();
        for (int i = 0; i < this.impressions.size(); i++) {
            // Each element goes through its string form, so it must print as a valid long.
            array.put(Long.parseLong(this.impressions.elementAt(i).toString()));
        }
        try {
            json.put("ImpressionArray", array);
            return json;
        } catch (JSONException e2) {
            return json;
        }
    }

    /**
     * Parse errors are swallowed here, so callers must check loaded to know whether the group is
     * usable.
     */
    public ImpressionGroup(JSONObject json) {
        try {
            parseLimits(json);
        } catch (JSONException e) {
        }
    }

    /**
     * Returns -34 when name is missing or any limit lacks max or interval, and limits read before
     * that failure stay in the list. A missing limit array throws to the constructor.
     */
    private int parseLimits(JSONObject limitData) throws JSONException {
        if (!limitData.has("name")) {
            return -34;
        }
        this.groupName = limitData.getString("name");
        JSONArray limitArray = limitData.getJSONArray("limit");
        if (limitArray.length() > 0) {
            for (int i = 0; i < limitArray.length(); i++) {
                JSONObject limitObj = limitArray.getJSONObject(i);
                if (!limitObj.has("max") || !limitObj.has("interval")) {
                    return -34;
                }
                int maxCount = limitObj.getInt("max");
                int interval = limitObj.getInt("interval");
                ImpressionLimit limit = new ImpressionLimit();
                limit.interval = interval;
                limit.maxCount = maxCount;
                // Example: limits with intervals 60 and 3600 leave maxInterval at 3600.
                if (limit.interval > this.maxInterval) {
                    this.maxInterval = limit.interval;
                }
                this.limits.add(limit);
            }
        }
        this.loaded = true;
        return 0;
    }

    public final int restoreImpressions(JSONObject json) throws JSONException {
        // A snapshot for another group is rejected with -34 and leaves impressions untouched; a
        // match replaces them all.
        if (!json.has("GroupName") || !json.getString("GroupName").equals(this.groupName)) {
            return -34;
        }
        JSONArray array = json.getJSONArray("ImpressionArray");
        int count = array.length();
        this.impressions.clear();
        for (int i = 0; i < count; i++) {
            this.impressions.add(Long.valueOf(array.getLong(i)));
        }
        return 0;
    }
}
