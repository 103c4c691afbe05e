/*
 * Holds the names of four conflict types, indexable by array position.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

interface ConflictTypes {
    public static final String[] NAMES = new String[]{"TYPE_NO_CONFLICT", "TYPE_CLOUD_CONFLICT", "TYPE_SNS_CONFLICT", "TYPE_FEDERATION_CONFLICT"};
}
