package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in of the Facebook SDK's Graph response: the object answered, null when the request
 * failed.
 */
public final class GraphResponse {
    private final JSONObject object;

    GraphResponse(JSONObject object) {
        this.object = object;
    }

    public JSONObject getJSONObject() {
        return object;
    }
}
