package com.solsatra.android.ANMP.GloftZZHM.S480x800;

/**
 * Two five-entry int arrays; pairB holds only zeros and ones.
 */
interface PairTable {
    int[] pairA = {24, 24, 25, 26, 26};
    int[] pairB = {0, 1, 0, 0, 1};
}
