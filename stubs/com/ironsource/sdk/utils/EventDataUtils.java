package com.ironsource.sdk.utils;

import org.json.JSONObject;

/**
 * Stand-in of IronSource's EventDataUtils (IronSource SDK): the data every event starts from; the
 * stand-in SDK has no session or device data to put in it.
 */
public final class EventDataUtils {
    public static JSONObject createBaseData() {
        return new JSONObject();
    }
}
