/*
 * Linear congruential generator: each call sets seed to (seed * 1581 + 1) mod 100000000, working
 * on four-digit halves so no intermediate overflows an int. Starting from 2016, the first call
 * returns 3187297.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

final class SeedGenerator
{

    SeedGenerator()
    {
    }

    public static int next()
    {
        int current = seed;
        int high = current / 10000;
        int low = current % 10000 * 1581;
        int mixed = (high * 1581 + 0) % 10000 * 10000;
        int product = (low + mixed) % 100000000;
        seed = (product + 1) % 100000000;
        return seed;
    }

    private static int seed = 2016;

}
