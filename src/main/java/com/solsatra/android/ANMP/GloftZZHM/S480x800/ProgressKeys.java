/*
 * Holds seven fixed key strings in one shared array; a key's position gives its index.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

abstract interface ProgressKeys
{
  public static final String[] keys = { "hearts", "movements", "cash", "reset_cash", "ticket_to_ride", "level", "reset_age" };
}
