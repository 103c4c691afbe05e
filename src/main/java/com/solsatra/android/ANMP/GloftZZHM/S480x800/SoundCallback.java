/*
 * Empty interface with no members; SoundEngine implements it.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

public interface SoundCallback
{
}
