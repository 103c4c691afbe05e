/*
 * Maps each CappingPeriod ordinal to a switch case number: PER_DAY gives 1, PER_HOUR gives 2, and
 * any other constant stays 0.
 */
package com.ironsource.sdk.utils;

import com.ironsource.sdk.model.CappingPeriod;

/**
 * Maps capping periods to switch case indexes.
 */
public final class CapModeSwitchMap {
    public static final int[] $SwitchMap$com$ironsource$sdk$model$CappingPeriod = new int[CappingPeriod.getValues().length];

    static {
        // A NoSuchFieldError is swallowed, so a missing constant leaves its slot at 0.
        try {
            $SwitchMap$com$ironsource$sdk$model$CappingPeriod[CappingPeriod.PER_DAY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$ironsource$sdk$model$CappingPeriod[CappingPeriod.PER_HOUR.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
