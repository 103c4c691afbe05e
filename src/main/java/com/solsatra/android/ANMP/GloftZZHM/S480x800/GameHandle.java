/*
 * Adds no members to the social Friend type it extends.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

public final class GameHandle extends com.solsatra.android2d.social.Friend {
}
