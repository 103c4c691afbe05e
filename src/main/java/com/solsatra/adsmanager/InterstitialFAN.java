/*
 * Declares an empty class with no fields, methods or state.
 */
package com.solsatra.adsmanager;

public class InterstitialFAN {
}
