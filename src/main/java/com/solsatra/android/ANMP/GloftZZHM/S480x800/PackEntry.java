/*
 * Records the name and index given to the constructor; source starts null.
 */
package com.solsatra.android.ANMP.GloftZZHM.S480x800;

public final class PackEntry {
    String entryName;
    int entryIndex;
    Matrix4 source;

    public PackEntry(Graphics display, String name, int index) {
        entryName = name;
        entryIndex = index;
    }
}
