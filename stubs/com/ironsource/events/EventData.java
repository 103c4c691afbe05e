package com.ironsource.events;

import org.json.JSONObject;

/**
 * Stand-in of IronSource's EventData (IronSource SDK): an event for its event server, which is
 * not had here (sdk.events.EventLogger sends nothing), so the stand-in keeps nothing.
 */
public final class EventData {
    public EventData(int eventId, JSONObject data) {
    }
}
