/*
 * Makes the shared ads manager available under this package, adding nothing.
 */
package com.solsatra.android2d.adsmanager;

public class AdsManager extends com.solsatra.adsmanager.AdsManager {}
