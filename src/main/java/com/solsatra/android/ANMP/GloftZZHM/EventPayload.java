/*
 * JSON wrapper for an event batch: a ggid number plus an "events" array that addEvent appends to.
 * It can start empty from a ggid or be parsed from existing text. toString yields the JSON text.
 */
package com.solsatra.android.ANMP.GloftZZHM;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventPayload {
    public JSONObject json;

    public EventPayload(int ggid) {
        this.json = new JSONObject();
        try {
            this.json.put("ggid", ggid);
        } catch (JSONException e) {
            Logger.printException(e);
        }
    }

    public EventPayload(String jsonString) {
        try {
            // If parsing fails the exception is logged and json stays null.
            this.json = new JSONObject(jsonString);
        } catch (JSONException e) {
            Logger.printException(e);
        }
    }

    public final int getEventCount() {
        try {
            // Returns 0 when there is no events array.
            return this.json.getJSONArray("events").length();
        } catch (JSONException e) {
            return 0;
        }
    }

    public final int getGgid() {
        try {
            // Returns 0 when ggid is absent or not an integer.
            if (this.json.has("ggid")) {
                return this.json.getInt("ggid");
            }
            return 0;
        } catch (JSONException e) {
            return 0;
        }
    }

    final boolean addEvent(JsonPayload event) {
        if (event != null) {
            try {
                // An empty array is created first so that accumulate appends the first event into
                // an array instead of storing it as a single value.
                if (!this.json.has("events")) {
                    JSONArray jsonEvents = new JSONArray();
                    this.json.put("events", jsonEvents);
                }
                this.json.accumulate("events", event.json);
                return true;
            } catch (JSONException e) {
            }
        }
        // Returns false for a null event or a JSON error.
        return false;
    }

    public final String toString() {
        return this.json.toString();
    }
}
