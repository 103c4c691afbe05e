package com.ironsource.c.c;

/**
 * Stand-in of IronSource's IronSourceTag (IronSource SDK): what a log message is about; the
 * stand-in logs its API calls, the SDK its network requests.
 */
public enum d {
    API, NETWORK
}
