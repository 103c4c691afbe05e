/*
 * Holds two CurrencyPriceList objects; reset swaps in fresh ones, so references taken earlier
 * still point at the old lists.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

public final class StatePair {
    CurrencyPriceList first = new CurrencyPriceList();
    CurrencyPriceList second = new CurrencyPriceList();

    public final void reset() {
        new String();
        new String();
        first = new CurrencyPriceList();
        second = new CurrencyPriceList();
    }
}
