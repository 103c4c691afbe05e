package com.ironsource.c.c;

/**
 * Stand-in of IronSource's IronSourceTag (IronSource SDK): what a log message is about; the
 * stand-in logs its API calls.
 */
public enum d {
    API
}
