package com.ironsource.sdk.events;

import com.ironsource.events.EventData;

/**
 * Stand-in of IronSource's EventLogger (IronSource SDK): its event server is not had here, so an
 * event is dropped and the URL it names is not called.
 */
public final class EventLogger {
    private static final EventLogger instance = new EventLogger();

    public static EventLogger getInstance() {
        return instance;
    }

    public void log(EventData event, String url) {
    }
}
