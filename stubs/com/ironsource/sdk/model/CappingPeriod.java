package com.ironsource.sdk.model;

/**
 * Stand-in of IronSource's CappingPeriod (IronSource SDK): the period a placement's cap counts
 * over.
 */
public enum CappingPeriod {
    PER_DAY, PER_HOUR;

    public static CappingPeriod[] getValues() {
        return values().clone();
    }
}
